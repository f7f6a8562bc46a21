/*
 * Lists the signed-in user's saved businesses from a local database, and fetches them from the
 * server when the local table has none for that user. onCreate reads the user name from the
 * "UserInfo" preferences and runs two queries: one cursor fills bussinessInfoList with full
 * records, and the other drives the ListView adapter. A tap opens GoogleDetailInfoActivity with
 * the record at that position. A long press asks for confirmation, deletes the entry on the
 * server, then mirrors the deletion locally and rebinds the list. The database adapter opened in
 * onCreate stays open until onDestroy.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.database.CollectionDbAdapter;
import com.caldevel.SunShine.domain.BussinessInfo;
import com.caldevel.SunShine.service.CollectService;
import com.caldevel.SunShine.service.GoogleService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @category Activity个人中心页面
 *
 */
public class GoogleMap_CollectionActivity extends Activity implements OnItemClickListener, OnItemLongClickListener{
	/**被收藏的商家详细信息*/
	private BussinessInfo bussinessInfo;
	/**查看收藏页面*/
	private ListView bussinessList;
	/**查看收藏业操作数据库*/
	private CollectionDbAdapter collectionDbAdapter;
	/**将商家名称和地址显示到页面上*/
	private ArrayList<BussinessInfo> bussinessInfoList;
	/**
	 * Full-record query result, read once into bussinessInfoList and closed at the end of
	 * onCreate.
	 */
	private Cursor cursor;
	private String userName;
	private SimpleCursorAdapter adapter;
	/**
	 * The column-to-view mapping is kept in fields so the delete path can rebuild the adapter with
	 * the same binding.
	 */
	private String[] from;
	private int[] to;
	/**没有收藏时显示*/
	private TextView personCollectTextt;
	/**服务端路径*/
	private String serverUrl;
	/**指向单条数据条目*/
	private Cursor itemCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(GoogleMap_CollectionActivity.this);
		setContentView(R.layout.googlemap_person_center_list);
		init();
		//得到当前用户的信息
		SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
		//得到当前帐号
		userName = prefs.getString("username", "");
		System.out.println("userName="+userName);
		//创建个人中心的查询数据库
		collectionDbAdapter = new CollectionDbAdapter(this);
		collectionDbAdapter.open();
		// Both queries use the same user name. Clicks look up bussinessInfoList by the adapter's
		// row position, so getAllNote and getBodyNote must return that user's rows in the same
		// order.
		cursor = collectionDbAdapter.getAllNote(userName);
		itemCursor = collectionDbAdapter.getBodyNote(userName);
		int resultCount = cursor.getCount();
		// Zero local rows triggers one server sync: the old cursors are closed, insertNativeBase
		// fills the table, and both queries run again. If the sync fails or returns nothing, the
		// count stays 0.
		if (resultCount == 0) {
			//由于本地数据库没有给定的值，从网络获取并从进入本地数据库
			cursor.close();
			itemCursor.close();
			insertNativeBase();
			cursor = collectionDbAdapter.getAllNote(userName);
			itemCursor = collectionDbAdapter.getBodyNote(userName);
			resultCount = cursor.getCount();
		}
		while (cursor.moveToNext()) {
			bussinessInfo = new BussinessInfo();
			bussinessInfo.setStoreName(cursor.getString(cursor.getColumnIndex("storeName")));
			bussinessInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			bussinessInfo.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
			bussinessInfo.setTypeName(cursor.getString(cursor.getColumnIndex("type")));
			bussinessInfo.setBusPath(cursor.getString(cursor.getColumnIndex("path")));
			bussinessInfo.setSecondPath(cursor.getString(cursor.getColumnIndex("second_path")));
			bussinessInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			bussinessInfoList.add(bussinessInfo);
			// Clearing the field after each add makes every list entry a separate object; the
			// click handlers reuse the field afterwards.
			bussinessInfo = null;
		}
		// resultCount is the count after any sync, so the empty notice shows only when neither
		// local data nor the server supplied a row.
		if (resultCount == 0) {
			personCollectTextt.setVisibility(View.VISIBLE);
		}
		// From here the activity manages itemCursor's lifecycle, while cursor is closed by hand
		// below once the list is built.
		startManagingCursor(itemCursor); 
		// SimpleCursorAdapter requires the cursor to have an "_id" column; here it is bound to the
		// not_use_id view alongside store name and address.
		from = new String[] {"_id", "storeName", "address"};
		to = new int[] {R.id.not_use_id,R.id.storeName, R.id.storeAddress};   
		adapter = new SimpleCursorAdapter(GoogleMap_CollectionActivity.this, R.layout.googlemap_person_center, 
				itemCursor,   from, to);	
		bussinessList.setAdapter(adapter);
		cursor.close();
		
	}
	/**
	 * Must run after setContentView, because it looks up views in the inflated layout and
	 * registers this activity as both click and long-click listener.
	 */
	public void init(){
		personCollectTextt = (TextView)findViewById(R.id.person_collect);
		bussinessInfoList = new ArrayList<BussinessInfo>();
		bussinessList = (ListView) findViewById(R.id.bussiness_list);
		bussinessList.setOnItemClickListener(this);
		bussinessList.setOnItemLongClickListener(this);
	}
	
	
	/**
	 * Fetches the user's saved businesses from the server, parses the response with CollectService
	 * and inserts each one into the local table under userName. Any exception is printed and
	 * swallowed, so a failed request leaves the table unchanged and onCreate's second query finds
	 * no rows.
	 */
	public void insertNativeBase(){
		serverUrl=Common.serverUrl+"/SunShine/queryCollectAction.action?userName="+userName;
		try {
			String response = GoogleService.getReturnUrl(serverUrl);
			Log.d("bus", response);
			CollectService collectService = new CollectService();
			List<BussinessInfo> list = collectService.getDetailBussiness(response);
			for (int i = 0; i < list.size(); i++) {
				collectionDbAdapter.insertDataToCollection(list.get(i), userName);
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 指定项点击
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bussinessInfo = bussinessInfoList.get(position);
		Intent intent = new Intent(GoogleMap_CollectionActivity.this, GoogleDetailInfoActivity.class);
		// A second path equal to this marker string sends the full record in a "bundle" extra; any
		// other value is passed on its own as "second_path".
		if(bussinessInfo.getSecondPath().equals("不存在")){
			Bundle bundle = new Bundle();
			bundle.putString("name", bussinessInfo.getStoreName());
			bundle.putString("address",bussinessInfo.getAddress());
			bundle.putString("types",bussinessInfo.getTypeName());
			bundle.putString("path",bussinessInfo.getBusPath());
			bundle.putString("mobile", bussinessInfo.getTelePhone());
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}else{
			Log.d("hello", bussinessInfo.getSecondPath()+"个人中心");
			intent.putExtra("second_path", bussinessInfo.getSecondPath());
			startActivity(intent);			
		}
	}
	/**
	 * 指定项长点击     
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// The selected record is kept in the field so the confirm handler below deletes that
		// entry.
		bussinessInfo = bussinessInfoList.get(position);
		//询问是否要真的删除点击点item
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(GoogleMap_CollectionActivity.this);
		alertDialog.setTitle("确定要删除吗？");
		alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				GoogleMap_CollectionActivity.this.serverUrl=Common.serverUrl+"/SunShine/deleteCollectAction.action";
				String storeName = bussinessInfo.getStoreName();
				String address = bussinessInfo.getAddress();
				String out="";
				//定义返回的url
				String requestUrl = null;
				//定义参数映射集合
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName",userName);
				map.put("storeName",storeName);
				map.put("address", address);
				try {
					// The three parameters and the charset go to GoogleService.getRequestUrl to
					// form the delete request, which getReturnUrl then sends.
					requestUrl = GoogleService.getRequestUrl(serverUrl, map, "utf-8");					
				    out = GoogleService.getReturnUrl(requestUrl);
					Log.d("debug", out);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.d("debug", e.toString());
				}catch (Exception e) {
					Log.d("debug","e.toString()="+e.toString());
				}
				Log.d("debug","out="+out);
				// Only a reply of exactly "1" counts as deleted on the server. The local row is
				// then removed, from bussinessInfoList too, and the list rebuilt from a fresh cursor.
				// On any error out stays "" and nothing changes.
				if (out.equals("1")) {
					collectionDbAdapter.deleteDataFromCollection(userName, bussinessInfo.getStoreName(), bussinessInfo.getAddress());
					bussinessInfoList.remove(bussinessInfo);
					// A fresh query reflects the deletion, and when no rows remain the empty
					// notice is shown.
					itemCursor = collectionDbAdapter.getBodyNote(userName);				
					int resultCount2 = itemCursor.getCount();
					if (resultCount2 == 0) {
						personCollectTextt.setVisibility(View.VISIBLE);
					}
					startManagingCursor(itemCursor); 
					adapter = new SimpleCursorAdapter(GoogleMap_CollectionActivity.this, R.layout.googlemap_person_center,
							itemCursor, from, to);	
					bussinessList.setAdapter(adapter);
				}
				
			}
		});
		alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed after super.onDestroy; cursors handed to startManagingCursor are left to the
		// activity.
		collectionDbAdapter.close();
	}
}
