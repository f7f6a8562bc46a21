/*
 * Reads one nine-item window of a shared list of maps, offsetting each position by page*9. Every
 * getView call builds a fresh vertical cell of icon, label and hidden name. The list is kept by
 * reference, so the count and the items follow later changes to it.
 */
package com.caldevel.SunShine.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavelix.www.GoogleMainActivity;
import com.quavelix.www.R;

import java.util.HashMap;
import java.util.List;

/**
 * 首页类型网格的一页：list 中第 page*9 到 page*9+8 项（image, text）。
 * 用户自定义的类型（图标 icon_add）在隐藏的 midtext 中也写上名称，长按时据此提示删除。
 */
public class GoogleMainAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 9;

	private GoogleMainActivity context;
	private List<HashMap<String, Object>> list;
	private int page;

	public GoogleMainAdapter(GoogleMainActivity context,
			List<HashMap<String, Object>> list, int page) {
		this.context = context;
		this.list = list;
		this.page = page;
	}

	public int getCount() {
		// Example: 20 items give 9 on pages 0 and 1, 2 on page 2 (20 - 18), and 0 on page 3, where
		// the difference is negative.
		return Math.max(0, Math.min(PAGE_SIZE, list.size() - page * PAGE_SIZE));
	}

	public Object getItem(int position) {
		return list.get(page * PAGE_SIZE + position);
	}

	public long getItemId(int position) {
		// The id is the absolute index in the list, not the position on the page.
		return page * PAGE_SIZE + position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> map = list.get(page * PAGE_SIZE + position);

		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(0, 10, 0, 10);

		ImageView image = new ImageView(context);
		// image must hold an Integer resource id; any other type throws ClassCastException.
		image.setImageResource((Integer) map.get("image"));
		cell.addView(image);

		TextView text = new TextView(context);
		text.setId(R.id.ItemText);
		text.setText((String) map.get("text"));
		text.setGravity(Gravity.CENTER);
		cell.addView(text);

		TextView mid = new TextView(context);
		mid.setId(R.id.midtext);
		mid.setVisibility(View.GONE);
		if (((Integer) map.get("image")).intValue() == R.drawable.icon_add) {
			mid.setText((String) map.get("text"));
		}
		cell.addView(mid);

		return cell;
	}
}
