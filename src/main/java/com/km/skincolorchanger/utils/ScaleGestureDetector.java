package com.km.skincolorchanger.utils;

/**
 * Follows a two-finger pinch. getScale is the whole zoom: each pinch multiplies the zoom left by
 * the previous one by how much the distance between the fingers has grown since it began.
 */
public class ScaleGestureDetector extends TwoPointerGestureDetector {

	public interface OnScaleGestureListener {
		void OnScale(ScaleGestureDetector scaleDetector);
	}

	private OnScaleGestureListener mListener;
	private float mStartSpan;
	private float mStartScale = 1f;
	private float mScale = 1f;

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		mListener = listener;
	}

	public float getScale() {
		return mScale;
	}

	@Override
	void onStart(float dx, float dy) {
		mStartSpan = (float) Math.hypot(dx, dy);
		mStartScale = mScale;
	}

	@Override
	void onMove(float dx, float dy) {
		// Two fingers put down on the same spot give no span to measure against.
		if (mStartSpan > 0) {
			mScale = mStartScale * (float) Math.hypot(dx, dy) / mStartSpan;
			mListener.OnScale(this);
		}
	}
}
