/*
 * A registration form in which the car plate number serves as the username. The register button
 * validates the fields in a fixed order and shows only the first failure. When all checks pass, it
 * packs the fields into name-value pairs for DataService.uploadRegister. Car type comes from
 * CarTypeInputDialog, which reports back through onSucess. One broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, saves the login and closes the screen on "registerover",
 * and reopens the car type dialog on "CARTYPE".
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.quavelix.service.DataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Register extends Activity implements CarTypeInputListener {
	private DataService myData;
	private EditText myUsername, myPassword, myPhone, myName, myAge, myEMail,
			myCarType;
	private Button buttonRegister;
	private RadioButton female, male;
	/**
	 * In the shown code this map is neither read nor written.
	 */
	private Map<String, Object> map;
	private String username;
	/**
	 * 0 when the female radio is checked, 1 otherwise; sent as the "sex" value.
	 */
	private int myGender;
	/**
	 * The code passed as msg to onSucess; it stays null until the dialog reports a choice.
	 */
	private String cartype;
    private String password;
	private ProgressDialog progressDialog;
	private CheckBox seepass;

	/**
	 * A single receiver serves both actions and tells them apart by comparing the action string.
	 */
	private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			if (act.equals("antares.data.registerover")) {
				// The broadcast arrives after the upload, so it reads the username and password
				// fields copied when the button was pressed.
				DataService.setUserLoginData(context, username, password);
				Register.this.finish();
			}
			if (act.equals("antares.dataservice.CARTYPE")) {
				 CarTypeInputDialog dialog=new CarTypeInputDialog(Register.this,Register.this);
                 dialog.show();			
            }
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.register);
        // Two filters, one per action, both bound to the same receiver instance, which onDestroy
        // unregisters with a single call.
        IntentFilter mfilter=new IntentFilter("antares.data.registerover");
        registerReceiver(mStatusReceiver, mfilter);
        IntentFilter mfilter1=new IntentFilter("antares.dataservice.CARTYPE");
        registerReceiver(mStatusReceiver, mfilter1);
		createWidget();
		

	}

	private void createWidget() {
		myData = new DataService(this);
		myUsername = (EditText) findViewById(R.id.EditRegUsername);
		myPassword = (EditText) findViewById(R.id.editTextRegPassword);
		myPhone = (EditText) findViewById(R.id.editPhone);
		myName = (EditText) findViewById(R.id.editName);
		myAge = (EditText) findViewById(R.id.editAge);
		myEMail = (EditText) findViewById(R.id.editEmail);
		myCarType=(EditText) findViewById(R. id.editCarType);
		female = (RadioButton) findViewById(R.id.radio1);
		male = (RadioButton) findViewById(R.id.radio0);
		myCarType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The dialog opens each time the field gains focus; its result arrives through
				// onSucess, not through this listener.
				if(hasFocus){
					CarTypeInputDialog messageInput=new CarTypeInputDialog(Register.this,Register.this);
					messageInput.show();
				}
				
			}
		});

		buttonRegister = (Button) findViewById(R.id.buttonReg);

		buttonRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These locals shadow the username and password fields, which are set only once
				// every check has passed.
				String username = myUsername.getText().toString().trim();
				String password = myPassword.getText().toString().trim();
				String phonenumber = myPhone.getText().toString().trim();
				String name = myName.getText().toString().trim();
				String age = myAge.getText().toString().trim();
				String email = myEMail.getText().toString().trim();
				if (female.isChecked()) {
					myGender = 0;
				} else {
					myGender = 1;
				}

				// Checks run in order plate, email, name, age, password, phone, and each failure
				// stops the chain with its own toast.
				if (!isMatchCarNO(username)) {
					Toast.makeText(Register.this, "请按规则输入您的车牌号！",
							Toast.LENGTH_SHORT).show();
				} 
				else if (!isMatchEmail(email)) {
					Toast.makeText(Register.this, "请输入您的Email！",
							Toast.LENGTH_SHORT).show();
				}
				else if (name.equals("")) {
					Toast.makeText(Register.this, "请填写正确姓名！",
							Toast.LENGTH_SHORT).show();
					
				} else if (age.length() > 3 || age.equals("")) {
						Toast.makeText(Register.this, "请填写正确年龄！",
						Toast.LENGTH_SHORT).show();
					
				} else {
					// Fewer than 7 characters fails, so a 7-character password such as "abcdefg"
					// passes.
					if (password.length() < 7) {
						Toast.makeText(Register.this, "密码应多于7个字符！",
								Toast.LENGTH_SHORT).show();
					} else {
					if (!isMatchPhone(phonenumber)) {
						Toast.makeText(Register.this, "手机号码不符合要求！",
								Toast.LENGTH_SHORT).show();
						
					} else {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// Copied to fields so the receiver can save the login after the upload
					// broadcast arrives.
					Register.this.username = username;
					Register.this.password = password;
					BasicNameValuePair carNo = new BasicNameValuePair("carNo",username);
					param.add(carNo);
					BasicNameValuePair pwd = new BasicNameValuePair("pwd",password);
					param.add(pwd);
					BasicNameValuePair myname = new BasicNameValuePair("name",name);
					param.add(myname);
					BasicNameValuePair myage = new BasicNameValuePair("age",age);
					param.add(myage);
					BasicNameValuePair sex = new BasicNameValuePair("sex",myGender
							+ "");
					param.add(sex);
					BasicNameValuePair phoneNo = new BasicNameValuePair("phoneNo",phonenumber);
					param.add(phoneNo);
					BasicNameValuePair myemail = new BasicNameValuePair("email",email);
					param.add(myemail);
					// Sends null when no car type has been chosen through the dialog.
					BasicNameValuePair carType = new BasicNameValuePair("carType",cartype);
					param.add(carType);
					// A fixed value of 18, not taken from any field.
					BasicNameValuePair out = new BasicNameValuePair("outputVolume","18");
					param.add(out);
					myData.uploadRegister(param);
				        }
					          }
				            }
			             }
		}); 		
	
		// Prefills the phone field with the line number the device reports, which may be empty.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String pn = tm.getLine1Number();
		myPhone.setText(pn);
		seepass = (CheckBox) findViewById(R.id.checkSeePassword);
		// Sets the starting input type from the checkbox state; the listener below keeps it in
		// step after that.
		if (seepass.isChecked()) {
			myPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			myPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}
		seepass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					myPassword
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					myPassword
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				}
			}

		});

	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, once for both actions.
		unregisterReceiver(mStatusReceiver);
		super.onDestroy();
	}

	@Override
	public void onSucess(String msg, String showIt) {
		// showIt is what the user sees in the field; msg is kept for the "carType" upload value.
		myCarType.setText(showIt);
		cartype=msg;
	}
	
	/**
	 * 判断手机号码是否合法
	 */
	public boolean isMatchPhone(String phone) {
		// Only the length is checked: exactly 11 characters of any kind, so "12345678901" passes
		// and a 10-digit number fails.
		if (phone.length() == 11)
			return true;
		else
			return false;
	}

	/**
	 * 判断邮件地址是否合法
	 */
	public boolean isMatchEmail(String email) {
		Pattern pattern = Pattern.compile(
				"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(email);
		return m.matches();
	}

	/*
	 * 车牌号检测
	 * */
	public boolean isMatchCarNO(String carNo) {
		// The whole string must be "WJ" or one character from the given range, then exactly six
		// letters or digits. Matching ignores case, so "wj1234ab" passes like "WJ1234AB", and a
		// seventh trailing character fails.
		Pattern pattern = Pattern.compile(
				"(WJ|[Α-￥]{1})[A-Z0-9]{6}", Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(carNo);
		return m.matches();
	}

	// 对返回键进行监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the dialog, but true is returned for every key code, so no key
		// reaches the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Closes this screen, then asks MyApplication to exit.
							Register.this.finish();
							MyApplication.getInstance().exit();
						}

					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.create().show();
		}
		return true;
	}
}
