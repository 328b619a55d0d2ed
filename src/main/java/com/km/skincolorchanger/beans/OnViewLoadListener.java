package com.km.skincolorchanger.beans;

/**
 * Told once the view has its first non-zero size, so it can take a bitmap fitted to that size.
 */
public interface OnViewLoadListener {
	void onViewInflated();
}
