/*
 * Runs an RFCOMM server on the default Bluetooth adapter and accepts one client at a time on a
 * daemon AcceptThread. The accepted socket goes into the static mBTSocket, and its bytes are read,
 * hex-encoded and handed in bursts to InsertDataFromBlue.validateData. After the client's stream
 * ends, the thread closes its server socket and stops. A receiver for ACL connect and disconnect
 * events shows toasts, and on connect calls runAccept to start a new listener if the old one has
 * finished. Clients bind through MyBinder.
 */
package com.quavelix.www.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class BluetoothService extends Service {

	public BluetoothAdapter mBTAdapter;
	private MyBinder myBinder = new MyBinder();
	private String localname;
	private AcceptThread mAcceptThread;
	private String revTmpStr = new String();
	private String strDeviceStatus;
	private String strDeviceName;

	/**
	 * Static and shared: AcceptThread sets it and readData reads from it.
	 */
	public static BluetoothSocket mBTSocket;

	@Override
	public IBinder onBind(Intent intent) {
		// 返回Binder对象
		return myBinder;
	}

	public class MyBinder extends Binder {
		BluetoothService getService() {
			// 返回BluetoothService对象，在Activity里面调用该方法后获得的对象就可以调用服务里面的方法了。
			return BluetoothService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setForeground(true);
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter the service stops and returns before the thread or the receivers are set
		// up.
		if (mBTAdapter == null) {
			Toast.makeText(this, " 未发现蓝牙设备！ ", Toast.LENGTH_SHORT).show();
			stopSelf();
			return;
		}
		localname = mBTAdapter.getName();
		mAcceptThread = new AcceptThread();
		// Daemon so the thread blocked in accept does not keep the VM alive.
		mAcceptThread.setDaemon(true);
		// 注册接收设备连接状态的广播接收器
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// One receiver is registered with two filters, so both ACL actions reach mStatusReceiver.
		registerReceiver(mStatusReceiver, filter);
		IntentFilter filter1 = new IntentFilter(
				BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(mStatusReceiver, filter1);
		mAcceptThread.start();

	}

	/**
	 * Reads one byte at a time and writes each as two hex digits, so 10 becomes "a" and then "0a".
	 * When available() reports no waiting bytes, the buffer is taken as one message, passed to
	 * validateData, and cleared. Any exception ends reading silently.
	 */
	private void readData() {
		InputStream m_InputStream = null;
		try {
			m_InputStream = mBTSocket.getInputStream();
			InsertDataFromBlue idfb = new InsertDataFromBlue(this);
			int bytes = 0;
			StringBuffer sb = new StringBuffer();
			while (bytes >= 0) {
				System.out.println(getClass()+"开始接收数据...");
				bytes = m_InputStream.read();
				System.out.println(getClass()+"接收数据...bytes="+bytes);
				String temp = Integer.toHexString(bytes);
				if (temp.length() == 1)
					temp = "0" + temp;
				sb.append(temp);
				int flag = m_InputStream.available();
				System.out.println(getClass()+"flag="+flag);
				// A message that arrives with a pause in the middle is split into two validateData
				// calls.
				if (flag == 0) {
					if (sb.length() > 0) {
						System.out.println("INSERT 开始插入数据库.....");
						idfb.validateData(sb.toString());
					}
					sb.replace(0, sb.length(), "");
					
				}
			}
		} catch (Exception e) {
		}
	}

	private class AcceptThread extends Thread {
		public boolean isRun = false;
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread() {
			// 使用临时的对象以让 final 变量可以赋值
			BluetoothServerSocket tmp = null;
			try {
				// MY_UUID 与连接的客户端设备必须保持一致
				UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
				// mBTAdapter.listenUsingRfcommWithServiceRecord()
				// 返回一个代表BluetoothServerSocket的变量
				tmp = mBTAdapter.listenUsingRfcommWithServiceRecord(
						localname, MY_UUID);
			} catch (IOException e) {
			}
			// tmp stays null if listening failed; run then sees a null socket and exits at once.
			mmServerSocket = tmp;
			System.out.println(mmServerSocket);
		}

		public void run() {
			// Without a listening socket (e.g. Bluetooth off), nothing is accepted, and runAccept
			// may start a new thread later.
			isRun = mmServerSocket != null;
			BluetoothSocket socket = null;
			while (isRun) {
				try {
					// accept 阻塞直到有客户端连接
					socket = mmServerSocket.accept();
				} catch (IOException e) {
					// the socket is closed (e.g. Bluetooth turned off): listening ends
					isRun = false;
					break;
				}
				System.out.println(socket.toString());
				mBTSocket = socket;
				try {
					strDeviceName = mBTSocket
							.getRemoteDevice().getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// readData blocks until the client's stream ends; only then is the server socket
				// closed, so each thread serves a single client.
				readData();
				try {
					mmServerSocket.close();
				} catch (IOException e) {
				}
				isRun = false;
			}
		}
	}

	// 为了从Activity中获得device的名称
	public String getDeviceStatus() {
		return strDeviceStatus;
	}

	public String getDeviceName() {
		return strDeviceName;
	}

	public int getBTState() {
		return mBTAdapter.getState();
	}

	public boolean getBTEnable() {
		return mBTAdapter.isEnabled();
	}

	public void setBTDisable() {
		mBTAdapter.disable();
	}

	public boolean isBTDicovering() {
		return mBTAdapter.isDiscovering();
	}

	public void startDiscovery() {
		mBTAdapter.startDiscovery();
	}

	/**
	 * Replaces the listener only when the current one is not running; the new AcceptThread opens a
	 * fresh server socket.
	 */
	public void runAccept() {
		if (!mAcceptThread.isRun) {
			mAcceptThread = null;
			mAcceptThread = new AcceptThread();
			mAcceptThread.setDaemon(true);
			mAcceptThread.start();
		}
	}

	private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			if (act.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				Toast.makeText(BluetoothService.this, "设备连接断开！",
						Toast.LENGTH_SHORT).show();
			}
			if (act.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				Toast.makeText(BluetoothService.this, "设备已连接！",
						Toast.LENGTH_SHORT).show();
				// Each ACL connection restarts listening if the previous thread has ended.
				runAccept();
			}
		}
	};

	public String getResultString() {
		return revTmpStr;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
