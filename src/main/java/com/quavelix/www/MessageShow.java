/*
 * Shows one message's detail screen: the title comes from the "infoTitle" extra, and the body
 * depends on the "infoType" extra. For types 0, 1, 2, 3 and 5 the "infoContent" text is added as a
 * centered white TextView. For type 4 the content is treated as a URL, and an AsyncTask downloads
 * it through returnBitMap on a background thread, then adds the image on the UI thread. The shared
 * progressDialog field is created in onPreExecute and dismissed in onPostExecute or onCancelled,
 * so both rely on onPreExecute having run first.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * description 此类为消息广播详细信息显示
 */
public class MessageShow extends Activity {

	private LinearLayout myContent;
	private TextView title;
	private ImageView exit;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.messageshow);
		myContent = (LinearLayout) findViewById(R.id.infoContentLayout);
		title = (TextView) findViewById(R.id.tvMessageTitle);
		exit = (ImageView) findViewById(R.id.imageViewExit);
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageShow.this.finish();
			}

		});

		Intent i = getIntent();
		// A missing extra gives 0 and so the text branch; any value outside 0 to 5, such as 6 or
		// -1, falls to default and leaves the body empty.
		int infoType = i.getIntExtra("infoType", 0);
		String infoTitle = i.getStringExtra("infoTitle");
		String infoContent = i.getStringExtra("infoContent");
		title.setText(infoTitle);
		switch (infoType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			TextView tv = new TextView(this);
			tv.setTextSize(20);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setText(infoContent);
			myContent.addView(tv);
			break;
		case 4:
			AsyncNetBitmapLoader aNetLoadpic = new AsyncNetBitmapLoader();
			// Only the first argument is used, and doInBackground runs off the UI thread.
			aNetLoadpic.execute(infoContent);
			break;
		default:
			break;
		}
	}

	/**
	 * description 此类为通过异步方式进行图片下载显示
	 */
	private class AsyncNetBitmapLoader extends
			AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return returnBitMap(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MessageShow.this, "",
					"请稍候......", true, false);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The result is null when the URL is malformed, the connection or read fails, or the
			// stream cannot be decoded. The dialog is dismissed on both paths.
			if (result != null) {
				ImageView ad = new ImageView(MessageShow.this);
				ad.setImageBitmap(result);
				myContent.addView(ad);
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
				Toast.makeText(MessageShow.this, "广告未下载！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}

	}

	private Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed URL returns null at once, without logging.
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height; an 800x600 image
			// becomes 200x150, about one sixteenth of the pixels.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
