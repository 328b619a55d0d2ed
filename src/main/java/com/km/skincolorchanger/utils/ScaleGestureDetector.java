package com.km.skincolorchanger.utils;

import android.view.MotionEvent;

/**
 * Follows a two-finger pinch. getScale is the whole zoom: each pinch multiplies the zoom left by
 * the previous one by how much the distance between the fingers has grown since it began.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		void OnScale(ScaleGestureDetector scaleDetector);
	}

	private static final int INVALID_POINTER_ID = -1;
	private OnScaleGestureListener mListener;
	private int mPointerId1 = INVALID_POINTER_ID;
	private int mPointerId2 = INVALID_POINTER_ID;
	private float mStartSpan;
	private float mStartScale = 1f;
	private float mScale = 1f;

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		mListener = listener;
	}

	public float getScale() {
		return mScale;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int id = event.getPointerId(event.getActionIndex());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPointerId1 = id;
			mPointerId2 = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 == INVALID_POINTER_ID) {
				mPointerId2 = id;
				mStartSpan = span(event);
				mStartScale = mScale;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Two fingers put down on the same spot give no span to measure against.
			if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID
					&& mStartSpan > 0) {
				mScale = mStartScale * span(event) / mStartSpan;
				mListener.OnScale(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (id == mPointerId1) {
				mPointerId1 = mPointerId2;
				mPointerId2 = INVALID_POINTER_ID;
			} else if (id == mPointerId2) {
				mPointerId2 = INVALID_POINTER_ID;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPointerId1 = INVALID_POINTER_ID;
			mPointerId2 = INVALID_POINTER_ID;
			break;
		default:
			break;
		}
		return true;
	}

	// Distance between the two tracked pointers.
	private float span(MotionEvent event) {
		int index1 = event.findPointerIndex(mPointerId1);
		int index2 = event.findPointerIndex(mPointerId2);
		return (float) Math.hypot(event.getX(index2) - event.getX(index1),
				event.getY(index2) - event.getY(index1));
	}
}
