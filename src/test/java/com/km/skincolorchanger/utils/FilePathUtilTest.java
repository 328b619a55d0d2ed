package com.km.skincolorchanger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FilePathUtilTest {

	// A content:// pick resolves to the MediaStore's DATA path; one it does not know gives null.
	@Test
	public void contentUriGivesMediaStorePath() {
		Context context = RuntimeEnvironment.getApplication();
		Uri known = Uri.parse("content://media/external/images/media/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { "/sdcard/DCIM/a.jpg" } });
		// The cursor is bound to exactly this Uri; a query for any other Uri finds none.
		shadowOf(context.getContentResolver()).setCursor(known, cursor);
		assertEquals("/sdcard/DCIM/a.jpg", FilePathUtil.getPath(context, known));
		// Media id 8 has no cursor, so the lookup has no row to read and getPath returns null.
		assertNull(FilePathUtil.getPath(context, Uri.parse("content://media/external/images/media/8")));
	}
}
