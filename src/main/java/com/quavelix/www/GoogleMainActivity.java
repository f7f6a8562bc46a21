/*
 * Runs the app's home screen: a paged grid of place categories (built-in ones, then user-added
 * types read from the database, then an add tile), plus a search bar, a location bar and an
 * options menu. onCreate works out the login flag from the launching intent and the "UserInfo"
 * preferences, registers a receiver for the "CellBroadCast" action, and starts NetworkService
 * while no shared coordinates exist. Location results arrive through that receiver, which writes
 * them into Common, updates the labels and stops the location services. Adding or deleting a
 * custom type writes to the database, clears the list and reruns onCreate to rebuild the pages.
 * onResume checks connectivity and reloads settings into Common, and onDestroy resets the shared
 * static state and unregisters the receiver.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.SunShine.LBSservice.CellService;
import com.caldevel.SunShine.LBSservice.GPSService;
import com.caldevel.SunShine.LBSservice.NetworkService;
import com.caldevel.SunShine.adapter.GoogleMainAdapter;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.database.DatabaseHelper;
import com.caldevel.SunShine.util.LoginStatue;
import com.caldevel.SunShine.util.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleMainActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {

	private TextView Loaction_buttom;
	private LinearLayout bottom_black;
	private TextView search;
	private TextView index_address;
	/**
	 * Static, so the location text outlives a recreated activity: onCreate puts it back on the
	 * bar, and onDestroy sets it to null.
	 */
	private static String location_button_text;
	private ImageButton zhou_bian, want_to;

	private SharedPreferences shared;
	private Intent intent;
	private CellBroadCastReceiver cellReceiver;

	private String MCC = "", MNC = "", LAC = "", CELLID = "";
	/**
	 * Filled by CellBroadCastReceiver and copied into buttom_bundle when the bottom bar is tapped.
	 */
	private String latitude = "", longitude = "";
	private String Region = "";// 省
	private String County = "";// 县
	private String City = "";// 市
	private String Street = "";// 街道
	private String StreetNumber = "";// 街道号
	private String Postalcode = "";// 邮编

	private DatabaseHelper databaseHelper;

	/**
	 * Each grid page holds up to nine tiles, three columns by three rows; as a float it lets
	 * list.size() / APP_PAGE_SIZE keep its fraction for Math.ceil.
	 */
	private static final float APP_PAGE_SIZE = 9.0f;
	/**
	 * Pages needed for the current list, e.g. 14 built-in + 2 custom + the add tile = 17 tiles,
	 * and ceil(17 / 9.0) = 2 pages.
	 */
	private int PageCount;
	private GoogleMap_ScrollLayout mScrollLayout;
	private GridView appPage;

	private Integer[] images;
	private String[] texts;

	private GoogleMainAdapter adapter;
	/**
	 * Each entry maps "image" to a drawable id and "text" to a label, in the order built-ins,
	 * custom types, then the add tile; every page adapter gets this same list along with its page
	 * index.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private int exit = 1;

	/**
	 * True when the launching intent carried "login" = true or the saved auto_login flag is set;
	 * it decides menu items 1 and 5.
	 */
	public boolean auto_login = false;
	/**
	 * Static: built when the bottom bar is tapped after a location broadcast, so a recreated
	 * screen can reopen the bar with the last address.
	 */
	private static Bundle buttom_bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.google_main);

		// "UserInfo" holds the saved auto_login flag and user name; logging out from menu item 5
		// clears the flag here.
		shared = getSharedPreferences("UserInfo", MODE_PRIVATE);

		// 接收Intent传来的数据
		Intent intent = getIntent();
		if (intent != null) {
			auto_login = intent.getBooleanExtra("login", false);
		}
		// Either source is enough to count as logged in; the result goes to LoginStatue, which
		// onRestart reads back.
		auto_login = auto_login || shared.getBoolean("auto_login", false);
		LoginStatue.getLoinStatue().setAuto_login(auto_login);
		LoginStatue.getLoinStatue().setUserName(
				shared.getString("username", ""));

		// 注册广播
		registReceiver();
		Log.d("LAC", "注册broad了 ");

		// 如果在Common坐标为空则执行google基站定位方法
		if (Common.currentLatitude == null) {
			googleNetwork();
			Log.d("LAC", "google基站定位方法执行");
		}

		Loaction_buttom = (TextView) findViewById(R.id.my_location_buttom);
		if (location_button_text != null) {
			Loaction_buttom.setText(location_button_text);
		}
		index_address = (TextView) findViewById(R.id.index_addr);

		bottom_black = (LinearLayout) findViewById(R.id.bottom_statusbar_black);
		// Attached here only after an earlier tap has stored a bundle; otherwise the receiver
		// attaches the listener when a location arrives.
		if (buttom_bundle != null) {
			bottom_black.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoogleMainActivity.this,
							GoogleMap_ButtomBarBlurActivity.class);
					intent.putExtra("bundle", buttom_bundle);
					startActivity(intent);
				}
			});
		}

		search = (TextView) findViewById(R.id.index_search_bar_tv);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoogleMainActivity.this,
						GoogleMap_searchActivity.class);
				startActivity(intent);
			}
		});

		zhou_bian = (ImageButton) findViewById(R.id.ib_zhoubian);
		want_to = (ImageButton) findViewById(R.id.ib_want_to);
		zhou_bian.setOnClickListener(this);
		want_to.setOnClickListener(this);

		mScrollLayout = (GoogleMap_ScrollLayout) findViewById(R.id.ScrollLayoutTest);

		// The order matters: built-ins, then database types, then the add tile, which must come
		// last so it shows as the final tile.
		fillList();
		addlist();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.add_type);
		map.put("text", "添加");
		list.add(map);
		// Computed after the add tile is appended so that tile is counted; 9 tiles give 1 page, 10
		// give 2.
		PageCount = (int) Math.ceil(list.size() / APP_PAGE_SIZE);

		// Each page gets its own GridView and adapter, told its page index, and all pages share
		// this activity's click and long-click handlers.
		for (int i = 0; i < PageCount; i++) {
			appPage = new GridView(this);
			adapter = new GoogleMainAdapter(this, list, i);
			appPage.setAdapter(adapter);
			appPage.setNumColumns(3);
			mScrollLayout.addView(appPage);
			appPage.setOnItemClickListener(this);
			appPage.setLongClickable(true);
			appPage.setOnItemLongClickListener(this);
		}

	}

	/**
	 * google基站定位启动
	 */
	private void googleNetwork() {
		Intent intent = new Intent(this, NetworkService.class);
		startService(intent);
		Log.d("LAC", "启动google基站定位服务");
	}

	/**
	 * Copies user settings into Common, defaulting to "5000", "10" and true when unset; it is
	 * called on every onResume, so changes made in the settings screen apply on return.
	 */
	private void loadSettings() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		Common.range_Frequency = settings.getString("range_frequency", "5000");
		Common.GPS_Frequency = settings.getString("GPS_update_frequency", "10");
		Common.GPS_Toggle = settings.getBoolean("GPS_update_switch", true);
		Log.d("share", "范围" + Common.range_Frequency + "频率"
				+ Common.GPS_Frequency);
	}

	/**
	 * 向List集合添加转载数据
	 */
	public void fillList() {
		// images and texts are parallel arrays of 14 entries; the loop runs over texts.length, so
		// both must keep the same length and order.
		images = new Integer[] { R.drawable.icon_restaurants,
				R.drawable.icon_coffee, R.drawable.icon_bars,
				R.drawable.icon_attractions, R.drawable.icon_atms,
				R.drawable.icon_gas, R.drawable.icon_star,
				R.drawable.i_bian_min_icon, R.drawable.i_gou_wu_icon,
				R.drawable.i_jian_shen_icon, R.drawable.i_jiu_dian_icon,
				R.drawable.i_li_ren_icon, R.drawable.i_lv_you_icon,
				R.drawable.i_mei_shi_icon };

		texts = new String[] { "餐厅", "咖啡馆", "酒吧", "景点", "ATM", "加油站",
				"随便找找", "便民", "购物", "健身", "酒店", "丽人", "旅游", "美食" };
		for (int i = 0, j = texts.length; i < j; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("text", texts[i]);
			list.add(map);
		}
	}

	/**
	 * 添加自定义类型
	 */
	public void addlist() {

		// Opens the helper, reads every stored type name and closes it; a null result adds no
		// tiles, and each custom tile uses the icon_add image.
		databaseHelper = new DatabaseHelper(GoogleMainActivity.this);
		databaseHelper.open();
		String[] types = databaseHelper.queryAllData();

		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.icon_add);
				map.put("text", types[i]);
				list.add(map);
			}
		}

		databaseHelper.close();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tile is identified by its displayed label, not by position, so all dispatch below
		// depends on the text shown.
		TextView itemText = (TextView) view.findViewById(R.id.ItemText);

		String types = itemText.getText().toString();

		clickListener(view, types);

	}

	/**
	 * The "添加" label marks the add tile and opens an input dialog; any other label is treated as a
	 * category to search near the current location.
	 */
	public void clickListener(View view, String types) {
		if (types.equals("添加")) {
			final EditText typeEdit = new EditText(this);

			new AlertDialog.Builder(this)
					.setTitle("请输入添加类型")
					.setView(typeEdit)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									String type = typeEdit.getText().toString();

									type = type.trim();

									// Whitespace-only input becomes empty after trim and is
									// rejected before any database work.
									if (type == null || type.equals("")) {

										Toast.makeText(GoogleMainActivity.this,
												"输入类型不能为空", Toast.LENGTH_LONG)
												.show();

										return;
									}

									boolean exsit = false;

									// The duplicate check compares case-sensitively against every
									// tile label, including built-ins and the add tile's own
									// label.
									for (int i = 0; i < list.size(); i++) {

										if (type.equals(list.get(i)
												.get("text"))) {
											exsit = true;
											break;
										}

									}

									if (exsit) {
										Toast.makeText(GoogleMainActivity.this,
												"此类型已存在", Toast.LENGTH_LONG)
												.show();
										return;
									}

									GoogleMainActivity.this.databaseHelper = new DatabaseHelper(
											GoogleMainActivity.this);

									GoogleMainActivity.this.databaseHelper
											.open();

									long insert = GoogleMainActivity.this.databaseHelper
											.insert(type);

									GoogleMainActivity.this.databaseHelper
											.close();

									// A positive row id from insert counts as success.
									if (insert > 0) {
										mScrollLayout.removeAllViews();
										// Moves the scroll layout to the last page, using the size
										// before the insert: with 17 tiles, ceil(17 / 9.0) - 1 =
										// 1, the second page.
										GoogleMap_ScrollLayout.currentScreen = (int) Math
												.ceil(GoogleMainActivity.this.list
														.size() / APP_PAGE_SIZE) - 1;
										// onCreate appends to list without clearing it, so it must
										// be emptied first or every tile would appear twice.
										GoogleMainActivity.this.list.clear();
										// 重新执行onCreate以刷新页面
										Instrumentation instrumentation = new Instrumentation();
										// Reruns onCreate on this same instance with no saved
										// state, which reloads the database types and rebuilds the
										// pages.
										instrumentation
												.callActivityOnCreate(
														GoogleMainActivity.this,
														null);
									} else {
										Toast.makeText(GoogleMainActivity.this,
												"添加失败", Toast.LENGTH_LONG)
												.show();
									}

								}

							}).setNegativeButton("取消", null).show();

		} else {
			// 判断经纬度是否存在，如果存在则向InfoActivity传递数据
			if (Common.currentLatitude != null) {

				Intent intent = new Intent(this, GoogleInfoActivity.class);

				// The switch has only a default branch, so every view id takes the same path.
				switch (view.getId()) {
				default:
					String typeKey = Types.getTypes(types);
					if (typeKey == null) {
						Toast.makeText(this, "对不起，您添加的类型不存在",
								Toast.LENGTH_LONG).show();
					} else {
						intent.putExtra("types", typeKey);
						startActivity(intent);
					}

					break;
				}

			} else {
				Toast.makeText(this, "请等待基站定位完毕后进行查询",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/*
	 * 菜单：登录后第1项为收藏、第5项为注销
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is shown so items 1 and 5 follow auto_login; ids 1 to 6
		// match the cases in onOptionsItemSelected.
		menu.clear();
		menu.add(0, 1, 1, auto_login ? "收藏" : "登录");
		menu.add(0, 2, 2, "短信");
		menu.add(0, 3, 3, "设置");
		menu.add(0, 4, 4, "反馈");
		menu.add(0, 5, 5, auto_login ? "注销" : "关于");
		menu.add(0, 6, 6, "退出");
		return true;
	}

	/*
	 * 菜单上的事件响应
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = new Intent();

		switch (item.getItemId()) {
		case 1:

			// 判断用户是否已经登录
			if (!auto_login) {
				intent.setClass(GoogleMainActivity.this,
						GoogleMap_User_Login_Activity.class);
			} else {
				intent.setClass(GoogleMainActivity.this,
						GoogleMap_CollectionActivity.class);
			}
			startActivity(intent);
			break;
		case 2:

			startActivity(new Intent(GoogleMainActivity.this,
					GoogleMap_SMSActivity.class));

			break;
		case 3:
			startActivity(new Intent(GoogleMainActivity.this,
					GoogleMap_SettingActivity.class));
			break;
		case 4:
			startActivity(new Intent(GoogleMainActivity.this,
					GoogleMap_FeedBackActivity.class));
			break;
		case 5:
			// 判断用户是否登录再确定按钮的显示以及它的点击行为
			if (!auto_login) {
				startActivity(new Intent(GoogleMainActivity.this,
						GoogleMap_AboutActivity.class));
			} else {
				// 退出账户
				auto_login = false;
				LoginStatue.getLoinStatue().setAuto_login(false);
				SharedPreferences sp = getSharedPreferences("UserInfo",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("auto_login", false);
				editor.putBoolean("rememberpassword", false);
				editor.commit();
			}
			break;

		case 6:
			finish();
			break;
		}

		// Returns false for every item, including the handled ones.
		return false;
	}

	/**
	 * GPS开启提醒框 如果在GPS没有开启的情况下自动跳转到设置界面
	 */
	private void showGPSDisabledAlertToUser() {
		new AlertDialog.Builder(this)
				.setMessage("请点击设置开启GPS..")
				.setCancelable(false)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Returns true when an active, available network exists. Without one, it shows a dialog that
	 * cannot be cancelled: "设置" opens the wireless settings, and "取消" closes this activity.
	 */
	private boolean inspectNetwork() {

		boolean flag = false;

		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkinfo = manager.getActiveNetworkInfo();

		if (networkinfo == null || !networkinfo.isAvailable()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_dialog_alert)
				.setMessage("请点击设置开启网络")
					.setCancelable(false)
					.setPositiveButton("设置",new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								@SuppressWarnings("unused") final int id) {
							startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					})
					.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(
								final DialogInterface dialog,
								@SuppressWarnings("unused") final int id) {
								dialog.cancel();
								GoogleMainActivity.this.finish();
							}
						}).show();

		} else {
			// With a network and no shared location, it starts both CellService and
			// NetworkService; the receiver stops both once a longitude arrives.
			if (Common.currentLatitude == null) {
				// 判断网络是否开启并启动基站定位服务
				Intent intent = new Intent(this, CellService.class);
				Log.d("LAC", "检查网络部分 启动服务");
				startService(intent);
				startService(new Intent(this, NetworkService.class));
			} else {
				Log.d("LAC", "检查网络代码部分 启动基站定位服务");
			}

			flag = true;

		}
		return flag;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads the label and the midtext view of the pressed tile.
		TextView itemText = (TextView) view.findViewById(R.id.ItemText);
		TextView midText = (TextView) view.findViewById(R.id.midtext);

		final String types = itemText.getText().toString();

		String mid = midText.getText().toString();

		// A non-empty midtext is what this method takes as a deletable custom tile; a tile with an
		// empty one is handled like an ordinary click.
		if (mid != null && !mid.equals("")) {

			new AlertDialog.Builder(GoogleMainActivity.this)
					.setTitle("确定要删除吗")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									GoogleMainActivity.this.databaseHelper = new DatabaseHelper(
											GoogleMainActivity.this);

									GoogleMainActivity.this.databaseHelper
											.open();

									// Deletes by label, and a positive result counts as success.
									long flag = GoogleMainActivity.this.databaseHelper
											.deleteOneData(types);

									GoogleMainActivity.this.databaseHelper
											.close();

									if (flag > 0) {
										mScrollLayout.removeAllViews();
										// Targets the last page after removing one tile: with 18
										// tiles, ceil(17 / 9.0) - 1 = 1, the second page.
										GoogleMap_ScrollLayout.currentScreen = (int) Math
												.ceil((GoogleMainActivity.this.list
														.size() - 1) / APP_PAGE_SIZE) - 1;
										// Cleared for the same reason as after an insert, because
										// onCreate appends to list.
										GoogleMainActivity.this.list.clear();
										// 重新执行onCreate以刷新页面
										Instrumentation instrumentation = new Instrumentation();
										instrumentation
												.callActivityOnCreate(
														GoogleMainActivity.this,
														null);
										Toast.makeText(GoogleMainActivity.this,
												"删除成功", Toast.LENGTH_LONG)
												.show();
									} else {
										Toast.makeText(GoogleMainActivity.this,
												"删除失败", Toast.LENGTH_LONG)
												.show();
									}

								}
							}).setNegativeButton("取消", null).show();

		} else {
			clickListener(view, types);
		}

		// consumed, so the item click does not follow the long press
		return true;
	}

	/**
	 * 注册广播
	 */
	public void registReceiver() {
		Log.d("LAC", "广播已经注册");
		this.cellReceiver = new CellBroadCastReceiver();
		// Listens only for the custom "CellBroadCast" action; onDestroy unregisters this receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CellBroadCast");
		this.registerReceiver(cellReceiver, filter);
	}

	/**
	 * 广播类 接收基站定位后的广播
	 */
	class CellBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("debug", "执行接收广播");
			// Expects a "bundle" extra holding strings under Latitude, Longitude, Region, County,
			// City, Street, StreetNumber and Postalcode.
			Bundle bundle = intent.getBundleExtra("bundle");
			Log.d("test", "" + bundle.getString("Longitude") + "11");
			latitude = bundle.getString("Latitude");
			latitude = bundle.getString("Latitude");
			// 经度
			longitude = bundle.getString("Longitude");

			Region = bundle.getString("Region");// 省
			County = bundle.getString("County");// 县
			City = bundle.getString("City");// 市
			Street = bundle.getString("Street");// 街道
			StreetNumber = bundle.getString("StreetNumber");// 街道号
			Postalcode = bundle.getString("Postalcode");// 邮编

			// Publishing to Common is what turns on the location-dependent actions, since every
			// check in this activity reads Common.currentLatitude.
			Common.currentLatitude = latitude;
			Common.currentLongitude = longitude;
			longitude = bundle.getString("Longitude");

			if (Common.currentLatitude != null) {
				// Shows the first six characters of each coordinate, e.g. "117.123456" becomes
				// "117.12", so each coordinate string needs at least six characters.
				location_button_text = "      经度"
						+ Common.currentLongitude.substring(0, 6) + "纬度"
						+ Common.currentLatitude.substring(0, 6);
				Loaction_buttom.setText(location_button_text);
				// A fixed city label is shown when the broadcast has no city.
				if (City == null) {
					index_address.setText("- 济南");
				} else {
					// Only the city's first two characters go into the index label, while the bar
					// gets the full city name before the coordinates.
					index_address.setText("-" + City.substring(0, 2));
					Loaction_buttom.setText(City + location_button_text);
				}
			}

			// Both services are stopped only once a non-empty longitude arrives; until then they
			// keep running and may broadcast again.
			if (longitude != null && !longitude.equals("")) {
				// 停止基站服务
				Intent cellIntent = new Intent(GoogleMainActivity.this,
						CellService.class);
				Log.d("test", "停止Cell服务");
				stopService(cellIntent);

				Intent netintent = new Intent(GoogleMainActivity.this,
						NetworkService.class);
				stopService(netintent);
			}

			// The bundle is filled at tap time from the fields, so it carries the latest
			// broadcast; it is stored statically for onCreate to reuse.
			bottom_black.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoogleMainActivity.this,
							GoogleMap_ButtomBarBlurActivity.class);
					buttom_bundle = new Bundle();
					buttom_bundle.putString("latitude", latitude);
					buttom_bundle.putString("longitude", longitude);
					buttom_bundle.putString("Region", Region);
					buttom_bundle.putString("County", County);
					buttom_bundle.putString("City", City);
					buttom_bundle.putString("Street", Street);
					buttom_bundle.putString("StreetNumber", StreetNumber);
					buttom_bundle.putString("Postalcode", Postalcode);

					intent.putExtra("bundle", buttom_bundle);
					startActivity(intent);
				}
			});

		}
	}

	@Override
	protected void onPause() {
		exit = 1;
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Runs each time the screen returns, so a lost network is caught and a missing location
		// lookup is restarted; the exit field is reset alongside.
		inspectNetwork();
		exit = 1;

		loadSettings();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁前先清空list和静态变量
		list.clear();
		buttom_bundle = null;
		location_button_text = null;
		GoogleMap_ScrollLayout.currentScreen = 0;

		// 程序结束时根据GPS是否处于开启状态确定是否清空静态变量
		if (Common.RemindGPS == 0) {
			Common.currentLatitude = null;
			Common.currentLongitude = null;
			intent = new Intent(GoogleMainActivity.this, GPSService.class);
			stopService(intent);
		}

		// Wipes every entry in the "Location" preferences.
		SharedPreferences sp = getSharedPreferences("Location",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
		// Pairs with registReceiver in onCreate.
		unregisterReceiver(cellReceiver);
		Log.d("LAC", "程序退出");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_zhoubian:
			// The map screen opens only once a location is known; otherwise a toast asks the user
			// to wait.
			if (Common.currentLatitude != null) {
				Intent intent = new Intent(GoogleMainActivity.this,
						GoogleMap_ShowMapActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请等待基站定位完毕后进行查询", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.ib_want_to:
			intent = new Intent(GoogleMainActivity.this, GoogleWantTo.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes only on the first back press, not on key repeats; returning false leaves every
		// key, back included, unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		// Re-reads the login flag that other screens may have changed through LoginStatue, so the
		// next menu shows the right items.
		auto_login = LoginStatue.getLoinStatue().getAuto_login();
	}

}
