/*
 * Shows a fitted bitmap under a pan, pinch-scale and rotation transform and lets the user paint
 * strokes that either clear pixels so the picked original shows through, or tint the original by
 * multiplying a chosen color. A stroke is drawn live in screen coordinates in mPath. On lift,
 * touchUp moves it into pathsList, and getErasedBitmap maps it back through the inverse transform
 * and bakes it into a new working bitmap, mBWBitmap, which is pushed to the undo manager. In zoom
 * mode touches drive the transform, in auto mode a tap runs a background fill at the mapped point,
 * and in look-good mode touches are ignored. setPickedBitmap reads the view size, so it needs a
 * laid-out view, and drawing touches expect a listener from setViewTouchListener.
 */
package com.km.skincolorchanger.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.skincolorchanger.beans.Drawing;
import com.km.skincolorchanger.beans.OnViewLoadListener;
import com.km.skincolorchanger.beans.OnViewTouchListener;
import com.km.skincolorchanger.utils.AutoErasedUtil;
import com.km.skincolorchanger.utils.BitmapUndoRedoManager;
import com.km.skincolorchanger.utils.BitmapUtil;
import com.km.skincolorchanger.utils.RotationGestureDetector;
import com.km.skincolorchanger.utils.ScaleGestureDetector;

import java.util.ArrayList;

public class EraseView extends View implements RotationGestureDetector.OnRotationGestureListener, ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * True from a touch-down until the first move, so a tap with no movement is still baked as a
	 * single point.
	 */
	private boolean isDown;
	private Bitmap mBWBitmap;
	private OnViewLoadListener mLoadListener;
	private Path mPath;
	private Paint mPaintLine;
	private Context mContext;

	/**
	 * Last touch point in screen coordinates; touchMove uses it as the curve's control point.
	 */
	private float mX;
	private float mY;
	private int mLineWidth = 5;

	/**
	 * Strokes that are finished but not yet baked; touchUp adds one, bakes it and clears the list,
	 * so between touches it is empty.
	 */
	private ArrayList<Drawing> pathsList = new ArrayList<Drawing>();

	/**
	 * Pointer count of the current event; in zoom mode only one-finger events pan.
	 */
	int count = 0;

	private float oldTouchX = 0, oldTouchY = 0;
	public boolean isAutoMode = false, isZoom = false;

	int centerX, centerY;
	int width, height;

	private BitmapUndoRedoManager mUndoRedoManager;

	/**
	 * Scale of the displayed bitmap about the view center; getErasedBitmap divides positions and
	 * widths by it to map strokes into bitmap space.
	 */
	private float mScaleFactor = 1f;

	private RotationGestureDetector rotationDetector;

	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * rotate is the committed angle in degrees and rotateTemp the angle of a rotation gesture in
	 * progress; drawing uses their sum, and ACTION_UP folds rotateTemp into rotate.
	 */
	private float rotate = 0f, rotateTemp = 0f;

	/**
	 * Pan offset in screen pixels, the outermost step of the display transform.
	 */
	private float tx = 0, ty = 0;

	/**
	 * True: strokes clear pixels so the original shows through. False: strokes tint with
	 * mUserSelectedColor.
	 */
	private boolean isOriginalColorMode = true;

	private int mUserSelectedColor=Color.BLACK;

	public EraseView(Context ct) {
		super(ct);
		mContext = ct;
		init(ct);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);
	}

	public EraseView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		mContext = ct;
		init(ct);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);
	}

	public EraseView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		mContext = ct;
		init(ct);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);
	}

	public void setLoadListener(OnViewLoadListener listener) {
		mLoadListener = listener;
	}

	@SuppressLint("NewApi")
	private void init(Context ct) {
		mUndoRedoManager = new BitmapUndoRedoManager();
		mContext = ct;
		mPath = new Path();
		mPaintLine = new Paint();
		mPaintLine.setAntiAlias(true);
		mPaintLine.setDither(true);
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setStrokeJoin(Paint.Join.ROUND);
		mPaintLine.setStrokeCap(Paint.Cap.ROUND);
		mPaintLine.setStrokeWidth(mLineWidth);

		// At construction this flag is true, so the XOR branch with alpha 100 is only reached when
		// clearCanvas calls init in tint mode.
		if(isOriginalColorMode){
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaintLine.setColor(Color.TRANSPARENT);
		}else{
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			mPaintLine.setColor(mUserSelectedColor);
			mPaintLine.setAlpha(100);
		}
		// Renders the view in a software layer so the PorterDuff modes used by the strokes are
		// applied to this view's own pixels.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// DST_OVER puts the source behind what is already drawn, so colorPaint only shows the
		// original where pixels are transparent.
		colorPaint = new Paint();
		colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The load listener is called once and then cleared, so later size changes don't repeat it
		// or the color mode 938 call that follows.
		if ((w > 0) && (h > 0)) {

			if (mLoadListener != null) {
				mLoadListener.onViewInflated();
				mLoadListener = null;
				onColorModeChanged(938, Color.BLACK);
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}


	private Paint colorPaint;

	public void setViewTouchListener(OnViewTouchListener listener) {
		mTouchListener = listener;
	}

	private OnViewTouchListener mTouchListener;

	/**
	 * Has the same effect as progressValue; the width is read at the next draw and, when baking,
	 * divided by the scale so the baked stroke keeps its on-screen thickness.
	 */
	public void updateStrokeWidth(int width) {
		mLineWidth = width;
	}

	/**
	 * Renders the current state into a fresh working bitmap under the old mode before switching.
	 * 938 turns on tinting with usercolor, and 939 turns on clearing with the stored color set to
	 * transparent. Any other value leaves both unchanged, but in tint mode it still sets the paint
	 * color to usercolor.
	 */
	public void onColorModeChanged(int colormode,int usercolor) {
		mBWBitmap = getErasedBitmap();
		switch (colormode) {

			case 938:
				isOriginalColorMode = false;
				mUserSelectedColor=usercolor;
				break;

			case 939:
				isOriginalColorMode = true;
				mUserSelectedColor=Color.TRANSPARENT;
				break;

		}
		if(isOriginalColorMode){
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaintLine.setColor(Color.TRANSPARENT);
		}else{
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			mPaintLine.setColor(usercolor);
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Editing view: the bitmap is drawn under the view transform, while the live stroke stays
		// in raw touch coordinates under the finger.
		if (!isZoom() && mBWBitmap != null && !mBWBitmap.isRecycled() && !isLookGoodMode) {

			canvas.save();
			canvas.translate(tx, ty);
			canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawBitmap(mBWBitmap, 0, 0, null);
			canvas.restore();

			// This save holds an identity transform, so the stroke follows the raw touch points.
			canvas.save();
			canvas.translate(0, 0);
			canvas.scale(1f, 1f, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(0, canvas.getWidth() / 2, canvas.getHeight() / 2);
			// Tint preview: clear the stroke area, let the original fill the cleared pixels from
			// behind, then multiply the user color over it. The tint therefore falls on the
			// original's pixels rather than on earlier tints. The paint is left in MULTIPLY.
			if(!isOriginalColorMode){
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mPaintLine.setColor(Color.TRANSPARENT);
				canvas.drawPath(mPath, mPaintLine);
				extractOriginalPixels(canvas);
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				mPaintLine.setColor(mUserSelectedColor);
				canvas.drawPath(mPath, mPaintLine);
			}else{
				canvas.drawPath(mPath, mPaintLine);
			}mPaintLine.setStrokeWidth(mLineWidth);
			canvas.restore();

			// In clearing mode the original is laid behind everything after the stroke, so cleared
			// pixels reveal it.
			if(isOriginalColorMode)
				extractOriginalPixels(canvas);


		} else if (mBWBitmap != null && !mBWBitmap.isRecycled()) {
			// Zoom or look-good view: strokes are drawn inside the transform together with the
			// bitmap. pathsList is normally empty here because touchUp clears it.
			canvas.save();
			canvas.translate(tx, ty);
			canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawBitmap(mBWBitmap, 0, 0, null);
			for (Drawing d : pathsList) {
				Path p = d.getPath();
				d.getPaint().setStrokeWidth(d.getStrokeWidth());
				canvas.drawPath(p, d.getPaint());
			}mPaintLine.setStrokeWidth(mLineWidth);
			canvas.drawPath(mPath, mPaintLine);
			canvas.restore();
			if(isOriginalColorMode)
				extractOriginalPixels(canvas);

		}
		super.onDraw(canvas);
	}

	/**
	 * Uses the same transform as the working bitmap so the original's pixels line up with it.
	 */
	private void extractOriginalPixels(Canvas canvas) {

		canvas.save();
		canvas.translate(tx, ty);
		canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.drawBitmap(mOriginalBmp, 0, 0, colorPaint);
		canvas.restore();


	}
	private Bitmap mOriginalBmp;

	private float dx = 0, dy = 0;

	private boolean isDragging = false;

	/**
	 * The path can be reset because touchUp already handed the previous one to pathsList and
	 * replaced it.
	 */
	private void touchStart(float x, float y) {

		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		isDown = true;
	}

	private void touchMove(float x, float y) {

		// Quadratic smoothing with the previous point as control and the midpoint as end: from
		// (10,10) to (20,30) this adds quadTo(10,10,15,20).
		mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
		mX = x;
		mY = y;
		isDown = false;
	}

	private void touchUp() {

		// Ends the stroke at the last raw point, which the midpoint curves stop short of.
		mPath.lineTo(mX, mY);
		pathsList.add(new Drawing(mPath, mLineWidth,mUserSelectedColor,mPaintLine));
		mPath = new Path();

		// Bakes the stroke into a new bitmap and records it as an undo state; with no bitmap, the
		// stroke is dropped when the list is cleared.
		if (mBWBitmap != null) {
			mBWBitmap = getErasedBitmap();
			mUndoRedoManager.saveState(mBWBitmap);
		}
		isDown = false;
		pathsList.clear();
		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		count = event.getPointerCount();
		// Modes are checked in order: auto, then drawing, then zoom. In look-good mode nothing
		// changes, but the event is still consumed.
		if (isAutoMode()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Integer points[] = new Integer[2];
				points[0] = (int) event.getX();
				points[1] = (int) event.getY();
				// Only the touch-down starts a fill; the coordinates are truncated to ints and
				// mapped into bitmap space inside the task.
				new AutoEraseAsync().execute(points);
			}
		} else if (!isZoom() && !isLookGoodMode) {

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchListener.onViewTouch();
					touchStart(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					touchMove(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					touchUp();
					break;
			}

		} else if (!isLookGoodMode) {
			// Both detectors see every event. The switch compares raw getAction values, so
			// extra-finger down and up events don't match any case, and only one-finger downs and
			// moves pan.
			rotationDetector.onTouchEvent(event);
			scaleGestureDetector.onTouchEvent(event);

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					rotateTemp = 0f;
					if (count <= 1) {
						handleDrag(event);
					}
					break;

				case MotionEvent.ACTION_MOVE:

					count = event.getPointerCount();
					if (count <= 1) {
						handleDrag(event);
					}
					break;

				case MotionEvent.ACTION_UP:
					oldTouchX = 0;
					oldTouchY = 0;
					// Commits the gesture's angle so the next rotation starts from it.
					rotate = rotate + rotateTemp;
					rotateTemp = 0f;
					break;

			}

		}
		// Returning true keeps the view receiving the rest of each gesture.
		return true;


	}

	public void clearCanvas() {
		pathsList.clear();
		// Finished strokes are already baked into mBWBitmap, so the picked bitmap comes back.
		mBWBitmap = mOriginalBmp;
		invalidate();
		// init also creates a new undo manager, so clearing discards undo and redo history. The
		// paint mode it sets follows the current isOriginalColorMode. The picked bitmap starts
		// the new history.
		init(mContext);
		mUndoRedoManager.saveState(mBWBitmap);
	}

	public void progressValue(int progress) {
		mLineWidth = progress;
	}

	/**
	 * Replaces the working bitmap with the stored state, and does nothing when the manager reports
	 * none.
	 */
	public void onClickUndo() {
		if (mUndoRedoManager.isUndo()) {
			mBWBitmap = mUndoRedoManager.getUndo();
			invalidate();
		}
	}

	public void onClickRedo() {
		if (mUndoRedoManager.isRedo()) {
			mBWBitmap = mUndoRedoManager.getRedo();
			invalidate();
		}
	}

	public boolean checkPath() {
		// pathsList is emptied after each stroke; each baked stroke or fill adds a state after
		// the picked bitmap's.
		return mUndoRedoManager.isUndo();
	}

	/**
	 * Reads getWidth and getHeight for the fit, so the view must be laid out first. The fitted
	 * bitmap becomes the original, the first working bitmap and the base undo state.
	 */
	public void setPickedBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			mOriginalBmp = BitmapUtil.fitToViewByRect(bitmap, getWidth(), getHeight());
			mBWBitmap = mOriginalBmp;
			mUndoRedoManager.saveState(mBWBitmap);
			invalidate();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		if (mBWBitmap != null) {
			mBWBitmap.recycle();
		}
		if (mOriginalBmp != null) {
			mOriginalBmp.recycle();
		}
		System.gc();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}


	/**
	 * These getters expose pan, scale and committed rotation, without any in-progress rotateTemp.
	 */
	public float getYTranslate() {

		return ty;
	}

	public float getXTranslate() {
		return tx;
	}

	public float getScale() {
		return mScaleFactor;
	}

	/**
	 * Pans by the finger's movement since the last event: down at (100,100) then a move to
	 * (130,90) adds 30 to tx and -10 to ty. isDragging gates moves, so a finger left over from
	 * scaling or rotating doesn't pan until a new down.
	 */
	private void handleDrag(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldTouchX = event.getX();
				oldTouchY = event.getY();
				isDragging = true;
				break;

			case MotionEvent.ACTION_MOVE:
				if (isDragging) {
					dx = event.getX() - oldTouchX;
					dy = event.getY() - oldTouchY;

					tx = tx + dx;
					ty = ty + dy;

					oldTouchX = event.getX();
					oldTouchY = event.getY();
					invalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				oldTouchX = 0;
				oldTouchY = 0;
				dx = 0;
				dy = 0;
				isDragging = false;
				break;

		}
	}

	/**
	 * Replaces the factor with the detector's value instead of multiplying it, and stops the
	 * current drag.
	 */
	private void handleScale(float scaleFactor) {
		isDragging = false;
		mScaleFactor = scaleFactor;

	}

	@Override
	public void OnScale(ScaleGestureDetector scaleDetector) {
		// Outside zoom mode the gesture callbacks change nothing.
		if (isZoom()) {

			handleScale(scaleDetector.getScale());
			invalidate();
		}

	}

	@Override
	public void OnRotation(RotationGestureDetector rDetector) {
		if (isZoom()) {
			isDragging = false;
			// Kept separate from rotate while the gesture lasts; the touch-up commits it.
			rotateTemp = rDetector.getAngle();
			invalidate();
		}

	}


	/**
	 * Calls destroyTemporaryFolder on the undo manager, then recycles and nulls the working bitmap
	 * so onDraw skips it.
	 */
	public void onDestroy() {
		mUndoRedoManager.destroyTemporaryFolder(mContext);
		if (mBWBitmap != null) {
			mBWBitmap.recycle();
			mBWBitmap = null;
		}
	}


	/**
	 * Draws the working bitmap at view size in bitmap space, then paints pending strokes after
	 * mapping them through the inverse view transform. The paths and mPaintLine's width are
	 * changed in place. With scale 2, no pan or rotation and a 1000 by 800 view, screen point
	 * (600,400) maps to (550,400) and a 10-pixel stroke becomes 5.
	 */
	public Bitmap getErasedBitmap() {
		Bitmap returnedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);

		canvas.drawBitmap(mBWBitmap, 0, 0, null);

		for (Drawing d : pathsList) {
			Path p = d.getPath();
			d.getPaint().setStrokeWidth(d.getStrokeWidth() * (1 / mScaleFactor));
			// The pan is removed first because onDraw applies it outermost; rotating by 360 minus
			// rotate then undoes the display rotation.
			geCalculatedPath(p, 360 - this.rotate, -this.tx, -this.ty, 1 / mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
			// Same clear, fill and multiply sequence as the preview, so the baked tint covers
			// original pixels.
			if(!isOriginalColorMode){
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mPaintLine.setColor(Color.TRANSPARENT);
				canvas.drawPath(p, mPaintLine);

				canvas.drawBitmap(mOriginalBmp, 0, 0, colorPaint);
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				mPaintLine.setColor(mUserSelectedColor);
				canvas.drawPath(p, mPaintLine);
			}else
				canvas.drawPath(p, mPaintLine);
		}
		mPaintLine.setStrokeWidth(mLineWidth * (1 / mScaleFactor));
		geCalculatedPath(mPath, 360 - this.rotate, -this.tx, -this.ty, 1 / mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
		// A tap with no move leaves an empty path, so a single point is drawn to still mark it,
		// mapped into bitmap space like the paths.
		if (isDown) {
			float point[] = getNewPoint(mX, mY, this.rotate, this.tx, this.ty, mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawPoint(point[0], point[1], mPaintLine);
		}
		if(!isOriginalColorMode){
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaintLine.setColor(Color.TRANSPARENT);
			canvas.drawPath(mPath, mPaintLine);

			canvas.drawBitmap(mOriginalBmp, 0, 0, colorPaint);
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			mPaintLine.setColor(mUserSelectedColor);
			canvas.drawPath(mPath, mPaintLine);
		}else
			canvas.drawPath(mPath, mPaintLine);

		return returnedBitmap;
	}

	/**
	 * Composites the working bitmap over the original so that cleared pixels show the original in
	 * the result.
	 */
	public Bitmap getSavedBitmap() {
		Bitmap returnedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);

		canvas.drawBitmap(mOriginalBmp, 0, 0, null);
		canvas.drawBitmap(mBWBitmap, 0, 0, null);
		return returnedBitmap;
	}

	/**
	 * Offsets by trX and trY, then rotates and scales about (cx, cy). A uniform scale and a
	 * rotation about one center commute, so their order here doesn't change the result.
	 */
	private void geCalculatedPath(Path path, float angle, float trX, float trY, float scale, float cx, float cy) {
		path.offset(trX, trY, path);

		Matrix matrix = new Matrix();
		matrix.postRotate(angle, cx, cy);
		matrix.postScale(scale, scale, cx, cy);
		path.transform(matrix);
	}

	/**
	 * Inverse of onDraw's transform for one point: removes the pan, undoes the scale, then undoes
	 * the rotation, all about (cx, cy).
	 */
	private float[] getNewPoint(float x, float y, float angle, float trX, float trY, float scale, float cx, float cy) {

		Matrix matrix = new Matrix();
		matrix.postTranslate(-trX, -trY);
		matrix.postScale(1 / scale, 1 / scale, cx, cy);
		matrix.postRotate(-angle, cx, cy);
		float points[] = new float[]{x, y};
		matrix.mapPoints(points);
		return points;
	}

	public float getRotationAngle() {
		return rotate;
	}

	public boolean isAutoMode() {
		return isAutoMode;
	}

	public void setAutoMode(boolean isAutoMode) {
		this.isAutoMode = isAutoMode;
	}

	/**
	 * Runs AutoErasedUtil off the UI thread behind a non-cancelable spinner. The result is written
	 * to mBWBitmap directly, and doInBackground returns null.
	 */
	private class AutoEraseAsync extends AsyncTask<Integer, Integer, Bitmap> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(mContext);
			dialog.setCancelable(false);
			dialog.setMessage("Applying Effects...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {

			// Uses rotate plus rotateTemp, matching what is on screen.
			float points[] = getNewPoint(params[0], params[1], rotate + rotateTemp, tx, ty, mScaleFactor, getWidth() / 2, getHeight() / 2);
			mBWBitmap = AutoErasedUtil.getAutoErasedBitmap(mBWBitmap, (int) points[0], (int) points[1], getWidth(), getHeight(),mUserSelectedColor);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			invalidate();
			// Saves the undo state on the UI thread after the background work finishes.
			mUndoRedoManager.saveState(mBWBitmap);
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	public boolean isZoom() {
		return isZoom;
	}

	/**
	 * In zoom mode touches pan, scale and rotate, and onDraw draws strokes inside the transform.
	 */
	public void setZoom(boolean isZoom) {
		this.isZoom = isZoom;
	}

	/**
	 * When true, onDraw uses the transformed branch and onTouchEvent ignores touches while still
	 * consuming them.
	 */
	private boolean isLookGoodMode;

	public void setLookGoodMode(boolean isLookGoodMode) {
		this.isLookGoodMode = isLookGoodMode;

	}

}
