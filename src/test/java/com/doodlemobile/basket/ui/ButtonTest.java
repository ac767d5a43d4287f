/*
 * Inflates a panel holding one button on the 800x480 test surface and counts handler calls in
 * clicks. The handler must fire only for a down and an up inside the button. It must not fire for
 * a tap outside, a down followed by a cancel, or a tap after the parent panel is hidden.
 */
package com.doodlemobile.basket.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonTest {
	int clicks = 0;

	/**
	 * One tap is a down and an up at the same surface pixel.
	 */
	private void tap(UIView root, float x, float y) {
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_DOWN, x, y));
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void firesOnTapInsideOnly() throws Exception {
		UIView root = new UITestContext().inflate("<UILayout>"
				+ "<Panel id='" + R.id.pause_panel + "' width='400' height='200' anchorx='-0.5' parentanchorx='-0.5' rx='10'>"
				+ "<Button id='" + R.id.resume_game + "' width='100' height='50' ry='20' />"
				+ "</Panel></UILayout>");
		Button button = (Button) root.findViewById(R.id.resume_game);
		// The handler also checks that it receives the button itself, by id.
		button.setHandler(b -> {
			assertEquals(R.id.resume_game, b.getId());
			clicks++;
		});

		// the button's centre is at surface pixel (210, 260)
		tap(root, 210, 260);
		assertEquals(1, clicks);
		// The button is 100 wide and centred at x 210, so it spans 160 to 260 and x 350 falls
		// outside.
		tap(root, 350, 260);
		assertEquals(1, clicks);

		// a drag that turns into a cancel does not click
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_DOWN, 210, 260));
		// The up that follows the cancel lands inside the button, so the count staying at 1 shows
		// the cancel ended the press.
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_CANCEL, 210, 260));
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_UP, 210, 260));
		assertEquals(1, clicks);

		// Only the parent panel is hidden; the button's own visibility is left alone.
		root.findViewById(R.id.pause_panel).setVisible(false);
		tap(root, 210, 260);
		assertEquals(1, clicks);
	}
}
