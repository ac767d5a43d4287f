/*
 * A Panel that, if enabled at construction, pushes its mask rectangle onto ScissorStack when its
 * scope is entered and pops it on leaving. Children drawn between those two calls are clipped to
 * that box.
 */
package com.doodlemobile.basket.ui;

import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Rectangle;

/**
 * A panel that, when enabled, clips its drawing to a scissor box (surface pixels).
 */
public class MaskPanel extends Panel {

	private final Rectangle mask = new Rectangle();
	private final boolean enabled;

	public MaskPanel(IContext context, int x, int y, int w, int h, boolean enabled) {
		super(context);
		mask.x = x;
		mask.y = y;
		mask.width = w;
		mask.height = h;
		this.enabled = enabled;
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
		// Each push here is matched by the pop in leaveScope, under the same flag.
		if (enabled)
			ScissorStack.pushScissor(mask);
		super.enterScope(gl, ms);
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		if (enabled)
			ScissorStack.popScissor();
		super.leaveScope(gl, ms);
	}
}
