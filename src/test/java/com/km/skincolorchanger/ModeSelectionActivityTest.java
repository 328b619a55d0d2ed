/*
 * Checks ModeSelectionActivity when it is started with a fixed original path and output path. The
 * options panel switches between INVISIBLE and VISIBLE with each press of its button. Each of the
 * three route buttons starts its own activity and passes the paths on.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeSelectionActivityTest {

	/**
	 * The paths are only carried along, so no files are created for them.
	 */
	private ModeSelectionActivity start() {
		Intent intent = new Intent()
				.putExtra("original_image_path", "/photos/original.jpg")
				.putExtra("output_image_path", "/photos/bw.jpg");
		return Robolectric.buildActivity(ModeSelectionActivity.class, intent).setup().get();
	}

	@Test
	public void optionsToggle() {
		ModeSelectionActivity mode = start();
		View options = mode.findViewById(R.id.layoutChooseOptions);
		// The hidden state is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, options.getVisibility());
		mode.findViewById(R.id.buttonOptions).performClick();
		assertEquals(View.VISIBLE, options.getVisibility());
		mode.findViewById(R.id.buttonOptions).performClick();
		assertEquals(View.INVISIBLE, options.getVisibility());
	}

	@Test
	public void eachRouteHandsOnThePaths() {
		ModeSelectionActivity mode = start();

		mode.findViewById(R.id.buttonCorrectSkin).performClick();
		// getNextStartedActivity takes the intent off the queue, so after each click it returns
		// that click's intent.
		Intent next = shadowOf(mode).getNextStartedActivity();
		assertEquals(CorrectSkinActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/photos/original.jpg", next.getStringExtra("original_image_path"));
		assertEquals("/photos/bw.jpg", next.getStringExtra("output_image_path"));
		// The default passed is true, so a false result shows the extra was put explicitly as
		// false.
		assertFalse(next.getBooleanExtra("looksgood", true));

		mode.findViewById(R.id.buttonManualEdit).performClick();
		next = shadowOf(mode).getNextStartedActivity();
		assertEquals(ManualEditActivity.class.getName(), next.getComponent().getClassName());
		// Only the original path is checked here, because the manual editor reads that extra
		// alone.
		assertEquals("/photos/original.jpg", next.getStringExtra("original_image_path"));

		mode.findViewById(R.id.buttonLooksGood).performClick();
		next = shadowOf(mode).getNextStartedActivity();
		assertEquals(SkinEditorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/photos/original.jpg", next.getStringExtra("original_image_path"));
		assertEquals("/photos/bw.jpg", next.getStringExtra("output_image_path"));
	}
}
