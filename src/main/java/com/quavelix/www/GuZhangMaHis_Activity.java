/*
 * Shows the stored older fault-code records in a list, each row with its code and date, read once
 * from DTCService.getAllOld when the screen is created. A read error is only logged, so it ends
 * the same way as an empty result: the "no breakdown" text appears instead. Tapping a row looks up
 * the code's description through BasicDataService and shows it in a dialog with a close button.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavelix.service.BasicDataService;
import com.quavelix.service.DTCService;

import java.util.List;
import java.util.Map;

public class GuZhangMaHis_Activity extends Activity implements ListView.OnItemClickListener {

	private TextView titleTV;


	private ImageButton backBtn;

	private ListView guzhangmalv;

	/**
	 * Stays null when getAllOld throws; onItemClick indexes it by position, and that listener is
	 * registered only when the list has rows.
	 */
	private List<Map<String, Object>> list = null;

	private DTCService dtcService;

	private TextView noBreakdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.guzhangma_tongji_hs);

		backBtn = (ImageButton) this.findViewById(R.id.header_return_back_IB);
		guzhangmalv = (ListView) this.findViewById(R.id.guzhangmaLV);
		titleTV = (TextView) this.findViewById(R.id.header_return_title_TV);
		noBreakdown = (TextView) this.findViewById(R.id.tvNoBreakdown);

		titleTV.setText("故障码");

		// 设置按钮监听器
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dtcService = new DTCService(this);

		try {
			list = dtcService.getAllOld();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no records, or none read, the "no breakdown" text shows instead, and no item
		// listener is set.
		if (list != null && !list.isEmpty()) {
			SimpleAdapter sa = new SimpleAdapter(this, list,
					R.layout.guzhangma_tongji_item, new String[] { "dtc",
							"ddate" }, new int[] {
							R.id.guzhangma_tongji_dtc_TV,
							R.id.guzhangma_tongji_date_TV });

			guzhangmalv.setAdapter(sa);
			guzhangmalv.setOnItemClickListener(this);
		} else {
			noBreakdown.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BasicDataService bds = new BasicDataService(this);
		// The first character of the stored code is dropped before the lookup, e.g. a stored
		// "X123" is looked up as "123".
		String msg = bds.getDTCInfo(list.get(position).get("dtc").toString()
				.substring(1));
		showInfo(msg);
	}

	private void showInfo(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);

		builder.setPositiveButton("关闭",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
