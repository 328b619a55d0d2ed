package com.km.skincolorchanger.beans;

/**
 * Told when a drawing stroke starts on the view.
 */
public interface OnViewTouchListener {
	void onViewTouch();
}
