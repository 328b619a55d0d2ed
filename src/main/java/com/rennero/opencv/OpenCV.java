/*
 * Binds the native getSkin routine, loading the game library once when the class first
 * initialises.
 */
package com.rennero.opencv;

import android.util.Log;

public class OpenCV {

	private static final String TAG = "KM";

	static {
		System.loadLibrary("game");
		Log.d(TAG, "Loaded game library");
	}
	
	public native static boolean getSkin(String originalFilePath,
			String outputFilePath);
	
}
