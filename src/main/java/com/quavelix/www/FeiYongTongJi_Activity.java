/*
 * Lists four kinds of recorded expenses, each in its own tab, and lets the user add an entry for
 * the tab in view. currentTabName follows the selected tab id and decides which add screen the
 * header button opens; the button is hidden on the maintenance tab. onStart fetches all four lists
 * from FeiYongTongJiService and rebuilds the adapters. Entries added on another screen therefore
 * appear when this activity becomes visible again.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.quavelix.service.FeiYongTongJiService;

import java.util.List;

public class FeiYongTongJi_Activity extends Activity {

	private ImageButton backBtn;
	private TextView titleTV;

	// 车饰品
	private ListView cheshipinLV;
	// 维修
	private ListView xiucheLV;
	// 保养
	private ListView baoyangLV;
	// 其它
	private ListView qitaLV;

	/**
	 * Id of the selected tab; the ids run from "tab2" to "tab5", and there is no "tab1".
	 */
	private String currentTabName;


	private FeiYongTongJiService ops;
	private ImageButton addBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.feiyongtongji);

		backBtn = (ImageButton) findViewById(R.id.header_return_back_IB);
		addBtn = (ImageButton) findViewById(R.id.header_return_add_IB);
		// 第二个tab 车饰品费用
		cheshipinLV = (ListView) findViewById(R.id.feiyongtongji_cheshipin_LV);
		// 第三个tab 修车费用
		xiucheLV = (ListView) findViewById(R.id.feiyongtongji_xiuche_LV);
		// 第四个tab 保养费用
		baoyangLV = (ListView) findViewById(R.id.feiyongtongji_baoyang_LV);
		// 第五个tab 其它费用
		qitaLV = (ListView) findViewById(R.id.feiyongtongji_qita_LV);
		addBtn.setVisibility(View.VISIBLE);

		titleTV = (TextView) findViewById(R.id.header_return_title_TV);
		titleTV.setText("费用统计");
		// Must match the first tab added, because the change listener is attached after
		// setCurrentTab(0) and so is never told about the initial tab.
		currentTabName = "tab2";

		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab id maps to its own add activity; any other id opens nothing.
				if ("tab2".equals(currentTabName)) {
					Intent intent = new Intent(
							FeiYongTongJi_Activity.this,
							FeiYongTongJi_CheShiPin_Add_Activity.class);
					startActivity(intent);
				} else if ("tab3".equals(currentTabName)) {
					Intent intent = new Intent(
							FeiYongTongJi_Activity.this,
							FeiYongTongJi_XiuChe_Add_Activity.class);
					startActivity(intent);
				} else if ("tab4".equals(currentTabName)) {
					Intent intent = new Intent(
							FeiYongTongJi_Activity.this,
							FeiYongTongJi_BaoYang_Add_Activity.class);
					startActivity(intent);
				} else if ("tab5".equals(currentTabName)) {
					Intent intent = new Intent(
							FeiYongTongJi_Activity.this,
							FeiYongTongJi_QiTa_Add_Activity.class);
					startActivity(intent);
				}
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeiYongTongJi_Activity.this.finish();
			}
		});

		TabHost tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();
		TabSpec spec = tabs.newTabSpec("tab2");
		spec.setContent(R.id.tab2);
		spec.setIndicator("饰品费用");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tab3");
		spec.setContent(R.id.tab3);
		spec.setIndicator("修车费用");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tab4");
		spec.setContent(R.id.tab4);
		spec.setIndicator("保养费用");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tab5");
		spec.setContent(R.id.tab5);
		spec.setIndicator("其它费用");
		tabs.addTab(spec);

		tabs.setCurrentTab(0);
		tabs.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				System.out.println(tabId);
				currentTabName = tabId;
				// The add button is hidden on the maintenance tab and shown on the other three.
				if (currentTabName.equals("tab4")) {
					addBtn.setVisibility(View.GONE);
				} else {
					addBtn.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	protected void onStart() {

		// A new service is created on each onStart and closed at the end, once all four lists are
		// fetched and bound.
		ops = new FeiYongTongJiService(this);

		List feiyongtongjiItemlist_cheshipin = ops.getCheShiPinList();

		// The row map keys are bound in order to the date, content and price text views.
		SimpleAdapter cheshipinSA = new SimpleAdapter(this,
				feiyongtongjiItemlist_cheshipin,
				R.layout.feiyongtongji_cheshipin_item, new String[] {
						"buydate", "buycontent", "buyprice" }, new int[] {
						R.id.feiyongtongji_item_date_TV,
						R.id.feiyongtongji_item_content_TV,
						R.id.feiyongtongji_item_price_TV }

		);

		cheshipinLV.setAdapter(cheshipinSA);

		List feiyongtongjiItemlist_xiuche = ops.getXiuCheList();

		SimpleAdapter xiucheSA = new SimpleAdapter(this,
				feiyongtongjiItemlist_xiuche,
				R.layout.feiyongtongji_xiuche_item, new String[] { "xdate",
						"xcontent", "xprice" }, new int[] {
						R.id.feiyongtongji_item_date_TV,
						R.id.feiyongtongji_item_content_TV,
						R.id.feiyongtongji_item_price_TV }

		);

		xiucheLV.setAdapter(xiucheSA);

		List feiyongtongjiItemlist_baoyang = ops.getBaoYangList();

		// Maintenance rows have a fourth column, with "bydis" bound to the distance view.
		SimpleAdapter baoyangSA = new SimpleAdapter(this,
				feiyongtongjiItemlist_baoyang,
				R.layout.feiyongtongji_baoyang_item, new String[] { "bydate",
						"byitem", "byfee", "bydis" }, new int[] {
						R.id.feiyongtongji_item_date_TV,
						R.id.feiyongtongji_item_content_TV,
						R.id.feiyongtongji_item_fee_TV,
						R.id.feiyongtongji_item_dis_TV

				}

		);

		baoyangLV.setAdapter(baoyangSA);

		List feiyongtongjiItemlist_qita = ops.getQiTaList();

		// Other expenses reuse the repair row layout but read the keys "bydate", "bycontent" and
		// "byprice".
		SimpleAdapter qitaSA = new SimpleAdapter(this,
				feiyongtongjiItemlist_qita,
				R.layout.feiyongtongji_xiuche_item, new String[] { "bydate",
						"bycontent", "byprice" }, new int[] {
						R.id.feiyongtongji_item_date_TV,
						R.id.feiyongtongji_item_content_TV,
						R.id.feiyongtongji_item_price_TV }

		);

		qitaLV.setAdapter(qitaSA);

		ops.close();
		super.onStart();
	}

}
