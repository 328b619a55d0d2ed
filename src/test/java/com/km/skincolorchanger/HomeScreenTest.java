/*
 * Drives HomeScreen's gallery button under Robolectric and checks what starts after the pick
 * returns. `pick` clicks the button, checks that an ACTION_PICK intent went out, and hands a
 * result back through the shadow activity. A readable photo leads to ModeSelectionActivity with
 * the photo's path and a mask path. The mask must match the photo's size, white over the skin
 * patch and black elsewhere. A cancelled pick, or a file that `OpenCV.getSkin` cannot read, starts
 * nothing.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.rennero.opencv.OpenCV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	// Opens the gallery through the button, then hands the pick's result back.
	private HomeScreen pick(int resultCode, Uri uri) {
		// setupActivity runs the activity up to resume, so the gallery button is in place before
		// it is clicked.
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		home.findViewById(R.id.buttonGallery).performClick();
		Intent gallery = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A null uri sends a null data Intent, as a cancelled pick does; otherwise the Uri travels
		// as the Intent's data.
		shadowOf(home).receiveResult(gallery, resultCode, uri == null ? null : new Intent().setData(uri));
		return home;
	}

	private File photo(String name) {
		// The photos go in the public DCIM folder; mkdirs is needed because the emulated storage
		// starts empty.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		return new File(dir, name);
	}

	@Test
	public void pickedPhotoOpensModeSelectionWithItsMask() throws Exception {
		// A skin-toned patch on a blue ground
		Bitmap bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		for (int y = 20; y < 60; y++) {
			for (int x = 30; x < 90; x++) {
				// The patch spans x 30..89 and y 20..59, so (60,40) lies inside it while (5,5) and
				// (110,70) sit on the blue ground.
				bmp.setPixel(x, y, 0xffe0ac69);
			}
		}
		File photo = photo("photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}

		HomeScreen home = pick(Activity.RESULT_OK, Uri.fromFile(photo));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ModeSelectionActivity.class.getName(), next.getComponent().getClassName());
		// The original path must come through unchanged, beside a separate path for the mask.
		assertEquals(photo.getPath(), next.getStringExtra("original_image_path"));
		Bitmap mask = BitmapFactory.decodeFile(next.getStringExtra("output_image_path"));
		assertEquals(120, mask.getWidth());
		assertEquals(80, mask.getHeight());
		assertEquals(0xffffffff, mask.getPixel(60, 40));
		assertEquals(0xff000000, mask.getPixel(5, 5));
		assertEquals(0xff000000, mask.getPixel(110, 70));
	}

	@Test
	public void cancelledOrUnreadablePickStartsNothing() throws Exception {
		assertNull(shadowOf(pick(Activity.RESULT_CANCELED, null)).getNextStartedActivity());

		File junk = photo("junk.jpg");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write("not a photo".getBytes());
		}
		File mask = photo("junk-mask.jpg");
		// Calling getSkin directly shows that text bytes give false and leave no mask file, which
		// is why the pick below starts no activity.
		assertFalse(OpenCV.getSkin(junk.getPath(), mask.getPath()));
		assertFalse(mask.exists());
		assertNull(shadowOf(pick(Activity.RESULT_OK, Uri.fromFile(junk))).getNextStartedActivity());
	}
}
