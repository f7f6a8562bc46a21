/*
 * Shows the maintenance reminder screen in three tabs: distance left to the next service, days
 * left on the insurance, and distance left before each part's replacement threshold. Everything is
 * computed once in onCreate from the "SheZhi" preferences, the larger of the recorded and the
 * corrected mileage, and the current calendar time. The settings button only opens another screen
 * and changes nothing here.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.quavelix.service.DataService;
import com.quavelix.service.LichengService;

import java.util.Calendar;

public class BaoYangActivity extends Activity {
	private float shangcilicheng;
	private TextView baoyangshengyulicheng,shangcibaoyang,dangqianlicheng;
	private float baoyanglicheng;
	private Button shezhishangci;
	private TextView header_return_title_TV;
	private ImageButton backBtn;
	private Button backBtn2;
	private TextView beltChange,tribeltChange,sparklingChange,fuelfilterChange,airfilterChange,brakeliquidChange,eginedivertChange,speedspanChange;
	private TextView bxtxTV;
    /**
     * Fixed replacement thresholds in kilometres, compared against the total mileage rather than
     * the distance since a previous replacement.
     */
    private long belt=50000;	//更换皮带里程
    private long tribelt=40000;	//更换同步皮带里程
    private long spark=30000;	//更换火花塞里程
    private long fuelfilter=80000;	//更换燃滤里程
    private long airfilter=40000;	//更换空滤里程
    private long brake=80000;	//更换刹车油里程
    private long egine=80000;
    private long speedspan=60000;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.baoyangtixing);
		TabHost tabs=(TabHost)findViewById(R.id.tabhost);
		tabs.setup();
		TabSpec spec=tabs.newTabSpec("tab1");
		spec.setContent(R.id.tab1);
		spec.setIndicator("常规保养");
		tabs.addTab(spec);
		spec=tabs.newTabSpec("tab2");
		spec.setContent(R.id.tab2);
		spec.setIndicator("保险提醒");
		tabs.addTab(spec);
		spec=tabs.newTabSpec("tab3");
		spec.setContent(R.id.tab3);
		spec.setIndicator("配件保养");
		tabs.addTab(spec);
		
		this.setTitle("Alert");
		tabs.setCurrentTab(0);
		bxtxTV=(TextView)findViewById(R.id.baoxiantixingTV);
		baoyangshengyulicheng = (TextView)findViewById(R.id.baoyangshengyulichengTV);
		shangcibaoyang = (TextView)findViewById(R.id.shangcibaoyanglichengTV);
		header_return_title_TV=(TextView)findViewById(R.id.header_return_title_TV);
		dangqianlicheng = (TextView)findViewById(R.id.dangqianlichengTV);
		shezhishangci = (Button)findViewById(R.id.shezhishangcibaoyangBtn);
		header_return_title_TV.setText("保养保险");
		/*获取当前日期*/
        Calendar ca = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; there is no zero padding, so the string
        // has the same year-month-day shape as the stored dates parsed below.
        String currentDate = ca.get(Calendar.YEAR) + "-"
    					 + (ca.get(Calendar.MONTH) + 1) + "-"
    					 + ca.get(Calendar.DATE);
		// Mode 0 is private mode; the last-service mileage read here is also used in the
		// remaining-distance sum further down.
		SharedPreferences settins=getSharedPreferences("SheZhi",0);
		baoyanglicheng=settins.getFloat("baoyanglicheng", 0);
		shangcilicheng=settins.getFloat("shangcibaoyanglicheng", 0);
		shangcibaoyang.setText("上次保养里程数：\n"+shangcilicheng+" 公里");

		LichengService ls=new LichengService();
        float dangqianlichengshu = ls.getMaxDistance(this);
        
		/*获取校正后里程数*/
        DataService ds=new DataService(BaoYangActivity.this);
        float correctMileage = ds.getCorrectMileage(BaoYangActivity.this);
        // Takes the larger of the two readings, so a corrected mileage above the recorded maximum
        // wins.
        if (dangqianlichengshu<correctMileage) {
			dangqianlichengshu=correctMileage;
		}
		dangqianlicheng.setText("当前里程数："+dangqianlichengshu+" 公里");       
        
        //获取保养日期与当前日期的天数差
        String baoyangdate = settins.getString("baoyangDate", currentDate); 
        // Splits a year-month-day string at the first and last dash; the middle part is the
        // 1-based month, turned into Calendar's 0-based month by the minus one below. A string
        // without two dashes makes substring or parseInt throw.
        int sYear = Integer.parseInt(baoyangdate.substring(0, baoyangdate
				.indexOf("-")));
		int sMonth = Integer.parseInt(baoyangdate
				.substring(baoyangdate.indexOf("-") + 1, baoyangdate
						.lastIndexOf("-")));
		int sDate = Integer.parseInt(baoyangdate.substring(baoyangdate
				.lastIndexOf("-") + 1));
        long d1=ca.getTimeInMillis();  
        // set() changes only the date fields and keeps the current time of day, so the difference
        // is a whole number of days; dividing by 86400000 ms truncates toward zero. When no date
        // is stored the default is today, which gives 0.
        ca.set(sYear, sMonth-1, sDate);
        long d2=ca.getTimeInMillis() ;  
        long baocun=(d2-d1)/86400000;

        // A fresh instance is needed because the previous one was moved to the stored service
        // date.
        ca=Calendar.getInstance();
        
       	//获取保险到期日和当前日期的时间差
        String baoxiandate = settins.getString("baoxianDate", "1998-8-8"); 
        sYear = Integer.parseInt(baoxiandate.substring(0, baoxiandate
				.indexOf("-")));
		sMonth = Integer.parseInt(baoxiandate
				.substring(baoxiandate.indexOf("-") + 1, baoxiandate
						.lastIndexOf("-")));
		sDate = Integer.parseInt(baoxiandate.substring(baoxiandate
				.lastIndexOf("-") + 1));
        d1=ca.getTimeInMillis();  
        // Expiry is taken as one year after the stored insurance date, and the displayed count is
        // the day difference minus one.
        ca.set(sYear+1, sMonth-1, sDate);
        d2=ca.getTimeInMillis() ;  
        long baozhonghou=(d2-d1)/86400000;
        bxtxTV.setText("保险有效期还有"+(baozhonghou-1) +"天");
        
        // Reads the interval again with a default of 5000, replacing the value read with default 0
        // above. Remaining distance is interval plus last-service mileage minus current mileage,
        // e.g. 5000 + 20000 - 23000 = 2000 km; it goes negative once a service is overdue.
        baoyanglicheng=settins.getFloat("baoyanglicheng", 5000);
        float shengyulicheng = baoyanglicheng+(settins.getFloat("shangcibaoyanglicheng", 0))-dangqianlichengshu;
        baoyangshengyulicheng.setText("距下次保养里程数\n"+shengyulicheng+" 公里");
        // Replaces the text set earlier on the same view.
        dangqianlicheng.setText("当 前里程数为\n "+dangqianlichengshu+" 公里"); 
             
		backBtn=(ImageButton)findViewById(R.id.header_return_back_IB);
        backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				BaoYangActivity.this.finish();
			}
		});
    // The values on this screen are computed only in onCreate, and onRestart adds nothing, so
    // changes made on the opened settings screen appear only after this activity is created again.
    shezhishangci.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
 
            Intent intent = new Intent(BaoYangActivity.this, SheZhi_BaoYangLicheng_Activity.class);
            startActivity(intent);   
        }
    });
          
        beltChange=(TextView)findViewById(R.id.BeltChangeTV);
        tribeltChange=(TextView)findViewById(R.id.TriBeltChangeTV);
        sparklingChange=(TextView)findViewById(R.id.SparklingChangeTV);
        fuelfilterChange=(TextView)findViewById(R.id.FuelFilterChangeTV);
        airfilterChange=(TextView)findViewById(R.id.AirFilterChangeTV);
        brakeliquidChange=(TextView)findViewById(R.id.BrakeLiquidChangeTV);
        eginedivertChange=(TextView)findViewById(R.id.EginDivertChangeTV);
        speedspanChange=(TextView)findViewById(R.id.SpeedSpanChangeTV);
        
        
        // The cast drops the fraction. Each part shows its threshold minus the mileage, e.g. at
        // 45000 km the belt shows 5000 and the spark plugs -15000.
        long maxdistance = (long) dangqianlichengshu; 
        beltChange.setText(String.valueOf(belt-maxdistance)+"公里");
        tribeltChange.setText(String.valueOf(tribelt-maxdistance)+"公里");
        sparklingChange.setText(String.valueOf(spark-maxdistance)+"公里");
        fuelfilterChange.setText(String.valueOf(fuelfilter-maxdistance)+"公里");
        airfilterChange.setText(String.valueOf(airfilter-maxdistance)+"公里");        
        brakeliquidChange.setText(String.valueOf(brake-maxdistance)+"公里");
        eginedivertChange.setText(String.valueOf(egine-maxdistance)+"公里");
        speedspanChange.setText(String.valueOf(speedspan-maxdistance)+"公里");

	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
