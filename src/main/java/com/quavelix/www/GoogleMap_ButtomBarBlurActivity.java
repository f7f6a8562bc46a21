/*
 * Shows a translucent screen, with the window content behind it blurred, that lists location
 * details handed over by the calling screen. onCreate reads the Intent's "bundle" extra, copies
 * eight string values out of it and writes each into its own TextView after a fixed label. The
 * caller must put a Bundle under that key before starting this activity.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

public class GoogleMap_ButtomBarBlurActivity extends Activity {
	/**
	 * These empty initial values are replaced in onCreate by whatever the bundle holds, which is
	 * null for a missing key.
	 */
	private String Region = "";   
	private String County = "";
	private String City  = "";
	private	String Street = "";
	private	String StreetNumber = "";
	private	String Postalcode = "";
	private	String latitude = "";
	private String longitude = "";
	private TextView tv_latitude;
	private TextView tv_Postalcode;
	private TextView tv_longitude;
	private TextView tv_StreetNumber;
	private TextView tv_Street;
	private TextView tv_City;
	private TextView tv_County;
	private TextView tv_Region;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		MyApplication.getInstance().addActivity(GoogleMap_ButtomBarBlurActivity.this);
		//模糊窗口后面的内容
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.googlemap_translucent_background);
		Log.d("test", "模糊效果页面");
		//得到上一个Activity传过来的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// Bundle.getString yields null for an absent key. The six address fields below are
		// null-checked and then show only their label; for example, a bundle without "City" leaves
		// just the city label.
		latitude = bundle.getString("latitude");
		longitude = bundle.getString("longitude");
		Region = bundle.getString("Region");
		County = bundle.getString("County");
		City = bundle.getString("City");
		Street = bundle.getString("Street");
		StreetNumber = bundle.getString("StreetNumber");
		Postalcode = bundle.getString("Postalcode");
				
		tv_latitude = (TextView) findViewById(R.id.black_latitude);
		tv_latitude.setText("纬度:"+latitude);
		tv_longitude = (TextView)findViewById(R.id.black_longitude);
		tv_longitude.setText("经度:"+longitude);
		tv_Region = (TextView)findViewById(R.id.black_Region);
		if (Region != null) {
			tv_Region.setText("地区:"+Region);
		}else{
			tv_Region.setText("地区:"+"");
		}
		tv_County = (TextView)findViewById(R.id.black_County);
		if (County != null) {
			tv_County.setText("国家:"+County);
		}else{
			tv_County.setText("国家:"+"");
		}
		tv_City = (TextView)findViewById(R.id.black_City);
		if (City != null) {
			tv_City.setText("城市:"+City);
		}else{
			tv_City.setText("城市:"+"");
		}
		tv_Street = (TextView)findViewById(R.id.black_Street);
		if (Street != null) {
			tv_Street.setText("街道:"+Street);
		}else {
			tv_Street.setText("街道:");
		}
		tv_StreetNumber = (TextView)findViewById(R.id.black_StreetNumber);
		if (StreetNumber != null) {
			tv_StreetNumber.setText("门牌号:"+StreetNumber);
		}else {
			tv_StreetNumber.setText("门牌号:"+"");
		}
		tv_Postalcode = (TextView)findViewById(R.id.black_Postalcode);
		if (Postalcode != null) {
			tv_Postalcode.setText("邮政编码:"+Postalcode);
		}else {
			tv_Postalcode.setText("邮政编码:"+"");
		}
		
		
	}		
}
