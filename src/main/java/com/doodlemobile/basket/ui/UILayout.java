/*
 * A view group that sets up its own coordinate space, sized from the surface and the "style"
 * attribute. When a layout is requested, update recomputes the ortho extent and the scissor
 * rectangle, then measures and lays out the children centred on the origin. enterScope pushes an
 * orthographic projection and optionally enables scissoring, and leaveScope undoes both. Touch and
 * screen mappings convert between surface pixels and these centred ortho units. onSurfaceChanged
 * requests a new layout, so the next update recomputes everything.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import javax.microedition.khronos.opengles.GL10;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

/**
 *
 * UILayout is a UIViewGroup with its own orthographic projection scope and optional scissor clipping
 */

public class UILayout extends UIViewGroup implements RenderCommands.RenderScope {

	public static final int LAYOUT_STYLE_NONE = 0;
	public static final int LAYOUT_STYLE_STATIC = 1;
	public static final int LAYOUT_STYLE_DYNAMIC = 2;

	/**
	 * The mOrtho values are the projection extent in layout units. mWidth and mHeight are the
	 * laid-out content size, and they differ from the ortho size only in the static style.
	 */
	protected float mOrthoWidth = 0; 
	protected float mOrthoHeight = 0;
	protected float mWidth = 0;
	protected float mHeight = 0;

	boolean clip = false;
	int style = LAYOUT_STYLE_NONE;
	int clipx;
	int clipy;
	int clipw;
	int cliph;

	/**
	 * Desired content size from the attributes, defaulting to 0; only the static and dynamic
	 * styles read it.
	 */
	float mWishWidth;
	float mWishHeight;

	public UILayout(IContext context) {
		super(context);
	}

	public UILayout(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	public float getOrthoWidth(){
		return mOrthoWidth;
	}

	public float getOrthoHeight(){
		return mOrthoHeight;
	}
	
	public boolean dispatchTouchEvent(MotionHelper ev) {
		float xf = ev.getX();
		float yf = ev.getY();
		// The coordinates are saved before reset, so they can be restored if no child consumes the
		// event.
		ev.reset();
		if (super.dispatchTouchEvent(ev))
			return true;
		ev.setLocation(xf, yf);
		return false;
	}

	private void initFromAttributes(IContext context, AttributeSet attrs) {
		clip = attrs.getAttributeBooleanValue(null, "clip", false);

		final String s_style = attrs.getAttributeValue(null, "style");
		// A missing or unrecognised style keeps LAYOUT_STYLE_NONE.
		if (s_style != null)
			if (s_style.equals("static"))
				style = LAYOUT_STYLE_STATIC;
			else if (s_style.equals("dynamic"))
				style = LAYOUT_STYLE_DYNAMIC;

		mWishWidth = attrs.getAttributeFloatValue(null, "width", 0.0f);
		mWishHeight = attrs.getAttributeFloatValue(null, "height", 0.0f);
	}

	void updateLayoutSize() {
		int surw = mContext.getSurfaceWidth();
		int surh = mContext.getSurfaceHeight();
		
		switch (style) {
		case LAYOUT_STYLE_NONE:
			mWidth = mOrthoWidth = surw;
			mHeight = mOrthoHeight = surh;
			clipx = clipy = 0;
			clipw = surw;
			cliph = surh;
			break;
			
		case LAYOUT_STYLE_STATIC:
			clipx = clipy = 0;
			// The aspect ratios are compared by cross-multiplying. With a surface of 800x480 and a
			// wish of 480x320, 256000 > 230400, so the surface is wider: ortho becomes 533.3x320,
			// clipw is 720 and clipx is 40, centring the wished area between side bars.
			if (surw * mWishHeight > surh * mWishWidth) {
				mOrthoHeight = mWishHeight;
				mOrthoWidth = (mWishHeight / surh) * surw;
				
				cliph = surh;
				clipw = (int) ((surw / mOrthoWidth) * mWishWidth) ;
				clipx = (surw - clipw) / 2;
			} else {
				mOrthoWidth = mWishWidth;
				mOrthoHeight = (mWishWidth / surw) * surh;
				
				clipw = surw;
				cliph = (int) ((surh / mOrthoHeight) * mWishHeight);
				clipy = (surh - cliph) / 2;
			}
			mWidth = mWishWidth;
			mHeight = mWishHeight;
			break;

		case LAYOUT_STYLE_DYNAMIC:
			// Scale never drops below 1, so the ortho extent only grows to contain the wished
			// size. A surface of 800x480 with a wish of 1200x400 gives scale 1.5 and ortho
			// 1200x720.
			float scale = 1.0f;
			scale = Math.max(scale, mWishWidth / surw);
			scale = Math.max(scale, mWishHeight / surh);
			mWidth = mOrthoWidth = surw * scale;
			mHeight = mOrthoHeight = surh * scale;
			clipx = clipy = 0;
			clipw = surw;
			cliph = surh;
			break;
		}
	}

	@Override
	public void commit(RenderQueue rqm) {
		RenderCommands.commitEnterScope(rqm, this);
		super.commit(rqm);
		RenderCommands.commitLeaveScope(rqm, this);
	}

	@Override
	public void update(long timeSpan) {
		super.update(timeSpan);

		// Sizes must be recomputed before measure, and measure must run before layout; the
		// arguments to layout are ignored.
		if (isLayoutRequested()) {
			updateLayoutSize();
			measure();
			layout(0, 0, 0, 0);
		}

	}

	@Override
	public void layout(float l, float t, float r, float b) {
		// Centres the content on the origin, matching the centred projection and touch mapping.
		float hw = mWidth * 0.5f;
		float hh = mHeight * 0.5f;
		super.layout(-hw, -hh, hw, hh);
	}

	// x from [0,screenWidth-1]
	@Override
	public float calcLocalXf(float xf, float yf) {
		final float w = mContext.getSurfaceWidth();
		// Maps pixels to centred units: with a width of 800 and an ortho width of 533.3, x 400
		// gives 0 and x 0 gives -266.7.
		return ((xf / w) - 0.5f) * mOrthoWidth;
	}

	// y from [0,screenHeight-1]
	@Override
	public float calcLocalYf(float xf, float yf) {
		final float h = mContext.getSurfaceHeight();
		return ((yf / h) - 0.5f) * mOrthoHeight;
	}

	@Override
	protected void translateLocalEvent(MotionHelper ev) {
		final float w = mContext.getSurfaceWidth();
		final float h = mContext.getSurfaceHeight();
		// Scales first, then shifts by half the ortho extent, giving the same mapping as
		// calcLocalXf and calcLocalYf.
		ev.scaleLocation(mOrthoWidth / w, mOrthoHeight / h);
		ev.offsetLocation(mOrthoWidth * -0.5f, mOrthoHeight * -0.5f);
	}

	@Override
	public float getScreenX(float vx, float vy) {
		// Returns a fraction of the ortho extent rather than pixels, roughly -0.5 to 0.5 across
		// the view. getScreenY negates y.
		return vx / mOrthoWidth;
	}

	@Override
	public float getScreenY(float vx, float vy) {
		return -vy / mOrthoHeight;
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
		super.enterScope(gl, ms);
		
		// The push before the load lets the pop in leaveScope restore the enclosing projection.
		ms.push();
		ms.load_ortho2d(0, 0, mOrthoWidth, mOrthoHeight);
		if (clip) {
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			// The clip rectangle is in surface pixels, as computed in updateLayoutSize.
			gl.glScissor(clipx, clipy, clipw, cliph);
		}
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		super.leaveScope(gl, ms);
		
		// Scissoring is switched off outright rather than restored to any enclosing rectangle.
		ms.pop();
		if (clip) 
			gl.glDisable(GL10.GL_SCISSOR_TEST);
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		super.onSurfaceChanged(w, h);
		// Recomputation is deferred to the next update through the layout request.
		requestLayout();
	}
}
