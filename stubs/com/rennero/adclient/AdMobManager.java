// Stand-in for the AdMob ad client (com.rennero.adclient), which can't be had here. No ad is
// ever loaded, so isReady() is always false and show() does nothing.
package com.rennero.adclient;

public class AdMobManager {

	public static boolean isReady() {
		return false;
	}

	public static void show() {
	}
}
