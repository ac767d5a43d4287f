/*
 * Float wrappers over Math.sin and Math.cos, taking radians.
 */
package com.doodlemobile.basket.math;

public class MathUtil {
	public static float sin(float rad) {
		return (float) Math.sin(rad);
	}

	public static float cos(float rad) {
		return (float) Math.cos(rad);
	}
}
