package com.km.skincolorchanger.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The auto mode fill: tints the region of like colour around a touched point.
 */
public class AutoErasedUtil {

	// Largest difference in any channel, alpha included, from the touched pixel's colour.
	private static final int TOLERANCE = 40;

	/**
	 * Returns a copy of the bitmap with the region of like colour around (x, y), within the view
	 * size, tinted with color as a user-colour stroke tints it (MULTIPLY). A point outside gives
	 * back the bitmap unchanged.
	 */
	public static Bitmap getAutoErasedBitmap(Bitmap bitmap, int x, int y, int viewWidth,
			int viewHeight, int color) {
		int width = Math.min(bitmap.getWidth(), viewWidth);
		int height = Math.min(bitmap.getHeight(), viewHeight);
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return bitmap;
		}
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int seed = pixels[y * width + x];

		// Flood fill over 4-connected neighbours, with an array as the stack.
		boolean[] seen = new boolean[pixels.length];
		int[] stack = new int[pixels.length];
		int top = 0;
		stack[top++] = y * width + x;
		seen[y * width + x] = true;
		while (top > 0) {
			int i = stack[--top];
			pixels[i] = multiply(pixels[i], color);
			int px = i % width;
			int[] next = { px > 0 ? i - 1 : -1, px < width - 1 ? i + 1 : -1, i - width, i + width };
			for (int n : next) {
				if (n >= 0 && n < pixels.length && !seen[n] && isLike(pixels[n], seed)) {
					seen[n] = true;
					stack[top++] = n;
				}
			}
		}

		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static boolean isLike(int pixel, int seed) {
		return Math.abs(Color.alpha(pixel) - Color.alpha(seed)) <= TOLERANCE
				&& Math.abs(Color.red(pixel) - Color.red(seed)) <= TOLERANCE
				&& Math.abs(Color.green(pixel) - Color.green(seed)) <= TOLERANCE
				&& Math.abs(Color.blue(pixel) - Color.blue(seed)) <= TOLERANCE;
	}

	/**
	 * An opaque colour multiplied onto the pixel, as PorterDuff MULTIPLY does: channel times
	 * colour where the pixel is opaque, the colour itself where it is transparent.
	 */
	private static int multiply(int pixel, int color) {
		int a = Color.alpha(pixel);
		return Color.rgb(tint(Color.red(color), Color.red(pixel), a),
				tint(Color.green(color), Color.green(pixel), a),
				tint(Color.blue(color), Color.blue(pixel), a));
	}

	private static int tint(int s, int d, int a) {
		return (s * (255 * 255 - 255 * a + a * d) + 255 * 255 / 2) / (255 * 255);
	}
}
