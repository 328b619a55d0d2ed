package com.km.skincolorchanger.utils;

/**
 * Follows two pointers and reports how far the line between them has turned, in degrees, since
 * the second pointer went down. Positive is clockwise on screen, as in Canvas.rotate.
 */
public class RotationGestureDetector extends TwoPointerGestureDetector {

	public interface OnRotationGestureListener {
		void OnRotation(RotationGestureDetector rotationDetector);
	}

	private OnRotationGestureListener mListener;
	private float mStartAngle;
	private float mAngle;

	public RotationGestureDetector(OnRotationGestureListener listener) {
		mListener = listener;
	}

	public float getAngle() {
		return mAngle;
	}

	@Override
	void onStart(float dx, float dy) {
		mStartAngle = lineAngle(dx, dy);
		mAngle = 0;
	}

	@Override
	void onMove(float dx, float dy) {
		float angle = lineAngle(dx, dy) - mStartAngle;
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

	private static float lineAngle(float dx, float dy) {
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
