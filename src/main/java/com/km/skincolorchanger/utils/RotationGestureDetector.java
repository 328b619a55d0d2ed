package com.km.skincolorchanger.utils;

import android.view.MotionEvent;

/**
 * Follows two pointers and reports how far the line between them has turned, in degrees, since
 * the second pointer went down. Positive is clockwise on screen, as in Canvas.rotate.
 */
public class RotationGestureDetector {

	public interface OnRotationGestureListener {
		void OnRotation(RotationGestureDetector rotationDetector);
	}

	private static final int INVALID_POINTER_ID = -1;
	private OnRotationGestureListener mListener;
	private int mPointerId1 = INVALID_POINTER_ID;
	private int mPointerId2 = INVALID_POINTER_ID;
	private float mStartAngle;
	private float mAngle;

	public RotationGestureDetector(OnRotationGestureListener listener) {
		mListener = listener;
	}

	public float getAngle() {
		return mAngle;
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
				mStartAngle = lineAngle(event);
				mAngle = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID) {
				float angle = lineAngle(event) - mStartAngle;
				// Kept within -180..180, so crossing the atan2 seam does not jump a full turn.
				while (angle > 180) {
					angle -= 360;
				}
				while (angle < -180) {
					angle += 360;
				}
				mAngle = angle;
				mListener.OnRotation(this);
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

	// Direction of the line from the first pointer to the second, in degrees.
	private float lineAngle(MotionEvent event) {
		int index1 = event.findPointerIndex(mPointerId1);
		int index2 = event.findPointerIndex(mPointerId2);
		return (float) Math.toDegrees(Math.atan2(event.getY(index2) - event.getY(index1),
				event.getX(index2) - event.getX(index1)));
	}
}
