package com.doodlemobile.basket.util;

import java.util.Arrays;

public class Util {
	private static boolean jniLoaded = false;

	public static synchronized void EnsureJNI() {
		if (!jniLoaded) {
			System.loadLibrary("basket");
			jniLoaded = true;
		}
	}

	public static <T> T[] copyOf(T[] original, int newLength) {
		return Arrays.copyOf(original, newLength);
	}

	/**
	 * Draws quadCount textured quads with the matrix ms (MatrixStack.getNativeObj()). Each quad is
	 * 8 vertex floats and 8 texcoord floats, corners in NativeBuffer.writeRect2D order.
	 */
	public static native void nativeRenderRects(long ms, long vertexBuf, long texcoordBuf,
			int textureId, int quadCount, float r, float g, float b, float a);

	/**
	 * Draws the rectangle (x, y, w, h) with texcoords from (u0, v0) spanning (uSpan, vSpan).
	 */
	public static native void nativeRenderRect1(long ms, int textureId, float r, float g,
			float b, float a, float x, float y, float w, float h, float u0, float v0,
			float uSpan, float vSpan);
}
