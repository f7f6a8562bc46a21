package com.quavelix.www.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at boot and by the main screen: it starts BluetoothService, which waits for the OBD device.
 */
public class ManagerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startService(new Intent(this, BluetoothService.class));
	}

}
