/*
 * Robolectric tests of the Facebook path: the friends list, the tap on a friend, the photo grid
 * and the hand-off to mode selection, plus the failures along the way. Before a friend is tapped,
 * friend writes that friend's photos as JPEG files under facebook/<folder> on external storage.
 * The list, the downloads and the activity starts finish on background threads, so each test polls
 * through await, which keeps running the main looper so that posted work reaches the views.
 */
package com.km.facebookutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.km.skincolorchanger.ModeSelectionActivity;
import com.km.skincolorchanger.R;
import com.km.skincolorchanger.StarterScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

	/** Runs the main looper until the condition holds, while background threads work. */
	private static <T> T await(Callable<T> c) throws Exception {
		// Up to 300 rounds with a 50 ms sleep each, so about 15 seconds before it gives up and
		// returns null.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			T v = c.call();
			// Both null and Boolean.FALSE count as not yet, so a Callable<Boolean> can wait on a
			// condition; any other value is returned as soon as it appears.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(50);
		}
		return null;
	}

	/** The next activity that the given one starts, once a background thread has started it. */
	private static Intent awaitStarted(final Activity from) throws Exception {
		return await(new Callable<Intent>() {
			public Intent call() {
				// getNextStartedActivity gives null until something has been started, which await
				// treats as not yet.
				return shadowOf(from).getNextStartedActivity();
			}
		});
	}

	private static void friend(String folder, int photos) throws Exception {
		// Writes JPEG files named p0.jpg, p1.jpg and so on into facebook/<folder>; with photos 0
		// only the folder is made.
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "facebook"), folder);
		dir.mkdirs();
		for (int i = 0; i < photos; i++) {
			// landscape, 2:1
			Bitmap b = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.rgb(220, 170, 140));
			FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"));
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
	}

	/** Opens the friends screen, checks the list (me, then Anna) and taps Anna's row. */
	private static Activity tapAnna() throws Exception {
		final Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.friendsList);
		ListAdapter adapter = await(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		});
		// Two rows: the "me" row that FriendsActivity puts first, and one friend.
		assertEquals(2, adapter.getCount());
		assertEquals("me", ((Friend) adapter.getItem(0)).id);
		assertEquals("Anna", ((Friend) adapter.getItem(1)).name);
		list.getChildAt(1).performClick();
		return friends;
	}

	@Test
	public void friendsPhotoGoesToSkinDetection() throws Exception {
		friend("7_Anna", 2);
		// ImageGrid scales downloaded photos to these sizes, which StarterScreen records when it
		// opens; this test never opens StarterScreen, so it sets them itself.
		StarterScreen.width = 480;
		StarterScreen.height = 800;
		final Activity friends = tapAnna();
		Intent grid = awaitStarted(friends);
		assertEquals(ImageGrid.class.getName(), grid.getComponent().getClassName());

		final ImageGrid activity = Robolectric.buildActivity(ImageGrid.class, grid).setup().get();
		final GridView g = (GridView) activity.findViewById(R.id.myGrid);
		// One grid item for each of the two JPEGs written by friend("7_Anna", 2).
		assertEquals(2, g.getAdapter().getCount());
		final ImageView thumb = (ImageView) g.getChildAt(0);
		// the thumbnail arrives through ImageLoader from the served file
		assertNotNull(await(new Callable<Object>() {
			public Object call() {
				return thumb.getDrawable();
			}
		}));

		thumb.performClick();
		Intent mode = awaitStarted(activity);
		assertEquals(ModeSelectionActivity.class.getName(), mode.getComponent().getClassName());
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"skincolor");
		File original = new File(dir, "original.jpg");
		File bw = new File(dir, "bw.jpg");
		assertEquals(original.getPath(), mode.getStringExtra("original_image_path"));
		assertEquals(bw.getPath(), mode.getStringExtra("output_image_path"));
		assertTrue(original.length() > 0);
		assertTrue(bw.length() > 0);
		// the landscape photo is turned upright and keeps its shape
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(original.getPath(), size);
		// The 80 x 40 photos are landscape; turned upright the height must be twice the width, for
		// example 40 x 80, give or take 2 px.
		assertEquals(2 * size.outWidth, size.outHeight, 2);
	}

	/** A photo that can't be downloaded: a toast, and the grid stays. */
	@Test
	public void failedDownloadStaysOnGrid() throws Exception {
		Photo missing = new Photo();
		// Both URLs point to none.jpg, which no test writes, so the download fails.
		missing.thumbnail = missing.source = new File(Environment.getExternalStorageDirectory(),
				"none.jpg").toURI().toString();
		// The photo list is put straight into ImageGrid's static field instead of coming through
		// the friends screen.
		ImageGrid.photos = Collections.singletonList(missing);
		ImageGrid activity = Robolectric.setupActivity(ImageGrid.class);
		((GridView) activity.findViewById(R.id.myGrid)).getChildAt(0).performClick();
		assertEquals(activity.getString(R.string.loading_fail_message), await(new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		}));
		// Nothing is started and nothing finishes, so the grid is still the open screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	/** A failed photo query closes the spinner and says so. */
	@Test
	public void failedPhotoQueryClosesSpinner() throws Exception {
		friend("7_Anna", 0);
		Activity friends = tapAnna();
		FriendsArrayAdapter adapter = (FriendsArrayAdapter) ((ListView) friends
				.findViewById(R.id.friendsList)).getAdapter();
		// The IOException callback is called by hand on a new FriendsImageListener of the live
		// adapter, in place of a photo query that failed.
		adapter.new FriendsImageListener().onIOException(new IOException(), null);
		// The spinner shown after the tap must be dismissed by the error callback.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(friends.getString(R.string.loading_fail_message),
				ShadowToast.getTextOfLatestToast());
	}

	/** Anna has no photos: a toast. The user's own photos under facebook/me do reach ImageGrid. */
	@Test
	public void friendWithoutPhotosGetsToast() throws Exception {
		friend("7_Anna", 0);
		friend("me", 1);
		final Activity friends = tapAnna();
		assertNotNull(await(new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		}));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Photos"));
		assertNull(shadowOf(friends).getNextStartedActivity());

		((ListView) friends.findViewById(R.id.friendsList)).getChildAt(0).performClick();
		// Row 0 is the user, whose photos are under facebook/me; the one photo written there is
		// enough to open ImageGrid.
		Intent grid = awaitStarted(friends);
		assertEquals(ImageGrid.class.getName(), grid.getComponent().getClassName());
	}
}
