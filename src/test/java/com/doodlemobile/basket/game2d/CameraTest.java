/*
 * Checks that camera moves add up on the logic side even when the render side delivers the
 * position of an older committed frame.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.ui.UITestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void movesAreKeptWhenTheRenderSideTakesAnOlderFrame() {
		UITestContext ctx = new UITestContext();
		Camera camera = new Camera(ctx);
		camera.moveCamera(4, 0);
		ctx.queue.commitFrame();
		camera.moveCamera(4, 0);
		// the render thread delivers the first frame's position after the logic side moved on
		ctx.queue.render(null, new MatrixStack());
		camera.moveCamera(4, 0);
		// Three moves of 4 give 4 + 4 + 4 = 12; a result of 8 would mean the delivered first-frame
		// position overwrote the second move.
		assertEquals(12, camera.getX(), 0);
	}
}
