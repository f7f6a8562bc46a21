/*
 * Builds the main menu grid from three parallel arrays of icons, labels and target screens.
 * Startup prepares base data and starts ManagerService. If the user is not logged in, startup also
 * opens a LoginDialog, whose result is reported as a toast. Tapping a grid cell starts the screen
 * at the same index.
 */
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
import android.widget.Toast;

import com.quavelix.service.BasicDataService;
import com.quavelix.service.DataService;
import com.quavelix.www.bluetooth.service.ManagerService;

/**
 * 主菜单
 */
public class MainActivity extends Activity implements
		AdapterView.OnItemClickListener, LoginDialogListener {

	/**
	 * IMAGES, TEXTS and SCREENS are parallel: entry i of each is the icon, label and screen of
	 * grid cell i, so reordering one means reordering all three.
	 */
	private static final int[] IMAGES = {
			R.drawable.lichengtongji,
			R.drawable.youhaotongji,
			R.drawable.icon,
			R.drawable.baoyangtixing,
			R.drawable.guzhangmatongji,
			R.drawable.weizhangquery,
			R.drawable.lukuang,
			R.drawable.zhoubian,
			R.drawable.sysset };

	private static final String[] TEXTS = { "里程统计", "油耗统计", "费用统计", "保养提醒", "故障码", "违章查询", "实时路况", "周边", "设置" };

	private static final Class<?>[] SCREENS = {
			LiChengTongJiActivity.class,
			YouLiangTongJiActivity.class,
			FeiYongTongJi_Activity.class,
			BaoYangActivity.class,
			GuZhangMa_Activity.class,
			WeiZhang_Addr.class,
			MapNaviActivity.class,
			GoogleMainActivity.class,
			SheZhi_Activity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);
		// Runs before the grid is built and before the login check.
		new BasicDataService(this).prepareData();
		startService(new Intent(this, ManagerService.class));

		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// The loop runs to TEXTS.length, so IMAGES and SCREENS need at least as many entries.
		for (int i = 0; i < TEXTS.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", IMAGES[i]);
			map.put("ItemText", TEXTS[i]);
			items.add(map);
		}
		GridView grid = (GridView) findViewById(R.id.myGrid);
		// The two keys are bound in order to the ItemImage and ItemText views of each cell's
		// layout.
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText }));
		grid.setOnItemClickListener(this);
		if (!DataService.getUserLoginStatus(this)) {
			// This activity is both the dialog's context and its listener, receiving onLoginSucess
			// or onLoginFail.
			new LoginDialog(this, this).show();
		}
	}

	@Override
	public void onLoginFail(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLoginSucess(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes SCREENS directly; position 7 opens GoogleMainActivity.
		startActivity(new Intent(this, SCREENS[position]));
	}
}
