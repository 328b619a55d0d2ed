// Stand-in for Google Play services Analytics' Tracker (play-services-analytics), which can't be
// had here. Each hit is written to the log; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, mTrackingId + " screen=" + mScreenName + " hit=" + params);
	}
}
