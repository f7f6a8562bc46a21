/*
 * Shows one violation record passed in as an eight-string array under the "detail" extra, filling
 * eight labels in the order WeiZhang_Result builds that array. The back button closes this screen,
 * and the other button starts MainActivity.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WeiZhang_Detail_Activity extends Activity{
	
	private Intent intent = null;
	private Button backBtn = null;
	private Button backMainBtn = null;
	private TextView wfddTV = null;//违法地点
	private TextView wfrqTV = null;//违法日期
	private TextView cfztTV = null;//处罚情况
	private TextView djhTV = null;//档案号
	private TextView hphmTV = null;//号牌号码
	private TextView hpzlTV = null;//号牌种类
	private TextView wfsjTV = null;//违法时间
	private TextView wfxwTV = null;//违法行为
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.weizhang_detail);
		intent = getIntent();
		// The array is read by position, so indices 0 to 7 must match the order of the putExtra
		// array in WeiZhang_Result; a missing extra or an array shorter than eight makes the
		// setText calls below throw.
		String []param = intent.getStringArrayExtra("detail");
		// Must run before the setText calls, because the label fields stay null until findViewById
		// assigns them here.
		initViews();
		//初始化各个TextView并显示数据
		wfddTV.setText(param[0]);
		wfrqTV.setText(param[1]);
		cfztTV.setText(param[2]);
		djhTV.setText(param[3]);
		hphmTV.setText(param[4]);
		hpzlTV.setText(param[5]);
		wfsjTV.setText(param[6]);
		wfxwTV.setText(param[7]);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backMainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts MainActivity without calling finish(), so this activity is not closed by
				// this button.
				Intent back = new Intent(WeiZhang_Detail_Activity.this, MainActivity.class);
				startActivity(back);				
			}
		});
	}
	private void initViews() {
		backBtn = (Button)findViewById(R.id.resultBackBtn);
		backMainBtn = (Button)findViewById(R.id.resultbackMainBtn);
		wfddTV = (TextView)findViewById(R.id.weizhang_detail_wfdd);
		wfrqTV = (TextView)findViewById(R.id.weizhang_detail_wfrq);
		cfztTV = (TextView)findViewById(R.id.weizhang_detail_cfzt);
		djhTV = (TextView)findViewById(R.id.weizhang_detail_djh);
		hphmTV = (TextView)findViewById(R.id.weizhang_detail_hphm);
		hpzlTV = (TextView)findViewById(R.id.weizhang_detail_hpzl);
		wfsjTV = (TextView)findViewById(R.id.weizhang_detail_wfsj);
		wfxwTV = (TextView)findViewById(R.id.weizhang_detail_wfxw);
		
	}

}
