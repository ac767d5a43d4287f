/*
 * Holds children in a growable array and passes measure, layout, update, commit, surface changes
 * and resource calls to them in index order. Layout places each child around a centre worked out
 * from its LayoutParams within this group's size. Touches are moved into local space and routed to
 * the child that took the DOWN, which is remembered until UP or CANCEL.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * A view holding children laid out in its local space. It does not enter its own scope in commit.
 */
public class UIViewGroup extends UIView {

	/**
	 * Starts with room for 4; addView doubles it when full.
	 */
	protected UIView[] mChildren = new UIView[4];
	protected int mChildrenCount = 0;
	/**
	 * Child that took the current gesture's DOWN; cleared on UP, CANCEL or a new DOWN.
	 */
	protected UIView mMotionTarget;

	public UIViewGroup(IContext context) {
		super(context);
	}

	public UIViewGroup(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getChildCount() {
		return mChildrenCount;
	}

	public UIView getChildAt(int index) {
		return mChildren[index];
	}

	public void addView(UIView child) {
		if (mChildrenCount == mChildren.length)
			mChildren = java.util.Arrays.copyOf(mChildren, mChildrenCount * 2);
		mChildren[mChildrenCount++] = child;
		// The parent link lets the child's requestLayout reach this group and gives measure the
		// parent's size.
		child.mParent = this;
		requestLayout();
	}

	@Override
	public UIView findViewById(int id) {
		if (id == getId())
			return this;
		for (int i = 0; i < mChildrenCount; i++) {
			final UIView v = mChildren[i].findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	@Override
	public void measure() {
		// Runs first because children with a negative size read this group's measured size.
		super.measure();
		for (int i = 0; i < mChildrenCount; i++)
			mChildren[i].measure();
	}

	@Override
	protected void onLayout(boolean changed, float l, float t, float r, float b) {
		super.onLayout(changed, l, t, r, b);
		final float pw = r - l;
		final float ph = b - t;
		for (int i = 0; i < mChildrenCount; i++) {
			final UIView child = mChildren[i];
			// E.g. group 800 wide, child 100 wide, parentanchorx 0.5, anchorx 0.5: cx = 400 - 50 =
			// 350, giving bounds 300..400, flush with the group's right edge.
			final float cx = child.layoutCenterX(pw);
			final float cy = child.layoutCenterY(ph);
			final float hw = child.getMeasuredWidth() / 2;
			final float hh = child.getMeasuredHeight() / 2;
			// The child's own onLayout runs inside, so layout recurses down the tree.
			child.layout(cx - hw, cy - hh, cx + hw, cy + hh);
		}
	}

	@Override
	public void update(long timeSpan) {
		for (int i = 0; i < mChildrenCount; i++)
			mChildren[i].update(timeSpan);
	}

	@Override
	public void commit(RenderQueue rqm) {
		if (mVisible)
			for (int i = 0; i < mChildrenCount; i++)
				mChildren[i].commit(rqm);
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		for (int i = 0; i < mChildrenCount; i++)
			mChildren[i].onSurfaceChanged(w, h);
	}

	@Override
	public void activeResources() {
		for (int i = 0; i < mChildrenCount; i++)
			mChildren[i].activeResources();
	}

	@Override
	public void unloadTexture() {
		for (int i = 0; i < mChildrenCount; i++)
			mChildren[i].unloadTexture();
	}

	/**
	 * The event is moved into the local space. A DOWN goes to the topmost child it is inside of that
	 * takes it, and the rest of the gesture (CANCEL too) to that child. If no child has it,
	 * onTouchEvent gets it back in the parent's space.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionHelper ev) {
		final float xf = ev.getX();
		final float yf = ev.getY();
		final int action = ev.getAction();
		// The original point is saved first, so it can be restored for onTouchEvent.
		translateLocalEvent(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			mMotionTarget = null;
			final float lx = ev.getX();
			final float ly = ev.getY();
			// Last added is drawn last, so the search runs from the end to try the topmost child
			// first.
			for (int i = mChildrenCount - 1; i >= 0; i--) {
				final UIView child = mChildren[i];
				if (child.isInside(lx, ly)) {
					if (child.dispatchTouchEvent(ev)) {
						mMotionTarget = child;
						return true;
					}
					// The child moved the event into its own space; reset before trying the next
					// child.
					ev.setLocation(lx, ly);
				}
			}
		} else if (mMotionTarget != null) {
			final UIView target = mMotionTarget;
			// Cleared before dispatch, so moves after an UP or CANCEL no longer reach the target.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				mMotionTarget = null;
			target.dispatchTouchEvent(ev);
			// True whatever the target returns, so the gesture stays with it.
			return true;
		}
		// Back in the parent's space, which onTouchEvent expects; a non-DOWN event with no target
		// also ends here.
		ev.setLocation(xf, yf);
		return onTouchEvent(ev);
	}
}
