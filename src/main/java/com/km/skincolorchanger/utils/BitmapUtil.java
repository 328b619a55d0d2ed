package com.km.skincolorchanger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Decodes a photo no larger than maxWidth x maxHeight, keeping its shape. With fromPath it is
	 * read from the file at path, otherwise from the uri through the content resolver. Null when
	 * it cannot be read.
	 */
	public static Bitmap getBitmapFromUri(Context context, int maxWidth, int maxHeight,
			boolean fromPath, Uri uri, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, fromPath, uri, path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Halve while the result still covers the bound in one direction, so no detail is lost
		// that the final fit keeps.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth
				|| options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(context, fromPath, uri, path, options);
		if (bitmap == null) {
			return null;
		}
		Bitmap fitted = fitToScreen(bitmap, maxWidth, maxHeight);
		if (fitted != bitmap) {
			bitmap.recycle();
		}
		return fitted;
	}

	private static Bitmap decode(Context context, boolean fromPath, Uri uri, String path,
			BitmapFactory.Options options) {
		if (fromPath) {
			return BitmapFactory.decodeFile(path, options);
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns a width x height bitmap with the image scaled to fit inside it and centred; the
	 * margins are transparent.
	 */
	public static Bitmap fitToViewByRect(Bitmap bitmap, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		RectF rect = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2,
				(height + h) / 2);
		new Canvas(result).drawBitmap(bitmap, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Returns the bitmap scaled down to fit inside width x height, keeping its shape, or the same
	 * bitmap when it already fits.
	 */
	public static Bitmap fitToScreen(Bitmap bitmap, int width, int height) {
		if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
			return bitmap;
		}
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
