/*
 * A panel that scrolls its children vertically. Drags move scrolly directly, and a release starts
 * a fling that update decelerates, always bounded to [0, maxscrolly]. onLayout stacks the children
 * top to bottom by their layout height, and maxscrolly is how far the content overflows. The
 * view's screen bounds are posted as messages 3 to 6, and handleRenderMessage turns them into
 * scissorRect, which enterScope pushes so the children are clipped. Messages 0 and 1 carry the
 * view's offset. A drag that moves past a small threshold takes the touch from the child that held
 * it.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class VerticalScrollView extends Panel {
	/**
	 * scrolly is the downward content offset in layout units. lastScrolly is the last value
	 * posted, scrollv is the velocity in units per event-time unit, and scroll_base is scrolly
	 * plus the y at touch-down.
	 */
	float scrolly = 0;
	float lastScrolly = 0;
	float scrollv = 0;
	float scroll_base = 0;
	boolean running = false;
	public float maxscrolly = 0;
	protected float downx;
	protected float downy;
	/**
	 * How far the touch may move from the down point before a child's touch turns into a scroll.
	 */
	protected float xeps = 2;
	protected float yeps = 2;
	long lasttimestamp;
	public Rectangle scissorRect = new Rectangle();

	public VerticalScrollView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float calcLocalYf(float xf, float yf) {
		final float xx = xf - (mLeft + mRight) / 2;
		// Adding scrolly makes local y address the content rather than the visible window, before
		// the rotation by lrotation.
		final float yy = yf - mTop + scrolly;
		return -xx * MathUtil.sin(lrotation) + MathUtil.cos(lrotation) * yy;
	}

	/**
	 * Clamps the point to the view's bounds, so content scrolled out of view reports the nearest
	 * edge. The parent's result is carried back in vx.
	 */
	public float getScreenY(float vx, float vy) {
		vx += (mLeft + mRight) / 2;
		if (vx < mLeft)
			vx = mLeft;
		if (vx > mRight)
			vx = mRight;
		vy += (mTop - scrolly);
		if (vy < mTop)
			vy = mTop;
		if (vy > mBottom)
			vy = mBottom;
		if (mParent != null)
			vx = mParent.getScreenY(vx, vy);
		return vx;
	}

	@Override
	protected void translateLocalEvent(MotionHelper ev) {
		// Shifts to content coordinates: x is measured from the centre, and y from the top plus
		// the scroll.
		ev.offsetLocation((mLeft + mRight) / -2, -mTop + scrolly);
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper ev) {
		float xf = ev.getX();
		float yf = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downx = xf;
			downy = yf;
		}
		// Once the finger strays more than xeps or yeps from the down point while a child holds
		// the touch, the child is sent CANCEL. The event is then restored and replayed here as a
		// DOWN, so the drag starts at the current point.
		if ((mMotionTarget != null) && (ev.getAction() == MotionEvent.ACTION_MOVE)
				&& ((Math.abs(xf - downx) > xeps) || (Math.abs(yf - downy) > yeps))) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			ev.setLocation(xf, yf);
			ev.setAction(MotionEvent.ACTION_DOWN);
			return onTouchEvent(ev);
		} else if ((mMotionTarget != null) && (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			ev.setLocation(xf, yf);
			ev.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(ev);
			ev.setAction(MotionEvent.ACTION_POINTER_DOWN);
			onTouchEvent(ev);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionHelper ev) {
	final int action = ev.getAction();

	switch (action) {
	case MotionEvent.ACTION_DOWN:
		startDrag(ev);
		break;
	case MotionEvent.ACTION_UP:
		updateDrag(ev);
		onDragOver(ev);
		break;
	case MotionEvent.ACTION_MOVE:
		updateDrag(ev);
		break;
	}
	

	return true;
	}

	@Override
	public void update(long timespan) {
		if (running) {
			// t is in seconds, and the deceleration of 3 per second always opposes scrollv. For
			// scrollv 0.5 and a 16 ms step, newv is 0.452 and scrolly grows by 7.2. The fling
			// stops once the sign flips or reaches zero, but that last step is still applied.
			final float t = timespan * 0.001f;
			final float f = (scrollv < 0) ? 3.0f : -3.0f;
			final float newv = scrollv + f * t;
			if (scrollv * newv <= 0)
				running = false;
			scrolly += timespan * newv;
			scrollv = newv;
			forceScrollBound();
		}
		
		// The screen bounds are reposted every frame so that the scissor follows any parent
		// movement; mParent must be set.
		float sl=mParent.getScreenX(mLeft, mTop); 
		float st=mParent.getScreenY(mLeft, mTop);
		float sr=mParent.getScreenX(mRight, mBottom); 
		float sb=mParent.getScreenY(mRight, mBottom);
		
		// sl,st,sr,sb are the view's left top and right bottom screen coordinate
		
	
		mContext.postMessage(this, 3, Float.floatToIntBits(sl), null);		
		mContext.postMessage(this, 4, Float.floatToIntBits(sb), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(sr - sl), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(st - sb), null);

		super.update(timespan);
		
	}

	@Override
	public boolean isInside(float xf, float yf) {
	return mVisible && xf >= mLeft && xf <= mRight && yf >= mTop && yf <= mBottom;
	}

	private void startDrag(MotionHelper event) {
	running = false;
	// Keeps the content under the finger: since scrolly = scroll_base - y, moving the finger up 10
	// raises scrolly by 10.
	scroll_base = scrolly + event.getY();
	lasttimestamp = event.getEventTime();
	}

	private void updateDrag(MotionHelper event) {
	// curv is this event's change in scrolly. The velocity is smoothed as 0.6 of the old value
	// plus 0.4 of the new, and equal timestamps skip the update to avoid dividing by zero.
	final float curv = scroll_base - event.getY() - scrolly;
	scrolly = scroll_base - event.getY();
	long timespan = event.getEventTime() - lasttimestamp;
	if (timespan != 0)
		scrollv = scrollv * 0.6f + (curv / timespan) * 0.4f;
	lasttimestamp = event.getEventTime();
	forceScrollBound();

	}

	private void onDragOver(MotionHelper event) {
	running = true;
	}

	@Override
	protected void onLayout(boolean changed, float l, float t, float r, float b) {

	// Positions and messages are refreshed only when the bounds change or a layout is forced.
	if(changed||bForceLayout)
	{
	l_relativex=(l+r)/2;
	l_relativey=t-scrolly;

	mContext.postMessage(this, 0, Float.floatToIntBits(l_relativex), null);		
	mContext.postMessage(this, 1, Float.floatToIntBits(l_relativey), null);

	float sl=mParent.getScreenX(l, t); 
	float st=mParent.getScreenY(l, t);
	float sr=mParent.getScreenX(r, b); 
	float sb=mParent.getScreenY(r, b);
	mContext.postMessage(this, 3, Float.floatToIntBits(sl), null);		
	mContext.postMessage(this, 4, Float.floatToIntBits(sb), null);
	mContext.postMessage(this, 5, Float.floatToIntBits(sr - sl), null);
	mContext.postMessage(this, 6, Float.floatToIntBits(st - sb), null);
	
	Log.w("tag","--------verticalscrollview----------- "+sl+" "+st+" "+(sr-sl)+" "+(st-sb));
	// sl,st,sr,sb are the view's left top and right bottom screen coordinate  
	
	final UIView[] children = mChildren;
	final int len = mChildrenCount;
	final float width = r - l; 
	float height = 0;
	// Children stack downward from a running height. Horizontally, with a width of 200,
	// parentanchorx 0.5, anchorx 0 and a child 100 wide, cl is 50 and cr is 150, which centres the
	// child.
	for (int i = 0; i < len; i++) { 
	final UIView child = children[i];
	final LayoutParams lp = child.getLayoutParams();
	// parentanchor
	final float cl = lp.parentanchorx * width + (-0.5f - lp.anchorx) * child.getMeasuredWidth();
	final float cr = cl + child.getMeasuredWidth();
	final float ct = height;
	// Each child's band takes its layout-param height, not its measured height.
	height += lp.height;
	final float cb = height;
	child.layout(cl, ct, cr, cb);
	}
	// The overflow past the view's own height, never negative; with no children the previous value
	// is kept.
	if (len > 0)
	maxscrolly = Math.max(height - getLayoutParams().height, 0);

	}
	}

	public void forceScrollBound() {
		if (scrolly > maxscrolly)
			scrolly = maxscrolly;
		if (scrolly < 0)
			scrolly = 0;
		// Changes under 0.01 are not reposted, which limits message traffic during a fling.
		if (Math.abs(scrolly - lastScrolly) < 0.01f)
			return;
		lastScrolly = scrolly;
		
		l_relativey=mTop-scrolly;
		mContext.postMessage(this, 1, Float.floatToIntBits(mTop-scrolly), null);	
}
	
	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		switch (what){
		case 3:
			// Turns the posted screen fraction back into pixels: adding 0.5 maps the centred range
			// to 0..1, which is then scaled by surface size over the global factor and shifted by
			// the global adjustment. Message 4 uses the bottom edge, because GL scissor rectangles
			// start at the bottom-left.
			scissorRect.x = (int) (-MotionHelper.globalMotionAdjustX + ((Float.intBitsToFloat(arg1) + 0.5f)*(mContext.getSurfaceWidth()/MotionHelper.globalMotionFactorX)));			
			break;
		case 4:
			scissorRect.y = (int) (-MotionHelper.globalMotionAdjustY + ((Float.intBitsToFloat(arg1) + 0.5f)*(mContext.getSurfaceHeight()/MotionHelper.globalMotionFactorY)));			
			break;
		case 5:
			scissorRect.width = (int) (Float.intBitsToFloat(arg1)*mContext.getSurfaceWidth()/MotionHelper.globalMotionFactorX);			
			break;
		case 6:
			scissorRect.height = (int) (Float.intBitsToFloat(arg1)*mContext.getSurfaceHeight()/MotionHelper.globalMotionFactorY);			
			break;
		default:
			super.handleRenderMessage(what, arg1, obj);
		}
	}
	
	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
	    // The scissor is pushed before the parent scope is entered and popped in leaveScope, so it
	    // covers everything drawn inside this view.
	    ScissorStack.pushScissor(scissorRect);
		super.enterScope(gl, ms);
		
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		ScissorStack.popScissor();
		super.leaveScope(gl, ms);
	}
	
	/**
	 * These methods enable and disable scissoring directly through GLHelper.gl, apart from
	 * ScissorStack.
	 */
	public void pushScissor (int x, int y, int w, int h) {
	       GLHelper.gl.glEnable(GL10.GL_SCISSOR_TEST);
	       GLHelper.gl.glScissor(x, y, w, h);
	 }
	 
	 public void popScissor () {
		GLHelper.gl.glDisable(GL10.GL_SCISSOR_TEST);
	 }
	
	boolean flag=false;

}
