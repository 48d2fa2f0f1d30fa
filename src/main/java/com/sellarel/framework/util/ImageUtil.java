/*
 * Decodes bitmaps from drawable resources, scaled by BitmapFactory to the screen density.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures from the app's resources.
 */
public class ImageUtil {

	/**
	 * @return the drawable resource decoded, or null when it is no bitmap
	 */
	public static Bitmap fromResource(Context context, int resId) {
		// A new bitmap each call; nothing is cached.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
