/*
 * Binds search results to list rows. Each row shows a place's name and vicinity, its straight-line
 * distance from the search activity's position, and a pointer bitmap rotated by getAngle. Entries
 * are maps with String "name" and "vicinity" values and Double "lat" and "lng" values. getView
 * calls getLat and getLng on the activity twice per row, once for the distance and once for the
 * bearing. getAngle then subtracts the activity's myvalues[0], so each row reflects what those
 * values hold when it is drawn.
 */
package com.caldevel.SunShine.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavelix.www.GoogleMap_searchActivity;
import com.quavelix.www.R;

import java.util.HashMap;
import java.util.List;

/**
 * Same row layout as GoogleInfoAdapter, but the origin comes from searchActivity.getLat() and
 * getLng() instead of Common.
 */
public class searchAdapter extends BaseAdapter {

	private List<HashMap<String,Object>> list;
	private GoogleMap_searchActivity searchActivity;

	private Double lat;
	private Double lng;
	private double juli;

	/**
	 * Leaves list null, so this adapter only works when built through the two-argument
	 * constructor.
	 */
	public searchAdapter() {

	}

	public searchAdapter(GoogleMap_searchActivity searchActivity,
			List<HashMap<String,Object>> list) {
		this.searchActivity = searchActivity;
		this.list = list;
		angles=new double[list.size()];
		Log.d("url", " BUG" + list.size());

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0 || list.size() <= 0)
			return null;
		Log.d("url", "打印position" + position);
		// A recycled row is reused as is; only its text and image are replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(searchActivity).inflate(
					R.layout.google_item, null);
		}
		HashMap<String,Object> object = list.get(position);

		final TextView mName = (TextView) convertView.findViewById(R.id.name);
		final TextView mVicinity = (TextView) convertView
				.findViewById(R.id.vicinity);
		final ImageView mImageView = (ImageView) convertView.findViewById(R.id.zhizhen);
		final TextView mJuli = (TextView) convertView.findViewById(R.id.juli);
		mName.setText((String) object.get("name"));
		mVicinity.setText((String) object.get("vicinity"));
		
		lat = (Double)object.get("lat");
		lng = (Double)object.get("lng");
        //计算距离
        float[] localPlaceDistance = new float[1];  
        // Writes the distance in metres into localPlaceDistance[0], measured from the activity's
        // position rather than the shared Common one.
        Location.distanceBetween(searchActivity.getLat(), searchActivity.getLng(), lat, lng, localPlaceDistance);  
        //转换成公里数
        juli = localPlaceDistance[0]/1000;
		
		

		String Juli=String.valueOf(juli);
        
        // Truncates to one decimal place by character count, choosing 3 or 4 characters by whether
        // the whole-number part has one digit or two: 3.456 km keeps "3.4" and 12.345 km keeps
        // "12.3".
        if(juli<10){
            
        	mJuli.setText(Juli.substring(0, 3)+"公里");
        }else {
        	mJuli.setText(Juli.substring(0, 4)+"公里");	
		}

        //绘制指针图标
        Canvas canvas = new Canvas();
		Bitmap dstbmp = null;		
		Bitmap bmp =  BitmapFactory.decodeResource(searchActivity.getResources(),  
		        R.drawable.zhizhen);
			
		Matrix matrix = new Matrix();
		double angle = getAngle(searchActivity.getLat(), searchActivity.getLng(), lat, lng);
		matrix.postRotate((float) angle);
		// Builds a new bitmap sized to the rotated bounds; the true flag smooths the rotated
		// pixels. The arrow resource is decoded and rotated again for every row drawn.
		dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		canvas.drawColor(Color.BLACK);		
		canvas.drawBitmap(dstbmp, 10, 10, null);
		mImageView.setImageBitmap(dstbmp);

		return convertView;
	}
	
	/**
	 * Measures degrees clockwise with x as latitude and y as longitude on the raw coordinate
	 * plane. From origin (10,20), target (11,20) gives 90 − acos(0/1 → 90°) = 0, and target
	 * (10,21) gives 90, before myvalues[0] is subtracted.
	 */
	private double getAngle(double x1,double y1,double x2,double y2){
		double distence = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));//两点距离
		double angle;
		if(x2>=x1 && y2>=y1){
			angle = 90-(Math.acos((y2-y1)/distence) *180.0/Math.PI);
			angle = angle-searchActivity.myvalues[0];
		} else if(x2<x1 && y2>y1){
			angle = 90+(Math.acos((y2-y1)/distence) *180.0/Math.PI);
			angle = angle-searchActivity.myvalues[0];
		} else if(x2<x1 && y2<y1){
			angle = 270-(Math.acos((y1-y2)/distence) *180.0/Math.PI);
			angle = angle-searchActivity.myvalues[0];
		} else{
			angle = 270+(Math.acos((y1-y2)/distence) *180.0/Math.PI);
			angle = angle-searchActivity.myvalues[0];
		}
		return angle;
	}

	private double[] angles;
	


}
