/*
 * Shows the settings screen from R.xml.setting and reacts when its three preferences change, with
 * this activity as the click and change listener for each of them. A change to the GPS switch
 * calls toggleGpsService, which copies the stored switch value into Common.GPS_Toggle and starts
 * or stops GPSService. Changes to the two frequency lists are accepted with no further work.
 */
package com.quavelix.www;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.caldevel.SunShine.LBSservice.GPSService;
import com.caldevel.SunShine.common.Common;

public class GoogleMap_SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {
	// 定义"是否获取地理位置信息"CheckBoxPreference.
	private CheckBoxPreference gpsSwitchCheckPre;
	ListPreference gpsSwitchListPre;
	ListPreference rangeSwitchListPre;
	// 定义变量名
	private String GPSSwitchKey = "GPS_update_switch";
	private String GPSFrequencyKey = "GPS_update_frequency";
	private String rangeFrequency = "range_frequency";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);//把自己加入到应用管理中
		// findPreference below returns null for a key absent from this XML, and the casts require
		// the matching preference types.
		addPreferencesFromResource(R.xml.setting);

		gpsSwitchCheckPre = (CheckBoxPreference) findPreference(GPSSwitchKey);
		gpsSwitchListPre = (ListPreference) findPreference(GPSFrequencyKey);
		rangeSwitchListPre = (ListPreference) findPreference(rangeFrequency);

		gpsSwitchCheckPre.setOnPreferenceClickListener(this);
		gpsSwitchCheckPre.setOnPreferenceChangeListener(this);
		gpsSwitchListPre.setOnPreferenceClickListener(this);
		gpsSwitchListPre.setOnPreferenceChangeListener(this);
		rangeSwitchListPre.setOnPreferenceChangeListener(this);
		rangeSwitchListPre.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the preference store newValue; false, which any other key reaches,
		// keeps the old value.
		if (preference.getKey().equals(GPSSwitchKey)) {
			// 1、查看是否改变GPSService的状态
			toggleGpsService();
			return true;
		} else if (preference.getKey().equals(GPSFrequencyKey)
				|| preference.getKey().equals(rangeFrequency)) {
			// 2、查看GPSService的定位时间和定位距离
			return true;
		}
		return false;
	} 

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(gpsSwitchCheckPre)) {
			return true;
		} else {
			return false;
		}
	}

	// 查看shared的数据，把变量保存起来
	private void toggleGpsService() {
		// The change listener runs before the new value is stored, so this reads the value held
		// before the change, defaulting to true when none is stored yet.
		Common.GPS_Toggle = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(GPSSwitchKey, true);
		if (!Common.GPS_Toggle) {
			/* 开启Service */
			Intent intent = new Intent(this, GPSService.class);
			startService(intent);
		} else {
			Toast.makeText(GoogleMap_SettingActivity.this,
					"下次启动默认不会开启GPS,GPS不开启会节约您的电量,"
							+ "但可能影响到获取信息的精准度和提醒功能",
					Toast.LENGTH_LONG).show();
			/* 关闭Service */
			Intent intent = new Intent(this, GPSService.class);
			stopService(intent);
		}
	}
}
