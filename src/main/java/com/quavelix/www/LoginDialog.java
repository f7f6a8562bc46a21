/*
 * Provides a centred login dialog that the back key cannot close. Every click first checks that
 * some network is connected; if none is, an alert offers the wireless settings screen. Otherwise,
 * login checks the username against a plate-number pattern and then checks that the password is
 * not empty. It wraps the username and password as JSON, sends them to the login servlet and waits
 * for the reply. An empty reply goes to the listener's onLoginFail. Any other reply stores the
 * credentials, and the dialog closes only if showLoginResult accepts the reply. Register opens the
 * Register activity and closes the dialog.
 */
package com.quavelix.www;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavelix.service.DataService;
import com.quavelix.service.ServletURL;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class LoginDialog extends Dialog implements View.OnClickListener{    //登录窗口类
    
    /**
     * Told only about the empty-reply failure; other outcomes are handled through showLoginResult.
     */
    private LoginDialogListener listener = null;
    private EditText myUsername;
    private EditText myPassword;
    private Button buttonLogin;
    private Button buttonRegister;
    /**
     * Used for toasts, the network alert, starting activities and building DataService.
     */
    private Context myContext;
    private DataService myData;
    
    /**
     * Only stores its arguments; the views are built later in onCreate.
     */
    public LoginDialog(Context context, LoginDialogListener listener) {
		super(context);
        this.listener = listener;
        this.myContext = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题
        
        // Without this the back key would close the dialog and skip login.
        this.setCancelable(false);  //设置不能被返回键取消
        
        WindowManager.LayoutParams wl = window.getAttributes();   //给窗口位置设置居中
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        
        setContentView(R.layout.login);
        myData = new DataService(myContext);
        myUsername = (EditText) findViewById(R.id.editUsername);        
        myPassword = (EditText) findViewById(R.id.editPassword);        
        buttonLogin = (Button) findViewById(R.id.buttonLogin);      
        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonLogin.setOnClickListener(this);   
        buttonRegister.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	// Checked before the button id, so Register is blocked while offline too.
    	if (!this.isNetworkAvailable())
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this.myContext);
	    	builder.setIcon(R.drawable.ic_dialog_alert);
	    	builder.setMessage("请点击设置开启网络");
			builder.setCancelable(false);
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Opens the system wireless settings; the alert closes when either button is
					// tapped.
					myContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

					}
				});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();        						 
        }
        else{    	
            switch (v.getId()) {
            case R.id.buttonLogin:              
                String username = myUsername.getText().toString().trim();
                
                // Runs before the empty check, and an empty string fails the pattern, so an empty
                // username gets the plate-rule toast.
                if(this.isMatchCarNO(username)==false)
                {
                	Toast.makeText(this.myContext, "请按照车牌号规则输入！", Toast.LENGTH_LONG).show();
                }
                else{   //用户名输入验证通过
	                String password = myPassword.getText().toString().trim();
					if(username.equals("")||password.equals(""))
					{
						Toast.makeText(myContext,"用户名或密码不能为空！",Toast.LENGTH_LONG).show();
					} 
					else
					{
						// The server receives the keys "userName" and "pwd".
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						BasicNameValuePair un = new BasicNameValuePair("userName", username);
						BasicNameValuePair pwd = new BasicNameValuePair("pwd", password);
						//向list里添加信息
						params.add(un);
						params.add(pwd);
						//将参数封装成JSON
						String JString = DataService.getJSONString(params);
						//发送请求，获取服务器返回的参数
						String result = DataService.sendData(JString,ServletURL.LoginServlet.getValue());
						
						// An empty reply is taken as a network failure.
						if (result.equals("")) {						
				            listener.onLoginFail("网络问题，登录失败！");				            
						} else {									
							// Saved before the reply is judged, so the credentials are stored even
							// when showLoginResult rejects the login.
							DataService.setUserLoginData(myContext, username, password);
							// If the reply is rejected the dialog stays open so the user can try
							// again.
							if (myData.showLoginResult(result, v.getContext(),"登录")) {       
								dismiss();		//关闭登录窗口									
				            }
						}                                    	                   
                    }
                }               
                break;              
            case R.id.buttonRegister:   //用户注册                
                Intent intent = new Intent();                                              
                intent.setClass(myContext, Register.class);
                myContext.startActivity(intent);                
                // Closed after Register starts, so the user does not come back to this dialog.
                dismiss();
                break;
            default:
                break;
            }
        }        
    }
     /**
     * 利用正则表达式判断字符串是否符合车牌号规则
     * @param str
     * @return
     */
    private boolean isMatchCarNO(String str) {
         Pattern p = Pattern.compile("(WJ|[\u0391-\uFFE5]{1})[A-Z0-9]{6}",Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(str);
            return m.matches();
    }
    /**
     * Returns true as soon as any network reports CONNECTED, and false if the manager or its list
     * is null.
     */
    private boolean isNetworkAvailable()
    {
    	boolean result=false;
    	ConnectivityManager cm = (ConnectivityManager) this.myContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);	    	
    	if(cm!=null)
    	{
        	NetworkInfo[] infos=cm.getAllNetworkInfo();
        	if(infos!=null)
        	{
        		for(int i = 0; i < infos.length; i++) {
            	    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
            	    	result= true;
            	        break;
            	    }
            	} 
        	}        	
    	}

    	return result;
    }    
}
