/*
 * Launches the game once and checks the start-up order: no screen, then loading, then the title
 * with all seven menu buttons shown and menu music playing.
 */
package com.dortara.game.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.Device;
import com.doodlemobile.basket.ui.Button;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
	private Device device;

	@After
	public void tearDown() {
		if (device != null)
			device.stop();
	}

	@Test
	public void startShowsLoadingThenTitleWithMenuMusic() {
		device = new Device();
		// the logic thread builds every screen first, then the loading screen shows
		for (int i = 0; i < 500 && "none".equals(device.screen()); i++)
			device.idle(20);
		assertEquals("loading", device.screen());
		assertTrue(device.waitForScreen(15000));
		assertEquals("title", device.screen());
		List<String> buttons = device.visible(Button.class);
		// Each button's name is the failure message, so a miss names the absent button.
		for (String b : new String[] { "start_button", "moregame_button", "rate_button", "tutorial_button",
				"achievement_button", "music_button", "volume_button" })
			assertTrue(b, buttons.contains(b));
		assertEquals("menu (playing)", device.music());
	}
}
