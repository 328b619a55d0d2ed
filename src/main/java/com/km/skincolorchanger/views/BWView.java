/*
 * Lets the user paint strokes over a picked bitmap, and pan, pinch-scale and rotate that bitmap
 * while zoom mode is on. In drawing mode, touchStart, touchMove and touchUp build a smoothed Path
 * in screen coordinates. touchUp then maps that path back into bitmap coordinates through
 * getErasedBitmap, bakes it into a fresh bitmap and pushes that bitmap onto BitmapUndoRedoManager.
 * In zoom mode the two gesture detectors and handleDrag update tx, ty, mScaleFactor and rotate,
 * which onDraw applies to the bitmap. setPickedBitmap has to run first, because it supplies the
 * bitmap and the first history state that getErasedBitmap and checkPath rely on.
 */
package com.km.skincolorchanger.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.skincolorchanger.beans.Drawing;
import com.km.skincolorchanger.beans.OnViewLoadListener;
import com.km.skincolorchanger.beans.OnViewTouchListener;
import com.km.skincolorchanger.utils.BitmapUndoRedoManager;
import com.km.skincolorchanger.utils.RotationGestureDetector;
import com.km.skincolorchanger.utils.ScaleGestureDetector;

import java.util.ArrayList;

public class BWView extends View implements RotationGestureDetector.OnRotationGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {

	private static final String TAG = "KM";
	private Bitmap mBWBitmap;
	private Bitmap mOriginalBmp;
	private OnViewTouchListener mTouchListener;
	private OnViewLoadListener mLoadListener;
	/**
	 * Default stroke width in pixels; updateStrokeWidth and progressValue change it, and onDraw
	 * copies it onto mPaintLine for the live stroke on every frame.
	 */
	private int mLineWidth = 140;
	private BitmapUndoRedoManager mUndoRedoManager;
	/**
	 * Finished strokes waiting to be baked; touchUp empties the list right after baking.
	 */
	ArrayList<Drawing> pathsList = new ArrayList<Drawing>();

	private float mX, mY;
	private Path mPath;
	private Paint mPaintLine;
	private Paint colorPaint;

	private RotationGestureDetector rotationDetector;
	ScaleGestureDetector scaleGestureDetector;
	int centerX;
	int centerY;
	int height;
	int width;
	int count = 0;
	private float oldTouchX = 0;
	private float oldTouchY = 0;

	public boolean isAutoMode = false;
	private boolean isLookGoodMode;
	public boolean isZoom = false;
	private float mScaleFactor = 1.f;
	/**
	 * rotate holds the committed angle and rotateTemp the angle of the rotation gesture in
	 * progress; onDraw shows their sum, and ACTION_UP folds rotateTemp into rotate.
	 */
	private float rotate = 0;
	private float rotateTemp = 0;
	/**
	 * Pan offset in pixels, accumulated by handleDrag.
	 */
	private float tx = 0;
	private float ty = 0;
	private Context mContext;
	private int mUserSelectedColor = Color.BLACK;

	public BWView(Context context) {
		super(context);
		mContext = context;
		init(context);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);

	}

	public BWView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);

	}

	public BWView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);

	}

	public void setLoadListener(OnViewLoadListener listener) {
		mLoadListener = listener;
	}

	@SuppressLint("NewApi")
	private void init(Context context) {

		mUndoRedoManager = new BitmapUndoRedoManager();
		
		mContext = context;
		mPath = new Path();
		mPaintLine = new Paint();
		mPaintLine.setAntiAlias(true);
		mPaintLine.setDither(true);
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setStrokeJoin(Paint.Join.ROUND);
		mPaintLine.setStrokeCap(Paint.Cap.ROUND);
		mPaintLine.setStrokeWidth(mLineWidth);
		mPaintLine.setColor(Color.BLACK);
	

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener fires once, on the first real size, and clearing it keeps later size
		// changes from firing it again. The size must be nonzero here because getErasedBitmap
		// creates a bitmap of the view's size, and Bitmap.createBitmap rejects zero dimensions.
		if (w > 0 && h > 0) {
			if (mLoadListener != null) {
				mLoadListener.onViewInflated();
				mLoadListener = null;
				onColorModeChanged(938, Color.BLACK);
			}
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setViewTouchListener(OnViewTouchListener listener) {
		mTouchListener = listener;
	}

	public void updateStrokeWidth(int width) {
		this.mLineWidth = width;
	}

	/**
	 * set the selected color mode.
	 * 
	 * @param colormode
	 *            : the selected colormode.
	 * @param usercolor
	 *            : user selected color.
	 */
	public void onColorModeChanged(int colormode, int usercolor) {
		// getErasedBitmap dereferences mBWBitmap, so a bitmap must already be picked before this
		// is called.
		mBWBitmap = getErasedBitmap();
		switch (colormode) {
		case 938:
			// Only mUserSelectedColor changes here; the paint's own color is set only by
			// setPaintColor, so this value reaches only Drawing objects created after this call.
			mUserSelectedColor = usercolor;
			break;
		case 939:
			// Mode 939 stores 0, which is Color.TRANSPARENT.
			mUserSelectedColor = 0;
			break;
		default:
			break;
		}

		invalidate();
	}

	protected void onDraw(Canvas canvas) {

		// In drawing mode the bitmap is drawn under the pan, scale and rotation, while strokes use
		// raw screen coordinates, so the live line stays under the finger.
		if ((!isZoom() && mBWBitmap != null && !mBWBitmap.isRecycled())&&!isLookGoodMode) {

			canvas.save();
			canvas.translate(tx, ty);
			canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			canvas.drawBitmap(mBWBitmap, 0, 0, null);
			canvas.restore();

			canvas.save();
			// These three calls are identity transforms, so the strokes below are drawn in screen
			// coordinates unchanged.
			canvas.translate(0, 0);
			canvas.scale(1f, 1f, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(0, canvas.getWidth() / 2, canvas.getHeight() / 2);
			for (Drawing d : pathsList) {

				Path p = d.getPath();
				// geCalculatedPath transforms p in place, so each frame moves the stored path
				// again.
				geCalculatedPath(p, 360 - this.rotate, -1 * this.tx, -1
						* this.ty, 1f / mScaleFactor, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
				mPaintLine.setStrokeWidth(d.getStrokeWidth());
				canvas.drawPath(p, mPaintLine);
			}
			mPaintLine.setStrokeWidth(mLineWidth);
			canvas.drawPath(mPath, mPaintLine);
			canvas.restore();
		} else {
			if (mBWBitmap != null && !mBWBitmap.isRecycled()) {
				canvas.save();
				canvas.translate(tx, ty);
				canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
				canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
				canvas.drawBitmap(mBWBitmap, 0, 0, null);
				for (Drawing d : pathsList) {

					Path p = d.getPath();
					d.getPaint().setStrokeWidth(d.getStrokeWidth());
					canvas.drawPath(p, d.getPaint());

				}
				mPaintLine.setStrokeWidth(mLineWidth);
				canvas.drawPath(mPath, mPaintLine);
				canvas.restore();
			}
		}

		super.onDraw(canvas);

	}

	private void touchStart(float x, float y) {

		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;

	}

	private void touchMove(float x, float y) {
		// Each move curves toward the midpoint of the last and new touch, with the last point as
		// the control point, which smooths the line. For example, last (10,20) and new (30,40)
		// give control (10,20) and end (20,30).
		mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
		mX = x;
		mY = y;
	}

	private void touchUp() {
		// Ends the path at the last raw touch point, which the midpoint curves stop short of.
		mPath.lineTo(mX, mY);
		pathsList.add(new Drawing(mPath, mLineWidth, mUserSelectedColor,
				mPaintLine));

		mPath = new Path();
		// The stroke is baked into a new bitmap and pushed onto the undo history. The list is then
		// cleared, so pathsList is empty between strokes and checkPath asks the history.
		if (mBWBitmap != null) {
			mBWBitmap = getErasedBitmap();
			mUndoRedoManager.saveState(mBWBitmap);
		}
		pathsList.clear();
		
		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		count = event.getPointerCount();
		
		// Both detectors see every event, so a second finger can start a scale or rotation;
		// pointer actions such as ACTION_POINTER_DOWN fall to default.
		if (isZoom() && !isLookGoodMode) {

			rotationDetector.onTouchEvent(event);
			scaleGestureDetector.onTouchEvent(event);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Allowing only a single pointer here keeps a pinch from also panning.
				rotateTemp = 0;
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
				// Commits the gesture's angle, so the next rotation starts from the angle already
				// on screen.
				rotate = rotate + rotateTemp;
				rotateTemp = 0;
				break;
			default:
				break;
			}

		} else if(!isLookGoodMode){

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// mTouchListener is called without a null check, so setViewTouchListener must be
				// called before the first stroke.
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
			default:
				break;
			}

		}
		// Returning true for every event keeps the view receiving the rest of the gesture, even in
		// look-good mode, where nothing happens.
		return true;
	}

	public void clearCanvas() {
		
		pathsList.clear();
		// Finished strokes are already baked into mBWBitmap, so the picked bitmap comes back.
		mBWBitmap = mOriginalBmp;
		invalidate();
		// This creates a new undo manager, which discards the history, and resets the paint to
		// black at the current stroke width. The picked bitmap starts the new history.
		init(mContext);
		mUndoRedoManager.saveState(mBWBitmap);
	}

	public void progressValue(int progress){
		mLineWidth = progress;
	}
	
	public void onClickUndo() {
		// Undo and redo swap in the stored bitmap; mBWBitmap is replaced, not drawn over.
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
		// Each baked stroke adds a state after the picked bitmap's.
		return mUndoRedoManager.isUndo();
	}

	public void setPickedBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Both fields point at the same bitmap until the first stroke is baked, and this state
			// becomes the first entry in the history.
			mOriginalBmp = bitmap;
			mBWBitmap = bitmap;
			mUndoRedoManager.saveState(mBWBitmap);
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// onDraw checks isRecycled, so a recycled bitmap is skipped rather than drawn.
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

	public float getYTranslate() {
		return ty;
	}

	public float getXTranslate() {
		return tx;
	}

	public float getScale() {
		return mScaleFactor;
	}

	private float dx = 0;
	private float dy = 0;

	private void handleDrag(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldTouchX = event.getX();
			oldTouchY = event.getY();
			isDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragging) {
				// The pan moves by the change since the last event; for example, a finger moving
				// from x 100 to 112 adds 12 to tx.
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
	 * Set on ACTION_DOWN and cleared by the scale and rotation callbacks, so after a pinch
	 * one-finger moves don't pan until the next ACTION_DOWN.
	 */
	boolean isDragging = false;

	private void handleScale(float scaleFactor) {
		// Sets the absolute factor reported by the detector rather than multiplying the previous
		// value.
		isDragging = false;
		mScaleFactor = scaleFactor;
	}

	@Override
	public void OnScale(ScaleGestureDetector scaleDetector) {
		if (isZoom()) {
			handleScale(scaleDetector.getScale());
			invalidate();

		}
	}

	@Override
	public void OnRotation(RotationGestureDetector rotationDetector) {
		if (isZoom()) {
			isDragging = false;
			rotateTemp = rotationDetector.getAngle();
			invalidate();
		}

	}

	public void onDestroy() {
		
		// The manager's temporary folder is removed before the bitmap is recycled.
		mUndoRedoManager.destroyTemporaryFolder(mContext);
		if(mBWBitmap!=null)
		{
		mBWBitmap.recycle();
		mBWBitmap=  null;
		
		}
	}
	

	public Bitmap getErasedBitmap() {

	// The output matches the view size, and mBWBitmap is drawn at the origin with no transform, so
	// strokes must first be moved into bitmap coordinates.
	Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Log.v(TAG, "mBWBitmap w="+mBWBitmap.getWidth()+", h="+mBWBitmap.getHeight());
		
		canvas.drawBitmap(mBWBitmap, 0, 0, null);
		for (Drawing d : pathsList) {
			Path p = d.getPath();
			d.getPaint().setStrokeWidth(d.getStrokeWidth()*(1f/ mScaleFactor));
			// Undoes the view transform: the pan is subtracted, and with rotate 30 and scale 2 the
			// path is turned by 330 degrees (back 30) and halved about the center.
			geCalculatedPath(p, 360 - this.rotate, -1 * this.tx, -1 * this.ty, 1f/ mScaleFactor,canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawPath(p, mPaintLine);
		}

		return bitmap;
	}

	public Bitmap getSavedBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// mOriginalBmp must be set, because the current bitmap is layered over the picked one.
		canvas.drawBitmap(mOriginalBmp, 0, 0, null);
		canvas.drawBitmap(mBWBitmap, 0, 0, null);
		return bitmap;
	}

	private void geCalculatedPath(Path path, float angle, float trX, float trY,
			float scale, float cx, float cy) {
		// Offsets by the given translation first, matching onDraw, which translates before it
		// scales and rotates. Rotation and uniform scaling about the same center commute, so their
		// order below does not change the result.
		path.offset(trX, trY, path);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, cx, cy);
		matrix.postScale(scale, scale, cx, cy);
		path.transform(matrix);

	}
	
	public float getRotationAngle(){
		return rotate;
	}

	
	/**
	 * Unlike onColorModeChanged, this also recolors mPaintLine, which draws the live stroke and
	 * the baked strokes.
	 */
	public void setPaintColor(int color) {
		this.mUserSelectedColor = color;
		mPaintLine.setColor(mUserSelectedColor);
	}

	public boolean isAutoMode() {
		return isAutoMode;
	}

	public void setAutoMode(boolean isAutoMode) {
		this.isAutoMode = isAutoMode;
	}

	public boolean isZoom() {
		return isZoom;
	}

	public void setZoom(boolean isZoom) {
		this.isZoom = isZoom;
	}
  public void setLookGoodMode(boolean isLookGoodMode){
	  this.isLookGoodMode = isLookGoodMode;
  }
}
