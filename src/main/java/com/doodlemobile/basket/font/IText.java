package com.doodlemobile.basket.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * A text in the default font, drawn from a texture of its own. Paint draws the lines into a bitmap
 * on the logic side once per text, size and alignment; the render side uploads it into its texture
 * and draws it as one rectangle centred on the origin.
 */
public class IText implements RenderQueue.RenderMessageHandler {

	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	private final IContext mContext;
	private String text;
	private int size;
	private Alignment alignment = Alignment.CENTER;
	private boolean dirty = true;
	private float width;

	// render side
	private Bitmap pending;
	private int textureId;
	private float rwidth, rheight, uspan, vspan;

	public IText(IContext context, String text, int size) {
		mContext = context;
		this.text = text == null ? "" : text;
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		if (s == null)
			s = "";
		if (!s.equals(text)) {
			text = s;
			dirty = true;
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		if (size != this.size) {
			this.size = size;
			dirty = true;
		}
	}

	public void setAlignment(Alignment a) {
		if (a != alignment) {
			alignment = a;
			dirty = true;
		}
	}

	public Alignment getAlignment() {
		return alignment;
	}

	/**
	 * The width of the widest line in pixels, as of the last build.
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Builds the bitmap if the text changed since the last call and posts it to the render side.
	 */
	public void build() {
		if (!dirty)
			return;
		dirty = false;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		final Paint.FontMetrics fm = paint.getFontMetrics();
		final float lineHeight = (float) Math.ceil(fm.descent - fm.ascent);
		final String[] lines = text.split("\n");
		width = 0;
		for (String line : lines)
			width = Math.max(width, paint.measureText(line));
		final int iw = Math.max(1, (int) Math.ceil(width));
		final int ih = Math.max(1, (int) (lineHeight * lines.length));
		final Bitmap bitmap = Bitmap.createBitmap(pow2(iw), pow2(ih), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			float x = 0;
			if (alignment == Alignment.CENTER)
				x = (iw - paint.measureText(lines[i])) / 2;
			else if (alignment == Alignment.RIGHT)
				x = iw - paint.measureText(lines[i]);
			canvas.drawText(lines[i], x, i * lineHeight - fm.ascent, paint);
		}
		// the image size travels as iw << 16 | ih
		mContext.postMessage(this, 0, (iw << 16) | ih, bitmap);
	}

	private static int pow2(int n) {
		int p = 1;
		while (p < n)
			p <<= 1;
		return p;
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		if (pending != null)
			pending.recycle();
		pending = (Bitmap) obj;
		rwidth = arg1 >>> 16;
		rheight = arg1 & 0xffff;
		uspan = rwidth / pending.getWidth();
		vspan = rheight / pending.getHeight();
	}

	/**
	 * Draws on the render side, premultiplied by alpha like AnimationSprite.
	 */
	public void render(GLCommon gl, MatrixStack ms, float r, float g, float b, float a) {
		if (pending != null) {
			if (textureId == 0) {
				final int[] ids = new int[1];
				gl.glGenTextures(1, ids, 0);
				textureId = ids[0];
			}
			final int w = pending.getWidth();
			final int h = pending.getHeight();
			final ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
			pending.copyPixelsToBuffer(pixels);
			pixels.position(0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
			pending.recycle();
			pending = null;
		}
		if (textureId == 0)
			return;
		Util.nativeRenderRect1(ms.getNativeObj(), textureId, r * a, g * a, b * a, a, -0.5f * rwidth,
				-0.5f * rheight, rwidth, rheight, 0, 0, uspan, vspan);
	}
}
