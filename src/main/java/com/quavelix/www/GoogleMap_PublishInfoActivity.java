/*
 * Collects a shop's name, type, address, phone number and bus route from a form and sends them,
 * with the user name from the starting intent, to the server's publish action. Pressing OK runs
 * checkInput on the UI thread. Only when that check passes does a non-cancelable progress dialog
 * appear and sumbitInput run on a new thread. The worker hands the server's numeric reply to
 * handler as Message.what, and handler closes the dialog and shows the result on the main thread.
 * checkInput copies the text fields into the String fields that sumbitInput later reads, so the
 * check must run before the submit.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.net.HttpRequest;
import com.caldevel.SunShine.util.Types;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoogleMap_PublishInfoActivity extends Activity{

	private Button OK_button,cancle_button;
	private EditText nameEdit,typeEdit,addressEdit,phoneNumberEdit,busPathEdit;
	
	//输入框内容
	private String bussinessName,type,address,phoneNumber,busPath,userName;
	private ProgressDialog myDialog;
	
	/**
	 * The concatenation runs once, when the activity object is built, so a later change to
	 * Common.serverUrl does not reach this screen.
	 */
	private String serverUrl = Common.serverUrl
			+ "/SunShine/PublishInfoAction.action";
	private Map<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);//把自己加入到应用管理中
		setContentView(R.layout.googlemap_publish);
		// If the intent lacks this extra, userName is null, and that null is put into params
		// unchanged.
		userName = getIntent().getStringExtra("username");
		init();
	}
	private void init() {
		nameEdit = (EditText) findViewById(R.id.bussiness_name);
		typeEdit = (EditText) findViewById(R.id.bussiness_type);
		addressEdit =(EditText) findViewById(R.id.address);
		phoneNumberEdit =(EditText) findViewById(R.id.phoneNumber);
		busPathEdit =(EditText) findViewById(R.id.bus_path);
		OK_button =(Button) findViewById(R.id.btn_ok);
		cancle_button =(Button) findViewById(R.id.btn_cancel);
		OK_button.setOnClickListener(new ButtonListener());
		cancle_button.setOnClickListener(new ButtonListener());
	}
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// checkInput shows a toast for the first empty or unknown field and returns false,
				// so the dialog and the request below start only when every field is filled.
				if (!checkInput()) break;
				myDialog = new ProgressDialog(GoogleMap_PublishInfoActivity.this);
				myDialog.setMessage("请稍等...");
				// Non-cancelable keeps the dialog up until handler dismisses it, so the form
				// cannot be pressed again while a request runs.
				myDialog.setCancelable(false);
				myDialog.show();
				new Thread(){
					public void run() {
						sumbitInput();
					};
				}.start();
				break;
			default:
				break;
			}
			
		}
	}
	//检查用户的输入
	private boolean checkInput(){
		bussinessName =nameEdit.getText().toString();
		type=typeEdit.getText().toString();
		address=addressEdit.getText().toString();
		phoneNumber=phoneNumberEdit.getText().toString();
		busPath = busPathEdit.getText().toString();
		if(bussinessName != null && bussinessName.equals("")){
			Toast.makeText(GoogleMap_PublishInfoActivity.this, "商户名称不能为空", Toast.LENGTH_LONG).show();
		}else if(type != null && type.equals("")){
			Toast.makeText(GoogleMap_PublishInfoActivity.this, "商户名称不能为空", Toast.LENGTH_LONG).show();
		}else if(Types.getTypes(type).equals(type)){
			Toast.makeText(GoogleMap_PublishInfoActivity.this, "对不起，你添加的类型不存在", Toast.LENGTH_LONG).show();
		}else if(address !=null && address.equals("")){
			Toast.makeText(GoogleMap_PublishInfoActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
		}else if(phoneNumber !=null && phoneNumber.equals("")){
			Toast.makeText(GoogleMap_PublishInfoActivity.this, "电话不能为空", Toast.LENGTH_LONG).show();
		}else if(busPath !=null && busPath.equals("")){
			Toast.makeText(GoogleMap_PublishInfoActivity.this, "公交路线不能为空", Toast.LENGTH_LONG).show();
		}else{
			return true;
		}
		return false;
	}
	/*
	 * 把输入的内容发给服务器
	 * */
	 private void sumbitInput(){
		 // A fresh map on every submit, so values from an earlier press never carry over.
		 params = new HashMap<String, String>();
		 params.put("userName", userName);
		 params.put("bussinessName", bussinessName);
		 params.put("type", type);
		 params.put("address", address);
		 params.put("phoneNumber",phoneNumber);
		 params.put("busPath", busPath);
		 HttpEntity entity = null;
		 Message message = new Message();
		 // Stays "0" when the request throws IOException, which ends as the failure toast.
		 String out ="0";
		 try {
			entity = HttpRequest.sendGetRequest(serverUrl, params, "UTF-8");
			out = EntityUtils.toString(entity);
			} catch (IOException e) {
				e.printStackTrace();
			}
		 // A body that is not an integer counts as 0. 1 shows success, 0 shows failure, and any
		 // other number shows no toast.
		 message.what = out.trim().matches("-?\\d+") ? Integer.valueOf(out.trim()) : 0;
		 // handler was built on the main thread along with the activity, so handleMessage, the
		 // dialog and the toasts run there rather than on this worker.
		 handler.sendMessage(message);
	 }
	 private Handler handler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			myDialog.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(GoogleMap_PublishInfoActivity.this, "提交完成", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(GoogleMap_PublishInfoActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	 };
	}
