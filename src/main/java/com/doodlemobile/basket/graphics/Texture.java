/*
 * Turns one image from a Location into a GL texture in stages. Size getters call measure, which
 * decodes only the bounds while imageWidth is still zero. loadSoftwareResource decodes the full
 * ARGB_8888 bitmap, and load copies its rows into a power-of-two buffer, uploads it and drops the
 * bitmap. active flags the texture and hands it to HWResourceManager while it is not loaded;
 * unload deletes the GL name and setUnloaded only forgets it. The methods that decode or upload
 * are synchronized on the instance.
 */
package com.doodlemobile.basket.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Location;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.resources.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image uploaded as a GL texture padded to power-of-two sides; the image sits in the top left
 * corner, so its texcoords run from (0, 0) to the image proportions.
 */
public class Texture implements HWResource {
	private final Location location;
	/**
	 * Held only between a decode and the upload; load sets it back to null, so isSoftwareLoaded is
	 * true only in that window.
	 */
	private volatile Bitmap bitmap;
	/**
	 * Zero means not measured yet; each size getter checks it and calls measure.
	 */
	private volatile int imageWidth;
	private volatile int imageHeight;
	private int textureWidth;
	private int textureHeight;
	private volatile boolean actived = false;
	private volatile boolean loaded = false;
	/**
	 * Zero means no GL texture exists, and unload then skips glDeleteTextures.
	 */
	private int textureId = 0;

	public Texture(Location loc) {
		location = loc;
	}

	/**
	 * The one Texture of a drawable resource; nothing is decoded until its size is asked for or it
	 * is loaded.
	 */
	public static synchronized Texture loadResource(IContext ctx, int resId) {
		if (Basket.gTextureManager == null) {
			Basket.gTextureManager = new TextureManager();
		}
		return Basket.gTextureManager.getTexture(ctx, resId);
	}

	private void setImageSize(int w, int h) {
		// Sides are the smallest powers of two not below the image, e.g. 100x60 gives 128x64,
		// while 64 stays 64.
		int tw = 1;
		int th = 1;
		while (tw < w)
			tw <<= 1;
		while (th < h)
			th <<= 1;
		textureWidth = tw;
		textureHeight = th;
		imageHeight = h;
		imageWidth = w;
	}

	private synchronized void measure() {
		if (imageWidth == 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds the decoder may fill only outWidth/outHeight and return
			// null; a returned bitmap is kept, so loadSoftwareResource will not decode again.
			Bitmap b = location.decode(opts);
			if (b != null) {
				bitmap = b;
				setImageSize(b.getWidth(), b.getHeight());
			} else {
				setImageSize(opts.outWidth, opts.outHeight);
			}
		}
	}

	public void active() {
		actived = true;
		if (!loaded) {
			HWResourceManager.activeResource(this);
		}
	}

	@Override
	public void onDeactive() {
		actived = false;
	}

	@Override
	public boolean isActived() {
		return actived;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isSoftwareLoaded() {
		return bitmap != null;
	}

	@Override
	public synchronized void loadSoftwareResource() {
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap b = location.decode(opts);
			// Sizes are set again from the full decode.
			setImageSize(b.getWidth(), b.getHeight());
			bitmap = b;
		}
	}

	/**
	 * Uploads the image (decoding it first if needed); does nothing when already loaded.
	 */
	@Override
	public synchronized void load(GLCommon gl) {
		if (loaded)
			return;
		loadSoftwareResource();
		final Bitmap b = bitmap;
		// ARGB_8888, set in loadSoftwareResource, gives 4 bytes per pixel.
		final int rowBytes = imageWidth * 4;
		ByteBuffer image = ByteBuffer.allocate(rowBytes * imageHeight);
		b.copyPixelsToBuffer(image);
		ByteBuffer pixels = ByteBuffer.allocateDirect(textureWidth * textureHeight * 4).order(
				ByteOrder.nativeOrder());
		// Each image row goes to the start of texture row y; e.g. 100 pixels wide in a 128-wide
		// texture puts row y at y*512 and copies 400 bytes, and the rest stays zero.
		for (int y = 0; y < imageHeight; y++) {
			pixels.position(y * textureWidth * 4);
			pixels.put(image.array(), y * rowBytes, rowBytes);
		}
		// Rewound so glTexImage2D reads from the first byte.
		pixels.position(0);

		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);

		// Freed after upload; loading again after unload decodes again.
		bitmap = null;
		loaded = true;
		HWResourceManager.registerLoadedResource(this);
	}

	@Override
	public synchronized void unload(GLCommon gl) {
		if (textureId != 0) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
		}
		setUnloaded();
	}

	@Override
	public synchronized void setUnloaded() {
		textureId = 0;
		loaded = false;
	}

	public int getTextureId() {
		return textureId;
	}

	public int getImageWidth() {
		if (imageWidth == 0)
			measure();
		return imageWidth;
	}

	public int getImageHeight() {
		if (imageWidth == 0)
			measure();
		return imageHeight;
	}

	public int getTextureWidth() {
		if (imageWidth == 0)
			measure();
		return textureWidth;
	}

	public int getTextureHeight() {
		if (imageWidth == 0)
			measure();
		return textureHeight;
	}

	public float getTexcoordXAdjustor() {
		return 0;
	}

	public float getTexcoordYAdjustor() {
		return 0;
	}

	public float getImageWidthProportion() {
		// E.g. 100/128 = 0.78125; getImageWidth runs first, so textureWidth is set by measure.
		return (float) getImageWidth() / textureWidth;
	}

	public float getImageHeightProportion() {
		return (float) getImageHeight() / textureHeight;
	}
}
