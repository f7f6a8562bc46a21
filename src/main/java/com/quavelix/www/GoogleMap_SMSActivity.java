/*
 * Lists stored short messages from the sms table in ascending sms_datatime order and lets the user
 * open or delete each one. onCreate opens a DatabaseHelper, runs the query and hands the cursor to
 * SMSAdapter, which fills four text views in each row. A tap reads those texts back from the
 * tapped row and offers a dialog that starts GoogleDetailInfoActivity with the hidden content as
 * the route. A long press deletes by the row's date-time text and then runs onCreate again to
 * rebuild the list. The tv_sms_* fields belong to the activity, but only the adapter writes them,
 * as scratch references to the row being bound.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevel.SunShine.database.DatabaseHelper;

public class GoogleMap_SMSActivity extends Activity{
	/* 短消息内容 */
	private TextView tv_sms_number;
	private TextView tv_sms_content;
	private TextView tv_sms_datatime;
	private TextView tv_sms_hide_content;
	private ListView listView;
	private String sql ;
	private DatabaseHelper db;
	private SMSAdapter adapter;
	private RelativeLayout rl_sms;
	private String SMS_number,SMS_content,SMS_datatime ,SMS_hide_content;
	private DatabaseHelper databaseHelper;
	/* 点击消息项获得路线和地址 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);//把自己加入到应用管理中
		setContentView(R.layout.googlemap_sms_lsitview);
		listView = (ListView) findViewById(R.id.sms_listView);
		
		db = new DatabaseHelper(this);
		db.open();
		// The id column is renamed to _id because CursorAdapter needs a column by that name.
		sql = "select id as _id, sms_number,sms_content, sms_hide_content,sms_datatime from sms order by sms_datatime";
		Cursor cursor = db.query(sql, null);
		adapter = new SMSAdapter(this, cursor, true);
		listView.setAdapter(adapter);
		db.close();	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView number_text = (TextView) v.findViewById(R.id.tv_number);
				TextView content_text = (TextView) v.findViewById(R.id.tv_sms_content);
				TextView datatime_text = (TextView) v.findViewById(R.id.tv_sms_data);
				TextView hide_content = (TextView) v.findViewById(R.id.tv_sms_hide_content);
				// These values come from the row's views rather than the cursor, so they are
				// exactly what setChildView wrote, including the hidden-content view.
				SMS_number = number_text.getText().toString();
				SMS_content = content_text.getText().toString();
				SMS_datatime = datatime_text.getText().toString();
				SMS_hide_content = hide_content.getText().toString();
				
				AlertDialog.Builder sms_dialog = new AlertDialog.Builder(GoogleMap_SMSActivity.this);
				sms_dialog.setTitle("详细信息");
				sms_dialog.setMessage(SMS_number + "\n" +SMS_content+ "\n"+SMS_datatime);
				sms_dialog.setPositiveButton("获取路线", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("hello", "asdasdasd" +SMS_hide_content+ "测试");
						System.out.println("内容" + SMS_content);
						System.out.println(SMS_hide_content+"sdjasldjaskssss");
						Intent intent = new Intent(GoogleMap_SMSActivity.this,GoogleDetailInfoActivity.class);
						Bundle serverBundle = new Bundle();
						// sms_path carries the sms_hide_content column of the tapped row.
						intent.putExtra("sms_path", SMS_hide_content);
						intent.putExtra("SMS_content", SMS_content);
						startActivity(intent);
					}
				});
				sms_dialog.setNegativeButton("取消", null).show();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View v, int position, long id) {
				new AlertDialog.Builder(GoogleMap_SMSActivity.this).setTitle("确定要删除吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						databaseHelper = new DatabaseHelper(GoogleMap_SMSActivity.this);
						databaseHelper.open();
						
						TextView datatime_text = (TextView) v.findViewById(R.id.tv_sms_data);
						SMS_datatime = datatime_text.getText().toString();
						
						// deleteSQL receives only the row's date-time text as its key.
						databaseHelper.deleteSQL(SMS_datatime);
						databaseHelper.close();
						
						Instrumentation instrumentation = new Instrumentation();
						// Running onCreate again sets the layout, reruns the query and builds a
						// new adapter, so the list shows the rows that remain after the delete.
						instrumentation.callActivityOnCreate(GoogleMap_SMSActivity.this, null);
					}
				}).setNegativeButton("取消", null).show();
				return true;
			}
		});
	}
	/* 自定义adapter类 */
	public class SMSAdapter extends CursorAdapter{
		private LayoutInflater layoutInflater;
			public SMSAdapter(Context context, Cursor c, boolean autoRequery){
				// autoRequery true asks CursorAdapter to requery its cursor when the underlying
				// data reports a change.
				super(context,c,autoRequery);
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			/**
			 * Writes into the activity's tv_sms_* fields; each call overwrites them, so after
			 * binding they point at the last row bound.
			 */
			private void setChildView(View view, Cursor cursor){
				tv_sms_number = (TextView) view.findViewById(R.id.tv_number);
				tv_sms_content = (TextView) view.findViewById(R.id.tv_sms_content);
				tv_sms_datatime = (TextView) view.findViewById(R.id.tv_sms_data);
				tv_sms_hide_content = (TextView) view.findViewById(R.id.tv_sms_hide_content);
				
				Log.d("debug", cursor.getString(cursor.getColumnIndex("sms_number"))+"------");
				Log.d("debug", cursor.getString(cursor.getColumnIndex("sms_content"))+"------");
				tv_sms_number.setText(cursor.getString(cursor.getColumnIndex("sms_number")));
				tv_sms_content.setText(cursor.getString(cursor.getColumnIndex("sms_content")));
				tv_sms_datatime.setText(cursor.getString(cursor.getColumnIndex("sms_datatime")));				tv_sms_hide_content.setText(cursor.getString(cursor.getColumnIndex("sms_hide_content")));
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {	
				setChildView(view,cursor);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// Inflated with no parent, so the root's layout params are not resolved against
				// the list; CursorAdapter calls bindView right after newView, so a new row is
				// filled twice.
				View view = layoutInflater.inflate(R.layout.googlemap_sms, null);
				setChildView(view,cursor);
				return view;
			}
		}

}
