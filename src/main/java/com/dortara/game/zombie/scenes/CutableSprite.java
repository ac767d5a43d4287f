/*
 * Draws one textured rectangle whose visible part can be clipped to a fraction along one axis, as
 * the loading progress bar uses it. The constructors and setters store a texture-coordinate region
 * and a cut fraction. prepareBuffer writes a vertex rectangle and a matching texture-coordinate
 * rectangle into native buffers, both shortened by cutLine times cutRate, so a changed cut only
 * shows after a rebuild. commit queues a snapshot of position, angle, scale and colour. render
 * draws the buffered rectangle in the snapshot colour, while the two-argument render draws at x, y
 * in white.
 */
package com.dortara.game.zombie.scenes;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

/** 
 * @comment Usage : 
 *  1. If you face covers two textures : 
 *  
 *  1-1. call setTexCoordBuffer(...) to choose which part of 
 *      the texture you take on the current face.
 *  
 *  1-2. call setTransform(...) to adjust face size.
 *  
 *  1-3. call setScaleRate(...) and setTransform(0,-160,1f/0.4f,1f/0.4f)
 *  
 *  or 
 *  
 *  2.If you face covers only one texture,you can just call the constructor with parameter texture
 *  
 *  3.prepareBuffer manipulate the texture cut process 
 *  
 */
public class CutableSprite extends Sprite implements Drawable {
	protected NativeBuffer vertexBuffer;
	protected NativeBuffer texCoordBuffer;
	protected NativeBuffer componentRotations;
	protected Texture texture = null;
	protected float scaleX = 0f, scaleY = 0f;
	protected int baseX, baseY;
	/**
	 * cutLine is the fraction to show, where 1 means all of it. cutRate is image size divided by
	 * padded texture size along the cut axis, so a cutLine of 1 stops at the image edge. For an
	 * image 300 wide in a 512 texture, cutRate is about 0.586; with cutLine 0.5 the right edge is
	 * 512 × 0.5 × 0.586 ≈ 150.
	 */
	protected float sclX, sclY, cutLine = 1f, cutRate = 1.0f;

	public float red = 1.0f, green = 1.0f, blue = 1.0f, alpha = 1.0f;
	/**
	 * Holds the texture-coordinate region as x, y, w, h. The defaults (0, 0, 1, 1) select the
	 * whole texture.
	 */
	protected float[] componentSize;

	public CutableSprite() {
		super(GameActivity.context);
		componentSize = new float[4];
		vertexBuffer = NativeBuffer.alloc(32);
		texCoordBuffer = NativeBuffer.alloc(32);
		componentRotations = NativeBuffer.alloc(16);

		// These are the defaults: the whole texture, no offset and unit scale. Without a texture,
		// prepareBuffer returns early.
		setTexCoordBuffer(0, 0, 1, 1);
		setTransform(0, 0, 1, 1);
		prepareBuffer();
	}

	public CutableSprite(Texture mTexture) {
		super(GameActivity.context);
		this.texture = mTexture;
		this.cutRate = (float) mTexture.getImageWidth()
				/ mTexture.getTextureWidth();
		componentSize = new float[4];
		vertexBuffer = NativeBuffer.alloc(32);
		texCoordBuffer = NativeBuffer.alloc(32);
		componentRotations = NativeBuffer.alloc(16);
		setTexCoordBuffer(0, 0, 1, 1);
		setTransform(0, 0, 1, 1);
		prepareBuffer();
	}

	/**
	 * When isDirX is true, cutRate and the cut use height. When it is false, they use width.
	 */
	public CutableSprite(Texture mTexture, boolean isDirX) {
		super(GameActivity.context);
		this.texture = mTexture;
		if (!isDirX)
			this.cutRate = (float) mTexture.getImageWidth()
					/ mTexture.getTextureWidth();
		else
			this.cutRate = (float) mTexture.getImageHeight()
					/ mTexture.getTextureHeight();
		componentSize = new float[4];
		vertexBuffer = NativeBuffer.alloc(32);
		texCoordBuffer = NativeBuffer.alloc(32);
		componentRotations = NativeBuffer.alloc(16);

		setTexCoordBuffer(0, 0, 1, 1);
		setTransform(0, 0, 1, 1);
		prepareBuffer(isDirX);
	}

	/**
	 * This only stores the region; it takes effect at the next prepareBuffer.
	 */
	public void setTexCoordBuffer(float x, float y, float w, float h) {
		componentSize[0] = x;
		componentSize[1] = y;
		componentSize[2] = w;
		componentSize[3] = h;
	}

	/**
	 * The one-argument form always cuts width. A sprite built with isDirX true needs the
	 * two-argument form to keep cutting height.
	 */
	public void setCutLine(float line) {
		cutLine = line;
		prepareBuffer();
	}

	public void setCutLine(float line,boolean isDirX) {
		cutLine = line;
		prepareBuffer(isDirX);
	}

	/**
	 * The scale rate is stored as the reciprocal of each factor; for example, sclX 2 gives scaleX
	 * 0.5.
	 */
	public void setTransform(int tranX, int tranY, float sclX, float sclY) {
		baseX = tranX;
		baseY = tranY;
		this.sclX = sclX;
		this.sclY = sclY;
		setScaleRate(1.0f / sclX, 1.0f / sclY);
	}

	/**
	 * cutRate is recomputed from widths only, and the buffers are not rebuilt; call setCutLine or
	 * prepareBuffer afterwards.
	 */
	public void setTexture(Texture texture) {
		this.texture = texture;
		this.cutRate = (float) texture.getImageWidth()
				/ texture.getTextureWidth();
	}

	public void setScaleRate(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void prepareBuffer() {
		float vl, vr, vt, vb;
		// The no-argument constructor has no texture yet; setTexture and setCutLine build it later.
		if (texture == null)
			return;
		vl = 0;
		vt = 0;
		int width = texture.getTextureWidth();
		int height = texture.getTextureHeight();
		float x = componentSize[0];
		float y = componentSize[1];
		float w = componentSize[2] * cutLine * this.cutRate;
		float h = componentSize[3];
		// The geometry and the sampled width are scaled by the same factor, so the visible strip
		// is cropped rather than stretched.
		vr = vl + width * cutLine * this.cutRate;
		vb = vt + height;
		vertexBuffer.writeRect2D(0, vl, vt, vr, vb);
		texCoordBuffer.writeRect2D(0, x, y, w, h);
	}

	public void prepareBuffer(boolean isDirX) {
		float vl, vr, vt, vb, w, h;
		vl = 0;
		vt = 0;
		// A texture must already be set, since this variant reads its size without a check.
		int width = texture.getTextureWidth();
		int height = texture.getTextureHeight();
		float x = componentSize[0];
		float y = componentSize[1];
		if (isDirX) {
			w = componentSize[2];
			h = componentSize[3] * cutLine * this.cutRate;
			vr = vl + width;
			vb = vt + height * cutLine * this.cutRate;
		} else {
			w = componentSize[2] * cutLine * this.cutRate;
			h = componentSize[3];
			vr = vl + width * cutLine * this.cutRate;
			vb = vt + height;
		}
		vertexBuffer.writeRect2D(0, vl, vt, vr, vb);
		texCoordBuffer.writeRect2D(0, x, y, w, h);
	}

	public Texture getTexture() {
		return texture;
	}

	public void activeResources() {
		if (texture != null)
			texture.active();
	}

	@Override
	public void commit(RenderQueue rqm) {
		// Copies this frame's state into a snapshot, so rendering uses the values as they were at
		// commit time.
		SnapshotImpl s = allocSnapshot();
		s.drawable = this;
		s.x = this.x;
		s.y = this.y;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;
		rqm.add(s);
	}

	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		SnapshotImpl s = allocSnapshot();
		s.drawable = this;
		// This variant stores the position relative to the camera centre.
		s.x = this.x - camera_centerx;
		s.y = this.y - camera_centery;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;
		rqm.add(s);
	}

	public void update(long timeSpan, int FrameId) {
		super.update(timeSpan);
	}

	public void render(GLCommon gl, MatrixStack ms, Object snapshot) {
		SnapshotImpl s = (SnapshotImpl) snapshot;
		Util.nativeRenderRects(ms.getNativeObj(),
				vertexBuffer.getNativePointer(),
				texCoordBuffer.getNativePointer(), texture.getTextureId(), 1,
				s.red, s.green, s.blue, s.alpha);
	}

	//No snapshot
	public void render(GLCommon gl, MatrixStack ms) {
		ms.push();
		// Draws at the sprite's own x, y with full white colour, without a snapshot.
		ms.push_translate(x, y);
		Util.nativeRenderRects(ms.getNativeObj(),
				vertexBuffer.getNativePointer(),
				texCoordBuffer.getNativePointer(), texture.getTextureId(), 1,
				1, 1, 1, 1);
		ms.pop();
	}
}
