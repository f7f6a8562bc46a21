/*
 * Lets the user type or speak a destination, looks it up through the Google Maps XML geocoding web
 * service, and makes the chosen result the app-wide current position. Tapping the search frame
 * shows a progress dialog and starts a worker thread that fills the data list through getGeocode.
 * The thread then posts to messageListener, which runs on the UI thread, dismisses the dialog and
 * either opens the result list or shows a "not found" toast. Voice input only fills the text box,
 * so the user still taps search afterwards. The first manual pick also copies the previous Common
 * position into the "Location" preferences, once.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.SunShine.LBSservice.GPSService;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.domain.GeoCode;
import com.caldevel.SunShine.service.GeoCodeService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GoogleWantTo extends Activity implements View.OnClickListener {

	/**
	 * Any value works as long as onActivityResult compares against the same one, which tells the
	 * recognizer's reply apart from other results.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	private FrameLayout fl_mic;

	private FrameLayout fl_want_to;

	private EditText et_want_to;

	private List<GeoCode> geocodes;

	private String path;

	/**
	 * Static so the handler can dismiss the dialog the worker thread's search belongs to; each
	 * search replaces it with a new dialog.
	 */
	private static ProgressDialog myDialog;

	/* 记录要搜索的信息 */
	private String address;

	private String Formatted_address;

	/**
	 * Rows for the result list, one map per geocode keyed "Formatted_address", "Lat" and "Lng";
	 * written by the worker thread and read by the handler once the finish message arrives.
	 */
	private List<HashMap<String, String>> data;

	private String want_to_Lat;

	private String want_to_Lng;

	private Button backBtn;

	private SharedPreferences sp;

	protected static final int TASK_LOOP_COMPLETE = 0;

	// 关闭进度框并显示查询结果
	private Handler messageListener = new Handler() {
		// The handler is built during field initialization on the UI thread, so this runs there
		// and may touch the dialog and views.
		public void handleMessage(Message msg) {
			Log.d("url", "dismiss");
			// sendEmptyMessage(0) sets only what, leaving arg1 at its default of 0, which is the
			// value matched by TASK_LOOP_COMPLETE.
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				myDialog.dismiss();
				// A null list and an empty one both end in the toast.
				if (data != null && data.size() != 0) {
					showDialog_Layout(GoogleWantTo.this);
				} else {
					Toast.makeText(GoogleWantTo.this, "囧,没有找到您想去的地方..", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.google_want_to);
		fl_mic = (FrameLayout) this.findViewById(R.id.fl_mic);
		fl_want_to = (FrameLayout) this.findViewById(R.id.fl_want_to);

		fl_mic.setOnClickListener(this);// 为"语音"设置监听
		fl_want_to.setOnClickListener(this);// 为"我要去地图"设置监听

		et_want_to = (EditText) this.findViewById(R.id.et_want_to);
		/* 返回按钮 */
		backBtn = (Button) this.findViewById(R.id.google_want_to_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 检测Voice Recognition功能是否可用
		PackageManager pm = getPackageManager();
		List activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// With no activity able to handle the speech intent, the mic frame is disabled, so
		// startVoiceRecognitionActivity is never reached.
		if (activities.size() == 0) {
			fl_mic.setEnabled(false);
			Toast.makeText(this, "语音功能不可用,请检查系统软件", Toast.LENGTH_LONG).show();
		}
		// "Location" holds the position saved before the first manual pick.
		sp = getSharedPreferences("Location", MODE_PRIVATE);
	}

	// 设置监听的具体实现
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_mic:
			startVoiceRecognitionActivity();
			break;
		case R.id.fl_want_to:
			address = et_want_to.getText().toString();
			Log.d("url", address);
			if (address == null || address.equals("")) {
				Toast.makeText(GoogleWantTo.this, "请输入您想去的地方", Toast.LENGTH_SHORT)
						.show();
			} else {
				myDialog = new ProgressDialog(GoogleWantTo.this);
				// ProgressDialog.show is static and returns a fresh dialog, so the instance
				// created on the line above is replaced; the last true lets Back cancel the dialog
				// while the thread keeps running.
				myDialog = myDialog.show(GoogleWantTo.this, "", "请稍后", true, true);
				new Thread() {
					public void run() {
						try {
							// The worker waits one second before the request; the finally block
							// sends the finish message whether the lookup succeeded, threw or was
							// interrupted, so the dialog is dismissed in each case.
							sleep(1000);
							try {
								getGeocode();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {

						} finally {
							// 发送消息，通知handler
							messageListener.sendEmptyMessage(0);
						}
					}
				}.start();
			}
			break;
		}
	}

	private void getGeocode() throws IOException, XmlPullParserException {
		/* 增加编码 可以适应汉字 */
		path = "http://maps.google.com/maps/api/geocode/xml?address="
				+ URLEncoder.encode(address) + "&language=zh-CN&sensor=true";
		Log.d("url", path);
		// A failed search leaves no list, so the handler does not show the previous search's.
		data = null;
		// Blocks on the network, which is why it only runs on the worker thread; a null result is
		// treated as a network failure in the else branch.
		geocodes = GeoCodeService.getInfo(path);
		if (geocodes != null) {
			data = new ArrayList<HashMap<String, String>>();
			// One row per GeoCode, in the order the service returned them.
			for (GeoCode geocode : geocodes) {
				String Formatted_address = geocode.getFormatted_address();
				String Lat = geocode.getLat();
				String Lng = geocode.getLng();
				Log.d("url", Formatted_address + Lat + Lng);
				// 这里要和AdapterView相对应
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Formatted_address", Formatted_address);
				map.put("Lat", Lat);
				map.put("Lng", Lng);
				data.add(map);
			}
		} else {
			Toast.makeText(GoogleWantTo.this, "网络超时 " + "请检查网络", Toast.LENGTH_SHORT)
					.show();

		}
	}

	private void showDialog_Layout(Context context) {
		Log.d("url", "showDialog");
		// 得到要搜索目的地的经纬度并显示在Dialog上
		LayoutInflater factory = LayoutInflater.from(GoogleWantTo.this);
		final View textEntryView = factory.inflate(
				R.layout.googlemap_want_to_listview, null);
		ListView lv_want_to = (ListView) textEntryView
				.findViewById(R.id.lv_want_to_listview);
		// 利用simpleAdapter实现listView的展示
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.googlemap_want_to_listitem, new String[] {
						"Formatted_address", "Lat", "Lng" }, new int[] {
						R.id.Item_address, R.id.want_to_Lat,
						R.id.want_to_Lng });

		// The three keys are bound in order to the three TextViews, so each row shows address,
		// latitude and longitude as plain text.
		lv_want_to.setAdapter(adapter);
		lv_want_to.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The coordinates are read back from the clicked row's TextViews, i.e. the same
				// strings the adapter copied from data.
				TextView Lat = (TextView) view.findViewById(R.id.want_to_Lat);
				TextView Lng = (TextView) view.findViewById(R.id.want_to_Lng);
				want_to_Lat = Lat.getText().toString();
				want_to_Lng = Lng.getText().toString();

				SharedPreferences.Editor editor = sp.edit();
				// 如果是第一次插入数据
				int flag = sp.getInt("flag", 0);
				Log.d("LAC", flag + "是否是第一次插入");
				if (flag == 0) {
					Log.d("share", "执行了");
					editor.putString("currentLatitude", Common.currentLatitude);
					editor.putString("currentLongitude",
							Common.currentLongitude);
					editor.putInt("flag", 1);
					editor.commit();
				}
				// 更新当前位置信息
				Common.currentLatitude = want_to_Lat;
				Common.currentLongitude = want_to_Lng;

				Toast.makeText(GoogleWantTo.this,
						"地址已保存,请搜索此地周边信息 ∩_∩", Toast.LENGTH_LONG).show();
				// 如果手动选好信息跳转回来停止GSP服务
				Intent intent = new Intent(GoogleWantTo.this, GPSService.class);
				stopService(intent);
				GoogleWantTo.this.finish();

			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(textEntryView);
		builder.setTitle("您是不是想去这些地方");
		builder.show();
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// Here data is the result Intent, which hides the field of the same name. The
			// recognizer ranks candidates best first, so only the first goes into the text box; a
			// cancelled recognition leaves the box unchanged.
			ArrayList matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			et_want_to.setText(matches.get(0).toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
