package com.doodlemobile.basket.math;

import com.doodlemobile.basket.opengl.NativeBuffer;

import java.util.Arrays;

/**
 * Stack of 4x4 column-major matrices. The push_* methods multiply into the top matrix (the new
 * transform applies first to drawn points), so one pop() undoes a push() and everything after it.
 */
public class MatrixStack {
	float[] stack = new float[16 * 32];
	int top = 0; // offset of the top matrix in stack
	private NativeBuffer nativeObj;

	public MatrixStack() {
		reset();
	}

	/**
	 * Empties the stack down to one identity matrix.
	 */
	public void reset() {
		top = 0;
		Arrays.fill(stack, 0, 16, 0);
		stack[0] = stack[5] = stack[10] = stack[15] = 1;
	}

	public void push() {
		if (top + 32 > stack.length) {
			stack = Arrays.copyOf(stack, stack.length * 2);
		}
		System.arraycopy(stack, top, stack, top + 16, 16);
		top += 16;
	}

	public void pop() {
		top -= 16;
	}

	public void push_translate(float dx, float dy) {
		final float[] m = stack;
		final int t = top;
		for (int i = 0; i < 4; i++) {
			m[t + 12 + i] += m[t + i] * dx + m[t + 4 + i] * dy;
		}
	}

	public void push_scale(float sx, float sy) {
		final float[] m = stack;
		final int t = top;
		for (int i = 0; i < 4; i++) {
			m[t + i] *= sx;
			m[t + 4 + i] *= sy;
		}
	}

	/**
	 * With +y down, a positive angle turns clockwise on screen.
	 */
	public void push_rotation(float radians) {
		final float c = (float) Math.cos(radians);
		final float s = (float) Math.sin(radians);
		final float[] m = stack;
		final int t = top;
		for (int i = 0; i < 4; i++) {
			float c0 = m[t + i];
			float c1 = m[t + 4 + i];
			m[t + i] = c0 * c + c1 * s;
			m[t + 4 + i] = c1 * c - c0 * s;
		}
	}

	/**
	 * Replaces the top matrix with a w x h projection centred on (cx, cy), +y down.
	 */
	public void load_ortho2d(float cx, float cy, float w, float h) {
		final float[] m = stack;
		final int t = top;
		Arrays.fill(m, t, t + 16, 0);
		m[t] = 2 / w;
		m[t + 5] = -2 / h;
		m[t + 10] = -1;
		m[t + 12] = -2 * cx / w;
		m[t + 13] = 2 * cy / h;
		m[t + 15] = 1;
	}

	/**
	 * Copies the top matrix (16 floats, column-major) into native memory and returns its address,
	 * valid until the next call.
	 */
	public long getNativeObj() {
		if (nativeObj == null) {
			nativeObj = NativeBuffer.alloc(16 * 4);
		}
		for (int i = 0; i < 16; i++) {
			nativeObj.setFloat(i, stack[top + i]);
		}
		return nativeObj.getNativePointer();
	}
}
