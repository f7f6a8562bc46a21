/*
 * Called by LoginDialog to report the result of a login attempt.
 */
package com.quavelix.www;

interface LoginDialogListener{
	 public void onLoginFail(String msg);
     public void onLoginSucess(String msg);
}
