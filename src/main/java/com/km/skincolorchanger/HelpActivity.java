package com.km.skincolorchanger;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows how to correct the mask, paint by hand and recolour the skin.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("Help");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
