/*
 * Robolectric tests of CorrectSkinActivity on a 200 x 200 all-black mask written as bw.jpg in the
 * cache folder. They cover white strokes made with single-pointer touches, undo and redo of those
 * strokes, saving with Done, and a stroke drawn after a two-finger pinch. touch and pinch build
 * the MotionEvents by hand and send them to the BWView through dispatchTouchEvent, so the view's
 * own touch handling and gesture detectors run as they would for a finger.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import com.km.skincolorchanger.views.BWView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CorrectSkinActivityTest {

	private static void touch(BWView view, int action, float x, float y) {
		// One pointer with id 0; downTime, eventTime and metaState are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private CorrectSkinActivity open(File mask) throws Exception {
		Bitmap black = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The mask starts all black, so any white pixel read back later was painted by a stroke.
		black.eraseColor(Color.BLACK);
		FileOutputStream out = new FileOutputStream(mask);
		black.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		Intent intent = new Intent().putExtra("output_image_path", mask.getPath())
				.putExtra("original_image_path", "/original.jpg");
		return Robolectric.buildActivity(CorrectSkinActivity.class, intent).setup().get();
	}

	// Two pointers on the line y = 100 at x0 and x1.
	private static MotionEvent pinch(int action, float x0, float x1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(),
				new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[1].x = x1;
		coords[0].y = coords[1].y = 100;
		// Pointer count 2, x and y precision 1, the rest 0. Both pointers share y, so the line
		// between them is horizontal and the rotation detector sees an angle of 0 throughout.
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// A white stroke on the black mask: undo and redo step through it, Done saves it and goes on.
	@Test
	public void whiteStrokeIsUndoneRedoneAndSaved() throws Exception {
		File mask = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bw.jpg");
		CorrectSkinActivity activity = open(mask);
		BWView view = activity.findViewById(R.id.eraseView);
		// Checked first because the touch coordinates below are chosen for a view 200 px wide.
		assertEquals(200, view.getWidth());

		// Switches to the brush that paints white, which the pixel checks below rely on.
		activity.findViewById(R.id.imageViewBrushType).performClick();
		touch(view, MotionEvent.ACTION_DOWN, 20, 40);
		touch(view, MotionEvent.ACTION_MOVE, 100, 40);
		touch(view, MotionEvent.ACTION_MOVE, 180, 40);
		touch(view, MotionEvent.ACTION_UP, 180, 40);
		assertEquals(Color.WHITE, view.getErasedBitmap().getPixel(100, 40));

		// Undo goes back to the state before the stroke and redo to the state after it.
		activity.onUndoClick(null);
		assertEquals(Color.BLACK, view.getErasedBitmap().getPixel(100, 40));
		activity.onRedoClick(null);
		assertEquals(Color.WHITE, view.getErasedBitmap().getPixel(100, 40));

		activity.onDoneClick(null);
		Bitmap saved = BitmapFactory.decodeFile(mask.getPath());
		// The mask is read back from a JPEG, so each channel is checked within 8 of pure white or
		// black; row 180 was never painted.
		assertEquals(255, Color.red(saved.getPixel(100, 40)), 8);
		assertEquals(0, Color.red(saved.getPixel(100, 180)), 8);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SkinEditorActivity.class.getName(), next.getComponent().getClassName());
		// The saved mask is passed on under the same extra name.
		assertEquals(mask.getPath(), next.getStringExtra("output_image_path"));
	}

	// A stroke made after an undo drops the undone stroke: redo has nothing left to bring back.
	// Clearing the canvas drops the strokes that stay.
	@Test
	public void newStrokeAfterUndoDropsRedo() throws Exception {
		CorrectSkinActivity activity = open(new File(RuntimeEnvironment.getApplication()
				.getCacheDir(), "bw.jpg"));
		BWView view = activity.findViewById(R.id.eraseView);
		activity.findViewById(R.id.imageViewBrushType).performClick();
		touch(view, MotionEvent.ACTION_DOWN, 100, 40);
		touch(view, MotionEvent.ACTION_UP, 100, 40);
		activity.onUndoClick(null);
		touch(view, MotionEvent.ACTION_DOWN, 100, 160);
		touch(view, MotionEvent.ACTION_UP, 100, 160);
		// The stroke at (100, 160) dropped the redo state of the undone stroke, so redo leaves
		// (100, 40) black.
		activity.onRedoClick(null);
		assertEquals(Color.BLACK, view.getErasedBitmap().getPixel(100, 40));
		assertEquals(Color.WHITE, view.getErasedBitmap().getPixel(100, 160));

		// Clearing is expected to bring back the black mask.
		view.clearCanvas();
		assertEquals(Color.BLACK, view.getErasedBitmap().getPixel(100, 160));
	}

	// Pinched to twice the size, a 140 px brush (the default) paints 70 px of the mask.
	@Test
	public void strokeWhileZoomedKeepsItsScreenWidth() throws Exception {
		CorrectSkinActivity activity = open(new File(RuntimeEnvironment.getApplication()
				.getCacheDir(), "bw.jpg"));
		BWView view = activity.findViewById(R.id.eraseView);
		// Zoom mode comes first, so the pinch below is taken as a zoom.
		activity.onZoomClick(null);
		touch(view, MotionEvent.ACTION_DOWN, 50, 100);
		// The second pointer (index 1, id 1) goes down with the fingers 100 px apart (x 50 and
		// 150), which is the starting span.
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150));
		// The span grows to 200 px (x 0 to 200), so the scale becomes 1 x 200 / 100 = 2.
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 0, 200));
		// Lifting pointer 1 ends the pinch; the scale stays at 2.
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200));
		touch(view, MotionEvent.ACTION_UP, 0, 100);

		activity.findViewById(R.id.imageViewBrushType).performClick();
		touch(view, MotionEvent.ACTION_DOWN, 60, 100);
		touch(view, MotionEvent.ACTION_MOVE, 140, 100);
		touch(view, MotionEvent.ACTION_UP, 140, 100);
		Bitmap mask = view.getErasedBitmap();
		// With the stroke landing on mask row 100, a 70 px band covers rows 65 to 135, so 125 is
		// white and 150 black; an unscaled 140 px band would cover rows 30 to 170 and whiten 150
		// as well.
		assertEquals(Color.WHITE, mask.getPixel(100, 125));
		assertEquals(Color.BLACK, mask.getPixel(100, 150));
	}
}
