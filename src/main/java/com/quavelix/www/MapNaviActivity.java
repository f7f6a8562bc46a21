/*
 * Shows a screen of city buttons, and each click starts MapDetailActivity with two extras,
 * "jingdu" and "weidu", whose values are fixed for that button. onCreate registers the activity
 * with MyApplication, inflates the mapnavi layout, looks up every button and attaches one
 * anonymous listener to each. The header back button only finishes this activity, and the header
 * title is set to a fixed string. The listeners share no state: each click builds a new Intent, so
 * repeated taps open repeated MapDetailActivity instances.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class MapNaviActivity extends Activity {
	/**
	 * Thirteen buttons carry a fixed value pair each; locationBtn is the fourteenth and sends
	 * zeros instead.
	 */
	private Button bjBtn,shBtn,gzBtn,szBtn,tjBtn,njBtn,cdBtn,syBtn,cqBtn,whBtn,nbBtn,qdBtn,hzBtn,locationBtn;
	private ImageButton backBtn;
	private TextView titleTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this instance to the list kept by the MyApplication singleton before any view
        // setup.
        MyApplication.getInstance().addActivity(this); 
        setContentView(R.layout.mapnavi);
        // None of the findViewById results is checked for null, so the mapnavi layout must contain
        // every id looked up here; a missing id makes the later setOnClickListener call throw
        // NullPointerException.
        bjBtn =(Button)findViewById(R.id.mapnavi_city_bj_btn);
        
        shBtn = (Button)findViewById(R.id.mapnavi_city_sh_btn);
        
        gzBtn = (Button)findViewById(R.id.mapnavi_city_gz_btn);
        
        szBtn = (Button)findViewById(R.id.mapnavi_city_sz_btn);
        
        tjBtn = (Button)findViewById(R.id.mapnavi_city_tj_btn);
        
        njBtn = (Button)findViewById(R.id.mapnavi_city_nj_btn);
        
        cdBtn = (Button)findViewById(R.id.mapnavi_city_cd_btn);
        
        syBtn = (Button)findViewById(R.id.mapnavi_city_sy_btn);
        
        cqBtn = (Button)findViewById(R.id.mapnavi_city_cq_btn);
        
        whBtn = (Button)findViewById(R.id.mapnavi_city_wh_btn);
        
        nbBtn = (Button)findViewById(R.id.mapnavi_city_nb_btn);
        
        qdBtn =(Button)findViewById(R.id.mapnavi_city_qd_btn);
        
        hzBtn =(Button)findViewById(R.id.mapnavi_city_hz_btn);
        
        locationBtn = (Button)findViewById(R.id.mapnavi_city_location_btn);
        // The back button and title view use the header ids, so the mapnavi layout must include
        // that header.
        backBtn =(ImageButton)findViewById(R.id.header_return_back_IB);
        backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishing removes this screen and returns to whichever activity started it.
				MapNaviActivity.this.finish();
			}
        	
        });
        titleTV = (TextView)findViewById(R.id.header_return_title_TV);
        titleTV.setText("实时路况");
        // Every city listener has the same shape: an explicit Intent to MapDetailActivity and two
        // putExtra calls. Adding a city takes a field, a layout id, a lookup and a copy of one of
        // these blocks.
        bjBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				// The d suffix makes putExtra store a double, so the receiving activity has to
				// read both keys as doubles.
				i.putExtra("jingdu", 116.39742d);
				i.putExtra("weidu", 39.90923d);
				startActivity(i);
			}
        	
        });
        
        shBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 121.4086d);
				i.putExtra("weidu", 31.004999d);
				startActivity(i);
			}
        	
        });
        
        gzBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 113.233333d);
				i.putExtra("weidu", 23.166666d);
				startActivity(i);
			}
        	
        });
        
        szBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 114.07d);
				i.putExtra("weidu", 22.53d);
				startActivity(i);
			}
        	
        });
        
        tjBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 117.2d);
				i.putExtra("weidu", 39.13d);
				startActivity(i);
			}
        	
        });
        
        njBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 118.46d);
				i.putExtra("weidu", 32.03d);
				startActivity(i);
			}
        	
        });
        
        cdBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 104.06d);
				i.putExtra("weidu", 30.67d);
				startActivity(i);
			}
        	
        });
        
        syBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 123.23d);
				i.putExtra("weidu", 41.48d);
				startActivity(i);
			}
        	
        });
        
        cqBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 106.33d);
				i.putExtra("weidu", 29.35d);
				startActivity(i);
			}
        	
        });
        
        whBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 113.53d);
				i.putExtra("weidu", 29.58d);
				startActivity(i);
			}
        	
        });
        
        nbBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 120.55d);
				i.putExtra("weidu", 28.51d);
				startActivity(i);
			}
        	
        });
        
        qdBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				// 120.20d is the same double as the 120.2d that hzBtn sends; the trailing zero
				// changes nothing.
				i.putExtra("jingdu", 120.20d);
				i.putExtra("weidu", 36.04d);
				startActivity(i);
			}
        	
        });
        
        hzBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				i.putExtra("jingdu", 120.2d);
				i.putExtra("weidu", 30.3d);
				startActivity(i);
			}
        	
        });
        
        locationBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MapNaviActivity.this,MapDetailActivity.class);
				// Unlike the city buttons, this one passes 0 for both keys rather than a fixed
				// pair.
				i.putExtra("jingdu", 0);
				i.putExtra("weidu", 0);
				startActivity(i);
			}
        	
        });
    }
    
}
