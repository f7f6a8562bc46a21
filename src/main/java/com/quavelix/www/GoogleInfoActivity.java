/*
 * Lists nearby places around Common.currentLatitude and currentLongitude for the place type given
 * in the launching Intent. Results from the Google Places search and from the app's own server are
 * merged into the data list behind a GoogleInfoAdapter. An initial background fetch fills the
 * list; if it found anything, the radius keeps widening until enough rows exist. Scrolling to the
 * loading footer widens the radius by 3000 and fetches again, until the radius passes 20000 and
 * the footer is removed. Orientation changes trigger a redraw of the visible rows through a
 * Handler.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldevel.SunShine.adapter.GoogleInfoAdapter;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.domain.Google;
import com.caldevel.SunShine.service.GoogleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 /*
 * 周边地址列表页面
 */
public class GoogleInfoActivity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * This is the message the sensor thread sends to handler; handleMessage ignores its value.
	 */
	protected static final int TASK_LOOP_COMPLETE = 0;
	private ListView listView;
	/**
	 * Holds the row maps shown by the adapter. The loading footer sits right after them, at index
	 * data.size().
	 */
	private List<HashMap<String, Object>> data;
	private GoogleInfoAdapter adapter;
	private List<Google> googles; // 店铺信息
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView locat_notice;
	/**
	 * The radius is kept as a decimal string because it goes straight into both requests. It is
	 * parsed again whenever it is widened by 3000, and values above 20000 stop further loading.
	 */
	String radius = "3000"; // 半径
	String types = null; // 类型
	String url = null;
	String name = null;
	String formatted_phone_number = null;
	String formatted_address = null;
	String sensor = "true";
	String key = "YOUR_API_KEY";
	public String reference;
	/**
	 * getParams sets this as a side effect and fillGoogles reads it right after, so each request
	 * uses the URL matching the params just built.
	 */
	private String path; // 连接的url
	public String second_path;
	private SensorManager sensorManager;
	/**
	 * Only index 0 is used: it holds the heading that last triggered a redraw.
	 */
	public float[] myvalues = new float[3];
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	// 布局参数 填充父容器
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.google_listview);
		init();
	}

	public void init() {
		System.out.println("执行init方法");
		listView = (ListView) findViewById(R.id.listView);
		locat_notice = (TextView) findViewById(R.id.local_notice);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);// 设置线性布局的对齐方式为居中对齐

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams); // 将这个线性布局对象加入到loadingLayout
		loadingLayout.setGravity(Gravity.CENTER);

		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		types = getIntent().getStringExtra("types"); // 取出上一页面传过来的值
		Log.d("debug", types);

		listView = (ListView) findViewById(R.id.listView);
		data = new ArrayList<HashMap<String, Object>>();
		// Starting the task before the adapter exists works because onPostExecute is posted to the
		// main thread, which is busy until onCreate returns.
		new TaskList().execute();
		// 实例化适配器
		adapter = new GoogleInfoAdapter(this, data);
		listView.addFooterView(loadingLayout);// 在列表底部添加加载视图
		listView.setAdapter(adapter); // 指定数据显示适配器
		listView.setOnScrollListener(this); // 设置滚动监听事件

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index data.size() is the loading footer, so taps on it do nothing.
				if (position != data.size()) {
					Intent intent = new Intent();
					intent.setClass(GoogleInfoActivity.this,
							GoogleDetailInfoActivity.class);
					// Rows with a reference open through a details request URL. Other rows pass
					// their stored fields in a bundle instead.
					if (data.get(position).get("reference") != null) {
						reference = (String) data.get(position).get("reference");
						second_path = "https://maps.googleapis.com/maps/api/place/details/xml?reference="
								+ reference + "&sensor=true&key=" + key;
						Log.d("debug", second_path);
						intent.putExtra("second_path", second_path);
					} else {

						TextView nameTextView = (TextView) view
								.findViewById(R.id.name);
						Bundle bundle = new Bundle();
						bundle.putString("name", nameTextView.getText()
								.toString());
						HashMap<String, Object> map = data.get(position);

						bundle.putString("address", (String) map.get("vicinity"));
						bundle.putString("types", (String) map.get("types"));
						bundle.putString("path", (String) map.get("path"));
						bundle.putString("mobile", (String) map.get("mobile"));
						intent.putExtra("bundle", bundle);

					}
					startActivity(intent);
				}
			}
		});

	}
	
	private void filldata() {
		// Calls fillGoogles directly, so the network requests run on whichever thread calls
		// filldata.
		List<HashMap<String, Object>> possible_data = fillGoogles(); // 获取数据并返回集合
		if (possible_data != null) {
			for (int i = 0; i < possible_data.size(); i++) {
				data.add(possible_data.get(i));
			}

		}
	}

	/**
	 * Repeats until data holds at least 9 rows or radius passes 20000, widening radius by 3000
	 * before each extra fetch.
	 */
	private void conAdd() { // 次数不足就遍历一次 ，递归
		// Starting from 3000, this runs six more fetches, at 6000, 9000 and so on up to 21000,
		// before the radius check stops it.
		if (data.size() < 9 && Integer.valueOf(radius).intValue() <= 20000) {
			int new_radius = Integer.valueOf(radius).intValue();
			new_radius = new_radius + 3000;
			radius = String.valueOf(new_radius);
			filldata();
			conAdd();
		}
	}

	/**
	 * Source 1 builds params for the app's server; any other value builds the Google search. Only
	 * the Google set contains a "key" entry, and fillGoogles uses that to pick the request method.
	 */
	private Map<String, String> getParams(int source) {
		Map<String, String> params = new HashMap<String, String>();
		if (source == 1) { //从自己的服务器获取信息
			path = Common.serverUrl+"/xmlAddress.action";
			params.put("lat", String.valueOf(Common.currentLatitude));
			params.put("lng", String.valueOf(Common.currentLongitude));
			params.put("radius", radius);
			params.put("types", types);
			System.out.println(types+"sdasdasdadsanmei");
		} else { //从谷歌地图 获取信息
			path = "https://maps.googleapis.com/maps/api/place/search/xml";
			params.put("location", Common.currentLatitude + "," + Common.currentLongitude);
			params.put("radius", radius);
			params.put("types", types);
			params.put("sensor", sensor);
			params.put("language", "zh-CN");// 使本地语言
			params.put("key", key);
		}

		return params;
	}

	
	
	public List<HashMap<String, Object>> fillGoogles() {
		List<HashMap<String, Object>> possible_data = new ArrayList<HashMap<String, Object>>();// 去重后可添加的数据
		
		// Pass i = 0 queries Google and i = 1 queries the app's server. The catch sits inside the
		// loop, so a failure in one source still lets the other run.
		for (int i = 0; i < 2; i++) {
			Map<String, String> params = getParams(i);
			if (params == null) {
				break;
			}

			try {			
				if (params.get("key") != null) {
					googles = GoogleService.getInfo(path, params, "UTF-8"); // 访问谷歌服务器获取店铺信息
					
				} else {
					googles = GoogleService.sendGetRequest(path, params, "UTF-8"); // 访问自己服务器获取信息
					Log.d("debug", "自己服务器 的googles.size="+googles.size());
					
				}
				
				for (Google google : googles) { // 放到data中，显示在listview中
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", google.getName());
					map.put("lat", google.getLat());
					map.put("lng", google.getLng());
					map.put("image", R.drawable.deng_lu_icon);
					// A null name or vicinity throws here or in the duplicate check below. The
					// catch then drops the remaining rows of that source.
					if (google.getVicinity().equals("China")) {
						google.setVicinity("中国");
						map.put("vicinity", google.getVicinity());
						Log.i("ch", "test");
					} else
						map.put("vicinity", google.getVicinity());
					// Only rows with a path carry types and mobile; onItemClick bundles these for
					// rows without a reference.
					if (google.getPath() != null) {
						map.put("path", google.getPath());					
						map.put("types", google.getType());
						map.put("mobile", google.getFormatted_phone_number());
					}
					
					// A row counts as a duplicate when its name and vicinity both equal a row
					// already in data. Rows collected earlier in this same call are not checked,
					// so one place found by both sources in one call is added twice.
					if (data.size() >= 0) {
						boolean flag = true;
						for (int j = 0; j < data.size(); j++) { // 遍历查询有无重复
							if (google.getName().equals(data.get(j).get("name")) && google.getVicinity().equals(data.get(j).get("vicinity"))) {
								flag = false;
								break;
							}
						}
						// Only kept rows receive a reference. onItemClick uses its presence to
						// choose between the details URL and the bundle.
						if (flag)
							map.put("reference", google.getReference());
						else
							continue;
					}
					possible_data.add(map); // 加入可添加的数据
				}
			} catch (Throwable e) {
				
			}
		}
		return possible_data;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { // 滚动状态改变时调用

		// Past 20000 the footer is removed once and loadingLayout is nulled, so later scroll-state
		// changes do nothing here.
		if (Integer.valueOf(radius).intValue() > 20000) {
			if (loadingLayout != null) { // 加载布局
				listView.removeFooterView(loadingLayout);// 从底部移除
				loadingLayout = null;
			}

		} // 如果列表滑动到底部则扩大半径加载更多
		else {
			// The last position is the footer, so reaching it means the list end is visible. A
			// radius of 9000, for example, becomes 12000 before the fetch.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				int new_radius = Integer.valueOf(radius).intValue();
				new_radius = new_radius + 3000;
				radius = String.valueOf(new_radius);
				new Task().execute();
			}
		}
	}

	private final SensorListener mListener = new SensorListener() {

		public void onSensorChanged(int sensor, float[] values) {

			// Only a heading change above 2 degrees triggers a refresh, such as 10 to 12.5.
			// Storing the new value makes small jitter around it be ignored.
			if (Math.abs(myvalues[0] - values[0]) > 2) {

				myvalues[0] = values[0];
				synchronized (this) {
					new Thread() {
						public void run() {
							// handler was created on the main thread, so its message is handled
							// there, where touching views is allowed.
							handler.sendEmptyMessage(TASK_LOOP_COMPLETE);
						}
					}.start();
				}
			}
		}

		public void onAccuracyChanged(int sensor, int accuracy) {
		}
	};

	Handler handler = new Handler() {
		// 处理消息事件
		@Override
		public void handleMessage(Message msg) {
			// Re-renders positions from the first visible row up to, but not including, the last
			// visible one, discarding the views. notifyDataSetChanged then redraws the list.
			for (int i = listView.getFirstVisiblePosition(); i < listView
					.getLastVisiblePosition(); i++) {
				adapter.getView(i, null, null);
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {
		System.out.println("onResume()方法执行中");
		super.onResume();
		// Registration starts here and is undone in onStop and onDestroy.
		sensorManager.registerListener(mListener, SensorManager.SENSOR_ORIENTATION,
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStop() { // 当该activity不可见时调用此方法 ,如当按了手机的home键时
		super.onStop();
		sensorManager.unregisterListener(mListener);

	}

	@Override
	protected void onDestroy() { // 当该activity被销毁时调用此方法
		super.onDestroy();
		sensorManager.unregisterListener(mListener);
	}

	@Override
	protected void onStart() { // 当该activity可见时调用此方法
		System.out.println("onStart()方法执行");
		super.onStart();
	}

	private class TaskList extends
			AsyncTask<String, Object, List<HashMap<String, Object>>> {

		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return fillGoogles();
		}

		protected void onPostExecute(List<HashMap<String, Object>> result) {
			for (int i = 0; i < result.size(); i++) {
				data.add(result.get(i));
			}
			// With no rows at all, the notice is shown and radius widening is skipped. Otherwise
			// conAdd tops up the list before a single notifyDataSetChanged.
			if (data.size() == 0) { // 暂无记录
				loadingLayout = null;
				System.out.println("data.size()=" + data.size());
				locat_notice.setVisibility(View.VISIBLE);
				locat_notice.setText("暂无记录");
			} else {
				conAdd();
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class Task extends
			AsyncTask<String, Object, List<HashMap<String, Object>>> {

		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return fillGoogles(); // 获取数据并返回集合
		}

		/**
		 * Unlike TaskList, this appends the result of one fetch without calling conAdd.
		 */
		protected void onPostExecute(List<HashMap<String, Object>> result) {
			for (int i = 0; i < result.size(); i++) {
				data.add(result.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

}
