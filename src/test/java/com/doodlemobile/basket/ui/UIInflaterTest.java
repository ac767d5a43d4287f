/*
 * Inflates small XML layouts through UITestContext and checks view types, ids, text and
 * visibility. It also checks the edge coordinates that layout derives from size, anchor and offset
 * attributes. A second case checks that a SelectBar inflates when given only a back drawable.
 */
package com.doodlemobile.basket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.font.ITextView;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIInflaterTest {

	@Test
	public void inflatesTreeWithIdsAndLayout() throws Exception {
		UIView root = new UITestContext().inflate("<UILayout>"
				+ "<Panel id='" + R.id.pause_panel + "' width='400' height='200' anchorx='-0.5' parentanchorx='-0.5' rx='10'>"
				+ "<Button id='" + R.id.resume_game + "' width='100' height='50' ry='20' />"
				+ "<ITextView id='" + R.id.money_show + "' text='$ 100' width='120' height='30' align='left' />"
				+ "</Panel>"
				+ "<Panel id='" + R.id.gameover_panel + "' visible='false' />"
				+ "</UILayout>");

		assertTrue(root instanceof UILayout);
		Panel panel = (Panel) root.findViewById(R.id.pause_panel);
		Button button = (Button) panel.findViewById(R.id.resume_game);
		ITextView text = (ITextView) root.findViewById(R.id.money_show);
		assertEquals("$ 100", text.getText());
		assertFalse(root.findViewById(R.id.gameover_panel).isVisible());

		// the panel's left edge is 10 px right of the surface's left edge
		assertEquals(-390, panel.mLeft, 0.01);
		assertEquals(-100, panel.mTop, 0.01);
		assertEquals(10, panel.mRight, 0.01);
		// the button is centred 20 px below the panel's centre, in the panel's space
		assertEquals(-50, button.mLeft, 0.01);
		assertEquals(-5, button.mTop, 0.01);
		assertEquals(45, button.mBottom, 0.01);
		// unsized views take the parent's size
		assertEquals(800, root.findViewById(R.id.gameover_panel).getMeasuredWidth(), 0.01);
	}

	@Test
	public void aSelectBarWithoutAMaskIsMade() throws Exception {
		UIView root = new UITestContext().inflate("<UILayout>"
				+ "<SelectBar id='" + R.id.pause_panel + "' width='200' height='20' back='" + R.drawable.stage + "' />"
				+ "</UILayout>");
		// The element has no mask attribute; the test only requires a SelectBar to come out of
		// inflation.
		assertTrue(root.findViewById(R.id.pause_panel) instanceof SelectBar);
	}
}
