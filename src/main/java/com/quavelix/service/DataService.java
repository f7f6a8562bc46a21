/*
 * Moves vehicle data between the app and a remote HTTP server: it reads stored readings, settings
 * and login data, turns them into JSON, posts them on background tasks and reports the server's
 * answer with toasts, dialogs and notifications. Every request goes through sendData, which posts
 * to the fixed base address plus a servlet path and returns the reply body, or "" on failure; each
 * AsyncTask subclass builds its JSON in doInBackground and interprets the reply on the UI thread
 * in onPostExecute. Readings come from the SQLite database opened through DBConnection and from
 * the preference files "user_data", "SheZhi" and "Update", which also carry state between calls
 * such as last-upload stamps, the mileage offset and a pending update address. Downloaded messages
 * and car-type lists are written back into the database. A pending update is applied through
 * doUpdate, which downloads the package and opens the system installer.
 */
package com.quavelix.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.www.R;
import com.quavelix.www.ReceiveMessageList_Activity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Keeps one Context for every preference, database, toast, dialog and notification call. The
 * methods that show dialogs (uploadData, doUpdate, uploadRegister, requestDownloadCarTypeInfo)
 * therefore need a context that can host windows, such as an activity.
 */
public class DataService {
	/**
	 * The register, car-type download and APK download tasks assign this field in onPreExecute and
	 * dismiss it through the same field. It therefore refers only to the dialog shown most
	 * recently.
	 */
	private ProgressDialog progressDialog;
	private Context context;

	public DataService(Context context) {
		this.context = context;
	}

	/** 发送和接收数据公用方法 */
	public static String sendData(String jsonString, String url) {
		// Posts jsonString as UTF-8 bytes to SEVERURL + url and returns the whole reply body as
		// text. Any failure while connecting, writing or reading is caught and yields "", which is
		// why every onPostExecute checks for the empty string. The body is decoded with the
		// platform default charset by ByteArrayOutputStream.toString().
		byte[] xmlData = null;
		try {
			// Every Java platform must support UTF-8, so this catch branch is not expected to run.
			xmlData = jsonString.getBytes("utf-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		// url is a servlet path relative to the base, taken from a ServletURL value by each task.
		String urlStr = SEVERURL + url;
		String rResult = "";
		DataInputStream inputStream = null;
		ByteArrayOutputStream outStream = null;
		try {
			URL url1 = new URL(urlStr);
			URLConnection urlCon = url1.openConnection();
			urlCon.setDoOutput(true);
			urlCon.setDoInput(true);
			urlCon.setUseCaches(false);
			urlCon.setRequestProperty("Content-Type", "text/xml");
			// The length is the encoded byte count, not the character count, so multi-byte
			// characters in the JSON are counted correctly.
			urlCon.setRequestProperty("Content-length",
					String.valueOf(xmlData.length));
			DataOutputStream printout = new DataOutputStream(urlCon
					.getOutputStream());
			// The body has to be written and the output stream closed before getInputStream, which
			// sends the request and waits for the reply.
			printout.write(xmlData);
			printout.flush();
			printout.close();
			inputStream = new DataInputStream(urlCon.getInputStream());
			outStream = new ByteArrayOutputStream();
			byte[] bufferByte = new byte[256];
			int len = 0;
			// read returns -1 at end of stream, so the loop copies chunks of up to 256 bytes until
			// then. A 600-byte body takes three reads: 256, 256 and 88.
			while (-1 < (len = inputStream.read(bufferByte))) {
				outStream.write(bufferByte, 0, len);
				outStream.flush();
			}
			// rResult is set only after the whole body has been read, so a failure in the middle
			// of reading still returns "".
			rResult = outStream.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				outStream.close();
				inputStream.close();
			} catch (Exception ex) {
			}
		}
		return rResult;
	}

	/** 信息上传用此方法显示，返回服务器是否接收成功 */
	public boolean showResult(String result, Context context, String item) {
		// Parses result as a JSON object and reads its "result" field. "0" shows the item with the
		// success text and returns true. "1" shows the failure text and returns false. Any other
		// value returns false with no toast. Unparseable text or a missing "result" key shows the
		// failure toast. The basic-info and brake upload tasks rely on the true return to advance
		// their stored stamp.
		try {
			JSONObject myObj = new JSONObject(result);
			String mr = myObj.getString("result");
			if (mr.equals("0")) {
				Toast.makeText(context, item + "成功！", Toast.LENGTH_SHORT).show();
			}
			if (mr.equals("1")) {
				Toast.makeText(context, item + "失败！", Toast.LENGTH_SHORT).show();
			}
			return mr.equals("0");
		} catch (JSONException ex) {
			Toast.makeText(context, item + "失败！", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** 登录用此方法显示 */
	public boolean showLoginResult(String result, Context context, String item) {
		// Uses the same codes as showResult, but the flag is set only on "0". For example,
		// {"result":"1"} shows the failure toast and returns false.
		boolean loginOk = false;
		try {
			JSONObject myObj = new JSONObject(result);
			String mr = myObj.getString("result");
			if (mr.equals("0")) {
				Toast.makeText(context, item + "成功！", Toast.LENGTH_SHORT).show();
				loginOk = true;
			} else if (mr.equals("1")) {
				Toast.makeText(context, item + "失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Toast.makeText(context, item + "失败！", Toast.LENGTH_SHORT).show();
		}
		return loginOk;
	}

	/** 注册用此方法显示 */
	public void showRegisterResult(String result, Context context, String item) {
		// On "0" it also broadcasts "antares.data.registerover". Nothing is returned, so other
		// components learn of a successful registration only through that broadcast.
		try {
			JSONObject myObj = new JSONObject(result);
			String mr = myObj.getString("result");
			if (mr.equals("0")) {
				Toast.makeText(context, item + "成功！", Toast.LENGTH_SHORT).show();
				Intent enabledata = new Intent("antares.data.registerover");// 注册完毕
				context.sendBroadcast(enabledata);
			}
			if (mr.equals("1")) {
				Toast.makeText(context, item + "失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Toast.makeText(context, item + "失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 将LIST转换为JSON格式 */
	public static String getJSONString(List<NameValuePair> params) {

		// Builds one flat JSON object with one key per pair, in list order, and each value written
		// as a string. For example, [carNo=A, speed=60] becomes {"carNo":"A","speed":"60"}. A
		// JSONException from the stringer is swallowed.
		JSONStringer myStringer = new JSONStringer();

		try {
			myStringer.object();

			for (int i = 0; i < params.size(); i++) {
				myStringer.key(params.get(i).getName());
				myStringer.value(params.get(i).getValue());
			}

			myStringer.endObject();

		} catch (JSONException ex) {
		}
		return myStringer.toString();
	}

	/** 将LIST转换为JSON格式 */
	public static String getJSONStringEx(List<List<NameValuePair>> params) {

		// Wraps each inner list as its own object in an array under "infos", so two rows give
		// {"infos":[{...},{...}]} and an empty outer list gives {"infos":[]}. The batch uploads of
		// basic and brake info use this form.
		JSONStringer myStringer = new JSONStringer();

		try {
			myStringer.object();
			myStringer.key("infos");

			myStringer.array();

			for (int i = 0; i < params.size(); i++) {
				myStringer.object();
				for (int j = 0; j < params.get(i).size(); j++) {
					myStringer.key(params.get(i).get(j).getName());
					myStringer.value(params.get(i).get(j).getValue());
				}
				myStringer.endObject();
			}
			myStringer.endArray();
			myStringer.endObject();
		} catch (JSONException ex) {
		}
		return myStringer.toString();
	}

	/** 获取登录状态 */
	public static boolean getUserLoginStatus(Context context) {
		// Login state lives in the private preference file "user_data". It stays false until
		// setUserLoginData runs.
		SharedPreferences settings = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		return settings.getBoolean("isLogin", false);
	}

	/** 设置登录的车牌号和密码 */
	public static void setUserLoginData(Context context, String username, String pwd) {
		// Stores the plate number and password and marks the user as logged in. All three values
		// go into one commit, so they are written together.
		SharedPreferences settings = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("username", username);
		editor.putString("pwd", pwd);
		editor.putBoolean("isLogin", true);// 表示已经登录
		editor.commit();
	}

	/** 获取登录的车牌号和密码 */
	public static String[] getUserLoginData(Context context) {
		// Index 0 is the username and index 1 the password. Each falls back to its default when
		// never stored, so callers always get two non-null strings. The upload methods send index
		// 0 as "carNo".
		String[] userdata = new String[2];
		SharedPreferences settings = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		userdata[0] = settings.getString("username", "鲁A1234");
		userdata[1] = settings.getString("pwd", "");
		return userdata;
	}

	/** 将接收到的提示信息转换为MAP。 */
	private List<Map<String, Object>> parseInfo(String jstring) {
		// Expects {"infos":[{infoType, infoTitle, infoContent, createTime}, ...]}. An element
		// missing any of the four keys throws, and the catch returns the maps added before that
		// element. The "" that a failed sendData returns fails on the first parse and gives an
		// empty list.
		List<Map<String, Object>> myList = new ArrayList<Map<String, Object>>();
		try {
			JSONObject infos = new JSONObject(jstring);
			String infocentent = infos.get("infos").toString();
			JSONArray infolist = new JSONArray(infocentent);
			for (int i = 0; i < infolist.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject content = new JSONObject(infolist.get(i).toString());
				map.put("infoType", content.get("infoType"));
				map.put("infoTitle", content.get("infoTitle"));// 信息标题
				map.put("infoContent", content.get("infoContent"));// 信息内容
				map.put("createTime", content.get("createTime"));// 发送时间
				myList.add(map);
			}
			return myList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myList;

	}

	/** 将接收到的CarTypeInfo信息存入数据库 */
	private boolean parseCarTypeInfo(String jstring) {
		// Opens a writable database for each call and inserts every element of "infos" as one
		// cartypeinfo row: companyCode goes to carbrandcode, companyName to carbrand, brandName to
		// subtype and brandCode to subcode. Returns true after all rows are inserted. On a
		// JSONException it returns false, and rows inserted before the bad element stay in the
		// table.
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getWritableDatabase();
		try {
			JSONObject infos = new JSONObject(jstring);
			String infocentent = infos.get("infos").toString();
			JSONArray infolist = new JSONArray(infocentent);
			for (int i = 0; i < infolist.length(); i++) {
				JSONObject content = new JSONObject(infolist.get(i).toString());
				ContentValues cv = new ContentValues();
				cv.put("carbrandcode", content.get("companyCode").toString());
				cv.put("carbrand", content.get("companyName").toString());
				cv.put("subtype", content.get("brandName").toString());
				cv.put("subcode", content.get("brandCode").toString());
				sqldb.insert("cartypeinfo", null, cv);
			}
			if (sqldb != null)
				sqldb.close();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 存储安装包语句信息。 */
	private void saveUpdateInfo(String apkaddress) {
		// handleInfo writes the address and flag here when a downloaded entry has type 6, and
		// doUpdate reads them.
		SharedPreferences settings = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("apkaddress", apkaddress);
		editor.putBoolean("hasUpdate", true);
		editor.commit();
	}

	/** 获取安装包语句信息。 */
	private String getUpdateInfo() {
		// Returns null when no address is stored.
		return context.getSharedPreferences("Update", Context.MODE_PRIVATE).getString("apkaddress", null);
	}

	/** 是否有更新信息 */
	private boolean hasUpdate() {
		return context.getSharedPreferences("Update", Context.MODE_PRIVATE).getBoolean("hasUpdate", false);
	}

	/** 设置没有软件更新 */
	private void setNoUpdate() {
		SharedPreferences settings = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Passing null to putString removes the key, so getUpdateInfo returns null afterwards.
		editor.putString("apkaddress", null);
		editor.putBoolean("hasUpdate", false);
		editor.commit();
	}

	/** 处理并展示提示信息。 */
	private void handleInfo(List<Map<String, Object>> list) {
		// Routes each downloaded entry by its numeric infoType, then raises one notification for
		// the whole batch.
		NotificationManager nm;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.sym_action_email;
		for (int i = 0; i < list.size(); i++) {

			// The JSON value goes through toString before Integer.valueOf, so both numbers and
			// numeric strings work. Non-numeric text throws NumberFormatException.
			int infoType = Integer.valueOf(list.get(i).get("infoType").toString());
			String infoTitle = list.get(i).get("infoTitle").toString();
			String infoContent = list.get(i).get("infoContent").toString();
			String createTime = list.get(i).get("createTime").toString();

			// Type 2 goes to the baoyang table, keeping only the time and content. Type 6 only
			// stores infoContent as the update address. Every other type goes to sendmessage.
			if (infoType == 2) {// 保养
				insertBaoyangMessage(infoTitle, infoContent, createTime);
			} else if (infoType == 6) {// 更新安装包
				saveUpdateInfo(infoContent);
			} else {// 其他信息
				insertSendMessage(infoType, infoTitle, infoContent, createTime);
			}
		}
		// The count shown is list.size(), which includes type 2 and type 6 entries. Tapping the
		// notification opens ReceiveMessageList_Activity. Because the ID is 0, a later batch
		// replaces this notification instead of adding a second one; the insurance reminder uses
		// ID 1.
		if (list.size() > 0) {
			long when = System.currentTimeMillis();
			Notification nfs = new Notification(icon, null, when);
			nfs.defaults = Notification.DEFAULT_SOUND;// 声音
			Intent startIntent = new Intent(context, ReceiveMessageList_Activity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
			nfs.setLatestEventInfo(context, "爱车管家信息", "爱车管家（" + list.size() + "）", contentIntent);
			nm.notify(0, nfs);
		}
	}

	/** 数据库插入信息表 */
	private void insertSendMessage(int infoType, String infoTitle, String infoContent, String createTime) {
		// Each insert opens and closes its own connection, so handleInfo opens the database once
		// per entry.
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("infotype", infoType);
		cv.put("infotitle", infoTitle);
		cv.put("infocontent", infoContent);
		cv.put("createtime", createTime);
		sqldb.insert("sendmessage", null, cv);
		sqldb.close();
		dbcon.close();
	}

	/** 数据库插入保养信息表 */
	private void insertBaoyangMessage(String infoTitle, String infoContent, String createTime) {
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("bydate", createTime);
		cv.put("bycontent", infoContent);
		sqldb.insert("baoyang", null, cv);
		sqldb.close();
		dbcon.close();
	}

	/** 用户注册 */
	public void uploadRegister(List<NameValuePair> param) {
		// The result is reported through a toast and the broadcast in showRegisterResult, not
		// returned to the caller.
		AsyncRegisterUpLoader task = new AsyncRegisterUpLoader();
		task.execute(param);
	}

	/** 保养预约 */
	public void uploadOrder(List<NameValuePair> param) {
		AsyncOrderUpLoader task = new AsyncOrderUpLoader();
		task.execute(param);
	}

	/** 上传4S店信息（汽车归属,upload4SInfo） */
	public void upload4SInfo() {
		// Reads the service station number "S4NO" from SheZhi, or "" if it was never set, and
		// sends it as "attribution" together with the car number.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		SharedPreferences settings = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		BasicNameValuePair carNo = new BasicNameValuePair("carNo", getUserLoginData(context)[0]);
		BasicNameValuePair S4NO = new BasicNameValuePair("attribution", settings.getString("S4NO", ""));
		param.add(carNo);// 车辆ID
		param.add(S4NO);// 服务站号
		AsyncAtrributionUpLoader task = new AsyncAtrributionUpLoader();
		task.execute(param);
	}

	/** 获取上次上传数据的时间。 */
	private String getLastUploadTime() {
		SharedPreferences settting = context.getSharedPreferences(
				"SheZhi", Context.MODE_PRIVATE);
		// Returns the stamp as a 12-digit yyyyMMddHHmm string. The fallback applies until the
		// first successful basic-info upload records a stamp.
		return settting.getString("lastuploadtime", "200001010101");
	}

	/** 设定上次上传数据的时间。 */
	private void setUploadTime(String stamp) {
		SharedPreferences settting = context.getSharedPreferences(
				"SheZhi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settting.edit();
		// The current time is used only when stamp is null, meaning the last batch had fewer than
		// 100 rows. Calendar.MONTH is zero-based, hence the +1, so a field value of 4 is written
		// as "05".
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = (calendar.get(Calendar.MONTH) + 1);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 格式为yyyyMMddHHmm，与getLastUploadTime的解析一致；stamp为满100条时最后一条的时间
		String date = String.format(Locale.US, "%04d%02d%02d%02d%02d", year, month, day, hour, minute);
		// After a full batch, the stamp of the 100th row is stored so the next query resumes from
		// there. Otherwise the current time is stored, so readings already uploaded are not
		// queried again.
		editor.putString("lastuploadtime", stamp != null ? stamp : date);
		editor.commit();
	}

	/** 获取上次上传急刹车数据的时间。 */
	private String getLastBrakeUploadTime() {
		SharedPreferences settting = context.getSharedPreferences(
				"SheZhi", Context.MODE_PRIVATE);
		return settting.getString("lastbrakeuploadtime", "200001010101");
	}

	/** 设定上次上传急刹车数据的时间。 */
	private void setBrakeUploadTime(String stamp) {
		SharedPreferences settting = context.getSharedPreferences(
				"SheZhi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settting.edit();
		// Follows the same rule as setUploadTime but writes the separate key lastbrakeuploadtime,
		// so brake and basic uploads advance independently.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = (calendar.get(Calendar.MONTH) + 1);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 格式为yyyyMMddHHmm，与getLastBrakeUploadTime的解析一致；stamp为满100条时最后一条的时间
		String date = String.format(Locale.US, "%04d%02d%02d%02d%02d", year, month, day, hour, minute);
		editor.putString("lastbrakeuploadtime", stamp != null ? stamp : date);
		editor.commit();
	}

	/** 上传基本信息,每次上传最多100条。 */
	public void uploadBasicInfo() {
		// The split parts feed only the log line below, while the query compares against the whole
		// date string. A stored value shorter than 12 characters makes substring throw; the
		// exception is printed and the parts assigned so far are kept.
		String year = "0", month = "0", day = "0", hour = "0", minute = "0";
		String date = getLastUploadTime();
		try {
			year = date.substring(0, 4);
			month = date.substring(4, 6);
			day = date.substring(6, 8);
			hour = date.substring(8, 10);
			minute = date.substring(10);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase db = dbcon.getReadableDatabase();
		System.out.println(this.getClass() + "开始查询" + " " + year + " " + month + " "
				+ day + " " + hour + " " + minute + " " + "未备份的数据");
		// Builds a numeric stamp with the same digit layout as yyyyMMddHHmm. Month 5, day 7, hour
		// 9 and minute 4 add 5070904 to year*100000000, so comparing it with the stored string
		// cast to an integer orders rows by time. Rows are sorted by stamp so that the 100th row
		// is the latest in the batch.
		String sql = "select year*100000000+month*1000000+day*10000+hour*100+minu as stamp,bycontent"
				+ " from bluetoothedata where stamp>=cast(? as integer) order by stamp";
		Cursor cursor = db.rawQuery(sql, new String[] { date });
		List<List<NameValuePair>> list = new ArrayList<List<NameValuePair>>();
		int i = 0;
		// Read once outside the loop because every row sends the same car number.
		String carNum = getUserLoginData(context)[0];
		while (cursor.moveToNext()) {
			List<NameValuePair> sublist = new ArrayList<NameValuePair>();
			// bycontent holds "-"-separated fields: index 0 is the time, 1 mileage, 2 consumption
			// per 100 km, 3 speed, 4 engine revs and 5 fault code. A record with fewer than six
			// fields throws ArrayIndexOutOfBoundsException. Mileage is parsed and shifted by the
			// stored offset, so 1200.5 with an offset of 300 is sent as "1500.5".
			String[] content = cursor.getString(cursor.getColumnIndex("bycontent")).split("-");
			BasicNameValuePair carNo = new BasicNameValuePair("carNo", carNum);
			sublist.add(carNo);// 车辆ID
			BasicNameValuePair collectTime = new BasicNameValuePair(
					"collectTime", content[0]);
			sublist.add(collectTime);// 信息时间
			BasicNameValuePair mileage = new BasicNameValuePair("mileage", (Float
					.parseFloat(content[1]) + getAdjustmentMileage(context))
					+ "");
			sublist.add(mileage);// 里程
			BasicNameValuePair oilWear = new BasicNameValuePair("oilWear",
					content[2]);
			sublist.add(oilWear);// 百公里油耗
			BasicNameValuePair speed = new BasicNameValuePair("speed",
					content[3]);
			sublist.add(speed);// 速度
			BasicNameValuePair rev = new BasicNameValuePair("rev", content[4]);
			sublist.add(rev);// 发动机转速
			BasicNameValuePair bugCode = new BasicNameValuePair("bugCode",
					content[5]);
			sublist.add(bugCode);// 故障码
			list.add(sublist);
			++i;
			// Caps a batch at 100 rows. Leaving the loop here keeps the cursor on the 100th row,
			// which the stamp read below depends on.
			if(i==100)
				break;
		}

		// The stamp is read only when i is 100, while the cursor still sits on that row. When the
		// loop ends by running out of rows, the cursor is past the last row, so null is passed
		// instead.
		String stamp = i == 100 ? cursor.getString(cursor.getColumnIndex("stamp")) : null;
		if (cursor != null)
			cursor.close();
		db.close();
		// When no rows match, nothing is sent and the stored stamp stays unchanged.
		if (!list.isEmpty()) {
			AsyncBasicInfoUpLoader task = new AsyncBasicInfoUpLoader();
			task.stamp = stamp;// 满100条时下次从最后一条的时间接着上传
			task.execute(list);
		}
	}

	// 获取修正后里程
	public static float getAdjustmentMileage(Context context) {
		// This offset is added to each uploaded mileage. It is 0 until setAdjustmentMileage stores
		// a positive value.
		SharedPreferences settting = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		return settting.getFloat("adjustmileage", 0f);
	}

	/***
	 * 获取修正后的实际当前里程
	 */
	public float getCorrectMileage(Context context) {
		SharedPreferences settting = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		// Returns the mileage the user entered when the offset was last stored, or 0.
		return settting.getFloat("correctmileage", 0f);
	}

	/***
	 * 设置修正后里程
	 */
	public void setAdjustmentMileage(String mileagestr) {
		// The offset is the entered mileage minus the largest distance in lichengbyday. Entering
		// 15000 with a maximum of 12000 stores 3000 and 15000. When the entry is less than or
		// equal to the maximum, nothing changes and the earlier values remain. Non-numeric input
		// throws NumberFormatException to the caller.
		float mileage = Float.parseFloat(mileagestr);
		float adjustment = mileage - getMaxDistance();
		if (adjustment > 0) {
			SharedPreferences settting = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settting.edit();
			editor.putFloat("adjustmileage", adjustment);
			editor.putFloat("correctmileage", mileage);
			editor.commit();
		}
	}

	/**
	 * 获取到目前为止最大里程，没有返回0
	 */
	public float getMaxDistance() {
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		// An aggregate query without GROUP BY always returns exactly one row.
		String sql = "select max(distance) as maxdistance from lichengbyday";
		Cursor cur = sqldb.rawQuery(sql, null);
		float distance = 0;
		if (cur.moveToNext()) {
			distance = cur.getFloat(cur.getColumnIndex("maxdistance"));
		}
		cur.close();
		sqldb.close();
		return distance;
	}

	/** 上传上次保养后里程mileageUpload */
	public void uploadMaintainMileage() {
		SharedPreferences prefs = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);

		// Stored as a float in SheZhi, or 0 if never set, and sent as text, so 5000 becomes
		// "5000.0".
		float shangcibaoyanglicheng = prefs.getFloat("shangcibaoyanglicheng", 0);

		List<NameValuePair> param = new ArrayList<NameValuePair>();

		BasicNameValuePair carNo = new BasicNameValuePair("carNo", getUserLoginData(context)[0]);
		BasicNameValuePair maintainMileage = new BasicNameValuePair("maintainMileage", shangcibaoyanglicheng + "");
		param.add(carNo);// 车辆ID
		param.add(maintainMileage);// 上次保养后里程
		AsyncMaintainMileageUpLoader task = new AsyncMaintainMileageUpLoader();
		task.execute(param);
	}

	/** 上传总油耗uploadTotalOilWear */
	public void uploadTotalOilWear() {
		double totalfuel = 0;
		String collectTime = "0";
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		// With max() as the only aggregate, SQLite takes the bare createtime column from the same
		// row that holds the largest totalfuel. The upload below is skipped when the value read is
		// 0.
		String sql = "select max(totalfuel) as maxfuel,createtime from totalfuel";
		Cursor cur = sqldb.rawQuery(sql, null);
		while (cur.moveToNext()) {
			totalfuel = cur.getFloat(cur.getColumnIndex("maxfuel"));
			collectTime = cur.getString(cur.getColumnIndex("createtime"));
		}
		cur.close();
		sqldb.close();
		if (totalfuel != 0) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			BasicNameValuePair carNo = new BasicNameValuePair("carNo", getUserLoginData(context)[0]);
			BasicNameValuePair totalOilWear = new BasicNameValuePair("totalOilWear", totalfuel + "");
			BasicNameValuePair collecttime = new BasicNameValuePair("collectTime", collectTime);
			param.add(carNo); // 车辆ID
			param.add(totalOilWear);// 总油耗
			param.add(collecttime);// 数据采集时间
			AsyncTotalOilWearUpLoader task = new AsyncTotalOilWearUpLoader();
			task.execute(param);
		}
	}

	/** 上传急刹车信息 */
	public void uploadBrakeInfo() {
		// Mirrors uploadBasicInfo, using the brakeinfo table and its own stamp key. Each row sends
		// the integer speeds before and after braking, and braketime as collectTime.
		String year = "0", month = "0", day = "0", hour = "0", minute = "0";
		String date = getLastBrakeUploadTime();
		try {
			year = date.substring(0, 4);
			month = date.substring(4, 6);
			day = date.substring(6, 8);
			hour = date.substring(8, 10);
			minute = date.substring(10);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME,
				null, DBData.DBVERSION);
		SQLiteDatabase db = dbcon.getReadableDatabase();
		System.out.println(this.getClass() + "开始查询" + " " + year + " " + month + " "
				+ day + " " + hour + " " + minute + " " + "未备份的数据");
		String sql = "select year*100000000+month*1000000+day*10000+hour*100+minu as stamp,formerSpeed,curSpeed,braketime"
				+ " from brakeinfo where stamp>=cast(? as integer) order by stamp";
		Cursor cursor = db.rawQuery(sql, new String[] { date });
		List<List<NameValuePair>> list = new ArrayList<List<NameValuePair>>();
		int i = 0;
		String carNum = getUserLoginData(context)[0];
		while (cursor.moveToNext()) {
			List<NameValuePair> sublist = new ArrayList<NameValuePair>();
			BasicNameValuePair carNo = new BasicNameValuePair("carNo", carNum);
			sublist.add(carNo);// 车辆ID
			BasicNameValuePair firstSpeed = new BasicNameValuePair(
					"firstSpeed", cursor.getInt(cursor
							.getColumnIndex("formerSpeed"))
							+ "");
			sublist.add(firstSpeed);// 第一时刻速度
			BasicNameValuePair secondSpeed = new BasicNameValuePair(
					"secondSpeed", cursor
							.getInt(cursor.getColumnIndex("curSpeed"))
							+ "");
			sublist.add(secondSpeed);// 第二时刻速度
			BasicNameValuePair collectTime = new BasicNameValuePair(
					"collectTime", cursor.getString(cursor
							.getColumnIndex("braketime")));
			sublist.add(collectTime);// 信息时间
			list.add(sublist);
			++i;
			if(i==100)
				break;
		}

		// Read only when the cursor still sits on the 100th row; otherwise null, as in
		// uploadBasicInfo.
		String stamp = i == 100 ? cursor.getString(cursor.getColumnIndex("stamp")) : null;
		if (cursor != null)
			cursor.close();
		db.close();
		if (!list.isEmpty()) {
			AsyncBrakeInfoUpLoader task = new AsyncBrakeInfoUpLoader();
			task.stamp = stamp;// 满100条时下次从最后一条的时间接着上传
			task.execute(list);
		}
	}

	/** 上传碰撞信息 */
	public void uploadCrashInfo() {
		int crashSpeed = 0;
		String collectTime = "0";
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME,
				null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		// Only the first row returned is used. Without ORDER BY, SQLite does not define which row
		// comes first.
		String sql = "select crashSpeed,crashtime from crashinfo ";
		Cursor cur = sqldb.rawQuery(sql, null);
		if (cur.moveToNext()) {
			crashSpeed = cur.getInt(cur.getColumnIndex("crashSpeed"));
			collectTime = cur.getString(cur.getColumnIndex("crashtime"));
		}
		cur.close();
		sqldb.close();
		// The upload is skipped when the speed read is 0, which also covers an empty table because
		// the variable keeps its initial 0.
		if (crashSpeed != 0) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			BasicNameValuePair carNo = new BasicNameValuePair("carNo",
					getUserLoginData(context)[0]);
			BasicNameValuePair firstSpeed = new BasicNameValuePair("firstSpeed",
					crashSpeed + "");
			BasicNameValuePair collecttime = new BasicNameValuePair("collectTime",
					collectTime);
			param.add(carNo); // 车辆ID
			param.add(firstSpeed);// 碰撞时刻速度
			param.add(collecttime);// 采集时间
			AsyncCrashInfoUpLoader task = new AsyncCrashInfoUpLoader();
			task.execute(param);
		}
	}

	/** 申请下载提示信息 */
	public void requestDownloadInfo() {
		// Sends only the car number. AsyncPostInfoUpLoader parses the reply, then stores and
		// announces the entries.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		BasicNameValuePair carNo = new BasicNameValuePair("carNo",
				getUserLoginData(context)[0]);
		param.add(carNo);// 车辆ID
		AsyncPostInfoUpLoader task = new AsyncPostInfoUpLoader();
		task.execute(param);
	}

	/** 请求下载车型信息 */
	public void requestDownloadCarTypeInfo() {
		// The argument is not read; the request body is always "{}".
		AsyncCarTypeInfoDownloader task = new AsyncCarTypeInfoDownloader();
		task.execute("");
	}

	/** 上传组合类型信息 */
	public void uploadData() {

		// Each call starts its own background task, and each result arrives independently as a
		// toast. The tasks are started in the listed order, but that does not set the order of the
		// replies.
		if (isNetworkAvailable()) {
			upload4SInfo();// 上传4S归属信息
			uploadBasicInfo();
			uploadBrakeInfo();
			uploadCrashInfo();
			uploadMaintainMileage();
			uploadTotalOilWear();
			requestDownloadInfo();// 下载提示信息
		} else {
			// When offline it shows a toast and a dialog that cannot be cancelled by touch; its
			// positive button opens the wireless settings. Nothing is queued, so uploadData must
			// be called again later.
			Toast.makeText(context, "网络未连接,无法上传数据。", Toast.LENGTH_SHORT).show();
			new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_dialog_alert)
					.setMessage("请点击设置开启网络")
					.setCancelable(false)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									context.startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();
		}
		// Runs whether or not a network is available, because it only reads preferences and posts
		// a local notification.
		remindInsuranceTime();//车辆保险到期提醒
	}

	/**
	 * 判断当前网络是否可用
	 * 
	 * @return true 可用，false 不可用
	 */
	private boolean isNetworkAvailable() {
		// Returns true at the first network whose state is CONNECTED. Returns false when the
		// manager or its list is null, or when no network is connected.
		boolean available = false;// 表示默认网络不可用
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; ++i)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
		}
		return available;
	}

	// 获取短信提示信息
	public List<Map<String, Object>> getMessage() {
		// Returns every sendmessage row with lowercase keys (infotype, infotitle and so on),
		// unlike the camel-case keys from parseInfo. infotype is read as an Integer.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase db = dbcon.getReadableDatabase();
		{
			String sql = "select infotype,infotitle,infocontent,createtime from sendmessage";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("infotype", cursor.getInt(cursor.getColumnIndex("infotype")));
				map.put("infotitle", cursor.getString(cursor.getColumnIndex("infotitle")));
				map.put("infocontent", cursor.getString(cursor.getColumnIndex("infocontent")));
				map.put("createtime", cursor.getString(cursor.getColumnIndex("createtime")));
				list.add(map);
			}
		}
		db.close();
		return list;
	}

	/** 车辆保险到期提醒remindInsuranceTime */
	private void remindInsuranceTime() {
		SharedPreferences settins = context.getSharedPreferences(
				"SheZhi", Context.MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		// baoxianDate is read as "Y-M-D". The year is the text before the first dash, the month
		// the text between the first and last dash, and the day the text after the last dash, so
		// single-digit parts are accepted.
		String baoxiandate = settins.getString("baoxianDate", "1998-8-8");
		int setY = Integer.parseInt(baoxiandate.substring(0, baoxiandate
				.indexOf("-")));
		int setM = Integer.parseInt(baoxiandate.substring(baoxiandate
				.indexOf("-") + 1, baoxiandate.lastIndexOf("-")));
		int setD = Integer.parseInt(baoxiandate.substring(baoxiandate
				.lastIndexOf("-") + 1));
		long currentTime = calendar.getTimeInMillis();
		// The due date is one year after the stored date, and setM - 1 converts to the zero-based
		// month. set changes only the year, month and day, keeping the current time of day, so the
		// difference is a whole number of days apart from daylight-saving shifts.
		calendar.set(setY + 1, setM - 1, setD);
		long setTime = calendar.getTimeInMillis();
		// A due date 31 days ahead gives 31 - 1 = 30 and notifies. Reminders fire only when the
		// result is exactly 30, 15, 3 or 0, so only on days when uploadData runs with those
		// values. Past due dates give negative numbers and no notification.
		long days = (setTime - currentTime) / DateUtils.DAY_IN_MILLIS - 1;
		if (days == 30 || days == 15 || days == 3 || days == 0) {
			long when = System.currentTimeMillis();
			int icon = android.R.drawable.ic_dialog_alert;
			Notification nfs = new Notification(icon, "车险到期提醒", when);
			nfs.defaults = Notification.DEFAULT_SOUND;// 声音
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nfs.setLatestEventInfo(context, "车险到期提醒", "有效期还有" + days + "天",
					null);
			nm.notify(1, nfs);
		}
	}

	/** 安装下载完成的程序 */
	private void installAPK(String path, String filename) {
		File apkfile = new File(path, filename);
		// Returns silently when the file is missing, so no installer opens and the update flag
		// stays set.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		setNoUpdate();// 重置软件更新信息
	}

	/** 做软件更新操作，显示更新信息，按确定之后下载并安装软件。 */
	public void doUpdate() {
		// Nothing happens unless handleInfo has stored an update address.
		if (hasUpdate()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("爱车管家有新的版本,需要更新吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String address = getUpdateInfo();
							if (address != null) {
								File myFile = new File(address);
								// File.getName takes the text after the last separator, so an
								// address ending in "/app.apk" gives "app.apk" as the saved file
								// name.
								String filename = myFile.getName();// 获取文件名称（XXXX.APK）
								AsyncDownloadAPK task = new AsyncDownloadAPK();// 下载安装APK
								task.execute(address, filename);
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/** 异步车辆归属信息上传 */
	private class AsyncAtrributionUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			// Converts the car number and attribution pairs built by upload4SInfo.
			String jstring = getJSONString(params[0]);

			return sendData(jstring, ServletURL.AttributionUploadServlet
					.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply means sendData failed at the network level, so the failure toast is
			// shown instead of parsing.
			if (!result.equals(""))
				showResult(result, context,"4S归属信息上传");
			else
				Toast.makeText(context, "网络问题，4S归属信息上传失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步碰撞信息上传 */
	private class AsyncCrashInfoUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			String jstring = getJSONString(params[0]);

			return sendData(jstring, ServletURL.CrashInfoUploadServlet
					.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same rule as the other uploaders: an empty reply means network failure, anything
			// else is parsed by showResult.
			if (!result.equals(""))
				showResult(result, context,"撞车信息上传");
			else
				Toast.makeText(context, "网络问题，撞车信息上传失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步保养里程上传 */
	private class AsyncMaintainMileageUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			String jstring = getJSONString(params[0]);

			return sendData(jstring, ServletURL.MaintainMileageUploadServlet
					.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(""))
				showResult(result, context, "保养里程上传");
			else
				Toast.makeText(context, "网络问题，保养里程上传失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步基本信息上传任务 */
	private class AsyncBasicInfoUpLoader extends
			AsyncTask<List<List<NameValuePair>>, Integer, String> {
		/**
		 * uploadBasicInfo sets this before execute. Null means the batch had fewer than 100 rows,
		 * so setUploadTime stores the current time.
		 */
		private String stamp;

		@Override
		protected String doInBackground(List<List<NameValuePair>>... params) {

			String jstring = getJSONStringEx(params[0]);

			return sendData(jstring, ServletURL.BasicInfoUploadServlet
					.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("")) {
				// The stamp advances only when the server replies "0". On any other outcome, the
				// next uploadBasicInfo queries the same rows again.
				if (showResult(result, context,"基本信息上传"))
					setUploadTime(stamp);// 服务器接收后记录上次上传的时间
			}
			else
				Toast.makeText(context, "网络问题，基本信息上传失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步刹车信息上传 */
	private class AsyncBrakeInfoUpLoader extends
			AsyncTask<List<List<NameValuePair>>, Integer, String> {
		/**
		 * uploadBrakeInfo sets this before execute, with the same meaning as in
		 * AsyncBasicInfoUpLoader.
		 */
		private String stamp;

		@Override
		protected String doInBackground(List<List<NameValuePair>>... params) {

			String jstring = getJSONStringEx(params[0]);

			return sendData(jstring, ServletURL.BrakeInfoUploadServlet
					.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("")) {
				// The brake stamp advances only on a "0" reply, so failed batches are sent again
				// on the next call.
				if (showResult(result, context,"刹车信息上传"))
					setBrakeUploadTime(stamp);// 服务器接收后记录上次上传的时间
			} else
				Toast.makeText(context, "网络问题，刹车信息上传失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步车型信息下载 */
	private class AsyncCarTypeInfoDownloader extends
			AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Downloads and stores the list in the background. A "" reply fails to parse, and the
			// method returns false.
			return parseCarTypeInfo(sendData("{}", ServletURL.CarTypeDownloadServlet
					.getValue()));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				Toast.makeText(context, "车型信息更新成功！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, "车型信息更新失败！", Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is dismissed and "antares.dataservice.CARTYPE" is broadcast for both
			// outcomes, so listeners can reload their list either way.
			progressDialog.dismiss();
			Intent enabledata = new Intent("antares.dataservice.CARTYPE");
			context.sendBroadcast(enabledata);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last two arguments make the dialog indeterminate and not cancelable, so it stays
			// until onPostExecute.
			progressDialog = ProgressDialog.show(context, "", "车型更新中,请稍候......",
					true, false);
		}

	}

	/** 异步下载APK升级软件。 */
	private class AsyncDownloadAPK extends
			AsyncTask<String, Integer, String[]> {

		@Override
		protected String[] doInBackground(String... params) {

			// Returns {"",""} when external storage is not mounted. Returns null on a malformed
			// URL or any IO failure, which onPostExecute reports as a failed download.
			String[] fileinfo = { "", "" };

			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// The file is saved in a "PCMAPK" folder at the external storage root, created
					// with mkdir if absent.
					String mSavePath = sdpath + "PCMAPK";
					URL url = new URL(params[0]);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, params[1]);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						// read returns -1 at end of stream; a return of 0 also ends the loop.
						if (numread <= 0) {
							break;
						}
						count += numread;
						// Progress is the percent of bytes received over the content length. 512
						// of 2048 bytes gives 25. Dividing as float before multiplying by 100
						// keeps integer division from truncating every step to 0.
						int progress = (int) (((float) count / length) * 100);
						// 更新进度
						publishProgress(progress);
						fos.write(buf, 0, numread);
					}
					fos.close();
					is.close();
					// 安装时需要保存目录和文件名
					fileinfo[0] = mSavePath;
					// The folder and name are returned only after the whole file has been written
					// and both streams closed; installAPK uses them.
					fileinfo[1] = params[1];

				}
			} catch (MalformedURLException e) {
				fileinfo = null;
			} catch (IOException e) {
				fileinfo = null;
			}

			return fileinfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The dialog is dismissed here because onPostExecute does not run for a cancelled
			// task.
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null)
				installAPK(result[0], result[1]);
			else
				Toast.makeText(context, "下载更新失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setTitle("正在更新");
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the percent published in doInBackground; the dialog's maximum is 100.
			progressDialog.setProgress(values[0]);
		}

	}

	/** 异步提示信息下载 */
	private class AsyncPostInfoUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(
				List<NameValuePair>... params) {

			String jstring = getJSONString(params[0]);
			// A network failure or a malformed reply both give an empty list, which leads to the
			// "no info" toast.
			return parseInfo(sendData(jstring, ServletURL.InfoDownloadServlet
					.getValue()));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// Non-empty results are stored and announced by handleInfo.
			if (!result.isEmpty()) {
				handleInfo(result);
			} else {
				Toast.makeText(context, "暂时无提示信息！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步注册消息上传 */
	private class AsyncRegisterUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			String jstring = getJSONString(params[0]);

			return sendData(jstring, ServletURL.RegisterServlet.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling dismisses the dialog here because onPostExecute will not run.
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(""))
				showRegisterResult(result, context,"注册");
			else
				Toast.makeText(context, "网络问题，注册失败！", Toast.LENGTH_SHORT).show();
			// Dismissed after the result is shown, for both success and failure.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "", "正在注册,请稍候......",
					true, false);
		}

	}

	/** 异步保养预约上传 */
	private class AsyncOrderUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			String jstring = getJSONString(params[0]);

			// The reply is reported by showResult under the "保养预约" label; its boolean return is
			// not used.
			return sendData(jstring, ServletURL.OrderUploadServlet.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(""))
				showResult(result, context,"保养预约");
			else
				Toast.makeText(context, "网络问题，预约失败！", Toast.LENGTH_SHORT)
						.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/** 异步总油耗信息上传 */
	private class AsyncTotalOilWearUpLoader extends
			AsyncTask<List<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			String jstring = getJSONString(params[0]);

			// Sends the single-object JSON built in uploadTotalOilWear.
			return sendData(jstring,
					ServletURL.TotalOilWearUploadServlet.getValue());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(""))
				showResult(result, context,"总油耗上传");
			else
				Toast.makeText(context, "网络问题，总油耗上传失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	//服务器网址
	private static final String SEVERURL = "http://www.server.example/carManage/";

}
