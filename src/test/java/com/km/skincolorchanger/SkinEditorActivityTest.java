/*
 * Checks SkinEditorActivity, which recolours the photo where its mask is white. `setUp` writes a
 * 32x32 photo and mask into DCIM/skincolor and opens the editor on them. A swatch, or the colour
 * picker, starts a recolouring that ends when btnSave turns visible; each result is a myedit* file
 * in that folder. `awaitResults` polls for that end, and `checkRecoloured` compares the left
 * half's mean colour with the chosen tone while the right half must keep the background. Further
 * tests cover the move to the Camera folder with its MediaStore row, and the conditions for saving
 * a project.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkinEditorActivityTest {

	/**
	 * SKIN fills the photo's masked half and BACK the unmasked half; only SKIN should change.
	 */
	private static final int SKIN = Color.rgb(180, 120, 100), BACK = Color.rgb(30, 60, 200);
	/**
	 * The fields are shared so a test can rewrite the mask after the editor has opened.
	 */
	private File dir, mask;
	private SkinEditorActivity activity;

	// 32x32 photo, left half skin over a white mask, right half background over a black mask.
	@Before
	public void setUp() throws Exception {
		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "skincolor");
		dir.mkdirs();
		File photo = new File(dir, "original.jpg");
		// The mask is named .jpg but written as PNG, so its white and black stay exact; the
		// asserts below confirm this.
		mask = new File(dir, "1.jpg");
		write(photo, half(SKIN, BACK), Bitmap.CompressFormat.JPEG);
		write(mask, half(Color.WHITE, Color.BLACK), Bitmap.CompressFormat.PNG);
		Bitmap m = BitmapFactory.decodeFile(mask.getPath());
		assertEquals(0xffffffff, m.getPixel(0, 0));
		assertEquals(0xff000000, m.getPixel(31, 0));
		Intent i = new Intent().putExtra("original_image_path", photo.getPath())
				.putExtra("output_image_path", mask.getPath());
		activity = Robolectric.buildActivity(SkinEditorActivity.class, i).setup().get();
		// Save Project is offered here because the photo lies in the skincolor folder.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.saveproject).getVisibility());
	}

	@Test
	public void swatchRecoloursSkinOnlyAndSaveGoesToCameraFolder() throws Exception {
		// Swatch 5 should move the skin average to #a67156.
		activity.setColorCorrectSkin(activity.findViewById(R.id.imageViewColor5));
		File result = awaitResult();
		checkRecoloured(result, Color.parseColor("#a67156"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());

		File camera = new File(dir.getParentFile(), "Camera");
		camera.mkdirs();
		// Saving to the gallery moves the result: it exists in Camera under the same name and no
		// longer in skincolor.
		activity.saveToGallery(null);
		File moved = new File(camera, result.getName());
		assertTrue(moved.exists());
		assertFalse(result.exists());
		List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(1, rows.size());
		// The single insert goes to the external images table, with the moved file's path in DATA.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
		ContentValues v = rows.get(0).getContentValues();
		assertEquals(moved.getPath(), v.getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void pickerOkRecoloursWithChosenColourAndCancelChangesNothing() throws Exception {
		// The default swatch opens a colour picker instead of recolouring at once; Cancel must
		// start nothing.
		activity.setColorCorrectSkin(activity.findViewById(R.id.imageViewColorDefault));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// assertNotEquals is used because btnSave may be GONE or INVISIBLE; it only has to stay
		// hidden.
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
		assertEquals(0, dir.listFiles((d, name) -> name.startsWith("myedit")).length);

		activity.setColorCorrectSkin(activity.findViewById(R.id.imageViewColorDefault));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> bars = new ArrayList<>();
		// The seek bars are collected depth-first, and the test takes the first three as red,
		// green and blue.
		collect(picker.getWindow().getDecorView(), bars);
		bars.get(0).setProgress(200);
		bars.get(1).setProgress(150);
		bars.get(2).setProgress(90);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The tone is the colour set on the three bars: 200, 150, 90.
		checkRecoloured(awaitResult(), Color.rgb(200, 150, 90));
	}

	// A mask with grey but no pure white gives no skin average: the recolouring ends, writing nothing.
	@Test
	public void maskWithoutWhiteRecoloursNothing() throws Exception {
		// The mask is overwritten after the editor opened, so the recolouring reads the grey mask.
		write(mask, half(Color.GRAY, Color.BLACK), Bitmap.CompressFormat.PNG);
		activity.setColorCorrectSkin(activity.findViewById(R.id.imageViewColor5));
		// awaitResults still requires btnSave to appear, so the run does end; it just writes no
		// myedit file.
		assertEquals(0, awaitResults().length);
	}

	// A project needs a recoloured result first; and only a photo in the skincolor folder offers it.
	@Test
	public void projectNeedsResultAndSkincolorPhoto() throws Exception {
		// Saving a project before any recolouring has produced a result must fail with a toast.
		activity.saveProject(null);
		// Polls up to 200 times at 50 ms, the same bound awaitResults uses.
		for (int n = 0; n < 200 && ShadowToast.getTextOfLatestToast() == null; n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to store"));
		// No project subfolder may be created on failure.
		assertEquals(0, dir.listFiles(File::isDirectory).length);

		Intent i = new Intent().putExtra("original_image_path", "/sdcard/photo.jpg")
				.putExtra("output_image_path", mask.getPath());
		SkinEditorActivity other = Robolectric.buildActivity(SkinEditorActivity.class, i).setup().get();
		// A photo outside the skincolor folder hides Save Project altogether.
		assertEquals(View.GONE, other.findViewById(R.id.saveproject).getVisibility());
	}

	// The results written once the recolouring has ended.
	private File[] awaitResults() throws InterruptedException {
		View save = activity.findViewById(R.id.btnSave);
		// Waits at most about 10 s, 200 rounds of 50 ms; the assert after it fails if btnSave
		// never shows.
		for (int n = 0; n < 200 && save.getVisibility() != View.VISIBLE; n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, save.getVisibility());
		return dir.listFiles((d, name) -> name.startsWith("myedit"));
	}

	private File awaitResult() throws InterruptedException {
		File[] r = awaitResults();
		assertEquals(1, r.length);
		return r[0];
	}

	// The white-mask average moves to the tone; black-mask pixels keep the photo's colour.
	private void checkRecoloured(File result, int tone) {
		Bitmap b = BitmapFactory.decodeFile(result.getPath());
		// The left half has 16 x 32 = 512 pixels, so each sum divided by 512 gives that channel's
		// mean.
		long r = 0, g = 0, bl = 0;
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 16; x++) {
				int p = b.getPixel(x, y);
				r += Color.red(p);
				g += Color.green(p);
				bl += Color.blue(p);
				// Each x from 4 to 15 also checks column x + 16, so columns 20..31 of the right
				// half must keep BACK.
				if (x > 3) { // JPEG chroma upsampling blurs the columns at the edge
					near(BACK, b.getPixel(x + 16, y));
				}
			}
		}
		// The integer means are rebuilt into a colour and compared with the tone within 6 per
		// channel.
		near(tone, Color.rgb((int) (r / 512), (int) (g / 512), (int) (bl / 512)));
	}

	private static void near(int want, int got) {
		// Shifts of 0, 8 and 16 pick the blue, green and red bytes; alpha is not compared.
		for (int s = 0; s <= 16; s += 8) {
			assertEquals(want >> s & 0xff, got >> s & 0xff, 6);
		}
	}

	/**
	 * Walks the view tree depth-first, so the bars come out in layout order.
	 */
	private static void collect(View v, List<SeekBar> out) {
		if (v instanceof SeekBar) {
			out.add((SeekBar) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The left 16 columns get one colour and the right 16 the other.
	 */
	private static Bitmap half(int left, int right) {
		Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				b.setPixel(x, y, x < 16 ? left : right);
			}
		}
		return b;
	}

	private static void write(File f, Bitmap b, Bitmap.CompressFormat format) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 keeps JPEG loss small; PNG ignores the value.
			b.compress(format, 100, out);
		}
	}
}
