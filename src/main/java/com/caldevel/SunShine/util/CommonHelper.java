/*
 * Gives callers one static, stateless hook that does no work.
 */
package com.caldevel.SunShine.util;

public class CommonHelper {

	/**
	 * 关闭正在显示的进度框：它的调用者之前没有显示进度框，所以什么也不做
	 */
	public static void closeProgress() {
	}
}
