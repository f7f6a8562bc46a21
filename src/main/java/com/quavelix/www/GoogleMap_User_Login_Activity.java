/*
 * Runs a login screen: it restores saved credentials and checkbox states from the "UserInfo"
 * preferences, keeps those preferences in step with the remember-password and auto-login
 * checkboxes, and posts the entered name and password to the server's login.action on a worker
 * thread. The worker turns the server reply into a code of 1, -1 or 0 and sends it through the
 * handler, which runs on the thread that created the activity. The handler dismisses the progress
 * dialog shown by login and reports the result. The register button clears both saved flags before
 * it opens the registration screen.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.net.HttpRequest;
import com.caldevel.SunShine.util.LoginStatue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoogleMap_User_Login_Activity extends Activity implements View.OnClickListener {

	private EditText username;
	private EditText password;
	private Button clearusername;
	private Button clearpassword;
	private CheckBox rememberMe;
	private CheckBox actionLogin;
	private Button login;
	private Button Regist;
	private SharedPreferences sp;
	/**
	 * Mirrors the auto-login checkbox, and while it is true the remember-password box cannot be
	 * unchecked. It starts false and is set only by the auto-login listener, not from the stored
	 * preference.
	 */
	private boolean auto_login = false;
	/**
	 * Created and shown by login before the worker starts, and dismissed by the handler, so the
	 * handler relies on login having run first.
	 */
	private ProgressDialog myDialog;
	/**
	 * Id passed to onCreateDialog, and the only id that yields a dialog there.
	 */
	private static final int DIALOG_LOGIN = 1; // 一个对话框
	private Intent intent;
	private Animation shake;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_login);
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		username = (EditText) this.findViewById(R.id.etaccount);
		password = (EditText) this.findViewById(R.id.etpassword);
		login = (Button) this.findViewById(R.id.btnlogin);
		Regist = (Button) this.findViewById(R.id.btnregist);
		login.setOnClickListener(this);
		Regist.setOnClickListener(this);
		clearusername = (Button) this.findViewById(R.id.clearusername);
		clearpassword = (Button) this.findViewById(R.id.clearpassword);
		clearusername.setOnClickListener(this);
		clearpassword.setOnClickListener(this);
		rememberMe = (CheckBox) this.findViewById(R.id.rememberMe);
		actionLogin = (CheckBox) this.findViewById(R.id.check_login);
		// The fields are filled only when remember-password was saved as true. The checkboxes are
		// set here before their listeners are attached below, so restoring them writes nothing
		// back to the preferences.
		if (sp.getBoolean("rememberpassword", false)) {
			username.setText(sp.getString("username", ""));
			password.setText(sp.getString("password", ""));
			rememberMe.setChecked(sp.getBoolean("rememberpassword", false));
			actionLogin.setChecked(sp.getBoolean("auto_login", false));
		}
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the field holds text, so an emptied field
				// hides it again.
				if (username.length() > 0) {
					clearusername.setVisibility(View.VISIBLE);
				} else {
					clearusername.setVisibility(View.GONE);
				}
			}
		});

		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the name field: the clear button tracks whether the password is
				// empty.
				if (password.length() > 0) {
					clearpassword.setVisibility(View.VISIBLE);
				} else {
					clearpassword.setVisibility(View.GONE);
				}
			}
		});
		rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When auto-login is on, an uncheck is undone by checking the box again and the
				// preference is left unchanged. setChecked(true) on a box that is already checked
				// fires no further change, so this does not loop.
				if (!auto_login) {
					sp.edit().putBoolean("rememberpassword", isChecked)
							.commit();
				} else {
					rememberMe.setChecked(true);
				}
			}
		});

		actionLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// auto_login is set before rememberMe is checked, so the rememberMe listener takes
				// its auto-login branch and writes nothing. The explicit putBoolean after it is
				// what stores remember-password as true. Unchecking auto-login leaves
				// remember-password as it was.
				auto_login = isChecked;
				sp.edit().putBoolean("auto_login", isChecked).commit();
				if (isChecked) {
					rememberMe.setChecked(isChecked);
					sp.edit().putBoolean("rememberpassword", isChecked)
							.commit();
				}
			}
		});
	}

	private void login(final String userName, final String passWord) {
		final String path = Common.serverUrl + "/SunShine/login.action";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		// A null or empty name or password stops here with a toast, and no dialog is shown and no
		// request is sent.
		if ((userName == null) || (userName.equals("")) || (passWord == null)
				|| (passWord.equals(""))) {
			Toast.makeText(GoogleMap_User_Login_Activity.this, "用户名 密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			myDialog = new ProgressDialog(GoogleMap_User_Login_Activity.this);
			myDialog.setMessage("请稍等...");
			// The dialog cannot be cancelled, so it stays up until the handler dismisses it with
			// the result.
			myDialog.setCancelable(false);
			myDialog.show();
			new Thread() {

				public void run() {

					// Stays "0" if the request or reading its body throws IOException, which the
					// handler then reports as a connection failure.
					String out = "0";
					try {
						HttpEntity entity = HttpRequest.sendPostRequest(path,
								params, "UTF-8");

						out = EntityUtils.toString(entity);
						System.out.println("out=" + out);
						// 成功时服务器返回用户类型(数字), 失败时返回-1; 其他应答按连接失败处理
						if (out.matches("\\d+")) {
							LoginStatue.getLoinStatue().setAuto_login(true);
							LoginStatue.getLoinStatue().setUserName(userName);
							out = "1";
							sp.edit().putString("username", userName).putString("password",
									passWord).commit();
						} else if (!out.equals("-1")) {
							out = "0";
						}
					} catch (IOException e) {
					}
					Message message = new Message();
					// out is by now "1", "-1" or "0", so Integer.valueOf cannot throw here and
					// what holds one of the codes the handler switches on.
					message.what = Integer.valueOf(out);
					handler.sendMessage(message);
				}

			}.start();
		}

	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there rather than
	 * on the login worker, which lets it touch the dialog and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myDialog.dismiss();
			// 1 is success and -1 is a rejected account. Any other code, in practice 0, means the
			// request failed or the server replied with something else.
			switch (msg.what) {
			case 1:
				Toast.makeText(GoogleMap_User_Login_Activity.this, "登录成功",
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				// The shake plays on the password field to point at the rejected credentials.
				shake = AnimationUtils.loadAnimation(
						GoogleMap_User_Login_Activity.this, R.anim.googlemap_shake);
				GoogleMap_User_Login_Activity.this.findViewById(R.id.etpassword)
						.startAnimation(shake);
				Toast.makeText(GoogleMap_User_Login_Activity.this,
						"请检查账号和密码", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(GoogleMap_User_Login_Activity.this, "连接服务器失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearusername:
			username.setText("");
			break;
		case R.id.clearpassword:
			password.setText("");
			break;
		case R.id.btnlogin:
			String userName = username.getText().toString();
			String passWord = password.getText().toString();
			System.out.println(userName);
			login(userName, passWord);
			break;
		case R.id.btnregist:
			intent = new Intent(GoogleMap_User_Login_Activity.this,
					GoogleMap_User_Regist_Activity.class);
			// Both flags are cleared before leaving, so a later onCreate of this screen will not
			// prefill the saved credentials. The checkboxes on the current screen are not updated.
			sp.edit().putBoolean("rememberpassword", false)
					.putBoolean("auto_login", false).commit();
			startActivity(intent);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than DIALOG_LOGIN return null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOGIN:
			dialog = buildLoginDialog(GoogleMap_User_Login_Activity.this);
			break;
		}
		return dialog;
	}

	private ProgressDialog buildLoginDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(
				GoogleMap_User_Login_Activity.this);
		dialog.setTitle("正在登陆");
		dialog.setMessage("请稍候……");
		return dialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
