/*
 * On every start, reads the current GSM cell (country code, network code, area code and cell id)
 * on a background thread. It sends these to LocationService.GetAddressByCellID with the language
 * "zh-CN". On the main thread it keeps the returned coordinates and address parts in fields and in
 * Common.currentLatitude/currentLongitude. A successful lookup then starts a thread that
 * broadcasts the action "CellBroadCast", with those values in a bundle, to this app's own package
 * once per second until onDestroy sets isStop. The service cannot be bound, so it runs only
 * through start calls.
 */
package com.caldevel.SunShine.LBSservice;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;

public class CellService extends Service {  
	private TextView search;
	private String MCC = "";// 获取移动国家码，和移动网络码（共5-6位）
	private String MNC = "";// 获取移动国家码，和移动网络码（共5-6位）
	private String LAC = "";// 获取位置区域码
	private String CELLID = "";// 获取基站序列号
	
	/**
	 * These are filled only by a successful lookup. Until then they stay empty, and the broadcast
	 * loop sends nothing while Latitude is empty.
	 */
	private String Latitude = "";
	private String Longitude = "";
	private String Region = "";
	private String County = "";
	private String City = "";
	private String Street = "";
	private String StreetNumber = "";
	private String Postalcode = "";
	/**
	 * Set in onDestroy. Each broadcast thread checks it once per pass, so every running thread
	 * ends on its next pass.
	 */
	private boolean isStop = false;
	
    @Override  
    public IBinder onBind(Intent intent) {  
            return null;  
    }  
    @Override  
    public void onCreate() {  
    	super.onCreate();
            Log.d("test", "Cell服务被创建");  
    }  
    
    /**
     * 每次启动服务都会调用一次
     */
    @Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
    	// 开启异步任务进行基站定位
        // Every onStart adds a new task, and every successful task starts another broadcast
        // thread.
        new WSAsyncTask().execute();    
        Log.d("test", "Cell服务启动");  
    }
    
/**
 * Any failure is swallowed: a cell location that is not GSM (failed cast), a null location, an
 * operator string shorter than three characters, or a non-numeric network code. The fields then
 * keep older values, or partly new ones, since LAC and CELLID are assigned before the operator
 * string is parsed.
 */
private void RefreshCellInfo(){// 刷新基站数据
	try{
	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	GsmCellLocation location = (GsmCellLocation)tm.getCellLocation();
	LAC = String.valueOf(location.getLac());
	CELLID = String.valueOf(location.getCid());
		Log.d("test","RefreshCellInfo is run");
	String MCCMNC=tm.getNetworkOperator();
	// The first three digits (the country code) go into MCC. The remainder, parsed as an int, goes
	// into MNC, which drops leading zeros: "46001" gives MCC "460" and MNC "1".
	MCC=MCCMNC.substring(0,3);
	MNC=Integer.valueOf(MCCMNC.substring(3)).toString();
	Log.d("LAC","LAC="+LAC+" CELLID="+CELLID+" MNC="+MNC+" MCC="+MCC);
	}
	catch(Exception e){
	} 
}


    @Override
    public void onDestroy() {  
       super.onDestroy();
       isStop=true;
       Log.d("test", "CellService is destory");  
    }  
    /**
     * doInBackground does the cell read and the network lookup off the main thread. onPostExecute
     * then runs on the main thread and casts the raw Object result back to Locations.
     */
    class WSAsyncTask extends AsyncTask {  
        
        ProgressDialog dialog = null;  
   
        @Override  
        protected Object doInBackground(Object... params) {  
        	// RefreshCellInfo writes the fields on this worker thread just before they are read
        	// for the lookup. After a failed read, the lookup gets the previous values or empty
        	// strings.
        	RefreshCellInfo();
            return LocationService.GetAddressByCellID(MNC,MCC,LAC,CELLID, "zh-CN"); 
        }  
   
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
   
        }  
   
        @Override  
        protected void onPostExecute(Object result) {  
   
            super.onPostExecute(result);  
            Locations ret = (Locations) result;  
            // A null flag or message counts as failure and is only logged. A false flag does
            // nothing at all, and in neither case does a thread start.
            if (ret.getFlag() == null || ret.getMsg() == null) {  
                Log.d("LAC", "cobub基站定位失败");
            }  
            else if (ret.getFlag()) {
            	Latitude=ret.getLatitude();
    			Longitude=ret.getLongitude();
    			Region=ret.getRegion();
    			County=ret.getCounty();
    			City=ret.getCity();
    			Street=ret.getStreet();
    			StreetNumber=ret.getStreetNumber();
    			Postalcode=ret.getPostalcode();
    			
                // Common is also written by GPSService, so the loop below sends whichever
                // coordinates were stored last, while the address parts always come from this
                // lookup.
                Common.currentLatitude=Latitude;
                Common.currentLongitude=Longitude;
                
                Log.d("test", "线程执行之前...");
              	// Each pass builds a fresh intent, but it is sent only when this service's
              	// Latitude field is non-empty. An interrupt during sleep is printed and the loop
              	// continues.
              	new Thread(){
              		public void run(){
              			while(isStop!=true){
              				Intent intent = new Intent();
           	    			Bundle bundle = new Bundle();
           	    			intent.setAction("CellBroadCast");
           	    			intent.setPackage(CellService.this.getPackageName());
           	    			bundle.putString("Latitude", Common.currentLatitude);
           	    			bundle.putString("Longitude", Common.currentLongitude);
           	    			bundle.putString("Region", Region);
           	    	    	bundle.putString("County", County);
           	    	    	bundle.putString("City",City);
           	    	    	bundle.putString("Street",Street);
           	    	    	bundle.putString("StreetNumber", StreetNumber);
           	    	    	bundle.putString("Postalcode", Postalcode);
           	    			intent.putExtra("bundle", bundle);
           	    			Log.d("common",Common.currentLatitude+Common.currentLongitude);
           	    			Log.d("ch", "线程在执行");
           	    			if(Latitude!=null && !Latitude.equals(""))
                              CellService.this.sendBroadcast(intent);//发送定位广播
           	    			try {
           	    				sleep(1000);
           	    			} catch (InterruptedException e) {
           	    				e.printStackTrace();
           	    			}
              			}
              			
              		}
              	}.start();//每间断1秒进行更新广播
                Log.i("test", ret.getLatitude()+"");
                Log.i("test", ret.getLongitude()+"");
                Log.i("test", ret.getRegion()+"");
                Log.i("test", ret.getCounty()+"");
                Log.i("test", ret.getCity()+"");
                Log.i("test", ret.getStreet()+"");
                Log.i("test", ret.getStreetNumber()+"");
                Log.i("test", ret.getPostalcode()+"");
                 }
   
         
        }  
    }
}
