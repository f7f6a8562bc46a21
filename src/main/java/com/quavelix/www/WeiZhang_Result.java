/*
 * Queries traffic violations for one vehicle and lists them. onCreate reads the province, then
 * baseProvinceNameGetData copies the extras that province (and for some, the city) needs into
 * fields. A background thread passes those fields, in a province-specific order, to
 * HtmlPost.parserHTML, runs the returned HTML through HtmlParser into WeiZhang records, and posts
 * GetData to the main thread to bind them to the ListView. Tapping any row except the first copies
 * its eight labels into a string array and opens WeiZhang_Detail_Activity. Both methods must agree
 * on which fields each province branch fills, since the sending method only reads them.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavelix.data.WeiZhang;
import com.quavelix.util.HtmlParser;
import com.quavelix.util.HtmlPost;

import java.util.List;

public class WeiZhang_Result extends Activity {
	private ListView listview;
	/**
	 * Written by the worker thread and read by GetData, which runs later because it is posted
	 * through handler after the assignment.
	 */
	private List<WeiZhang> list;
	private Intent intent;
	private String provinceName;
	private String cityName;
	private String hphm;//号牌号码
	private String hpzl;//号牌种类
	/**
	 * Holds the FDJ extra in some branches and the CJH extra in others, such as guangdong, hainan
	 * and gansu; it is whichever identifier the branch reads.
	 */
	private String fdj;//发动机号
	private String yzmString;//验证码
	private String shibiehao;//发动机识别号
	/**
	 * Filled only for shandong/qingdao (from the YZM extra) and zhejiang/jiaxing (from the FDJ
	 * extra); in both cases it is sent as the fourth post value.
	 */
	private String cjh;//车架号
	private String SessionID;//网站session标识
	private String content;
	private String fzjg;//发证机关
	private String TAG = "WeiZhang_ResultWeiZhang_Result";
	private HtmlParser parser = new HtmlParser();
	private Button backBtn = null;
	private Button backMainBtn = null;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.weizhang_result);
		intent = getIntent();
		provinceName = intent.getStringExtra("province");
		backBtn = (Button) findViewById(R.id.resultBackBtn);
		backMainBtn = (Button) findViewById(R.id.resultbackMainBtn);
		listview = (ListView) findViewById(R.id.weizhang_result_LV);
		// Must run before the thread starts, because the worker reads the fields this call fills.
		baseProvinceNameGetData(provinceName);
		// The final true makes the dialog indeterminate; it stays up while the request and parsing
		// run.
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在加载数据...",
				true);
		// The network request and HTML parsing run off the main thread; only the view work is
		// posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				content = baseParamsNumSelectMeans(provinceName);
				Log.i(TAG, content);
				content = parser.removeTABLE(content);
				list = parser.parserTable(content);
				// ListView and Toast changes must happen on the main thread, so binding goes
				// through the handler created there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						GetData();
					}
				});
				progressDialog.dismiss();
			}
		}).start();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is never opened; only later rows are sent to the detail screen.
				if (position != 0) {
					TextView wzdd = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_wzdd);
					TextView wfrq = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_wfrq);
					TextView cfzt = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_cfzt);
					TextView djh = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_djh);
					TextView hphm = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_hphm);
					TextView hpzl = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_hpzl);
					TextView wfsj = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_wfsj);
					TextView wfxw = (TextView) view
							.findViewById(R.id.weizhang_result_list_item_wfxw);
					// This order defines the detail screen's indices: place, date, penalty status,
					// record number, plate number, plate type, time and behaviour; appending ""
					// turns each CharSequence into a String.
					String[] param = {
							wzdd.getText() + "",
							wfrq.getText() + "",
							cfzt.getText() + "",
							djh.getText() + "",
							hphm.getText() + "",
							hpzl.getText() + "",
							wfsj.getText() + "",
							wfxw.getText() + "",
							};
					Intent intent = new Intent(WeiZhang_Result.this, WeiZhang_Detail_Activity.class);
					// Passed as a String[] so the detail activity can read it back with
					// getStringArrayExtra under the same "detail" key.
					intent.putExtra("detail", param);
					startActivity(intent);
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backMainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent back = new Intent(WeiZhang_Result.this,
						MainActivity.class);
				startActivity(back);
			}
		});
	}

	/**
	 * 添加数据
	 */
	public void GetData() {
		// Shows the notice when the parsed list has at most one entry, in line with the item
		// listener never opening position 0; a null list skips the Toast but is still passed to
		// DataToMap.
		if (list != null && list.size() <= 1) {
			Toast.makeText(this, "暂无违规记录!", Toast.LENGTH_LONG).show();
		}
		// The key array and the id array are paired by index, so the value under the i-th key in
		// each map from DataToMap fills the i-th view of the row layout.
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				this,
				parser.DataToMap(list),
				R.layout.weizhang_result_list_item,
				new String[] { "wfdd", "wfrq", "cfzt", "djh", "hphm", "hpzl",
						"wfsj", "wfxw" },
				new int[] { R.id.weizhang_result_list_item_wzdd,
						R.id.weizhang_result_list_item_wfrq,
						R.id.weizhang_result_list_item_cfzt,
						R.id.weizhang_result_list_item_djh,
						R.id.weizhang_result_list_item_hphm,
						R.id.weizhang_result_list_item_hpzl,
						R.id.weizhang_result_list_item_wfsj,
						R.id.weizhang_result_list_item_wfxw });
		listview.setAdapter(simpleAdapter);
	}

	/**
	 * 获取数据
	 * 
	 * @param ProName
	 */
	public void baseProvinceNameGetData(String ProName) {
		// City and plate number are read for every province; the rest depends on ProName and often
		// on cityName, which many branches compare with cityName.equals, so those provinces need
		// the city extra. For a province outside this list, the other fields stay null.
		cityName = intent.getStringExtra("city");
		hphm = intent.getStringExtra("HPHM");
		if ("beijing".equals(ProName)) {
			fdj = intent.getStringExtra("FDJ");
		} else if ("shanghai".equals(ProName)) {
			fdj = intent.getStringExtra("FDJ");
			hpzl = intent.getStringExtra("HPZL");
			yzmString = intent.getStringExtra("YZM");
			SessionID = intent.getStringExtra("SessionID");
		} else if ("guangdong".equals(ProName)) {
			// For guangdong, fdj takes the CJH extra; together with HPZL, YZM and SessionID it
			// supplies the five values the sending method posts for this province.
			fdj = intent.getStringExtra("CJH");
			hpzl = intent.getStringExtra("HPZL");
			yzmString = intent.getStringExtra("YZM");
			SessionID = intent.getStringExtra("SessionID");
		} else if ("hainan".equals(ProName)) {
			fdj = intent.getStringExtra("CJH");
			hpzl = intent.getStringExtra("HPZL");
		} else if ("hunan".equals(ProName)) {
			// hengyang reads no identifier, captcha or session, matching its two-value post {hphm,
			// hpzl}; other hunan cities send five values.
			if (cityName.equals("hengyang")) {

			} else {
				fdj = intent.getStringExtra("FDJ");
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
			hpzl = intent.getStringExtra("HPZL");
		} else if ("hubei".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
		} else if ("gansu".equals(ProName)) {
			fdj = intent.getStringExtra("CJH");
			hpzl = intent.getStringExtra("HPZL");
		} else if ("jiangsu".equals(ProName)) {
			// zhenjiang and nantong read CJH into fdj and the other cities read FDJ; only
			// changzhou and lianyungang also read YZM and SessionID, the two cities that get a
			// five-value post.
			if ("zhenjiang".equals(cityName) || "nantong".equals(cityName)) {
				fdj = intent.getStringExtra("CJH");
			} else {
				fdj = intent.getStringExtra("FDJ");
			}
			hpzl = intent.getStringExtra("HPZL");
			if (cityName.equals("changzhou") || cityName.equals("lianyungang")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("liaoning".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			if (cityName.equals("shenyang")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("neimenggu".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
		} else if ("shandong".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			// laiwu reads no CJH; qingdao stores the YZM extra in cjh, which is then posted as
			// {fdj, hphm, hpzl, cjh, SessionID}.
			if (cityName.equals("laiwu")) {
			} else {
				fdj = intent.getStringExtra("CJH");
			}
			if (cityName.equals("qingdao")) {
				cjh = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("shanxi1".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			fdj = intent.getStringExtra("CJH");
		} else if ("shanxi2".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			if (cityName.equals("ankang") || cityName.equals("tongchuan")
					|| cityName.equals("weinan")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("zhejiang".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			fdj = intent.getStringExtra("CJH");
			// jiaxing stores the FDJ extra in cjh as a fourth value next to the CJH held in fdj;
			// wenzhou and hangzhou instead read YZM and SessionID.
			if (cityName.equals("jiaxing")) {
				cjh = intent.getStringExtra("FDJ");
			} else if (cityName.equals("wenzhou") || cityName.equals("hangzhou")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("fujian".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			fdj = intent.getStringExtra("CJH");
			if (cityName.equals("fuzhou")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("hebei".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			// tangshan reads FDJ and handan reads CJH into fdj; other hebei cities leave fdj
			// unset.
			if (cityName.equals("tangshan")) {
				fdj = intent.getStringExtra("FDJ");
			} else if (cityName.equals("handan")) {
				fdj = intent.getStringExtra("CJH");
			}
		} else if ("henan".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			// kaifeng reads FDJ only, luoyang reads FDJ plus YZM and SessionID, and anyang and
			// xuchang read YZM and SessionID without an identifier.
			if (cityName.equals("kaifeng")) {
				fdj = intent.getStringExtra("FDJ");
			} else if (cityName.equals("luoyang")) {
				fdj = intent.getStringExtra("FDJ");
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			} else if (cityName.equals("anyang") || cityName.equals("xuchang")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
			}
		} else if ("jiangxi".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			fdj = intent.getStringExtra("CJH");
		} else if ("qinghai".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
		} else if ("sichuan".equals(ProName)) {
			hpzl = intent.getStringExtra("HPZL");
			// Only chengdu and the city value "sichuan" read YZM, SessionID and CJH; the other
			// cities post just plate number and type.
			if (cityName.equals("chengdu") || cityName.equals("sichuan")) {
				yzmString = intent.getStringExtra("YZM");
				SessionID = intent.getStringExtra("SessionID");
				fdj = intent.getStringExtra("CJH");
			}
		}

	}

	/**
	 * 传送收集到的数据
	 * 
	 * @param ProName
	 * @return
	 */
	public String baseParamsNumSelectMeans(String ProName) {
		// Starts as "" so a province with no branch returns an empty string, which the worker
		// still logs and parses.
		String content = "";
		HtmlPost p = new HtmlPost();
		// Each branch builds a positional array whose order varies by province, for example {fdj,
		// hphm} for beijing, {hphm, hpzl, fdj} for henan/kaifeng and {fdj, hphm, hpzl} for
		// jiangsu; parserHTML receives province, city and this array.
		if ("beijing".equals(ProName)) {
			String[] postParams = { fdj, hphm };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("shanghai".equals(ProName)) {
			String[] postParams = { fdj, hphm, hpzl, yzmString, SessionID };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("guangdong".equals(ProName)) {
			String[] postParams = { fdj, hphm, hpzl, yzmString, SessionID };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("hainan".equals(ProName)) {
			String[] postParams = { fdj, hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("hunan".equals(ProName)) {
			if (cityName.equals("hengyang")) {
				String[] postParams = { hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { fdj, hphm, hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("hubei".equals(ProName)) {
			String[] postParams = { hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("gansu".equals(ProName)) {
			String[] postParams = { fdj, hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("jiangsu".equals(ProName)) {
			if (cityName.equals("changzhou")
					|| cityName.equals("lianyungang")) {
				String[] postParams = { fdj, hphm, hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { fdj, hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("liaoning".equals(ProName)) {
			if (cityName.equals("shenyang")) {
				String[] postParams = { hphm, hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("neimenggu".equals(ProName)) {
			String[] postParams = { hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("shandong".equals(ProName)) {
			// Within shandong, qingdao sends five values, laiwu sends two, and every other city
			// sends {fdj, hphm, hpzl}.
			if (cityName.equals("laiwu") || cityName.equals("qingdao")) {
				if (cityName.equals("qingdao")) {
					String[] postParams = { fdj, hphm, hpzl, cjh, SessionID };
					content = p.parserHTML(provinceName, cityName, postParams);
				} else {
					String[] postParams = { hphm, hpzl };
					content = p.parserHTML(provinceName, cityName, postParams);
				}
			} else {
				String[] postParams = { fdj, hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("shanxi1".equals(ProName)) {
			String[] postParams = { fdj, hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("shanxi2".equals(ProName)) {
			if (cityName.equals("ankang") || cityName.equals("tongchuan")
					|| cityName.equals("weinan")) {
				String[] postParams = { hphm, hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("zhejiang".equals(ProName)) {
			if (cityName.equals("jiaxing")) {
				String[] postParams = { fdj, hphm, hpzl, cjh };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else if (cityName.equals("wenzhou")
					|| cityName.equals("hangzhou")) {
				String[] postParams = { fdj, hphm, hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { fdj, hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("fujian".equals(ProName)) {
			if (cityName.equals("fuzhou")) {
				String[] postParams = { fdj, hphm, hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { fdj, hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("hebei".equals(ProName)) {
			// qinhuangdao sends plate number and type only; every other hebei city also sends fdj.
			if (cityName.equals("qinhuangdao")) {
				String[] postParams = { hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { fdj, hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("henan".equals(ProName)) {
			if (cityName.equals("kaifeng")) {
				String[] postParams = { hphm, hpzl, fdj };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else if (cityName.equals("luoyang")) {
				String[] postParams = { hphm, hpzl, fdj, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else if (cityName.equals("anyang") || cityName.equals("xuchang")) {
				String[] postParams = { hphm,hpzl, yzmString, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		} else if ("jiangxi".equals(ProName)) {
			String[] postParams = { fdj, hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("qinghai".equals(ProName)) {
			String[] postParams = { hphm, hpzl };
			content = p.parserHTML(provinceName, cityName, postParams);
		} else if ("sichuan".equals(ProName)) {
			if (cityName.equals("chengdu") || cityName.equals("sichuan")) {
				// For these two cities the captcha comes before fdj, giving {hphm, hpzl,
				// yzmString, fdj, SessionID}, an order that differs from the other five-value
				// branches.
				String[] postParams = { hphm, hpzl, yzmString, fdj, SessionID };
				content = p.parserHTML(provinceName, cityName, postParams);
			} else {
				String[] postParams = { hphm, hpzl };
				content = p.parserHTML(provinceName, cityName, postParams);
			}
		}
		return content;
	}
}
