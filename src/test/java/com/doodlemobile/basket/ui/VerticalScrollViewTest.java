/*
 * Robolectric test of a scroll list with one button that fills it. The test presses the button,
 * puts a second finger down on the same spot and moves there. It checks that the list keeps its
 * motion target and does not scroll, because the drag is measured from where the second finger
 * landed.
 */
package com.doodlemobile.basket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalScrollViewTest {

	@Test
	public void aSecondFingerOverAHeldButtonStartsTheDragWhereItIs() throws Exception {
		UIView root = new UITestContext().inflate("<UILayout>"
				+ "<VerticalScrollView id='" + R.id.scroll_view + "' width='400' height='200'>"
				+ "<Button id='" + R.id.resume_game + "' width='400' height='200' />"
				+ "</VerticalScrollView></UILayout>");
		VerticalScrollView list = (VerticalScrollView) root.findViewById(R.id.scroll_view);
		// Gives the list room to scroll, so a scrolly of 0 at the end shows the drag started at
		// the second finger, not that scrolling was impossible.
		list.maxscrolly = 1000;

		// the button fills the list, whose top is 100 px above the surface's centre
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_DOWN, 400, 240));
		// The press on the button goes through the list, which must hold a motion target for the
		// later pointer events to reach it.
		assertNotNull(list.mMotionTarget);
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_POINTER_DOWN, 400, 240));
		root.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_MOVE, 400, 240));
		// The move is at the same point as the second finger's down, so a drag anchored there has
		// travelled 0 px.
		assertEquals(0, list.scrolly, 0);
	}
}
