/*
 * Registers with the MyApplication instance, shows the reminder layout with a fixed arrival
 * message, and finishes when the close button is pressed; it reads nothing from its intent.
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 到达提醒界面：RemindService在离商户100米以内时打开
 */
public class GoogleMap_AleartDialogActivity extends Activity {
	private TextView testRemind;
	private Button testclose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_remind);
		testRemind = (TextView) findViewById(R.id.testRemind);
		testRemind.setText("您已到达商户附近(100米以内)");
		testclose = (Button) findViewById(R.id.testclose);
		testclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
