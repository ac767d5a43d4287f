package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * Base of the UI tree. Bounds (mLeft..mBottom) are in the parent's space, whose origin is the
 * parent's centre, +y down. The local origin (l_relativex/y) reaches the render side as messages
 * 0 and 1 and the scale as message 2; enterScope applies them. commit does not enter the view's
 * own scope: leaves and panels wrap themselves.
 */
public class UIView implements RenderQueue.RenderMessageHandler, RenderCommands.RenderScope {

	protected IContext mContext;
	protected UIViewGroup mParent;
	protected LayoutParams mLayoutParams;
	protected boolean mVisible = true;
	protected boolean bForceLayout = true;
	protected float mLeft, mTop, mRight, mBottom;
	protected float l_relativex, l_relativey;
	protected float lrotation = 0;

	private int mId = -1;
	private float mMeasuredWidth, mMeasuredHeight;
	private float mOffsetX, mOffsetY;
	private float mScale = 1;

	// render side
	private float rx, ry, rscale = 1;

	public UIView(IContext context) {
		mContext = context;
		mLayoutParams = new LayoutParams();
	}

	public UIView(IContext context, AttributeSet attrs) {
		mContext = context;
		mId = attrs.getAttributeResourceValue(null, "id", -1);
		mVisible = attrs.getAttributeBooleanValue(null, "visible", true);
		LayoutParams lp = new LayoutParams();
		lp.width = getFloat(attrs, "width", LayoutParams.MATCH_PARENT);
		lp.height = getFloat(attrs, "height", LayoutParams.MATCH_PARENT);
		lp.rx = getFloat(attrs, "rx", 0);
		lp.ry = getFloat(attrs, "ry", 0);
		lp.anchorx = getFloat(attrs, "anchorx", 0);
		lp.anchory = getFloat(attrs, "anchory", 0);
		lp.parentanchorx = getFloat(attrs, "parentanchorx", 0);
		lp.parentanchory = getFloat(attrs, "parentanchory", 0);
		mLayoutParams = lp;
	}

	/**
	 * Reads a float attribute written either as "12" or as "12.0".
	 */
	static float getFloat(AttributeSet attrs, String name, float def) {
		final String v = attrs.getAttributeValue(null, name);
		return v == null ? def : Float.parseFloat(v);
	}

	public int getId() {
		return mId;
	}

	public UIView findViewById(int id) {
		return id == mId ? this : null;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setScale(float scale) {
		if (scale != mScale) {
			mScale = scale;
			mContext.postMessage(this, 2, Float.floatToIntBits(scale), null);
		}
	}

	/**
	 * Moves the view from where its LayoutParams put it, e.g. by a Translate of a trailer.
	 */
	public void setOffset(float x, float y) {
		mOffsetX = x;
		mOffsetY = y;
		requestLayout();
	}

	public LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void setLayoutParams(LayoutParams lp) {
		mLayoutParams = lp;
		requestLayout();
	}

	public void requestLayout() {
		bForceLayout = true;
		if (mParent != null)
			mParent.requestLayout();
	}

	public boolean isLayoutRequested() {
		return bForceLayout;
	}

	/**
	 * A negative width or height takes the parent's measured size (the surface size at the root).
	 */
	public void measure() {
		final LayoutParams lp = mLayoutParams;
		mMeasuredWidth = lp.width >= 0 ? lp.width
				: (mParent != null ? mParent.getMeasuredWidth() : mContext.getSurfaceWidth());
		mMeasuredHeight = lp.height >= 0 ? lp.height
				: (mParent != null ? mParent.getMeasuredHeight() : mContext.getSurfaceHeight());
	}

	public float getMeasuredWidth() {
		return mMeasuredWidth;
	}

	public float getMeasuredHeight() {
		return mMeasuredHeight;
	}

	/**
	 * The centre x the parent gives this view in its space of width pw: parentanchorx*pw + rx -
	 * anchorx*width.
	 */
	float layoutCenterX(float pw) {
		final LayoutParams lp = mLayoutParams;
		return lp.parentanchorx * pw + lp.rx + mOffsetX - lp.anchorx * mMeasuredWidth;
	}

	float layoutCenterY(float ph) {
		final LayoutParams lp = mLayoutParams;
		return lp.parentanchory * ph + lp.ry + mOffsetY - lp.anchory * mMeasuredHeight;
	}

	public void layout(float l, float t, float r, float b) {
		final boolean changed = l != mLeft || t != mTop || r != mRight || b != mBottom;
		mLeft = l;
		mTop = t;
		mRight = r;
		mBottom = b;
		onLayout(changed, l, t, r, b);
		bForceLayout = false;
	}

	protected void onLayout(boolean changed, float l, float t, float r, float b) {
		if (changed || bForceLayout) {
			l_relativex = (l + r) / 2;
			l_relativey = (t + b) / 2;
			mContext.postMessage(this, 0, Float.floatToIntBits(l_relativex), null);
			mContext.postMessage(this, 1, Float.floatToIntBits(l_relativey), null);
		}
	}

	public void update(long timeSpan) {
	}

	public void commit(RenderQueue rqm) {
	}

	public void onSurfaceChanged(int w, int h) {
	}

	public void activeResources() {
	}

	public void unloadTexture() {
	}

	/**
	 * Gets the event in the parent's space. Groups pass it on in their own space.
	 */
	public boolean dispatchTouchEvent(MotionHelper ev) {
		return onTouchEvent(ev);
	}

	/**
	 * Gets the event in the parent's space, the space of isInside.
	 */
	public boolean onTouchEvent(MotionHelper ev) {
		return false;
	}

	public boolean isInside(float xf, float yf) {
		return mVisible && xf >= mLeft && xf <= mRight && yf >= mTop && yf <= mBottom;
	}

	protected float calcLocalXf(float xf, float yf) {
		final float xx = xf - l_relativex;
		final float yy = yf - l_relativey;
		return xx * MathUtil.cos(lrotation) + yy * MathUtil.sin(lrotation);
	}

	protected float calcLocalYf(float xf, float yf) {
		final float xx = xf - l_relativex;
		final float yy = yf - l_relativey;
		return -xx * MathUtil.sin(lrotation) + yy * MathUtil.cos(lrotation);
	}

	protected void translateLocalEvent(MotionHelper ev) {
		final float xf = ev.getX();
		final float yf = ev.getY();
		ev.setLocation(calcLocalXf(xf, yf), calcLocalYf(xf, yf));
	}

	/**
	 * A point of this view's space in normalized screen coordinates (-0.5..0.5, +y up).
	 */
	public float getScreenX(float vx, float vy) {
		final float px = l_relativex + vx * MathUtil.cos(lrotation) - vy * MathUtil.sin(lrotation);
		final float py = l_relativey + vx * MathUtil.sin(lrotation) + vy * MathUtil.cos(lrotation);
		return mParent != null ? mParent.getScreenX(px, py) : px;
	}

	public float getScreenY(float vx, float vy) {
		final float px = l_relativex + vx * MathUtil.cos(lrotation) - vy * MathUtil.sin(lrotation);
		final float py = l_relativey + vx * MathUtil.sin(lrotation) + vy * MathUtil.cos(lrotation);
		return mParent != null ? mParent.getScreenY(px, py) : py;
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		switch (what) {
		case 0:
			rx = Float.intBitsToFloat(arg1);
			break;
		case 1:
			ry = Float.intBitsToFloat(arg1);
			break;
		case 2:
			rscale = Float.intBitsToFloat(arg1);
			break;
		}
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
		ms.push();
		ms.push_translate(rx, ry);
		if (rscale != 1)
			ms.push_scale(rscale, rscale);
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		ms.pop();
	}
}
