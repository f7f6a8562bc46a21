/*
 * Lets a user rate a shop and leave a text comment, and sends both with the shop name and address
 * from the starting intent to the server's comment action. Each click checks login first. Without
 * login, the rating, comment and shop data are packed into a bundle for the login screen, and this
 * screen closes. When logged in, a filled comment, a rating above zero and ten seconds since the
 * last send start a background request, and handler shows the outcome on the main thread. The
 * static lastTime keeps that ten-second gap across every instance of this screen in the process.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.net.HttpRequest;
import com.caldevel.SunShine.util.LoginStatue;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoogleMap_RatingBarActivity extends Activity{
	private String pinglunContent,pinglunRatingbar;
	private String storeName,storeAddress;
	// 设置评论框和按钮
	private RatingBar commentBar;
	private EditText commentEdit;
	private Button publish;
	private ProgressDialog progressDialog;
	
	//设置10秒之内不能连续评论
	private static long lastTime ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);//把自己加入到应用管理中
		setContentView(R.layout.googlemap_ratingbar);
		//得到商户的名字和地址
		initIntentData();
		//得到控件
		publish = (Button) findViewById(R.id.publish);
		commentBar = (RatingBar) findViewById(R.id.commentBar);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
			//发布评论
			//通过handle 刷新界面
			publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//从界面上得到评论的内容和评论栏的成绩
				pinglunContent = commentEdit.getText().toString();
				// getRating gives a float, so an untouched bar becomes the string "0.0", which the
				// send check below rejects.
				pinglunRatingbar = String.valueOf(commentBar.getRating());
				if(!LoginStatue.getLoinStatue().getAuto_login()){
					//判断是否已登录，没登录提示登录
					Toast.makeText(GoogleMap_RatingBarActivity.this, "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(GoogleMap_RatingBarActivity.this,GoogleMap_User_Login_Activity.class);
					// The storeName and address keys match the ones initIntentData reads from the
					// same "bundle" extra.
					Bundle bundle = new Bundle();
					bundle.putString("rating", pinglunRatingbar);
					bundle.putString("username", LoginStatue.getLoinStatue().getUserName());
					bundle.putString("storeName", storeName);
					bundle.putString("address", storeAddress);
					bundle.putString("comment", pinglunContent);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					GoogleMap_RatingBarActivity.this.finish();
				}else{
					// This toast does not end the click; the else-if below repeats the empty test,
					// so an empty comment shows a toast but sends nothing.
					if (pinglunContent == null || pinglunContent.equals("")) {
						Toast.makeText(GoogleMap_RatingBarActivity.this,"对不起,内容或评分不能为空", Toast.LENGTH_SHORT).show();
					}
					// Example: a send at 1000 ms and a click at 9000 ms gives 8000 < 10000, so
					// only the wait toast shows.
					if((System.currentTimeMillis())-lastTime < 10000){
						Toast.makeText(GoogleMap_RatingBarActivity.this, "对不起，10秒之内只能评论一次", Toast.LENGTH_SHORT).show();
					}
					else if(pinglunContent != null && !pinglunContent.equals("") && !pinglunRatingbar.equals("0.0") && pinglunRatingbar != null){
						progressDialog = new ProgressDialog(GoogleMap_RatingBarActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格,风格为圆形，旋转的
						progressDialog.setMessage("请稍后...");
						progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
						progressDialog.show();
						new Thread() {
							public void run() {
								try {
									String path = Common.serverUrl+ "/SunShine/comment.action";
									Map<String, String> params = new HashMap<String, String>();
									params.put("username", LoginStatue.getLoinStatue().getUserName());//用户名
									params.put("pinglunContent",pinglunContent);//评论的内容
									params.put("storeName",storeName);			//商户的名字
									params.put("storeAddress",storeAddress);//商户的地址
									params.put("pinglunRatingbar",pinglunRatingbar);//评论栏的评分
									System.out.println(pinglunRatingbar+"pinglunRatingbar");
									// Set before the request, so the ten-second gap counts from
									// the send attempt even when the request then fails.
									lastTime = System.currentTimeMillis();
									HttpEntity entity = HttpRequest.sendGetRequest(path, params,"UTF-8");
						            EntityUtils.toString(entity);
								} catch (Exception e) {
									// A failed request keeps the screen and its comment.
									handler.sendEmptyMessage(1);
									return;
								}
								// 0 means the request and the reading of its body both finished
								// without an exception; the body's content is not checked.
								handler.sendEmptyMessage(0);
							}
						}.start();
				}
			}}
		});
	}
	/*
	提交结束后提示并关闭界面
	*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// what 1 comes only from the worker's catch; the screen stays open so the comment can
			// be sent again.
			if (msg.what == 1) {
				Toast.makeText(GoogleMap_RatingBarActivity.this, "评论失败,请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(GoogleMap_RatingBarActivity.this, "感谢您的评价",Toast.LENGTH_SHORT).show();
			GoogleMap_RatingBarActivity.this.finish();
		}
	};
	
	/*
	 * 得到上界面传过来的商户名字和地址
	 * 
	 */
	public void initIntentData(){
		// getBundleExtra returns null when the intent has no "bundle" extra, and the next line
		// then throws NullPointerException, so every caller must supply it.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		storeName = bundle.getString("storeName");
		storeAddress = bundle.getString("address");
	}
}
