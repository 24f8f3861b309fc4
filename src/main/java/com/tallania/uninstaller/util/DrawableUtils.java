/*
 * Turns a Drawable into a Bitmap, reusing the bitmap a BitmapDrawable already holds and drawing
 * any other kind onto a new canvas.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

	/**
	 * Drawable转Bitmap
	 */
	public static Bitmap drawable2Bitmap(Context context, Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Intrinsic sizes are -1 for drawables without one, such as plain colors; the clamp yields
		// at least a 1x1 bitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set, or draw paints nothing.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
