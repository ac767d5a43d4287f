/*
 * Hands out one shared Texture per drawable resource id, creating it on first request and caching
 * it in a SparseArray; synchronization keeps concurrent callers from building two textures for the
 * same id.
 */
package com.doodlemobile.basket.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Location;

/**
 * Keeps one Texture per drawable resource id.
 */
public class TextureManager {
	private final SparseArray<Texture> textures = new SparseArray<Texture>();

	public synchronized Texture getTexture(IContext ctx, final int resId) {
		Texture t = textures.get(resId);
		if (t == null) {
			final Resources res = ctx.getResources();
			t = new Texture(new Location() {
				@Override
				public Bitmap decode(BitmapFactory.Options opts) {
					// Turning off inScaled keeps the decoded bitmap at its stored pixel size
					// instead of scaling it for screen density.
					opts.inScaled = false;
					return BitmapFactory.decodeResource(res, resId, opts);
				}
			});
			textures.put(resId, t);
		}
		return t;
	}
}
