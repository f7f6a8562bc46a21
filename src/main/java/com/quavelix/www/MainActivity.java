package com.quavelix.www;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

/**
 * 主菜单
 */
public class MainActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private static final int[] IMAGES = { R.drawable.icon,
			R.drawable.guzhangmatongji, R.drawable.lukuang };

	private static final String[] TEXTS = { "费用统计", "故障码", "实时路况" };

	private static final Class<?>[] SCREENS = { FeiYongTongJi_Activity.class,
			GuZhangMa_Activity.class, MapNaviActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);

		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < TEXTS.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", IMAGES[i]);
			map.put("ItemText", TEXTS[i]);
			items.add(map);
		}
		GridView grid = (GridView) findViewById(R.id.myGrid);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText }));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startActivity(new Intent(this, SCREENS[position]));
	}
}
