package com.caldevel.SunShine.util;

import android.app.ProgressDialog;

public class CommonHelper {

	private static ProgressDialog progressDialog;

	/**
	 * 关闭正在显示的进度框（没有则什么也不做）
	 */
	public static void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
