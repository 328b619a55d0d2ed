/*
 * Shows the black-and-white skin mask produced earlier and lets the user choose how to continue:
 * accept it, correct it, or edit manually. onCreate reads the original and mask paths from the
 * launching intent, decodes the mask into the image view, shows an ad when one is ready and
 * reports a screen view. Each choice hides the options panel and starts the next activity with the
 * paths it needs. onDestroy frees the decoded bitmap.
 */
package com.km.skincolorchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ModeSelectionActivity extends Activity {

	private static final String TAG = "KM";
	private ImageView mBwImageView;
	/**
	 * Decoded here and recycled in onDestroy.
	 */
	private Bitmap mBmpImage;

	/**
	 * Both paths come from the intent extras and are forwarded unchanged to the next screens.
	 */
	private String originalImgPath;

	private String outputImgPath;
	private LinearLayout mLayoutChooseOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_selection);

		mBwImageView = (ImageView) findViewById(R.id.imageView_bw_image);
		mLayoutChooseOptions =  (LinearLayout) findViewById(R.id.layoutChooseOptions);
		
		// get orioginal image path and out put image path given by previous
		// activity.

		Intent intent = getIntent();
		if (intent != null) {
			originalImgPath = intent.getStringExtra("original_image_path");
			outputImgPath = intent.getStringExtra("output_image_path");

			// show black and white image on image view
			mBmpImage = BitmapFactory.decodeFile(outputImgPath);
			// decodeFile returns null for a missing or unreadable file, leaving the view empty.
			mBwImageView.setImageBitmap(mBmpImage);
		}

		// The ad is shown only when AdMobManager reports it is ready; otherwise this screen shows
		// none.
		if(AdMobManager.isReady())
		{
			AdMobManager.show();
		}
		
		// The cast requires the application class to be ApplicationController.
		Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.setScreenName("ModeSelection");
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onDestroy() {
		if (mBmpImage != null) {
			mBmpImage.recycle();
			System.gc();
		}
		super.onDestroy();
	}

	// onclick of manual option button
	public void chooseOptions(View view) {
		// Toggles the panel: when visible it slides down and hides, and when invisible it shows
		// and slides up. A panel in the GONE state is left unchanged.
		if (mLayoutChooseOptions.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim);
			mLayoutChooseOptions.startAnimation(anim);
			mLayoutChooseOptions.setVisibility(View.INVISIBLE);
		} else if (mLayoutChooseOptions.getVisibility() == View.INVISIBLE) {
			mLayoutChooseOptions.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim);
			mLayoutChooseOptions.startAnimation(anim);
		}
	}

	// ---onclick of edit to correct skin option in choose options menu
	public void editToCorrectSkin(View view) {
		Log.v(TAG, "Original Img PAth=" + originalImgPath);
		Log.v(TAG, "BW Img PAth=" + outputImgPath);
		
		Animation anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim);
		mLayoutChooseOptions.startAnimation(anim);
		// INVISIBLE rather than GONE, so chooseOptions can bring the panel back.
		mLayoutChooseOptions.setVisibility(View.INVISIBLE);

		Intent intent = new Intent(ModeSelectionActivity.this,
				CorrectSkinActivity.class);
		intent.putExtra("original_image_path",
				originalImgPath);
		intent.putExtra("output_image_path",
				outputImgPath);
		// This path always sends looksgood as false.
		intent.putExtra("looksgood", false);
		startActivity(intent);
	}

	// ---onclick of manuallyedit to correct skin option in choose options menu
	public void manuallyEdit(View view) {
		Animation anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim);
		mLayoutChooseOptions.startAnimation(anim);
		mLayoutChooseOptions.setVisibility(View.INVISIBLE);
		
		Intent intent = new Intent(ModeSelectionActivity.this,
				ManualEditActivity.class);
		// Manual editing receives only the original image, not the mask.
		intent.putExtra("original_image_path", originalImgPath);
		startActivity(intent);

	}

	// onclick of looksGood button
	public void looksGood(View view) {
		// if the user selected looks good option , apply skin filters directly.

		Intent intent = new Intent(ModeSelectionActivity.this,
				SkinEditorActivity.class);
		Log.v(TAG, "Original Img PAth=" + originalImgPath);
		Log.v(TAG, "BW Img PAth=" + outputImgPath);
		
		Animation anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim);
		mLayoutChooseOptions.startAnimation(anim);
		mLayoutChooseOptions.setVisibility(View.INVISIBLE);
		
		// Same two extras as editToCorrectSkin, but sent to SkinEditorActivity and without the
		// looksgood flag.
		intent.putExtra("original_image_path", originalImgPath);
		intent.putExtra("output_image_path", outputImgPath);
		startActivity(intent);
	}
}
