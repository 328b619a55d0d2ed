package com.km.skincolorchanger.beans;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke: its path, its width and the paint it is drawn with. The paint is kept by
 * reference, not copied.
 */
public class Drawing {

	private Path mPath;
	private int mStrokeWidth;
	private Paint mPaint;

	// The colour is not kept: the views draw each stroke with its paint.
	public Drawing(Path path, int strokeWidth, int color, Paint paint) {
		mPath = path;
		mStrokeWidth = strokeWidth;
		mPaint = paint;
	}

	public Path getPath() {
		return mPath;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public Paint getPaint() {
		return mPaint;
	}
}
