package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

/**
 * A list filled from code: rows stacked top down, scrolled by drag and clipped to the view.
 */
public class ScrollView extends VerticalScrollView {

	public ScrollView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearChildren() {
		for (int i = 0; i < mChildrenCount; i++) {
			mChildren[i].mParent = null;
			mChildren[i] = null;
		}
		mChildrenCount = 0;
		mMotionTarget = null;
		scrolly = lastScrolly = 0;
		requestLayout();
	}
}
