/*
 * Registers itself with the MyApplication instance, shows the about layout, and closes when the OK
 * button is pressed.
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关于
 */
public class GoogleMap_AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_about);
		findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
