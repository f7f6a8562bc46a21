package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.caldevel.SunShine.adapter.searchAdapter;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.domain.Google;
import com.caldevel.SunShine.service.GoogleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键字搜索周边地点
 */
public class GoogleMap_searchActivity extends Activity {

	private String key = "YOUR_API_KEY";
	private ListView listView;
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private searchAdapter adapter;
	private SensorManager sensorManager;
	/** 方向传感器的值，箭头按 myvalues[0] 转动 */
	public float[] myvalues = new float[3];
	private double lat;
	private double lng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_search);
		listView = (ListView) findViewById(R.id.searchlistView);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		if (Common.currentLatitude == null) {
			Toast.makeText(this, "请等待基站定位完毕后进行查询", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		lat = Double.valueOf(Common.currentLatitude);
		lng = Double.valueOf(Common.currentLongitude);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClassName(GoogleMap_searchActivity.this, "com.quavelix.www.GoogleDetailInfoActivity");
				intent.putExtra("second_path", "https://maps.googleapis.com/maps/api/place/details/xml?reference="
						+ data.get(position).get("reference") + "&sensor=true&key=" + key);
				startActivity(intent);
			}
		});
		showKeywordDialog();
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * 输入关键字的对话框
	 */
	private void showKeywordDialog() {
		final EditText keywordEdit = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入搜索关键字").setView(keywordEdit)
				.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String keyword = keywordEdit.getText().toString().trim();
						if (keyword.equals("")) {
							Toast.makeText(GoogleMap_searchActivity.this, "关键字不能为空", Toast.LENGTH_LONG).show();
							showKeywordDialog();
							return;
						}
						new SearchTask().execute(keyword);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

	private class SearchTask extends AsyncTask<String, Object, List<Google>> {

		protected List<Google> doInBackground(String... keyword) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("location", lat + "," + lng);
			params.put("radius", Common.range_Frequency == null ? "5000" : Common.range_Frequency);
			params.put("keyword", keyword[0]);
			params.put("sensor", "true");
			params.put("language", "zh-CN");
			params.put("key", key);
			try {
				return GoogleService.getInfo("https://maps.googleapis.com/maps/api/place/search/xml", params, "UTF-8");
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(List<Google> googles) {
			if (googles == null) {
				Toast.makeText(GoogleMap_searchActivity.this, "网络超时 请检查网络", Toast.LENGTH_LONG).show();
				return;
			}
			data.clear();
			for (Google google : googles) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", google.getName());
				map.put("vicinity", google.getVicinity());
				map.put("lat", google.getLat());
				map.put("lng", google.getLng());
				map.put("reference", google.getReference());
				data.add(map);
			}
			if (data.size() == 0) {
				Toast.makeText(GoogleMap_searchActivity.this, "没有找到相关的地点", Toast.LENGTH_LONG).show();
			}
			// searchAdapter 按建立时的条数分配，所以每次搜索后新建
			adapter = new searchAdapter(GoogleMap_searchActivity.this, data);
			listView.setAdapter(adapter);
		}
	}

	private final SensorEventListener orientationListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if (Math.abs(myvalues[0] - event.values[0]) > 2) {
				myvalues[0] = event.values[0];
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientation != null) {
			sensorManager.registerListener(orientationListener, orientation, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(orientationListener);
	}
}
