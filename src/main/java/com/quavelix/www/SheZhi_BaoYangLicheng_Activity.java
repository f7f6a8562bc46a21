/*
 * A screen for editing two mileage figures, the maintenance interval and the mileage at the last
 * maintenance, stored as floats in the shared "SheZhi" preferences. It opens with the saved
 * values, or with 5000 and 0 when none are saved. Save writes both values, and cancel closes
 * without writing.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SheZhi_BaoYangLicheng_Activity extends Activity {
	private Button saveBtn; // 保存按钮
	private Button cancelBtn;
	private EditText baoyanglichengET; // 保养里程输入框
	private EditText shangcibaoyanglichengET; // 上次保养里程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.shezhi_baoyanglicheng);

		saveBtn = (Button) findViewById(R.id.shezhi_baoyanglicheng_setBtn);
		cancelBtn = (Button) findViewById(R.id.shezhi_baoyanglicheng_cancelBtn);
		baoyanglichengET = (EditText) findViewById(R.id.shezhi_baoyanglicheng_lichengET);
		shangcibaoyanglichengET = (EditText) findViewById(R.id.shezhi_baoyanglicheng_shangciET);
		
		SharedPreferences settins = getSharedPreferences("SheZhi",
				MODE_PRIVATE);
		float baoyanglicheng = settins.getFloat("baoyanglicheng", 5000);
		float shangcibaoyanglicheng = settins.getFloat("shangcibaoyanglicheng", 0);
		
		// Floats are shown through string concatenation, so 5000 appears as "5000.0".
		baoyanglichengET.setText(baoyanglicheng + "");
		shangcibaoyanglichengET.setText(shangcibaoyanglicheng + "");
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences setParam = getSharedPreferences("SheZhi",
						MODE_PRIVATE);// 表示为名字为"SheZhi"的shareprefercee其属性为私有的即只能被本应用程序读写
				SharedPreferences.Editor editor = setParam.edit();
				// Empty or non-numeric text makes parseFloat throw before commit, so neither value
				// is saved and the screen stays open.
				try {
					editor.putFloat("baoyanglicheng", Float.parseFloat(baoyanglichengET.getText()+""));
					editor.putFloat("shangcibaoyanglicheng", Float.parseFloat(shangcibaoyanglichengET.getText()+""));
				} catch (NumberFormatException e) {
					Toast.makeText(SheZhi_BaoYangLicheng_Activity.this, "请输入正确的里程！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both values are committed together, and only after both have parsed.
				editor.commit();
				SheZhi_BaoYangLicheng_Activity.this.finish();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SheZhi_BaoYangLicheng_Activity.this.finish();
			}
		});
	}
}
