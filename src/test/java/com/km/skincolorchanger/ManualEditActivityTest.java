/*
 * Checks ManualEditActivity and its EraseView: strokes, panning, auto fill and saving. `open`
 * writes a 100x100 half-grey, half-blue photo, opens the editor on it and records the view centre
 * and a scale `s`. With these, offsets written in photo pixels become view coordinates. `touch`
 * feeds MotionEvents to the view, and `getSavedBitmap` reads the painted result. Saving and auto
 * fill finish later, so `waitFor` polls while running the main looper until the expected toast or
 * pixel shows up.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.km.skincolorchanger.views.EraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ManualEditActivityTest {

	/**
	 * The grey half has 200 in every channel; the blue half is dark enough that a tint on it is
	 * easy to tell from a tint on grey.
	 */
	private static final int GREY = Color.rgb(200, 200, 200);
	private static final int BLUE = Color.rgb(40, 80, 160);
	private ManualEditActivity activity;
	private EraseView view;
	/**
	 * cx and cy are the view centre. s is view pixels per photo pixel, taking the square photo as
	 * fitted to the view's shorter side. With a 480-pixel short side, s is 4.8 and cx - 25 * s
	 * lands 25 photo pixels left of centre, inside the grey half.
	 */
	private float cx, cy, s;

	// A 100x100 photo, grey on the left and blue on the right, opened in the editor with the
	// first skin tone (#fadeb9) chosen.
	@Before
	public void open() throws Exception {
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(GREY);
		for (int x = 50; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				photo.setPixel(x, y, BLUE);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The widths read just below come from the layout that setup produces, so they are only
		// read after it.
		activity = Robolectric.buildActivity(ManualEditActivity.class,
				new Intent().putExtra("original_image_path", file.getPath())).setup().get();
		view = activity.findViewById(R.id.eraseView);
		cx = view.getWidth() / 2f;
		cy = view.getHeight() / 2f;
		s = Math.min(view.getWidth(), view.getHeight()) / 100f;
		// The swatch has to be chosen before any touch, because the strokes paint with the colour
		// selected at that moment.
		activity.findViewById(R.id.imageViewColor1).performClick();
	}

	private void touch(int action, float x, float y) {
		// obtain takes downTime, eventTime, action, x, y and metaState; zero times are enough for
		// the view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// waitFor polls at most 500 times at 20 ms each, about 10 s. It does not fail on timeout,
		// so each caller asserts afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idling the main looper runs the tasks that background work has posted, such as
			// showing the toast.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Compares red, green and blue separately within the tolerance and ignores alpha.
	 */
	private static void assertColor(int expected, int actual, int tolerance) {
		assertEquals(Color.red(expected), Color.red(actual), tolerance);
		assertEquals(Color.green(expected), Color.green(actual), tolerance);
		assertEquals(Color.blue(expected), Color.blue(actual), tolerance);
	}

	// The stroke tints the grey it covers (200 x #fadeb9 / 255) and leaves the rest; Save puts
	// the result in the camera folder and the MediaStore.
	@Test
	public void strokeTintsPhotoAndSaveAddsItToGallery() throws Exception {
		// The sample point is 25 photo pixels left of centre: the middle of the stroke from -40 to
		// -10, in the grey half.
		int x = (int) (cx - 25 * s), y = (int) cy;
		touch(MotionEvent.ACTION_DOWN, cx - 40 * s, cy);
		touch(MotionEvent.ACTION_MOVE, cx - 25 * s, cy);
		touch(MotionEvent.ACTION_MOVE, cx - 10 * s, cy);
		touch(MotionEvent.ACTION_UP, cx - 10 * s, cy);
		Bitmap edited = view.getSavedBitmap();
		// The tint multiplies grey 200 by #fadeb9 over 255: 200*250/255≈196, 200*222/255≈174,
		// 200*185/255≈145.
		assertColor(Color.rgb(196, 174, 145), edited.getPixel(x, y), 3);
		// A point 30 photo pixels above the stroke is off the brush, so it stays grey.
		assertColor(GREY, edited.getPixel(x, (int) (cy - 30 * s)), 3);

		File camera = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		// The save writes into DCIM/Camera, so that folder has to exist for the success path.
		camera.mkdirs();
		activity.onSaveClick(null);
		waitFor(() -> "Photo Saved to Gallery".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Photo Saved to Gallery", ShadowToast.getTextOfLatestToast());
		// The first MediaStore insert carries the saved file's path in its DATA column.
		ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
				.getContentValues();
		File saved = new File(row.getAsString(MediaStore.Images.Media.DATA));
		assertEquals(camera, saved.getParentFile());
		assertTrue(saved.getName().matches("edited_\\d+\\.jpg"));
		// The wider tolerance of 8 allows for the JPEG re-encoding of the saved file.
		assertColor(Color.rgb(196, 174, 145), BitmapFactory.decodeFile(saved.getPath())
				.getPixel(x, y), 8);
	}

	// A tap after panning tints the photo under the finger, not the spot it had before the pan.
	@Test
	public void tapAfterPanTintsPointUnderFinger() {
		// The zoom toggle puts the view into pan mode; the drag moves the photo 20 photo pixels to
		// the right.
		activity.onToggleClick(activity.findViewById(R.id.imageViewZoom));
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 20 * s, cy);
		touch(MotionEvent.ACTION_UP, cx + 20 * s, cy);
		// Switching back to the skin colour tool makes the next tap paint again.
		activity.onToggleClick(activity.findViewById(R.id.imageViewSkinColor));
		touch(MotionEvent.ACTION_DOWN, cx - 10 * s, cy);
		touch(MotionEvent.ACTION_UP, cx - 10 * s, cy);
		Bitmap edited = view.getSavedBitmap();
		// After the pan, the tap at -10 lands on content that was at -30. Grey has blue 200 and
		// tinted grey has 145, so a value under 150 means that spot was tinted.
		assertTrue(Color.blue(edited.getPixel((int) (cx - 30 * s), (int) cy)) < 150);
		assertColor(GREY, edited.getPixel((int) (cx - 10 * s), (int) cy), 3);
	}

	// With a file where the app's folder belongs, the save fails: the progress closes and a
	// toast says so.
	@Test
	public void failedSaveSaysSo() throws Exception {
		// A plain file named skincolor sits where the app's folder belongs, which makes the save
		// fail.
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"skincolor").createNewFile();
		activity.onSaveClick(null);
		String fail = activity.getString(R.string.save_fail_message);
		waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(fail, ShadowToast.getTextOfLatestToast());
		// The progress dialog has to be dismissed on failure, not left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// A tap in auto mode tints the whole blue half (blue x #fadeb9 / 255), not the grey one.
	@Test
	public void autoModeTapFillsTouchedRegion() throws Exception {
		// In auto mode one tap fills a whole region instead of painting a stroke.
		view.setAutoMode(true);
		// The sample point is near the bottom-right corner, in the blue half and far from the tap,
		// so only a region fill can reach it.
		int x = (int) (cx + 40 * s), y = (int) (cy + 40 * s);
		touch(MotionEvent.ACTION_DOWN, cx + 10 * s, cy - 40 * s);
		// The fill is not there at once, so the test polls until the far pixel stops being plain
		// blue.
		waitFor(() -> view.getSavedBitmap().getPixel(x, y) != BLUE);
		Bitmap edited = view.getSavedBitmap();
		// 40*250/255≈39, 80*222/255≈70, 160*185/255≈116.
		assertColor(Color.rgb(39, 70, 116), edited.getPixel(x, y), 3);
		assertColor(GREY, edited.getPixel((int) (cx - 40 * s), y), 3);
	}
}
