/*
 * Supplies one vertical bar column per entry of values to an adapter view. Each column gets its
 * matching label and day flag, plus the shared item, bottom and unit sizes. labels must be at
 * least as long as values, and so must isDay when it is non-null.
 */
package antares.util.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class VerticalBarAdapter extends BaseAdapter {
	private Context context;
	private float[] values;
	private String[] labels;
	private int unitHeight;
	private int itemWidth;
	private int itemHeight;
	private int bottomHeight;// 图表底部标签的高度
	private int margin;// 显示八卽在控件内的边缘距离
	private boolean[] isDay;//判断是否为白天
	
	public VerticalBarAdapter(float[] values, String[] labels, Context context, int itemWidth, int itemHeight,
							  int bottomHeight, int unitHeight, boolean[] isDay) {
		this.values = values;
		this.labels = labels;
		this.context = context;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.bottomHeight = bottomHeight;
		this.unitHeight = unitHeight;
		this.isDay = isDay;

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call; convertView is not reused.
		LinearLayout myItem = new LinearLayout(parent.getContext());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		myItem.setLayoutParams(params);
		
		VerticalBarItem myItemView = new VerticalBarItem(parent.getContext());
		// A null isDay array means every bar is drawn with the not-day colour.
		if(isDay != null)
		{
		myItemView.init(itemWidth, itemHeight, values[position],
						bottomHeight, unitHeight, labels[position], isDay[position]);
		}
		else
		{
			myItemView.init(itemWidth, itemHeight, values[position],
						    bottomHeight, unitHeight, labels[position], false);
		}
		myItem.setBackgroundColor(Color.TRANSPARENT);
		myItem.addView(myItemView);
		myItemView.setFocusable(false);
		// Stops the drawn bar from taking focus, so the row itself stays the focus target in the
		// list.
		myItem.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return myItem;
	}

}
