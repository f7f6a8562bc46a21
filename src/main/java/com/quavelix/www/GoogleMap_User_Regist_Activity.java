/*
 * Runs a registration screen that posts a new account name, a password and a user type (0 for the
 * person option, 1 for business) to the server's regist.action on a worker thread. The worker
 * reduces the reply to 1, 0 or -1. On 1 it opens the next screen itself and finishes this one. In
 * every case it then hands the code to the handler, which dismisses the progress dialog and shows
 * a toast for success, a name already in use, or a connection failure. The activity also finishes
 * itself whenever it stops.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.net.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoogleMap_User_Regist_Activity extends Activity implements View.OnClickListener {
	private EditText retaccount;
	private EditText retpassword;
	private Button clearusername;
	private Button clearpassword;
	private Button rbtnregist;
    private Button back;
    private RadioButton personRadio;
    private RadioButton bussinessRadio;
    /**
     * Recomputed from the radio buttons on each register click. The person option is checked in
     * onCreate, so the default is 0.
     */
    private int userType=0;
    private ProgressDialog myDialog;
    /**
     * Read from the fields on each register click, and userAccount is also read by the worker
     * thread for the username extra.
     */
    private String userAccount,userPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.googlemap_regist);
		retaccount =(EditText) this.findViewById(R.id.retaccount);
		retpassword = (EditText) this.findViewById(R.id.retpassword);
		rbtnregist = (Button) this.findViewById(R.id.rbtnregist);
		back = (Button) this.findViewById(R.id.back);
		rbtnregist.setOnClickListener(this);
		back.setOnClickListener(this);
		personRadio=(RadioButton) this.findViewById(R.id.person_reg);
		personRadio.setChecked(true);
		bussinessRadio=(RadioButton) this.findViewById(R.id.bussiness_reg);
		clearusername = (Button) this.findViewById(R.id.clearusername);
		clearpassword = (Button) this.findViewById(R.id.clearpassword);
		clearusername.setOnClickListener(this);
		clearpassword.setOnClickListener(this);
		// Shows the clear button only while the account field holds text.
		retaccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (retaccount.length() > 0) {
					clearusername.setVisibility(View.VISIBLE);
				} else {
					clearusername.setVisibility(View.GONE);
				}
			}
		});
		
		retpassword.addTextChangedListener(new TextWatcher() {
			
			@Override	
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (retpassword.length() > 0) {
					clearpassword.setVisibility(View.VISIBLE);
				} else {
					clearpassword.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.clearusername:
			retaccount.setText("");
			break;
		case R.id.clearpassword:
			retpassword.setText("");
			break;
		case R.id.back:
			// Opens a new login screen, after which onStop finishes this activity once it is
			// hidden.
			Intent intent=new Intent(GoogleMap_User_Regist_Activity.this,GoogleMap_User_Login_Activity.class);
			startActivity(intent);
			break;
		case R.id.rbtnregist:
			// Business gives type 1, and anything else, including the default person choice, gives
			// 0.
			if (bussinessRadio.isChecked()) {
				userType=1;
			}
			else {
				userType=0;
			}
			userAccount=retaccount.getText().toString();
			userPassword=retpassword.getText().toString();
			final String path = Common.serverUrl + "/SunShine/regist.action";
			final Map<String, String> params = new HashMap<String, String>();
			params.put("username", userAccount);
			params.put("password", userPassword);
			params.put("userType", String.valueOf(userType));
			// An empty name or password shows a toast and sends nothing, and the map built above
			// is dropped.
			if (userAccount==null||userAccount.equals("") ||
					userPassword==null||userPassword.equals("")) {
				Toast.makeText(GoogleMap_User_Regist_Activity.this, 
						"请您注册帐号和密码", Toast.LENGTH_SHORT).show();
			} 
			else {
				myDialog= new ProgressDialog(GoogleMap_User_Regist_Activity.this);
				myDialog.setMessage("请稍等...");
				myDialog.setCancelable(false);
				myDialog.show();
				new Thread(){
					
					public void run() {
						// Stays "-1" on IOException, so a failed request is reported as a
						// connection failure.
						String out="-1";
						Message message = new Message();
						try {
							HttpEntity entity=HttpRequest.sendPostRequest(path,params, "UTF-8");
							out=EntityUtils.toString(entity);
							// Only the exact replies "1" (registered) and "0" (name taken) are
							// kept, so for example "2" or an error page becomes -1.
							if (!out.equals("1") && !out.equals("0")) {
								out="-1";
							}
							if (out.equals("1")) {
								Intent intent = new Intent();
								// A person account goes back to the login screen, and a business
								// account goes to the publish screen with the new name as the
								// "username" extra. The worker starts that screen and finishes
								// this one before it sends the result message.
								if (userType==0) {
									intent.setClass(GoogleMap_User_Regist_Activity.this, GoogleMap_User_Login_Activity.class);
									} 
								else {
									intent.setClass(GoogleMap_User_Regist_Activity.this, GoogleMap_PublishInfoActivity.class);
									intent.putExtra("username", userAccount);
									}
								startActivity(intent);
								GoogleMap_User_Regist_Activity.this.finish();
								}
						} catch (IOException e) {
							e.printStackTrace();
						}
						// out is one of "1", "0" or "-1" here, matching the handler's cases.
						message.what = Integer.valueOf(out);
						handler.sendMessage(message);
					}
				}.start();
			}	
			break;
		}
	}
	
	/**
	 * Bound to the thread that constructs the activity, so the dialog and toasts are handled there
	 * rather than on the worker.
	 */
	private Handler handler = new Handler() { 
		@Override  
		public void handleMessage(Message msg) { 
			myDialog.dismiss(); 
			switch (msg.what) {
			case 1: 
				Toast.makeText(GoogleMap_User_Regist_Activity.this,
						"注册成功",Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(GoogleMap_User_Regist_Activity.this,
						"用户名已存在",Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(GoogleMap_User_Regist_Activity.this,
						"连接服务器失败", Toast.LENGTH_LONG).show();
				break;
			}
			}   
	};


	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop removes this screen from the back stack as soon as another
		// screen covers it, such as the login screen opened by the back button.
		finish();
	}
	
	
}
