/*
 * Joins the message bodies of all PDUs in order and checks the text for the place-message markers.
 * A matching message is stored as one sms row with the current local time.
 */
package com.caldevel.SunShine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.caldevel.SunShine.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接收详细页面短信按钮发出的地点短信(名称:...电话:...hc 纬度: 经度: 网址:), 存入sms表;
 * 其他短信不处理
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final String URL_LABEL = "\n网址:";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.get("pdus") == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		StringBuilder body = new StringBuilder();
		String number = null;
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			// Each PDU overwrites the number, so the row keeps the sender of the last part.
			number = message.getOriginatingAddress();
			body.append(message.getMessageBody());
		}
		String content = body.toString();
		int url = content.indexOf(URL_LABEL);
		if (!content.startsWith("名称:") || content.indexOf("hc\n纬度:") < 0 || url < 0) {
			return;
		}
		DatabaseHelper db = new DatabaseHelper(context);
		db.open();
		// The text is split at the first URL label: everything before it is the visible content,
		// and everything after it, label excluded, is the hidden content. For a body ending in
		// \n网址:abc, the hidden part is abc.
		db.execSQL("insert into sms(sms_number, sms_content, sms_hide_content, sms_datatime) values(?, ?, ?, ?)",
				new Object[] { number, content.substring(0, url),
						content.substring(url + URL_LABEL.length()),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
		db.close();
	}
}
