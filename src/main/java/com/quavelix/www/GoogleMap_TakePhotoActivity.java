/*
 * Lets a logged-in user take a photo with the camera app or pick one from the gallery. The image
 * is written as JPEG to a fixed file on external storage, and GoogleMap_PhotoSubmitActivity is
 * then opened with the store name, address and user name. Store data arrives in a Bundle extra
 * named "bundle". If the user is not auto-logged-in, either button sends them to the login screen
 * with the same Bundle layout and finishes this screen. Results come back through
 * onActivityResult: request code 1 means gallery, and any other code is handled as the camera.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caldevel.SunShine.util.LoginStatue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//拍照界面
public class GoogleMap_TakePhotoActivity extends Activity {
	/**
	 * Full path of a file, not a directory: IMG.jpg at the root of external storage, overwritten
	 * on each result.
	 */
	public static final String SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "IMG.jpg";
	private Button take_photo; // 拍照
	private Button local_photo; // 从本地选择相片
	/**
	 * Static, so the last encoded JPEG bytes are shared by all instances of this activity.
	 */
	private static byte[] mContent;// 输出图片类
	private Camera camera;
	private String storeName;
	private String storeAddress;
	private String userName;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_take_photo);
		// Runs first, so storeName and storeAddress are set before any click can forward them.
		initIntentData();
		init();
	}

	private void init() {
		local_photo = (Button) findViewById(R.id.local_photo);
		take_photo = (Button) findViewById(R.id.take_photo);
		// 获取本地图片
		local_photo.setOnClickListener(new GetPhoto());
		// 监听拍照按钮
		take_photo.setOnClickListener(new GetPhoto());
	}

	// 获取前一个intent的Date
	private void initIntentData() {

		Intent i = getIntent();
		System.out.println("if 外面-----------");
		// Without the "bundle" extra, all three fields stay null; userName keeps its previous
		// value when its key is absent, while storeName and storeAddress are assigned even if
		// null.
		if (i.getBundleExtra("bundle") != null) {
			System.out.println("if 里面的-----------");
			Bundle bundle = i.getBundleExtra("bundle");
			if (bundle.getString("username") != null) {
				userName = bundle.getString("username");
			}
			storeName = bundle.getString("storeName");
			System.out.println(storeName + "takephoto");
			storeAddress = bundle.getString("address");
			System.out.println(storeAddress + "takephoto");

		}
	}

	/**
	 * 监听拍照、获取本地相片方法
	 * 
	 */
	private class GetPhoto implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Not auto-logged-in: the store data is forwarded under the same "bundle" key that
			// initIntentData reads, so the login screen can pass it back, and this screen closes.
			if (!LoginStatue.getLoinStatue().getAuto_login()) {
				Toast.makeText(GoogleMap_TakePhotoActivity.this, "请先登录", Toast.LENGTH_LONG).show();

				Intent intent = new Intent();
				intent.setClass(GoogleMap_TakePhotoActivity.this,
						GoogleMap_User_Login_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", LoginStatue.getLoinStatue()
						.getUserName());
				bundle.putString("storeName", storeName);
				bundle.putString("address", storeAddress);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				finish();
			} else {

			switch (v.getId()) {

			// 监听拍照
			case R.id.take_photo:

				// Request code 0; any code other than 1 is treated as a camera result, whose
				// "data" extra holds a thumbnail bitmap.
				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(it, 0);
				break;
			// 监听本地获取图片

			case R.id.local_photo:

				// Request code 1 marks a gallery pick, whose result carries a content Uri.
				Intent intent = new Intent();
				intent.setType("image/*");
				// Select a picture from the local photo album
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Generic action : Select to get content processing .
				// content result, then we can use getData (). toString () to get
				// the picture path, and then by uri.

				startActivityForResult(intent, 1);

				break;
			}
			
			}

		}

	}

	/**
	 * 当onActivityResult()被调用时执行的参数 requestCode:你所请求的activity意图的代码 resultCode:
	 * 被调用的结果 data:包含被调用结果与数据的Intent对象
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 初始化输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 当请求值为1时
		if (requestCode == 1) {
			// 如果是不有效的结果就退出
			if (resultCode != RESULT_OK) {
				// A cancelled pick returns here, before any file is touched.
				return;
			}
			// data.getData()is a uri
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 2 halves each dimension, so a 2000x1500 image decodes to 1000x750;
				// RGB_565 uses 2 bytes per pixel, giving 1.5 MB instead of 3 MB at ARGB_8888.
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 2; // decrease the percentage of memory
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				// cr.openInputStream(uri)为将流转换为内存,
				// cr.openInputStream(uri) go into memory,to transform the
				bitmap = BitmapFactory.decodeStream(
						cr.openInputStream(uri), null, opts);

			} catch (FileNotFoundException e) {

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {// 如果是其他值，也就是另外一个Activity
			// 也需要判断
			if (resultCode != RESULT_OK) {
				return;
			}
			try {
				// A null data intent or missing extras throws here, is caught, and leaves bitmap
				// null.
				Bundle extras = data.getExtras();
				bitmap = (Bitmap) extras.get("data");
			} catch (Exception e) {
				e.printStackTrace();
			} // 获取相机返回的数据，并转换为图片格式，这里是缩略图
		}

		// Reached with a null bitmap when decoding failed, the Uri could not be opened, or the
		// camera returned no "data" extra.
		if (bitmap == null) {
			Toast.makeText(this, "无法获取图片", Toast.LENGTH_LONG).show();
			return;
		}
		// Re-encodes at JPEG quality 100 into baos; the bitmap is then recycled, since only the
		// bytes are needed afterwards.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (!bitmap.isRecycled()) {
			bitmap.recycle(); // 回收图片所占的内存
			System.gc(); // 提醒系统及时回收
			bitmap = null;
		}
		// 把得到的图片赋予输出图片对象
		mContent = baos.toByteArray();

		File aFile = new File(SD_CARD_TEMP_DIR);// 使用SD_CARD_TEMP_DIR所以说明创建文件的后缀是.jpg
		// Deleting first lets createNewFile create a fresh file, since it does nothing when the
		// file already exists.
		if (aFile.exists()) {// 当它存在的时候
			aFile.delete();// 则删除,然后重新创建
			System.out.println("说明删除--");

		}

		// 尝试创建这个文件
		try {
			// 用这个文件的绝对路径，然后创建新的文件
			aFile.createNewFile();

			System.out.println("说明文件已经创建---------");
			// Writes the whole byte array; an IOException is only logged, and the existence check
			// below decides what happens next.
			FileOutputStream fos = new FileOutputStream(aFile);
			fos.write(mContent);
			fos.close();// 关闭写入流

			Log.d("debug", "onPictureTaken - wrote bytes: " + mContent.length);
		} catch (IOException e) {
			Log.d("uri", e.toString() + "异常");
		}
		// Existence is the only success test; here the extras go directly on the intent, not
		// inside a "bundle" Bundle as on the login path.
		if (aFile.exists()) {// 说明文件是有效的

			Intent intent = new Intent(this, GoogleMap_PhotoSubmitActivity.class);

			// 对象传递

			/**
			 * 
			 * 这里因为是图片所以这里要传入storeName,和storeAddress 这里方式和前面一样
			 * 
			 * 
			 * 
			 */

			intent.putExtra("username", LoginStatue.getLoinStatue()
					.getUserName());
			intent.putExtra("storeName", storeName);
			intent.putExtra("storeAddress", storeAddress);
			startActivity(intent);// 启动意图
			finish();
		} else {
			Toast.makeText(this, "无法获取图片", Toast.LENGTH_LONG).show();
		}

	}

}
