package com.km.skincolorchanger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Undo and redo history of a view's bitmap. Each state is a PNG file in a temporary folder of its
 * own, so the history costs no memory and the views may recycle the bitmaps they hold.
 */
public class BitmapUndoRedoManager {

	private static final String TAG = "KM";
	// java.io.tmpdir is the app's cache folder on Android.
	private final File mFolder = new File(System.getProperty("java.io.tmpdir"), "undo"
			+ System.nanoTime());
	private final ArrayList<File> mStates = new ArrayList<File>();
	private int mCurrent = -1;

	/**
	 * Records a state after the current one. Redo states beyond the current one are dropped.
	 */
	public void saveState(Bitmap bitmap) {
		while (mStates.size() > mCurrent + 1) {
			mStates.remove(mStates.size() - 1).delete();
		}
		mFolder.mkdirs();
		File file = new File(mFolder, mStates.size() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			mStates.add(file);
			mCurrent++;
		} catch (IOException e) {
			Log.v(TAG, "Error saving undo state", e);
		}
	}

	public boolean isUndo() {
		return mCurrent > 0;
	}

	public boolean isRedo() {
		return mCurrent < mStates.size() - 1;
	}

	public Bitmap getUndo() {
		mCurrent--;
		return load(mStates.get(mCurrent));
	}

	public Bitmap getRedo() {
		mCurrent++;
		return load(mStates.get(mCurrent));
	}

	/**
	 * Deletes the saved states and their folder.
	 */
	public void destroyTemporaryFolder(Context context) {
		for (File file : mStates) {
			file.delete();
		}
		mStates.clear();
		mCurrent = -1;
		mFolder.delete();
	}

	// A fresh mutable bitmap each time, as the views recycle and draw into what they get.
	private Bitmap load(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
