package com.sydedex.mapapi;

/**
 * Stand-in for the map SDK's global state (not served): whether a map screen is in the
 * foreground. MapActivity sets it; AnimationTick ticks animations only while it is set.
 */
public class GlobalStore {
	static boolean running;

	public static boolean isRunning() {
		return running;
	}
}
