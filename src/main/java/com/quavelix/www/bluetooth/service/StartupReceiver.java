/*
 * Starts ManagerService whenever this receiver gets a broadcast, without passing on anything from
 * the incoming intent.
 */
package com.quavelix.www.bluetooth.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 这里开启一个服务
		Intent i = new Intent(context, ManagerService.class);
		context.startService(i);
	}

}
