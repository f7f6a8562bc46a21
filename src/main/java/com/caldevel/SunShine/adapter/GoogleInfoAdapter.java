/*
 * Fills each list row with a place's name, its vicinity text, its distance in kilometres from the
 * device position held in Common, and an arrow bitmap rotated toward the place. Each list entry is
 * a map whose "name" and "vicinity" values are Strings and whose "lat" and "lng" values are
 * Doubles. getView works out the distance and the rotation for each row. For the rotation it calls
 * getAngle with the origin first. getAngle also subtracts the activity's myvalues[0], so each
 * arrow reflects whatever that value holds at the moment the row is drawn.
 */
package com.caldevel.SunShine.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;
import com.quavelix.www.GoogleInfoActivity;
import com.quavelix.www.R;

import java.util.HashMap;
import java.util.List;

public class GoogleInfoAdapter extends BaseAdapter {

	private List<HashMap<String,Object>> list;
	private GoogleInfoActivity googleInfo;

	private Double lat;
	private Double lng;
	private double juli;

	/**
	 * Leaves list null, so only the two-argument constructor gives an adapter that can be attached
	 * to a list.
	 */
	public GoogleInfoAdapter() {

	}

	public GoogleInfoAdapter(GoogleInfoActivity googleInfo,
			List<HashMap<String,Object>> list) {
		this.googleInfo = googleInfo;
		this.list = list;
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
		// An empty list or a negative position yields null instead of a row.
		if (position < 0 || list.size() <= 0)
			return null;

		if (convertView == null) {

			// Inflates only when no recycled row is offered; a reused row just has its four views
			// overwritten below.
			convertView = LayoutInflater.from(googleInfo).inflate(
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
        // Common.currentLatitude and currentLongitude are Strings, so they must hold parseable
        // numbers before any row is drawn; the result in metres lands in localPlaceDistance[0].
        Location.distanceBetween(Double.valueOf(Common.currentLatitude), Double.valueOf(Common.currentLongitude), lat, lng, localPlaceDistance);  
        //转换成公里数
        juli = localPlaceDistance[0]/1000;		
        String Juli=String.valueOf(juli);        
        // Keeps one digit after the decimal point: 1234.5 m becomes 1.2345 km and then "1.2".
        mJuli.setText(Juli.substring(0, Juli.indexOf(".")+2)+"公里");
        
        //绘制指针图标
        Canvas canvas = new Canvas();
		Bitmap dstbmp = null;		
		Bitmap bmp =  BitmapFactory.decodeResource(googleInfo.getResources(),  
		        R.drawable.zhizhen);
		Matrix matrix = new Matrix();
		
		double angle = getAngle(Double.valueOf(Common.currentLatitude), Double.valueOf(Common.currentLongitude), lat, lng);
		matrix.postRotate((float) angle);
		
		dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		canvas.drawColor(Color.BLACK);		
		canvas.drawBitmap(dstbmp, 10, 10, null);
		mImageView.setImageBitmap(dstbmp);

		return convertView;
	}
	
	/**
	 * Returns a clockwise bearing in degrees on a flat plane, treating x as latitude and y as
	 * longitude, minus myvalues[0]. With origin (0,0) and myvalues[0] = 0, target (1,1) gives 90 −
	 * acos(1/√2) = 45, (−1,1) gives 135, (−1,−1) gives 225, and (1,−1) falls to the last branch
	 * and gives 315. Identical points make distence zero and the angle NaN.
	 */
	private double getAngle(double x1,double y1,double x2,double y2){
		double distence = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));//两点距离
		double angle;
		if(x2>=x1 && y2>=y1){
			angle = 90-(Math.acos((y2-y1)/distence) *180.0/Math.PI);
			angle = angle-googleInfo.myvalues[0];
		} else if(x2<x1 && y2>y1){
			angle = 90+(Math.acos((y2-y1)/distence) *180.0/Math.PI);
			angle = angle-googleInfo.myvalues[0];
		} else if(x2<x1 && y2<y1){
			angle = 270-(Math.acos((y1-y2)/distence) *180.0/Math.PI);
			angle = angle-googleInfo.myvalues[0];
		} else{
			angle = 270+(Math.acos((y1-y2)/distence) *180.0/Math.PI);
			angle = angle-googleInfo.myvalues[0];
		}
		return angle;
	}

}
