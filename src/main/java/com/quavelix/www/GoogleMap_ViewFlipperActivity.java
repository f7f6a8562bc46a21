/*
 * Shows a store's pictures one per page in a ViewFlipper, moving to the next or previous page on a
 * horizontal fling. Picture addresses come first from the intent extras, a single imageUrl
 * followed by any imageUrls, each trimmed and with blanks dropped. If none arrive, a background
 * thread asks the server for the store's pictures by name and address. The reply goes back through
 * a Handler to the main thread, which adds the addresses and builds the pages. Each page's bitmap
 * is filled either from the loader's cache at once or later by its callback.
 */
package com.quavelix.www;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.service.GoogleService;
import com.caldevel.SunShine.util.AsyncImageLoader;
import com.caldevel.SunShine.util.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商户图片浏览：一次显示一张，滑动显示下一张。没有传入图片地址时从服务器取该商户的图片
 */
public class GoogleMap_ViewFlipperActivity extends Activity {
	private ViewFlipper viewFlipper;
	private GestureDetector detector;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Trimmed, non-blank picture addresses in page order; showImages makes one page for each
	 * entry.
	 */
	private List<String> urls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_viewflipper);
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			// Returning true for the down event makes onTouch below report the touch as handled,
			// so the view keeps getting the rest of the gesture and onFling can fire.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Either event of a fling can arrive null; such a fling is ignored.
				if (e1 == null || e2 == null) {
					return false;
				}
				// Only horizontal travel over 50 px counts and the velocity is unused: moving from
				// x=300 to x=200 (100 px left) shows the next page, while 30 px either way does
				// nothing.
				if (e1.getX() - e2.getX() > 50) {
					viewFlipper.showNext();
					return true;
				} else if (e2.getX() - e1.getX() > 50) {
					viewFlipper.showPrevious();
					return true;
				}
				return false;
			}
		});
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		Bundle extras = getIntent().getExtras();
		final String storeName = extras.getString("storeName");
		final String storeAddress = extras.getString("storeAddress");
		setTitle(storeName);
		// The single imageUrl extra is added first, so it becomes page 1 ahead of the imageUrls
		// array.
		addUrl(extras.getString("imageUrl"));
		String[] imageUrls = extras.getStringArray("imageUrls");
		if (imageUrls != null) {
			for (String url : imageUrls) {
				addUrl(url);
			}
		}
		if (!urls.isEmpty()) {
			showImages();
			// Returning here skips the server request when the extras already gave at least one
			// picture.
			return;
		}
		// 没有传入图片，从服务器取该商户的图片
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null obj means the request threw or returned nothing, so only the network
				// error toast is shown and no pages are built.
				if (msg.obj == null) {
					Toast.makeText(GoogleMap_ViewFlipperActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
					return;
				}
				// The reply is a ';'-separated list; empty pieces, as in "a.jpg;;b.jpg", are
				// dropped by addUrl.
				for (String url : ((String) msg.obj).split(";")) {
					addUrl(url);
				}
				if (urls.isEmpty()) {
					Toast.makeText(GoogleMap_ViewFlipperActivity.this, "该商户还没有图片", Toast.LENGTH_LONG).show();
				}
				// Still called when the list is empty, in which case it adds no pages and only the
				// toast above shows.
				showImages();
			}
		};
		new Thread() {
			public void run() {
				String out = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("storeName", storeName));
					params.add(new BasicNameValuePair("storeAddress", storeAddress));
					out = GoogleService.getCritisimUrl(Common.serverUrl + "/SunShine/ReturnImgPathAction.action", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always sent, even after an exception, with out still null so the handler takes
				// its error branch.
				handler.sendMessage(handler.obtainMessage(0, out));
			}
		}.start();
	}

	private void addUrl(String url) {
		// Null, empty and whitespace-only input is ignored; anything else is stored trimmed, so "
		// a.jpg " becomes "a.jpg".
		if (url != null && !url.trim().equals("")) {
			urls.add(url.trim());
		}
	}

	/**
	 * 每张图片一页，下面标出第几张
	 */
	private void showImages() {
		for (int i = 0; i < urls.size(); i++) {
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Height 0 with weight 1 lets the image take whatever height the page has left after
			// the index label below it.
			page.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
			TextView index = new TextView(this);
			// Labels the page with its 1-based position and the total; with 5 addresses, i=1 reads
			// as picture 2 of 5.
			index.setText("第" + (i + 1) + "张 / 共" + urls.size() + "张");
			page.addView(index);
			viewFlipper.addView(page);
			// loadDrawable returns a cached bitmap at once or null, and the callback sets the
			// image later; imageView is final so each callback fills its own page.
			Bitmap cache = asyncImageLoader.loadDrawable(urls.get(i), new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable) {
					imageView.setImageBitmap(imageDrawable);
				}
			});
			if (cache != null) {
				imageView.setImageBitmap(cache);
			}
		}
	}
}
