/*
 * Checks that an ITextView created with "$0" at size 24 takes new text and a new size, and that
 * its sprite measures the new string as wider. It then commits the view into the context's queue
 * and renders one frame through GLCommon, and the text must come out unchanged.
 */
package com.doodlemobile.basket.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UITestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gpu.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class ITextViewTest {

	@Test
	public void setTextIsShown() {
		UITestContext ctx = new UITestContext();
		LayoutParams lp = new LayoutParams();
		lp.width = 200;
		ITextView view = new ITextView(ctx, "$0", 24, lp);
		float before = view.sprite.getTextWidth();
		view.setText("$ 1250");
		view.setTextSize(20);
		assertEquals("$ 1250", view.getText());
		// The width is compared with that of "$0" at size 24, so the check relies on the longer
		// string outweighing the drop to size 20.
		assertTrue(view.sprite.getTextWidth() > before);

		view.commit(ctx.queue);
		ctx.queue.commitFrame();
		ctx.queue.render(new GLCommon(StandInGL.create()), new MatrixStack());
		assertEquals("$ 1250", view.getText());
	}
}
