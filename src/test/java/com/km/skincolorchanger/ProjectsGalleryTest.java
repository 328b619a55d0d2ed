/*
 * ProjectsGallery shows each subfolder of DCIM/skincolor as one project. Each folder is named by a
 * millisecond time and holds bw.jpg as the mask and color.jpg as the photo. The tests build such a
 * folder and check the grid cell's date label and thumbnail, then click it and expect
 * ModeSelectionActivity with both paths. With no folders, a warning replaces the grid, and the
 * list is read again on resume. The last test saves a project through SkinEditorActivity and
 * checks that the gallery hands back byte-equal copies of the original and the mask.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProjectsGalleryTest {

	private static File skincolor() {
		// mkdirs makes the shared folder on demand, because each test starts from empty storage.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "skincolor");
		dir.mkdirs();
		return dir;
	}

	/** 80x80 PNG (exact pixels whatever the file name), left half black, right half white. */
	private static File image(File file, int left, int right) throws Exception {
		// The images are written as PNG whatever their .jpg names say, so decoded pixels match
		// exactly.
		Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 80; y++)
				bmp.setPixel(x, y, x < 40 ? left : right);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static GridView grid(ProjectsGallery gallery) {
		return (GridView) gallery.findViewById(R.id.gridView);
	}

	@Test
	public void listsProjectsWithDatesAndReopensOne() throws Exception {
		long millis = 1700000000000L;
		// The folder name is the time in milliseconds as a decimal string; the cell's date label
		// is built from it.
		File folder = new File(skincolor(), "" + millis);
		folder.mkdir();
		image(new File(folder, "bw.jpg"), 0xff000000, 0xffffffff);
		image(new File(folder, "color.jpg"), 0xff806040, 0xffc09070);

		ProjectsGallery gallery = Robolectric.setupActivity(ProjectsGallery.class);
		GridView grid = grid(gallery);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		// The expected label uses the same pattern, with the default locale and time zone: short
		// month, day, 12-hour time and am/pm.
		assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(millis)),
				((TextView) cell.findViewById(R.id.text)).getText().toString());
		// the thumbnail is color.jpg decoded smaller
		Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable()).getBitmap();
		// The 80-pixel-wide color.jpg is shown 20 pixels wide, a quarter of its width.
		assertEquals(20, thumb.getWidth());

		// performItemClick runs the grid's item listener for position 0.
		grid.performItemClick(cell, 0, 0);
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ModeSelectionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(folder, "color.jpg").getPath(), next.getStringExtra("original_image_path"));
		assertEquals(new File(folder, "bw.jpg").getPath(), next.getStringExtra("output_image_path"));
	}

	// The warning shows while there are none; a project saved meanwhile shows on return.
	@Test
	public void warnsWhenThereAreNoProjects() {
		ActivityController<ProjectsGallery> controller = Robolectric.buildActivity(ProjectsGallery.class).setup();
		ProjectsGallery gallery = controller.get();
		// With no projects the grid is GONE, not just hidden, and the warning is shown instead.
		assertEquals(View.GONE, grid(gallery).getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());

		// The pause and resume run onResume again. A new, empty project folder is enough for the
		// grid to come back.
		controller.pause();
		new File(skincolor(), "1700000000000").mkdir();
		controller.resume();
		assertEquals(View.VISIBLE, grid(gallery).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
	}

	@Test
	public void recolouredPhotoSavedAsProjectShowsInGallery() throws Exception {
		File original = image(new File(skincolor(), "original.jpg"), 0xff806040, 0xffc09070);
		// The loose photo and mask sit in the skincolor folder itself, which is where the editor
		// accepts a photo for saving as a project.
		File mask = image(new File(skincolor(), System.currentTimeMillis() + ".jpg"), 0xff000000, 0xffffffff);
		Intent intent = new Intent()
				.putExtra("original_image_path", original.getPath())
				.putExtra("output_image_path", mask.getPath());
		SkinEditorActivity editor = Robolectric.buildActivity(SkinEditorActivity.class, intent).setup().get();

		// Picking a swatch starts the recolouring; btnSave turns visible once it is done, and the
		// loop below waits for that.
		editor.findViewById(R.id.imageViewColor1).performClick();
		View save = editor.findViewById(R.id.btnSave);
		for (int i = 0; i < 500 && save.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		editor.findViewById(R.id.saveproject).performClick();
		// Polls up to 500 times at 20 ms for any toast, since the project is saved in the
		// background.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Project saved. Can be accessed from \"Your Porjects\" anytime.", ShadowToast.getTextOfLatestToast());

		ProjectsGallery gallery = Robolectric.setupActivity(ProjectsGallery.class);
		GridView grid = grid(gallery);
		// The loose image files in skincolor are not counted; only the project folder made by the
		// save shows up.
		assertEquals(1, grid.getAdapter().getCount());
		// A null view is passed because only the position decides which project opens.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(gallery).getNextStartedActivity();
		// the project keeps the original photo and its mask, not the recoloured result
		assertArrayEquals(Files.readAllBytes(original.toPath()),
				Files.readAllBytes(new File(next.getStringExtra("original_image_path")).toPath()));
		// Equal bytes show that the project stores plain copies of the files it was given.
		assertArrayEquals(Files.readAllBytes(mask.toPath()),
				Files.readAllBytes(new File(next.getStringExtra("output_image_path")).toPath()));
	}
}
