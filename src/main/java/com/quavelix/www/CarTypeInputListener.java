/*
 * Callback that receives the car key and readable car type chosen in the dialog.
 */
package com.quavelix.www;

//车型输入弹出式窗口的监听器
interface CarTypeInputListener {
	public void onSucess(String carKey, String carType);
}
