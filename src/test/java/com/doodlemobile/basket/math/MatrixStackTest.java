/*
 * Checks MatrixStack's 2D transforms by reading the current matrix straight out of its backing
 * array and applying it to points.
 */
package com.doodlemobile.basket.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixStackTest {

	/**
	 * The current matrix starts at offset top in stack; entries 0, 1, 4 and 5 form the linear part
	 * and 12 and 13 the translation, in column-major order.
	 */
	private static float[] apply(MatrixStack ms, float x, float y) {
		float[] m = ms.stack;
		int t = ms.top;
		return new float[] { m[t] * x + m[t + 4] * y + m[t + 12], m[t + 1] * x + m[t + 5] * y + m[t + 13] };
	}

	@Test
	public void pushedTransformsApplyInnermostFirstAndOnePopUndoesThem() {
		MatrixStack ms = new MatrixStack();
		ms.load_ortho2d(0, 0, 800, 480);
		assertArrayEquals(new float[] { 1, -1 }, apply(ms, 400, 240), 1e-5f);

		ms.push();
		ms.push_translate(100, 50);
		ms.push_rotation((float) Math.PI / 2);
		ms.push_scale(2, 3);
		// (10, 0) scaled to (20, 0), turned to (0, 20), moved to (100, 70): NDC (0.25, -0.29)
		assertArrayEquals(new float[] { 0.25f, -70f / 240 }, apply(ms, 10, 0), 1e-5f);
		assertNotEquals(0L, ms.getNativeObj());

		// Only one pop follows the push and the three push_ calls, so restoring the ortho result
		// shows those calls changed the top matrix instead of adding levels.
		ms.pop();
		assertArrayEquals(new float[] { 1, -1 }, apply(ms, 400, 240), 1e-5f);
	}
}
