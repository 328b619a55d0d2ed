package com.km.skincolorchanger.utils;

import android.view.MotionEvent;

/**
 * Follows the first two pointers of a gesture for RotationGestureDetector and
 * ScaleGestureDetector: onStart when the second pointer goes down, onMove while both are down.
 */
abstract class TwoPointerGestureDetector {

	private static final int INVALID_POINTER_ID = -1;
	private int mPointerId1 = INVALID_POINTER_ID;
	private int mPointerId2 = INVALID_POINTER_ID;

	abstract void onStart(float dx, float dy);

	abstract void onMove(float dx, float dy);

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
				onStart(dx(event), dy(event));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID) {
				onMove(dx(event), dy(event));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The gesture ends when either tracked pointer lifts; the other stays as the first.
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

	// The line from the first tracked pointer to the second.
	private float dx(MotionEvent event) {
		return event.getX(event.findPointerIndex(mPointerId2))
				- event.getX(event.findPointerIndex(mPointerId1));
	}

	private float dy(MotionEvent event) {
		return event.getY(event.findPointerIndex(mPointerId2))
				- event.getY(event.findPointerIndex(mPointerId1));
	}
}
