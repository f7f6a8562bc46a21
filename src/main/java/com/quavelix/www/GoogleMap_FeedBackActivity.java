/*
 * Collects feedback text and an email address and sends them to the server's feedback endpoint
 * when the submit button is tapped. Both fields must be non-empty. The request is a GET carrying
 * the two values as UTF-8 parameters, and any non-empty response body counts as success.
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.net.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * @category Activity意见反馈页面
 *
 */
public class GoogleMap_FeedBackActivity extends Activity {
	private EditText feedback_content;
	private EditText feedback_email;
	private Button feedback_submit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(GoogleMap_FeedBackActivity.this);
		setContentView(R.layout.googlemap_feedback);
		feedback_content = (EditText)findViewById(R.id.feedback_content);
		feedback_submit = (Button)findViewById(R.id.feedback_submit);
		feedback_email = (EditText)findViewById(R.id.feedback_email);
		feedback_submit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String content = feedback_content.getText().toString();
				String email = feedback_email.getText().toString();
				// The parameters are assembled before validation, but they are only sent when both
				// fields pass the check below.
				String path = Common.serverUrl +"/SunShine/feedback.action";
				Map<String,String> params = new HashMap<String, String>();
				params.put("content", content);
				params.put("email", email);
				// An empty content or email field skips the request and shows the required-fields
				// toast instead; for example, a blank email sends nothing.
				if ((content != null && !content.equals(""))&&(email != null && !email.equals(""))) {
					HttpEntity entity;
					try {
						entity = HttpRequest.sendGetRequest(path,params,"UTF-8");
						String out = EntityUtils.toString(entity);
						// Success is judged only by a non-empty body, whatever its content. An
						// IOException from the request or the read is dropped with no toast, so
						// the user sees no reply.
						if (out != null && !out.equals("")) {
							Toast.makeText(GoogleMap_FeedBackActivity.this, "欢迎您提出宝贵的意见和建议，您留下的每个字都将用来给善我们的软件.", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(GoogleMap_FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
					}
				}else {
					Toast.makeText(GoogleMap_FeedBackActivity.this, "反馈内容和邮箱不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	
	}	
}
