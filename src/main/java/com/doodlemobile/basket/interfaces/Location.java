package com.doodlemobile.basket.interfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Where a texture's image comes from.
 */
public interface Location {
	/**
	 * Decodes the image with opts; with opts.inJustDecodeBounds it may only fill
	 * opts.outWidth/outHeight and return null.
	 */
	Bitmap decode(BitmapFactory.Options opts);
}
