/*
 * Looks a URL up in a map of soft references and returns the bitmap at once if it is still held.
 * Otherwise it fetches the image on a new thread, which caches the bitmap and hands it to the
 * callback through a Handler.
 */
package com.caldevel.SunShine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片，加载过的图片缓存在内存中
 */
public class AsyncImageLoader {
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable);
	}

	/**
	 * 缓存中有就直接返回，否则在后台加载，加载完在主线程回调，并返回null
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			Bitmap bitmap = imageCache.get(imageUrl).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// The Handler binds to the calling thread's Looper, so loadDrawable must run on a thread
		// that has one, normally the main thread, and the callback runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download caches nothing and never calls the callback, so the caller
				// keeps whatever it showed after the null return.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				handler.sendMessage(handler.obtainMessage(0, bitmap));
			}
		}.start();
		return null;
	}

	public static Bitmap loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
