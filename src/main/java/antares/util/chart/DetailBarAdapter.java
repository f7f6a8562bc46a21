/*
 * Supplies one horizontal bar row per entry of values to a list. Entry i is paired with
 * labels1[i], labels2[i] and labels3[i], so all three label arrays must be at least as long as
 * values. The largest value is found once in the constructor, and each row's bar length is that
 * row's value divided by it.
 */
package antares.util.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class DetailBarAdapter extends BaseAdapter {
	private float[] values;
	private String[] labels1;
	private String[] labels2;
	private String[] labels3;
	private Context context;
	private int unitWidth;
	private int unitHeight;
	private float valuefactor;
	private String unit;
	private float maxvalue;
	
	public DetailBarAdapter(float[] values, String[] labels1, String[] labels2, String[] labels3,
			  Context context, int unitWidth, int unitHeight, float valuefactor, String unit) {
		
		this.values = values;
		this.labels1 = labels1;
		this.labels2 = labels2;
		this.labels3 = labels3;
		this.context = context;
		this.unitWidth = unitWidth;
		this.unitHeight = unitHeight;
		this.valuefactor = valuefactor;
		this.unit = unit;
		// Must run after values is assigned; values is never reassigned here, so the scale stays
		// fixed for the adapter's life.
		maxvalue = getMaxValue();
		
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Scans for the largest value, floored at 1 so getView never divides by zero: {3, 6} gives 6,
	 * while {0.2, 0.5}, an empty array or all-negative values give 1.
	 */
	private float getMaxValue()
	{
		float maxvalue = 0f;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] >= maxvalue) maxvalue = values[i];
		}
		if (maxvalue < 1f) maxvalue = 1f;
		return maxvalue;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call; convertView is not reused.
		LinearLayout myItem = new LinearLayout(parent.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unitWidth, unitHeight, 17.0f);
		HorizontalBarItemView myItemView = new HorizontalBarItemView(parent.getContext());
		// Replaces the factor given to the constructor; with maxvalue 6, a value of 3 fills half
		// the track.
		valuefactor = values[position] / maxvalue;
		myItemView.init(unitWidth, unitHeight, labels1[position], labels2[position], labels3[position],
						values[position], valuefactor, unit);
		myItemView.setLayoutParams(params);
		myItem.addView(myItemView);
		return myItem;
	}
	
	

}
