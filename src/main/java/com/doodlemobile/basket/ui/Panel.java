package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;

/**
 * A group drawn in its own scope, so its children are placed around its centre.
 */
public class Panel extends UIViewGroup {

	public Panel(IContext context) {
		super(context);
	}

	public Panel(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void commit(RenderQueue rqm) {
		if (mVisible) {
			RenderCommands.commitEnterScope(rqm, this);
			super.commit(rqm);
			RenderCommands.commitLeaveScope(rqm, this);
		}
	}
}
