/*
 * Holds the login flags in one instance, built when the class loads and reached through
 * getLoinStatue(). Its fields are plain mutable values with no synchronization, so every caller
 * reads and overwrites the same state.
 */
package com.caldevel.SunShine.util;

/**
 * 导航部分的登录状态(进程内唯一)
 */
public class LoginStatue {

	private static LoginStatue loginStatue = new LoginStatue();

	private boolean auto_login = false;
	private String userName = "";

	private LoginStatue() {
	}

	public static LoginStatue getLoinStatue() {
		return loginStatue;
	}

	public boolean getAuto_login() {
		return auto_login;
	}

	public void setAuto_login(boolean auto_login) {
		this.auto_login = auto_login;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
