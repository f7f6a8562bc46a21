/*
 * Shows the details of one business entry: name, address, phone, distance, category, route, user
 * comments and up to three photos. onCreate picks the data source from the launching Intent. A
 * "second_path" extra is looked up through GoogleService. Without it and without "sms_path", a
 * "bundle" of stored fields is used. Otherwise the SMS_content text is parsed. The title text and
 * the address text, with its four-character label cut off, act as the shared key for the comment,
 * photo and collection requests to the server and for the local CollectionDbAdapter.
 * TestBackground later fetches extra detail from url, fills route and category, then loads photos
 * through getImage. The reminder toggle shares coordinates with the services through Common, and
 * RemindBroadCast writes distance updates back into the page.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.caldevel.SunShine.LBSservice.GPSService;
import com.caldevel.SunShine.LBSservice.RemindService;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.database.CollectionDbAdapter;
import com.caldevel.SunShine.domain.BussinessInfo;
import com.caldevel.SunShine.domain.CoordInfos;
import com.caldevel.SunShine.domain.Criticism;
import com.caldevel.SunShine.domain.Google;
import com.caldevel.SunShine.service.GoogleDetailService;
import com.caldevel.SunShine.service.GoogleService;
import com.caldevel.SunShine.util.AsyncImageLoader;
import com.caldevel.SunShine.util.AsyncImageLoader.ImageCallback;
import com.caldevel.SunShine.util.JsoupGoogleHtml;
import com.caldevel.SunShine.util.LoginStatue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商户详细信息的显示界面（1.查询搜索列表的底部进入，2.搜索列表点击进入 3.收藏界面的进入 4.短信进入）
 */
public class GoogleDetailInfoActivity extends Activity implements OnClickListener
{
	private final String TAG = "GoogleDetailInfo";
	protected static final int TASK_LOOP_COMPLETE = 0;
	private int i = 0;
	private TextView title;// 标题
	private TextView address;// 地址
	private TextView leibie;// 类别
	private LinearLayout last_show_map;// 显示定位的地图的按钮
	private Button more;// 更多
	private Button bt_duanxin;// 短信
	private Button bt_fenxiang;// 分享
	private Button map;// 小地图点
	private ToggleButton SettingRemind; // 提醒的开关按钮
	private TextView mobile;// 手机
	private TextView distance;// 距离
	private TextView path;
	private List<CoordInfos> coordInfos;
	private CoordInfos commentData;
	private List<Criticism> criticisms;
	private String userName;
	private SharedPreferences shared;
	private CollectionDbAdapter collectionDbAdapter;
	private BussinessInfo bussinessInfo;
	private StringBuilder params;
	private LinearLayout listhigh;
	private LinearLayout liner_ratingbar;
	private RatingBar criticism_ratingbar;
	private LinearLayout liner_imageview;
	private TextView below_photo_line;
	private LinearLayout net_criticism;// 网络评论
	private TextView net_criticism_line;// 网络评论下面的线
	private LinearLayout all_criticism;//网络评论中的更多
	private Button last_right_button;
	private LinearLayout last_shop_photo;
	private ImageView shou_cang;
	private ImageView dial;
	private TextView gengduo_line;
	private TextView top_gengduo_line;//网络评论上
	private ImageView gengduo;
	private LinearLayout dial_click;

	private List<Criticism> slist;
	private String url;// 谷歌的网址
	private String sms_url;// 短信中的URL

	private ImageView imageViewClick;
	private TableLayout imageView1;
	private TableLayout imageView2;
	private TableLayout imageView3;
	private Bitmap bm;
	private Bitmap newbm;
	private ProgressDialog myDialog;
	/**
	 * Server action called by the star click to delete a collection entry remotely; the local row
	 * is removed only after this returns "1".
	 */
	private String serverUrl = Common.serverUrl + "/SunShine/deleteCollectAction.action";
	private String dizhi;
	private String shanghu;
	private String dianhua;
	private String gongjiao;
	private RemindBroadCast remindReceiver;
	private String last_mingcheng;
	private String last_dizhi;
	private String last_gongjiao;
	private String last_leibie;
	private String last_dianhua;
	private String second_path;
	private String[] imageUrls;
	private String[] serverImageUrl;
	/**
	 * Server action used by insertCollectionTable; the local insert follows this request.
	 */
	private String serverCollectUrl = Common.serverUrl
			+ "/SunShine/insertCollectAction.action";
	private String SMS_content;
	/**
	 * Single lead photo URL taken from backGoogle; when non-empty it goes in the first photo slot
	 * and imageUrls shift one slot right.
	 */
	private String imageUrl = "";//谷歌图片
	private boolean auto_login;
	private JsoupGoogleHtml jsoup;
	private String mobilePhone = "";
	/**
	 * Boxed coordinates stay null until a lookup result or the SMS text sets them;
	 * String.valueOf(lat) is the key compared against Common.RemindLat.
	 */
	private Double lat;
	private Double lng;
	private int dis;
	/**
	 * Page index sent with each comment request; it only grows, once per click on all_criticism.
	 */
	private int currentPage = 0;// 网络评论查询的页数
	private List<Google> googles;
	private float juli;
	private Google google;
	private Google backGoogle;
	private int clickTime = 0;
	
	

	private OnClickListener listener;

	/**
	 * Starts at 1, so when the user is not logged in (checkCollection skips the query) a star
	 * click takes the delete branch; checkCollection and a successful insert or delete change it.
	 */
	int shou_cang_flag = 1;

	/**
	 * Each launch path fills the header views first, because the later server calls read title and
	 * address back from those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// 设置contentView
		this.setContentView(R.layout.google_last_info);

		// Read in checkCollection and on star clicks for the stored "username"; an empty string is
		// used when none is saved.
		shared = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		// Read once here; checkCollection uses this cached value, while the star click asks
		// LoginStatue again at click time.
		auto_login = LoginStatue.getLoinStatue().getAuto_login();
		bussinessInfo = new BussinessInfo();

		// Registered before any data loads, so a distance broadcast arriving early can still
		// update the distance view.
		registReceiver();
		// 初始化各个控件
		init();

		// Open database
		collectionDbAdapter = new CollectionDbAdapter(this);
		// 获得短信的链接地址
		Intent intent = getIntent();
		// A non-empty sms_path selects the SMS parsing path below; SMS_content carries the text
		// that getSmsContent cuts apart.
		sms_url = intent.getStringExtra("sms_path");
		SMS_content = intent.getStringExtra("SMS_content");
		System.out.println(sms_url + "sms-url");
		// 如果second不为空
		if (intent.getStringExtra("second_path") != null)
		{

			// The lookup key for GoogleService.getInfo; the collection insert also stores it,
			// using "不存在" when it is null.
			second_path = intent.getStringExtra("second_path");
			System.out.println("second_path值" + second_path);
		} else if (sms_url == null || sms_url.equals(""))
		{// 从我的收藏的已收藏数据界面跳转过来
			// Collection path: every header value comes from the "bundle" extra, so no lookup and
			// no distance calculation happen, and lat and lng stay null.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			last_mingcheng = bundle.getString("name");
			last_dizhi = bundle.getString("address");
			last_gongjiao = bundle.getString("path");
			last_leibie = bundle.getString("types");
			last_dianhua = bundle.getString("mobile");

			title.setText(last_mingcheng);
			address.setText("地址: " + last_dizhi);
			path.setText("公交路线:" + last_gongjiao);
			// A null or empty "types" value shows the "无" placeholder instead of an empty
			// category.
			if (last_leibie == null || bundle.getString("types").equals(""))
			{
				leibie.setText("类别:无");
			} else
			{
				leibie.setText("类别:" + last_leibie);
			}
			if (last_dianhua == null || last_dianhua.equals(""))
			{
				mobile.setText("电话: 无");
			} else
			{
				mobile.setText("电话: " + last_dianhua);
				// 匿名内部类
				dial_click.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent;
						// "电话: " is four characters, so substring(4) leaves only the number; for
						// example "电话: 12345" dials "12345".
						intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + mobile.getText().toString().substring(4)));
						startActivity(intent);
					}
				});
			}
			System.out.println(bundle.getString("mobile")
					+ "bundle.getString");
			// 得到评论信息
			try
			{
				// checkCollection also runs when fetching comments or server photos throws.
				getPinglunInfos();
				// 获取服务器上的图片
				getServerImage();
				checkCollection();
				// Returning here means the progress dialog, TestBackground and the reminder-toggle
				// sync at the end of onCreate never run for entries opened from the collection.
				return;
			} catch (Exception e)
			{
				e.printStackTrace();
				checkCollection();
				return;
			}
		}
		try
		{
			// 判断是否是短信传过来的
			if (sms_url == null || sms_url.equals(""))
			{
				System.out.println("这个会执行吗？。。。");
				// Blocking network lookup on the calling thread; any Throwable from it or from the
				// loop below is only logged, and the SMS check then runs.
				googles = GoogleService.getInfo(second_path, null, "UTF-8");
				// Each result overwrites the header views, lat, lng and url, so with several
				// results the last one stays on screen, but comments are fetched and appended for
				// every result.
				for (final Google google : googles)
				{
					lat = google.getLat();
					System.out.println(lat + "纬度");
					lng = google.getLng();
					System.out.println(lng + "纬度");

					// 计算两点之间的距离
					float[] results = new float[1];
					// results[0] receives the distance in meters between the result and the device
					// position held as strings in Common.
					Location.distanceBetween(lat, lng,
							Double.valueOf(Common.currentLatitude),
							Double.valueOf(Common.currentLongitude), results);
					// Converts meters to kilometers, e.g. 2345.6 m becomes 2.3456.
					juli = results[0] / 1000;
					System.out.println("距离" + juli);

					// Cuts the decimal text to keep one decimal place: 2.3456 becomes "2.3" (three
					// characters) and 12.345 becomes "12.3" (four characters).
					if (juli < 10)
					{
						distance.setText(String.valueOf(juli).substring(0, 3)
								+ "公里");
					} else
					{
						distance.setText(String.valueOf(juli).substring(0, 4)
								+ "公里");
					}

					title.setText(google.getName());
					// Kept in a field so the empty check below can hide the dial icon when no
					// number is present.
					mobilePhone = google.getFormatted_phone_number();
					address.setText("地址: " + google.getFormatted_address());
					try
					{
						url = google.getUrl();
					} catch (Exception e1)
					{
						Toast.makeText(this, "网络连接异常", Toast.LENGTH_LONG).show();
					}
					if (mobilePhone == null || mobilePhone.equals(""))
					{
						mobile.setText("电话: 无");
						dial.setVisibility(View.GONE);
					} else
					{
						mobile.setText("电话: " + mobilePhone);

						dial_click.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								Intent intent;

								intent = new Intent(Intent.ACTION_DIAL, Uri
										.parse("tel:"
												+ mobile.getText().toString().substring(4)));

								startActivity(intent);
							}
						});
					}
					// 在下面得到评论信息
					getPinglunInfos();
					checkCollection();
				}
			}
		} catch (Throwable e1)
		{
			e1.printStackTrace();
		}
		// SMS path: the text is parsed into the header and coordinates, and the link from the
		// message becomes url for TestBackground.
		if (!(sms_url == null || sms_url.equals("")))
		{
			System.out.println(sms_url + "sdsdsdasdsadsas");
			url = sms_url;// 把获得sms的URL赋值给url
			System.out.println(SMS_content + "111");
			// Must come before checkCollection and getPinglunInfos, which both read the title and
			// address that this call sets.
			getSmsContent(SMS_content);
			checkCollection();
			try
			{
				getPinglunInfos();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// web服务
		new TestBackground().execute();

		//打印下
		if(Common.RemindLat!=null&&!Common.RemindLat.equals("")){
		Log.d("common",Common.RemindLat+"打印下common中的预设值"+lat);
		// lat is compared through String.valueOf, matching how the toggle listener stored it;
		// setChecked(true) calls that listener when the state changes, so both services are
		// started again and the same coordinates are written back to Common.
		if (Common.RemindLat.equals(String.valueOf(lat)))
		{
			SettingRemind.setChecked(true);
			Log.d("common","设置为已经点击");
		}
		}
	}

	/**
	 * Expects the layout that the SMS button builds: "名称:" name, then the address line with its
	 * label, the phone line ending in "hc", then the latitude and longitude lines. Each field runs
	 * up to the next ASCII colon minus two characters, which drops the two-character label before
	 * that colon.
	 */
	private void getSmsContent(String content)
	{
		// 截取名称
		String afterName = content.substring(content.indexOf("名称:") + 3);
		// For "名称:Cafe\n地址: X", afterName is "Cafe\n地址: X", the first ":" is at index 7, and 7-2
		// cuts "Cafe\n", which trim turns into "Cafe".
		String name = afterName.substring(0, afterName.indexOf(":") - 2).trim();
		System.out.println(name);
		System.out.println("name" + name);
		title.setText(name);
		// 截取地址
		String afterAddress = afterName.substring(afterName.indexOf("地址: ") + 4, afterName.length());
		// The next colon belongs to the phone label, so the same minus-two cut stops just before
		// it.
		String address2 = afterAddress.substring(0, afterAddress.indexOf(":") - 2).trim();
		System.out.println(address2);
		address.setText("地址: " + address2);
		// 截取电话
		String afterPhone = afterAddress.substring(afterAddress.indexOf("电话:") + 4);
		// The "hc" marker appended after the phone in the SMS body marks where the number ends;
		// "电话:" plus the space is skipped by the +4 above.
		String phone = afterPhone.substring(0, afterPhone.indexOf("hc"));
		System.out.println(phone);
		if (phone == null || phone.equals(""))
		{
			mobile.setText("电话: 无");
			dial.setVisibility(View.GONE);
		} else
		{
			mobile.setText("电话: " + phone);

			dial_click.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent;

					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ mobile.getText().toString().substring(4)));

					startActivity(intent);
				}
			});
		}

		// 截取纬度
		String coordinates = afterPhone.substring(afterPhone.indexOf(":") + 1,
				afterPhone.length());
		// The first colon in afterPhone follows the latitude label, so coordinates begins at the
		// latitude value. Its cut keeps a trailing newline, which Double.valueOf ignores. The
		// longitude below is everything after the next colon.
		lat = Double.valueOf(coordinates.substring(0, coordinates.indexOf(":") - 2));
		System.out.println(lat);
		// 截取经度
		lng = Double.valueOf(coordinates.substring(coordinates.indexOf(":") + 1));
		System.out.println(lng);
	}

	/**
	 * 检查是否被收藏
	 */
	private void checkCollection()
	{
		// Only a logged-in user has rows to check; otherwise shou_cang_flag keeps its current
		// value and the star image is left unchanged.
		if (auto_login)
		{
			System.out.println("query the database");
			collectionDbAdapter.open();
			// The address is cut after its four-character label so the key matches the plain
			// address that the insert stores.
			shou_cang_flag = collectionDbAdapter.getCollection(shared.getString("username", ""), title.getText().toString(),
					this.address.getText().toString().substring(4));
			// Any positive value switches the star to the filled image; zero leaves the image from
			// the layout.
			if (shou_cang_flag > 0)
			{
				shou_cang.setImageResource(R.drawable.xing2_1);
			}
			System.out.println("sow_cang_flag=" + shou_cang_flag);
			collectionDbAdapter.close();
		}
	}
	
	/**
	 * Listens for the "RemindBroadCast" action with a receiver bound to this activity.
	 */
	private void registReceiver() {
		remindReceiver = new RemindBroadCast();
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("RemindBroadCast");
		registerReceiver(remindReceiver, intFilter);	
	}

	/**
	 * Posts the name, the plain address and the current page to the comment action and appends the
	 * parsed comments to listhigh. It adds to earlier pages and does not replace them. Network and
	 * parse errors are thrown to the caller.
	 */
	private void getPinglunInfos() throws Exception
	{
		String serverUrl = Common.serverUrl + "/SunShine/PinglunInfo.action";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("name", title
				.getText().toString());
		// substring(4) assumes the address view already holds the "地址: " label text set in
		// onCreate.
		BasicNameValuePair pair2 = new BasicNameValuePair("address", address
				.getText().toString().substring(4));
		;
		BasicNameValuePair pair3 = new BasicNameValuePair("page",
				String.valueOf(currentPage));
		params.add(pair);
		params.add(pair2);
		params.add(pair3);

		/* 获取网络评论的返回的值 */
		String out = GoogleService.getCritisimUrl(serverUrl, params);
		System.out.println("====||||" + out);
		// 解析 网络评论的数据
		GoogleDetailService service = new GoogleDetailService();
		// Replaces the field with only this page's comments; the visibility rule below counts this
		// page alone.
		this.criticisms = service.getDetailGoogle(out);// 得到解析的网络评论数据
		System.out.println("criticsms.size()" + criticisms.size());
		// 将解析的网络评论的数据添加到listhigh的LinearLayout里面

		for (Criticism criticism : criticisms)
		{
			// Each comment view is followed by a separator line view.
			listhigh.addView(getItemView(criticism));
			listhigh.addView(addAnotherView());
		}
		// Count 10, 15 and so on shows the "more" row and moves it to the end of listhigh; fewer
		// than 5 hides it; 5 or any count that is not a multiple of 5, such as 7, shows it where
		// it already is.
		if ((criticisms.size() % 5) == 0 && criticisms.size() > 0 && criticisms.size()!=5)
		{
			// 当评论的个数是5的倍数的时候，显示“所有的评论”的“加号图片”
			all_criticism.setVisibility(View.VISIBLE);
			gengduo.setVisibility(View.VISIBLE);
			gengduo_line.setVisibility(View.VISIBLE);
			top_gengduo_line.setVisibility(View.GONE);
			((LinearLayout) all_criticism.getParent()).removeView(all_criticism);
			// A view can have only one parent, so it is removed from its current parent first; on
			// later pages that parent is listhigh itself, which moves the row below the newly
			// added comments.
			listhigh.addView(all_criticism);

		} else if (criticisms.size() < 5)
		{

			// 当评论的个数小于5个的时候，隐藏“所有的评论”的“加号图片”
			System.out.println("1122142121");
			// Only the row and its lower line are hidden; the "gengduo" icon keeps its earlier
			// visibility.
			all_criticism.setVisibility(View.GONE);
			System.out.println("dsdas5d3a43a5");
			gengduo_line.setVisibility(View.GONE);
		} else
		{
			all_criticism.setVisibility(View.VISIBLE);
			gengduo.setVisibility(View.VISIBLE);
			gengduo_line.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Binds every view and installs the click handlers. It runs before any data is loaded, so
	 * handlers read the view texts at click time rather than values captured here.
	 */
	public void init()
	{
		/* 标题控件 */
		title = (TextView) this.findViewById(R.id.title);
		/* 地址控件 */
		address = (TextView) this.findViewById(R.id.address);
		/* 类别控件 */
		leibie = (TextView) this.findViewById(R.id.leibie);
		/* 短信控件 */
		bt_duanxin = (Button) this.findViewById(R.id.last_duan_xin);
		bt_duanxin.setOnClickListener(this);
		/* 分享控件 */
		bt_fenxiang = (Button) this.findViewById(R.id.last_fen_xiang);
		bt_fenxiang.setOnClickListener(this);
		/* 提醒控件 */
		SettingRemind = (ToggleButton) this.findViewById(R.id.last_ti_xing);
		// Reminder switch: the checked state publishes this entry's coordinates to Common and
		// starts the reminder and GPS services.
		SettingRemind.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					// Stored as strings so onCreate and RemindBroadCast can match them against
					// String.valueOf(lat).
					Common.RemindLat = String.valueOf(lat);
					Common.RemindLng = String.valueOf(lng);
					Intent remindIntent = new Intent(GoogleDetailInfoActivity.this,
							RemindService.class);
					GoogleDetailInfoActivity.this.startService(remindIntent);
					Intent gpsIntnet = new Intent(GoogleDetailInfoActivity.this,
							GPSService.class);
					GoogleDetailInfoActivity.this.startService(gpsIntnet);
					Common.RemindGPS = 1;
				} else
				{
					Intent remindIntent = new Intent(GoogleDetailInfoActivity.this,
							RemindService.class);
					GoogleDetailInfoActivity.this.stopService(remindIntent);
					Log.d("db", "GPS_Toggle的值为" + Common.GPS_Toggle);
					// GPSService is left running while Common.GPS_Toggle is true; unchecking also
					// leaves Common.RemindLat as it was.
					if (!Common.GPS_Toggle)
					{
						Intent gpsIntent = new Intent(GoogleDetailInfoActivity.this,
								GPSService.class);
						GoogleDetailInfoActivity.this.stopService(gpsIntent);
					}
				}
			}
		});
		/* 收藏点星控件 */
		shou_cang = (ImageView) this.findViewById(R.id.shou_cang);
		// Star click: not logged in opens the login screen; otherwise it inserts when
		// shou_cang_flag is 0 and deletes when it is 1, with the server updated before the local
		// table.
		shou_cang.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Login is checked live here instead of through the auto_login value cached in
				// onCreate.
				if (!LoginStatue.getLoinStatue().getAuto_login())
				{
					Intent logIntent = new Intent(GoogleDetailInfoActivity.this,
							GoogleMap_User_Login_Activity.class);
					GoogleDetailInfoActivity.this.startActivity(logIntent);
				} else
				{
					userName = shared.getString("username", "");
					collectionDbAdapter.open();
					bussinessInfo.setStoreName(title.getText().toString());
					// Label prefixes are removed by length: four characters for the address and
					// phone labels and three for "类别:". The route text is stored with its label as
					// shown.
					bussinessInfo.setAddress(address.getText().toString().substring(4));
					bussinessInfo.setBusPath(path.getText().toString());
					bussinessInfo.setTelePhone(mobile.getText().toString().substring(4));
					bussinessInfo.setTypeName(leibie.getText().toString().substring(3));
					if (second_path == null)
					{
						second_path = "不存在";
					}
					bussinessInfo.setSecondPath(second_path);

					// Any flag value other than 0 or 1 matches neither branch, and the click only
					// opens and closes the database.
					if (shou_cang_flag == 0)
					{
						// insertCollectionTable uses the database opened above and the userName
						// read just before.
						long result = insertCollectionTable(bussinessInfo);
						if (result > 0)
						{
							shou_cang_flag = 1;
							shou_cang.setImageResource(R.drawable.xing2_1);
							Toast.makeText(GoogleDetailInfoActivity.this, "收藏成功",
									Toast.LENGTH_LONG).show();
						} else
						{
							Toast.makeText(GoogleDetailInfoActivity.this, "添加失败",
									Toast.LENGTH_LONG).show();
						}
					} else if (shou_cang_flag == 1)
					{
						System.out.println("shou_cang_flag =1");
						// 首先删除远端服务器中的数据
						String returnString = "";
						// Delete request keyed by user, store name and plain address, matching the
						// fields the insert sent.
						Map<String, String> rawParams = new HashMap<String, String>();
						rawParams.put("userName", userName);
						rawParams.put("storeName", title.getText().toString());
						rawParams.put("address", address.getText().toString()
								.substring(4));
						try
						{
							String url = GoogleService.getRequestUrl(
									GoogleDetailInfoActivity.this.serverUrl, rawParams, "utf-8");

							returnString = GoogleService.getReturnUrl(url);
						} catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// On a request exception returnString stays "", so the local row is kept
						// and no message is shown.
						if (returnString.equals("1"))
						{
							int result = collectionDbAdapter
									.deleteDataFromCollection(userName,
											bussinessInfo.getStoreName(),
											bussinessInfo.getAddress());
							if (result > 0)
							{
								shou_cang_flag = 0;
								shou_cang.setImageResource(R.drawable.xing2_0);
								Toast.makeText(GoogleDetailInfoActivity.this, "收藏已被取消",
										Toast.LENGTH_LONG).show();
							} else
							{
								Toast.makeText(GoogleDetailInfoActivity.this, "取消收藏失败",
										Toast.LENGTH_LONG).show();
							}
						}
					}
					// Closed on every logged-in path, including after a failed insert or delete.
					collectionDbAdapter.close();
				}
			}

		});
		/* 显示地图控件 */
		last_show_map = (LinearLayout) this.findViewById(R.id.last_show_map);
		last_show_map.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("remind",
						"纬度" + String.valueOf(lat) + "经度"
								+ String.valueOf(lng));
				Intent mapIntent = new Intent(
						GoogleDetailInfoActivity.this,
						GoogleMap_LastShowMapActivity.class);
				// lat and lng are put as Double extras and may be null on the collection path.
				mapIntent.putExtra("lat", lat);
				mapIntent.putExtra("lng", lng);
				GoogleDetailInfoActivity.this.startActivity(mapIntent);
			}
		});

		imageView1 = (TableLayout) this.findViewById(R.id.last_image_01);
		imageView1.setOnClickListener(listener);

		imageView2 = (TableLayout) this.findViewById(R.id.last_image_02);
		imageView2.setOnClickListener(listener);

		imageView3 = (TableLayout) this.findViewById(R.id.last_image_03);
		imageView3.setOnClickListener(listener);

		below_photo_line = (TextView) this.findViewById(R.id.below_photo_line);
		gengduo_line = (TextView) this.findViewById(R.id.gengduo_line);
		net_criticism_line = (TextView) this.findViewById(R.id.net_criticism_line);
		top_gengduo_line = (TextView) this.findViewById(R.id.top_gengduo_line);
		mobile = (TextView) this.findViewById(R.id.mobile);
		path = (TextView) this.findViewById(R.id.path);
		slist = new ArrayList<Criticism>();
		listhigh = (LinearLayout) this.findViewById(R.id.listhigh);
		net_criticism = (LinearLayout) this.findViewById(R.id.net_criticism);
		dial = (ImageView) this.findViewById(R.id.dial);
		liner_ratingbar = (LinearLayout) this
				.findViewById(R.id.liner_ratingbar);
		criticism_ratingbar = (RatingBar) this
				.findViewById(R.id.criticism_ratingbar);
		liner_imageview = (LinearLayout) this
				.findViewById(R.id.liner_imageview);
		distance = (TextView) this.findViewById(R.id.distance);

		liner_ratingbar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(GoogleDetailInfoActivity.this, GoogleMap_RatingBarActivity.class);
				Bundle b = new Bundle();
				b.putString("storeName", title.getText().toString());
				// Rating and photo screens receive the same name and plain-address pair that the
				// server actions use as a key.
				b.putString("address", address.getText().toString().substring(4));
				it.putExtra("bundle", b);
				startActivity(it);
			}
		});

		last_right_button = (Button) findViewById(R.id.last_right_button);
		last_right_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(GoogleDetailInfoActivity.this,
						GoogleMap_TakePhotoActivity.class);
				Bundle b = new Bundle();
				b.putString("storeName", title.getText().toString());
				b.putString("address", address.getText().toString().substring(4));
				it.putExtra("bundle", b);
				startActivity(it);
			}
		});
		dial_click = (LinearLayout) this.findViewById(R.id.dial_click);
		all_criticism = (LinearLayout) this.findViewById(R.id.all_criticism);
		gengduo = (ImageView) this.findViewById(R.id.gengduo);
		// Each click requests the next page; the page number is already incremented if the request
		// fails.
		all_criticism.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Incremented before the request, so the first click fetches page 1 after the
				// initial page 0.
				currentPage++;// 将请求的数据页数加1
				try
				{
					getPinglunInfos();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 把Bundle分别放入intent中
	 */
	private void onClickIntent()
	{
		// Opens the photo viewer with the online photo list, the lead photo and the detail url;
		// server photos use onClickServerImage instead.
		Intent intent = new Intent(GoogleDetailInfoActivity.this,
				GoogleMap_ViewFlipperActivity.class);

		Bundle b = new Bundle();
		b.putStringArray("imageUrls", imageUrls);
		System.out.println(imageUrls + "=-=-=-=-=-=-==-=");
		b.putString("imageUrl", imageUrl);
		b.putString("url", url);
		b.putString("storeName", title.getText().toString());
		b.putString("storeAddress", address.getText().toString().substring(4));
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * 得到图片的imageUrl和imageUrls[]
	 */
	public void getImage()
	{
		// Fills the three photo slots from backGoogle after TestBackground has set it. Any
		// exception in here, including a request from the server fallback, only shows the network
		// message.
		try
		{
			if (backGoogle != null)
			{
				imageUrl = backGoogle.getImageUrl();
				imageUrls = backGoogle.getImageUrls();
				System.out.println(imageUrl + "sssssssss");
				// With a lead photo, slot 1 shows imageUrl and slots 2 and 3 show imageUrls[0] and
				// imageUrls[1]; for example imageUrls of length 2 fills all three slots.
				if (imageUrl != null&&!imageUrl.equals(""))
				{
					System.out.println("执行imageUrl");
					liner_imageview.setVisibility(View.VISIBLE);
					below_photo_line.setVisibility(View.VISIBLE);
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					System.out.println(imageUrl + "固定的网址----------");
					loadImage(imageUrl, R.id.imageview1);
					imageView1.setOnClickListener(new googleListener());
					if (imageUrls.length > 0)
					{
						if (imageUrls[0] != null&&!imageUrls[0].equals(""))
						{
							liner_imageview.setVisibility(View.VISIBLE);
							below_photo_line.setVisibility(View.VISIBLE);
							imageView2.setVisibility(View.VISIBLE);
							imageView3.setVisibility(View.INVISIBLE);
							loadImage(imageUrls[0], R.id.imageview2);
							imageView2.setOnClickListener(new googleListener());
						}
					}
					if (imageUrls.length > 1)
					{

						liner_imageview.setVisibility(View.VISIBLE);
						below_photo_line.setVisibility(View.VISIBLE);
						imageView3.setVisibility(View.VISIBLE);
						System.out.println(imageUrls[0] + "谷歌的网址-------");
						System.out.println(imageUrls[1] + "谷歌的网址-------");
						loadImage(imageUrls[1], R.id.imageview3);
						imageView2.setOnClickListener(new googleListener());
						imageView3.setOnClickListener(new googleListener());
					}

				} else
				{
					// Without a lead photo, imageUrls[0..2] go into slots 1 to 3 directly; for
					// example a single URL shows only slot 1.
					System.out.println(imageUrls.length + imageUrls[0]
							+ "大小--------");

					if (imageUrls.length > 0)
					{
						if (imageUrls[0] != null&&!imageUrls[0].equals(""))
						{
							System.out.println("说明有一张图片");
							liner_imageview.setVisibility(View.VISIBLE);
							below_photo_line.setVisibility(View.VISIBLE);
							imageView1.setVisibility(View.VISIBLE);
							imageView2.setVisibility(View.INVISIBLE);
							imageView3.setVisibility(View.INVISIBLE);
							System.out.println(imageUrls[0] + "一张图片的地址");
							loadImage(imageUrls[0], R.id.imageview1);
							imageView1.setOnClickListener(new googleListener());
						}
					}
					if (imageUrls.length > 1)
					{
						liner_imageview.setVisibility(View.VISIBLE);
						below_photo_line.setVisibility(View.VISIBLE);
						imageView2.setVisibility(View.VISIBLE);
						imageView3.setVisibility(View.INVISIBLE);
						loadImage(imageUrls[1], R.id.imageview2);
						imageView1.setOnClickListener(new googleListener());
						imageView2.setOnClickListener(new googleListener());
					}
					if (imageUrls.length > 2)
					{
						liner_imageview.setVisibility(View.VISIBLE);
						below_photo_line.setVisibility(View.VISIBLE);
						imageView3.setVisibility(View.VISIBLE);
						loadImage(imageUrls[2], R.id.imageview3);

						imageView1.setOnClickListener(new googleListener());
						imageView2.setOnClickListener(new googleListener());
						imageView3.setOnClickListener(new googleListener());
					}
					
					// Falls back to photos stored on the server when the online list has an empty
					// first entry.
					if (imageUrls == null||imageUrls[0].equals("")||imageUrls.length<0){
						System.out.println("---------------------------------");
						getServerImage();
						
					}
				}
			}
			
		} catch (Exception e)
		{
			 // Toast is shown on the UI thread because getImage is called from onPostExecute.
			 Toast.makeText(GoogleDetailInfoActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
		}
		
	}

	private void getServerImage() throws Exception
	{
		// getServerImgPath fills serverImageUrl, and the length checks below read that field
		// instead of the return value.
		System.out.println("getServerImgPath之前");
		getServerImgPath();
		System.out.println("getServerImgPath之后");
		/*
		 * if the serverImageUrl have one picture
		 */
		if (serverImageUrl.length > 0 &&serverImageUrl.length < 2)
		{
			// Exactly one server photo: only slot 1 is shown and the other two slots are made
			// invisible.
			System.out.println("这是服务器上有一张图片的情况");
			liner_imageview.setVisibility(View.VISIBLE);
			below_photo_line.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
			imageView3.setVisibility(View.INVISIBLE);
			loadImage(serverImageUrl[0], R.id.imageview1);
			imageView1.setOnClickListener(new localServerListener());
		}
		/*
		 * the server have two picture
		 */
		if (serverImageUrl.length > 1&&serverImageUrl.length <3)
		{
			// Exactly two: slots 1 and 2; this block and the one before it are separate ifs, but
			// their length ranges do not overlap.
			System.out.println("这是服务器上有2张图片的情况");
			liner_imageview.setVisibility(View.VISIBLE);
			below_photo_line.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			imageView3.setVisibility(View.INVISIBLE);
			System.out.println("执行服务器中的第二个");
			System.out.println(serverImageUrl[0] + "11111111111111111");
			System.out.println(serverImageUrl[1] + "2222222222222222222");
			loadImage(serverImageUrl[0], R.id.imageview1);
			loadImage(serverImageUrl[1], R.id.imageview2);
			imageView1.setOnClickListener(new localServerListener());
			imageView2.setOnClickListener(new localServerListener());
		} else if (serverImageUrl.length > 2)
		{
			// Three or more: only the first three paths are shown.
			System.out.println("这是服务器上有3张图片的情况");
			liner_imageview.setVisibility(View.VISIBLE);
			below_photo_line.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			imageView3.setVisibility(View.VISIBLE);
			System.out.println("执行服务器中的第3个");
			loadImage(serverImageUrl[0], R.id.imageview1);
			loadImage(serverImageUrl[1], R.id.imageview2);
			loadImage(serverImageUrl[2], R.id.imageview3);
			imageView1.setOnClickListener(new localServerListener());
			imageView2.setOnClickListener(new localServerListener());
			imageView3.setOnClickListener(new localServerListener());
		}
	}
	/**
	 * Server photos open the same viewer with just the name and plain address, without any URL
	 * list.
	 */
	private void onClickServerImage()
	{
		System.out.println("这是跳转的方法");
		Intent it=new Intent(GoogleDetailInfoActivity.this,
				GoogleMap_ViewFlipperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("storeName", title.getText().toString());
		bundle.putString("storeAddress",address.getText().toString().substring(4));
		it.putExtras(bundle);
		startActivity(it);
	}
	/**
	 * Asks the server for photo paths for the displayed name and address. The reply is a
	 * ";"-separated string, such as "a.jpg;b.jpg" giving two entries.
	 */
	private String[] getServerImgPath() throws Exception
	{
		System.out.println("执行getServerImgPath");
		String serverUrl = Common.serverUrl
				+ "/SunShine/ReturnImgPathAction.action";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("storeName", title
				.getText().toString());
		System.out.println(title.getText().toString() + "title.getText().toString()");
		BasicNameValuePair pair3 = new BasicNameValuePair("storeAddress",
				address.getText().toString().substring(4));
		System.out.println(address.getText().toString().substring(4)
				+ " address.getText().toString().substring(4)");
		params.add(pair);
		params.add(pair3);
		String out = GoogleService.getCritisimUrl(serverUrl, params);
		System.out.println("out0---------" + out);
		if(out!=null&&!out.equals("")){
			System.out.println(out + "out分开之前的--------");
			// split drops trailing empty strings, so "a.jpg;b.jpg;" also yields two entries.
			serverImageUrl = out.split(";");
			System.out.println(out + "分开之后的------");
		}
		// A null or empty reply leaves serverImageUrl as it was, which is null until a reply has
		// been parsed.
		System.out.println(serverImageUrl.length + "serverImageUrl");
		return serverImageUrl;
	}

	// 加载一个线程，网络评论
	private class TestBackground extends
			AsyncTask<Object, Object, Google>
	{

		/**
		 * Runs on the UI thread after the detail fetch. It shows the comment link when there is
		 * one, sets route and category, closes the dialog and then fills the photos.
		 */
		@Override
		protected void onPostExecute(Google backGoogle)
		{
			// 谷歌评论
			if(jsoup.getCriUrls().length>0){
			// Only the first URL from jsoup.getCriUrls() is opened when the row is tapped.
			net_criticism.setVisibility(View.VISIBLE);
			gengduo_line.setVisibility(View.VISIBLE);
			net_criticism_line.setVisibility(View.VISIBLE);
			net_criticism.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					System.out.println("网址========" + jsoup.getCriUrls()[0]);
					Uri uri = Uri.parse(jsoup.getCriUrls()[0]);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}

			});
			}
			if (backGoogle.getPath().equals("无"))
			{
				path.setText("公交路线:无");
			}
			if (backGoogle.getType().equals("无"))
			{
				leibie.setText("类别:无");
			}
			// Dismissed before the photo loading starts, so the page becomes usable while images
			// arrive through callbacks.
			myDialog.dismiss();
			path.setText("公交路线:" + backGoogle.getPath());
			leibie.setText("类别:" + backGoogle.getType());
			System.out.println("getImage之前");
			// Requires backGoogle, which doInBackground stored in the field as well as returning
			// it.
			getImage();
			System.out.println("getimage之后-------");

		}

		/**
		 * A non-cancelable dialog blocks the page until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute()
		{
			Log.d(TAG, "onPreExecute");
			myDialog = new ProgressDialog(GoogleDetailInfoActivity.this);
			myDialog.setMessage("请稍后...");
			myDialog.setCancelable(false);
			myDialog.show();
		}

		@Override
		protected Google doInBackground(Object... params)
		{
			jsoup = new JsoupGoogleHtml();
			System.out.println(url + "这个是jsoup用来解析的url");
			System.out.println(sms_url + "sms_sjdoasj");
			// url comes from the lookup result or from the SMS link, depending on how the page was
			// opened.
			backGoogle = jsoup.getDetailInfo(url);

			return backGoogle;
		}
	}

	/** 获取网络评论 */
	private View getItemView(Criticism itemData)
	{
		// Builds one comment row and also updates the page-level average rating bar, so the last
		// comment added decides the value shown.
		System.out.println("-=-=-=-------------------------");
		LayoutInflater inflater = LayoutInflater.from(this);
		View convertView = inflater.inflate(R.layout.google_last_comment, null);
		TextView userName = (TextView) convertView.findViewById(R.id.userName);
		TextView criticism_time = (TextView) convertView
				.findViewById(R.id.criticism_time);
		TextView criticism_content = (TextView) convertView
				.findViewById(R.id.criticism_content);
		RatingBar criticism_bar = (RatingBar) convertView
				.findViewById(R.id.criticism_bar);
		userName.setText(itemData.getPinglunName());
		criticism_time.setText(itemData.getPinglunTime());
		criticism_content.setText(itemData.getPinglunContent());
		criticism_bar.setRating(itemData.getPinglunRatingbar());
		System.out.println(itemData.getAvgpinglunRatingBar() + "这是得到的平均分");
		criticism_ratingbar.setRating(itemData.getAvgpinglunRatingBar());
		System.out.println(itemData.getAvgpinglunRatingBar() + "这是得到的平均分");
		return convertView;
	}

	/**
	 * Separator placed after each comment row in listhigh.
	 */
	private View addAnotherView()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		return inflater.inflate(
				R.layout.google_last_transverse_line, null);
	}

	/**
	 * Created with the activity; loadImage uses this one instance for all three slots.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Shows a cached bitmap at once when loadDrawable returns one; otherwise the callback sets the
	 * image once loading completes.
	 */
	private void loadImage(final String url, final int id)
	{
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url,
				new ImageCallback()
				{
					@Override
					public void imageLoaded(Bitmap imageDrawable)
					{
						System.out.println("之前的。。。");
						// bm holds only the most recently delivered bitmap, which is the one
						// onDestroy recycles.
						bm = imageDrawable;
						ImageView imageView = (ImageView) findViewById(id);
						imageView.setImageBitmap(bm);
						System.out.println("之后的。、");
					}
				});
		if (cacheImage != null)
		{
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageBitmap(cacheImage);
		}

	}

	/**
	 * 插入数据库
	 */
	public long insertCollectionTable(BussinessInfo info)
	{
		// Returns the local insert result, or 0 when the entry already exists or the server reply
		// is something other than "1".
		long affectNum = 0;
		// Checks the local table again so a row that already exists is not sent to the server a
		// second time.
		int collect_flag = collectionDbAdapter.getCollection(userName,
				info.getStoreName(), info.getAddress());
		if (collect_flag == 0)
		{
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("userName", userName);
			rawParams.put("storeName", info.getStoreName());
			rawParams.put("address", info.getAddress());
			rawParams.put("type", info.getTypeName());
			rawParams.put("path", info.getBusPath());
			rawParams.put("telePhone", info.getTelePhone());
			rawParams.put("second_path", info.getSecondPath());
			String url = "";
			try
			{
				url = GoogleService.getRequestUrl(serverCollectUrl, rawParams,
						"utf-8");
				System.out.println("url=" + url);
				String returnString = GoogleService.getReturnUrl(url);
				// An exception while building or sending the request is only logged, and the local
				// insert below still runs.
				if (!returnString.equals("1"))
				{
					return affectNum;
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			affectNum = collectionDbAdapter.insertDataToCollection(info,
					userName);
		}
		return affectNum;
	}

	/**
	 * SMS and share buttons send the current header text. The SMS body uses the layout that
	 * getSmsContent parses, including the "hc" marker after the phone.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.last_duan_xin:
			fuzhi();
			Intent it = new Intent("android.intent.action.VIEW");
			// dizhi and dianhua still carry their labels, which gives the "地址: " and "电话:" lines
			// that the parser looks for.
			it.putExtra("sms_body", "名称:" + shanghu + "\n" + dizhi + "\n"
					+ dianhua + "hc" + "\n纬度:" + lat + "\n经度:" + lng + "\n网址:"
					+ url);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			System.out.println("名称:" + shanghu + "\n" + dizhi + "\n" + dianhua
					+ "hc" + "\n纬度:" + lat + "\n经度:" + lng + "\n网址:" + url);
			break;

		case R.id.last_fen_xiang:
			fuzhi();
			// Plain-text share through the system chooser, with the route line in place of the
			// coordinates.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "名称:" + shanghu + "\n" + dizhi
					+ "\n" + dianhua + "\n" + gongjiao + "\n\n网址:" + url);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		}
	}

	/**
	 * Copies the displayed texts into fields for the SMS and share bodies; a null text becomes ""
	 * for address, phone and route.
	 */
	private void fuzhi()
	{
		shanghu = (String) title.getText();
		dizhi = (String) address.getText();
		dianhua = (String) mobile.getText();
		gongjiao = (String) path.getText();

		if (dizhi == null)
		{
			dizhi = "";
		}
		if (dianhua == null)
		{
			dianhua = "";
		}
		if (gongjiao == null)
		{
			gongjiao = "";
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		collectionDbAdapter.open();
		// Uses LoginStatue's user name instead of the shared preference. Only the flag is
		// refreshed, and the star image keeps its last state.
		shou_cang_flag = collectionDbAdapter.getCollection(LoginStatue
				.getLoinStatue().getUserName(), title.getText().toString(),
				address.getText().toString().substring(4));
		collectionDbAdapter.close();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the database and the last loaded bitmap; System.gc only asks the runtime to
		// collect.
		super.onDestroy();
		if (collectionDbAdapter != null)
		{
			collectionDbAdapter.close();
			collectionDbAdapter = null;
		}
		if (bm != null && !bm.isRecycled())
		{
			bm.recycle();
			bm = null;

		}
		System.gc();

	}

	@Override
	protected void onResume()
	{
		// A cleared Common.RemindLat means no reminder is active, so the switch is turned off when
		// the page returns.
		if (Common.RemindLat == null)
		{
			SettingRemind.setChecked(false);
		}
		super.onResume();
	}

	/**
	 * Receives distance updates from the reminder side; the "dis" value is taken as meters.
	 */
	class RemindBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("bundle");
			dis = bundle.getInt("dis");
			Log.d("remind", "这里是测试数据"+dis);
			if(Common.RemindLat!=null&&!Common.RemindLat.equals("")){
			// Only the page whose lat matches the active reminder's latitude string shows the
			// distance.
			if (Common.RemindLat.equals(String.valueOf(lat)))
			{
				distance.setText(dis + "米");
				Log.d("common","dis已经执行");
			}
			}
			if (dis <= 100)
			{
			}
		}

	}

	/**
	 * Click handler for slots filled with online photo URLs.
	 */
	private class googleListener implements OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			onClickIntent();
		}

	}

	/**
	 * Click handler for slots filled with photos from the server.
	 */
	private class localServerListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onClickServerImage();
			
		}
		
	}
}
