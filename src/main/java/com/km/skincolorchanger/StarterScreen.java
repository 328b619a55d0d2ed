package com.km.skincolorchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.facebookutil.FriendsActivity;

/**
 * The launcher. It records the display size, which ImageGrid scales downloaded photos to, and
 * leads to the three ways in: a photo from the gallery, a saved project, or a Facebook friend's
 * photo.
 */
public class StarterScreen extends Activity {

	public static int width;
	public static int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starter);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("Starter");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public void onPickPhotoClick(View v) {
		startActivity(new Intent(this, HomeScreen.class));
	}

	public void onProjectsClick(View v) {
		startActivity(new Intent(this, ProjectsGallery.class));
	}

	public void onFacebookClick(View v) {
		startActivity(new Intent(this, FriendsActivity.class));
	}
}
