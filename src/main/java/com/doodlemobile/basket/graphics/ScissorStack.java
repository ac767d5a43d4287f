/*
 * The stack is static and used from the render thread through GLHelper.gl. Each push intersects
 * the new box with the top box and applies the result. A pop restores the box below it, or turns
 * the scissor test off when the stack is empty. Every pop needs an earlier push.
 */
package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.util.Rectangle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Nested scissor boxes on the render thread (through GLHelper.gl): each pushed box is clipped to
 * the one below it.
 */
public class ScissorStack {
	private static final ArrayList<Rectangle> stack = new ArrayList<Rectangle>();

	public static void pushScissor(Rectangle r) {
		// Stores a copy of the box, so later changes to r don't alter the stack.
		Rectangle box = new Rectangle();
		box.x = r.x;
		box.y = r.y;
		box.width = r.width;
		box.height = r.height;
		// Example: top (0,0,100,100) and new box (50,50,100,100) give right = bottom = 100, so the
		// box becomes (50,50,50,50). Boxes that don't overlap get a width or height of 0 and clip
		// everything.
		if (!stack.isEmpty()) {
			Rectangle top = stack.get(stack.size() - 1);
			int right = Math.min(box.x + box.width, top.x + top.width);
			int bottom = Math.min(box.y + box.height, top.y + top.height);
			box.x = Math.max(box.x, top.x);
			box.y = Math.max(box.y, top.y);
			box.width = Math.max(0, right - box.x);
			box.height = Math.max(0, bottom - box.y);
		}
		stack.add(box);
		apply(box);
	}

	public static void popScissor() {
		stack.remove(stack.size() - 1);
		if (stack.isEmpty()) {
			GLHelper.gl.glDisable(GL10.GL_SCISSOR_TEST);
		} else {
			apply(stack.get(stack.size() - 1));
		}
	}

	private static void apply(Rectangle box) {
		GLHelper.gl.glEnable(GL10.GL_SCISSOR_TEST);
		GLHelper.gl.glScissor(box.x, box.y, box.width, box.height);
	}
}
