/*
 * Static flag shared across the app, false by default.
 */
package com.quavelix.www.bluetooth.service;

public class CommonData {

 // 默认为FALSE
 public static boolean NEEDRESTART = false;

}
