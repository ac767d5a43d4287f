/*
 * Draws one rectangular region of a texture as a quad. The constructor turns a pixel region into
 * normalized texture edges and keeps the quad size, and prepareBuffer writes both rectangles into
 * native buffers with writeRect2D. commit copies x, y, a, sx, sy and colour into a snapshot added
 * to a RenderQueue. render later draws the buffers with the snapshot's colour, translated by
 * offsetX and offsetY.
 */
package com.doodlemobile.basket.scene;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

public class ItemSprite extends Sprite implements Drawable {

	/*vertex coordinate offset */
	protected float offsetX = 0.f;
	protected float offsetY = 0.f;

	/* Component visualization */
	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;

	protected float[] componentSize = new float[4]; // texture coordinate
    protected float[] vertexSize = new float[2];
	/**
	 * 32 bytes hold the eight 4-byte slots that writeRect2D fills.
	 */
	protected NativeBuffer vertexBuffer = NativeBuffer.alloc(32);// 4 points, 8 floats
	protected NativeBuffer texCoordBuffer = NativeBuffer.alloc(32);// 4 points, 8 floats

	protected Texture texture;

	/**
	 * Creates a sprite showing the (x, y, w, h) region of the specified
	 * texture, with a vertex size of w x h.
	 *
	 * @param texture
	 *            the texture to use
	 */

	public ItemSprite(Texture texture, float x, float y, float w, float h) {
		super(GameActivity.context);

		this.texture = texture;

		// Example: a 256x128 texture with region x 64, y 32, w 32, h 64 gives edges l 0.25, t
		// 0.25, r 0.375, b 0.75.
		float l = x / texture.getTextureWidth();
		float t = y / texture.getTextureHeight();
		float r = l + w / texture.getTextureWidth();
		float b = t + h / texture.getTextureHeight();
		setTexCoordBuffer(l, t, r, b);
		// The vertex size is the region's pixel size, so the quad is w by h units.
		setVertexBuffer(w,h);

		prepareBuffer();
	}

	/**
	 * Despite the parameter names, the four values are left, top, right and bottom edges in
	 * normalized texture space, passed straight to writeRect2D; setTexture with a region expects
	 * the same.
	 */
	public void setTexCoordBuffer(float x, float y, float w, float h) {
		componentSize[0] = x;
		componentSize[1] = y;
		componentSize[2] = w;
		componentSize[3] = h;
	}	
	
	public void setVertexBuffer(float w, float h)
	{
	    vertexSize[0]=w;
	    vertexSize[1]=h;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
		// Keeps the current texture edges; only the fallback quad size can change, since it is
		// read from the new texture.
		prepareBuffer();
	}

	public void setTexture(Texture texture, float x, float y, float w, float h) {
		this.texture = texture;
		setTexCoordBuffer(x, y, w, h);
		prepareBuffer();
	}

	public void prepareBuffer() {
		int width = texture.getTextureWidth();
		int height = texture.getTextureHeight();
		float x = componentSize[0];
		float y = componentSize[1];
		float w = componentSize[2];
		float h = componentSize[3];

		float vl = 0;
		float vt = 0;
		float vr = vl + width;
		float vb = vt + height;		

		// Both vertex sizes must be non-zero to override; otherwise the quad spans the whole
		// texture, e.g. 0..256 by 0..128 for a 256x128 texture.
		if (vertexSize[0]*vertexSize[1]!=0) {
		    vr=vertexSize[0];
		    vb=vertexSize[1];
		}

		vertexBuffer.writeRect2D(0, vl, vt, vr, vb);

		texCoordBuffer.writeRect2D(0, x, y, w, h);
	}

	public Texture getTexture() {
		return texture;
	}

	@Override
	public void activeResources() {
		if (texture != null) {
			texture.active();
		}
	}

	@Override
	public void unloadTexture() {
		if (texture.isActived()) {
			texture.onDeactive();
		}
	}

	@Override
	public void commit(RenderQueue rqm) {
		SnapshotImpl s = allocSnapshot();

		s.drawable = this;

		s.x = x;
		s.y = y;
		s.a = a;
		s.sx = sx;
		s.sy = sy;

		s.red = red;
		s.green = green;
		s.blue = blue;
		s.alpha = alpha;

		rqm.add(s);
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		SnapshotImpl s = allocSnapshot();

		s.drawable = this;

		// Position is made relative to the camera centre; everything else matches the plain
		// commit.
		s.x = x - camera_centerx;
		s.y = y - camera_centery;
		s.a = a;
		s.sx = sx;
		s.sy = sy;

		s.red = red;
		s.green = green;
		s.blue = blue;
		s.alpha = alpha;

		rqm.add(s);
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {

		// Only colour is read from the snapshot here.
		SnapshotImpl snapshot = (SnapshotImpl) snapshotImpl;

		ms.push();
		ms.push_translate(offsetX, offsetY);
		Util.nativeRenderRects(ms.getNativeObj(),
		vertexBuffer.getNativePointer(),
				texCoordBuffer.getNativePointer(),
				texture.getTextureId(), 1, snapshot.red, snapshot.green,
				snapshot.blue, snapshot.alpha);
		ms.pop();

	}
}
