/*
 * Decodes the photo file at the TakePhotoActivity temp path for preview. Pressing submit shows a
 * blocking progress dialog and runs upload() on a new thread. That thread posts the server's reply
 * string to a main-thread Handler, which dismisses the dialog and finishes the activity only when
 * the reply is 1. The username, store name and store address from the intent extras travel as URL
 * query parameters, while the file bytes form the request body.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.SunShine.common.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 照片上传界面：显示拍下或选中的照片，上传到服务器，作为该商户的图片
 */
public class GoogleMap_PhotoSubmitActivity extends Activity {
	private ImageView imageView;
	private TextView tv;
	private Button photo_submit;
	private String userName;
	private String storeName;
	private String storeAddress;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_photo_submit);
		Intent intent = getIntent();
		userName = intent.getStringExtra("username");
		storeName = intent.getStringExtra("storeName");
		storeAddress = intent.getStringExtra("storeAddress");
		imageView = (ImageView) findViewById(R.id.imageView);
		tv = (TextView) findViewById(R.id.tv);
		photo_submit = (Button) findViewById(R.id.photo_submit);
		tv.setText("上传照片到: " + storeName);
		Bitmap bitmap = null;
		try {
			InputStream in = new FileInputStream(GoogleMap_TakePhotoActivity.SD_CARD_TEMP_DIR);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a decodable image the button is disabled, so no upload of a missing or broken
		// file can start.
		if (bitmap == null) {
			Toast.makeText(this, "无法获取图片", Toast.LENGTH_LONG).show();
			photo_submit.setEnabled(false);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		photo_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(GoogleMap_PhotoSubmitActivity.this);
				progressDialog.setMessage("正在上传...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread() {
					public void run() {
						// out stays empty when upload throws, so every network or file error
						// reaches the handler as a failed upload.
						String out = "";
						try {
							out = upload();
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(handler.obtainMessage(0, out));
					}
				}.start();
			}
		});
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch the dialog and show toasts. progressDialog is always set before the thread that
	 * posts here starts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if ("1".equals(msg.obj)) {
				Toast.makeText(GoogleMap_PhotoSubmitActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(GoogleMap_PhotoSubmitActivity.this, "上传失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 把图片文件POST到服务器，返回服务器的回复(1为成功)
	 */
	private String upload() throws Exception {
		// String.valueOf turns a missing username into the text null, while a missing store name
		// or address makes URLEncoder.encode throw, which ends as a failed upload.
		String path = Common.serverUrl + "/SunShine/UploadImageAction.action?username="
				+ URLEncoder.encode(String.valueOf(userName), "UTF-8") + "&storeName="
				+ URLEncoder.encode(storeName, "UTF-8") + "&storeAddress="
				+ URLEncoder.encode(storeAddress, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The body is the raw file bytes with no multipart wrapping, copied in 4 KB chunks.
		conn.setRequestProperty("Content-Type", "image/jpeg");
		OutputStream os = conn.getOutputStream();
		InputStream in = new FileInputStream(new File(GoogleMap_TakePhotoActivity.SD_CARD_TEMP_DIR));
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			os.write(buf, 0, n);
		}
		in.close();
		os.close();
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		while ((n = is.read(buf)) > 0) {
			reply.write(buf, 0, n);
		}
		is.close();
		// The reply is trimmed, so a trailing newline after 1 still counts as success.
		return reply.toString("UTF-8").trim();
	}
}
