/*
 * A screen for correcting the odometer reading. It opens with the larger of two values: the
 * maximum distance from LichengService and the corrected mileage from DataService. Save passes the
 * trimmed text unparsed to DataService.setAdjustmentMileage and closes the screen.
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.quavelix.service.DataService;
import com.quavelix.service.LichengService;

public class SheZhi_LichengCorrect_Activity extends Activity{
	private Button saveBtn; // 保存按钮
	private Button cancelBtn;
	private EditText lichengET; // 里程输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.shezhi_lichengcorrect);
		
		saveBtn = (Button) findViewById(R.id.shezhi_lichengcorrect_setBtn);
		cancelBtn = (Button) findViewById(R.id.shezhi_lichengcorrect_cancelBtn);
		lichengET = (EditText) findViewById(R.id.shezhi_lichengcorrect_lichengET);
		
		LichengService ls = new LichengService();
		float licheng = ls.getMaxDistance(this);
		
		DataService ds = new DataService(SheZhi_LichengCorrect_Activity.this);
		float correctMileage = ds.getCorrectMileage(SheZhi_LichengCorrect_Activity.this);
		
		// For example, a recorded max of 1200.5 and a corrected value of 1500 prefill "1500.0", so
		// the field does not start below an earlier correction.
		if (licheng<correctMileage) licheng = correctMileage;
		
		lichengET.setText(licheng+"");
		
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DataService ds = new DataService(v.getContext());
				// The text goes through as entered, trimmed, with no number check here, so empty
				// or non-numeric input is left to DataService.
				ds.setAdjustmentMileage(lichengET.getText().toString().trim());
				SheZhi_LichengCorrect_Activity.this.finish();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SheZhi_LichengCorrect_Activity.this.finish();
			}
		});

	}
	
}
