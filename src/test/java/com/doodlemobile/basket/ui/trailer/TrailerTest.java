/*
 * Robolectric test of a trailer built from XML that shows a hidden panel. It inflates a layout,
 * then inflates a trailer set whose one trailer makes the panel visible, slides it in from -800
 * over 300 ms and fades its text in from 100 ms to 300 ms. It then steps the trailer by hand and
 * checks the panel and text at each point. `set.prepare(root)` must run before `getTrailer` so the
 * trailer's targets bind to the inflated views.
 */
package com.doodlemobile.basket.ui.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UITestContext;
import com.doodlemobile.basket.ui.UIView;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrailerTest {

	@Test
	public void showsPanelEndsAndResets() throws Exception {
		UITestContext ctx = new UITestContext();
		UIView root = ctx.inflate("<UILayout>"
				+ "<Panel id='" + R.id.pause_panel + "' width='400' height='200' visible='false'>"
				+ "<ITextView id='" + R.id.money_show + "' text='Paused' />"
				+ "</Panel></UILayout>");
		// Returns null for every tag name, so the trailer set is built by `TrailerInflater` alone
		// with no help from this factory.
		TrailerInflater.Factory none = new TrailerInflater.Factory() {
			public TrailerSet onCreateTrailerSet(String name, IContext context, AttributeSet attrs) {
				return null;
			}

			public Trailer onCreateTrailer(String name, IContext context, AttributeSet attrs) {
				return null;
			}

			public TrailerController onCreateTrailerController(String name, IContext context, AttributeSet attrs) {
				return null;
			}
		};
		TrailerSet set = new TrailerInflater(ctx, none).inflate(UITestContext.parser("<TrailerSet>"
				+ "<Trailer id='" + R.id.show_pause_panel + "'>"
				+ "<TrailerController target='" + R.id.pause_panel + "' start='0' visible='true' />"
				+ "<Translate target='" + R.id.pause_panel + "' start='0' duration='300' fromx='-800' tox='0' />"
				+ "<TweenColor target='" + R.id.pause_panel + "' start='100' duration='200' from='0' to='1' />"
				+ "</Trailer></TrailerSet>"));
		set.prepare(root);
		// No trailer with this id was inflated, so the lookup gives null rather than failing.
		assertNull(set.getTrailer(R.id.hide_pause_panel));
		Trailer trailer = set.getTrailer(R.id.show_pause_panel);
		UIView panel = root.findViewById(R.id.pause_panel);
		ITextView text = (ITextView) root.findViewById(R.id.money_show);

		trailer.start();
		assertTrue(panel.isVisible());
		root.update(0);
		// At time 0 the panel sits at its `fromx` of -800; here the screen x reads -1, so
		// multiplying by 800 recovers -800.
		assertEquals(-800, panel.getScreenX(0, 0) * 800, 0.01);

		// 200 ms in, the 300 ms slide is not done, so update reports false. The fade started at
		// 100 ms and lasts 200 ms, so it is (200 - 100) / 200 = 0.5 of the way from 0 to 1.
		assertFalse(trailer.update(200));
		assertEquals(0.5f, text.getAlpha(), 0.01);
		// The extra 100 ms brings the total to 300 ms, where both the slide (0 + 300) and the fade
		// (100 + 200) end, so update returns true.
		assertTrue(trailer.update(100));
		assertTrue(trailer.isEnded());
		assertEquals(1, text.getAlpha(), 0.01);
		// The layout update applies the slide's final x of 0 to the panel.
		root.update(16);
		assertEquals(0, panel.getScreenX(0, 0), 0.01);

		// Reset clears the ended flag but leaves the panel visible; nothing hides it again.
		trailer.reset();
		assertFalse(trailer.isEnded());
		assertTrue(panel.isVisible());
	}
}
