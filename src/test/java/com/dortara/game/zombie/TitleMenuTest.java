/*
 * Drives the title screen through a Robolectric Device and checks what each menu action leaves on
 * screen and in the DATA1 to DATA3, ACHIEVEMENTS and OTHER preference files. Tests seed
 * preferences before calling launch, which creates a fresh Device and waits for the title; restart
 * stops and relaunches to show what survives a new start. Visible panels, buttons and texts are
 * read as id strings, texts as id="value", so the assertions compare those strings directly.
 */
package com.dortara.game.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.doodlemobile.basket.Device;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.basket.ui.UIViewGroup;
import com.doodlemobile.gamecenter.MoreGamesActivity;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title screen's jobs: save slots, tutorial, achievements, switches, links, overlays, back. */
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {
	/**
	 * Created by launch; tearDown stops it only if a test got that far.
	 */
	private Device device;

	@After
	public void tearDown() {
		if (device != null)
			device.stop();
	}

	/**
	 * Waits up to 15 s for a screen to settle and requires it to be the title.
	 */
	private void launch() {
		device = new Device();
		assertTrue(device.waitForScreen(15000));
		assertEquals("title", device.screen());
	}

	/**
	 * The running Device is stopped before a new one reads the same preferences.
	 */
	private void restart() {
		device.stop();
		launch();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Writes only stage and total_money; the editor is not cleared, so other keys in the file are
	 * kept.
	 */
	private static void seedSlot(String slot, int stage, int money) {
		prefs(slot).edit().putInt("stage", stage).putInt("total_money", money).commit();
	}

	private List<String> panels() {
		return device.visible(Panel.class);
	}

	private List<String> buttons() {
		return device.visible(Button.class);
	}

	private List<String> texts() {
		return device.visible(ITextView.class);
	}

	/**
	 * Slot 1 holds stage 3 and 1234 money; slots 2 and 3 are empty, so only slot 1 offers continue
	 * and delete.
	 */
	@Test
	public void startShowsUsedAndEmptySlots() {
		seedSlot("DATA1", 3, 1234);
		launch();
		device.tap("start_button");
		assertTrue(panels().contains("select_panel"));
		// The expected date is year/month/day without zero padding; Calendar months start at 0,
		// hence the + 1.
		Calendar c = Calendar.getInstance();
		String today = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
		assertTrue(texts().containsAll(List.of("data1_description1=\"Stage 3\"", "data1_description2=\"" + today + "\"",
				"data1_description3=\"$ 1234\"", "data2_description_nodata=\"NO DATA\"",
				"data3_description_nodata=\"NO DATA\"")));
		assertFalse(texts().contains("data1_description_nodata=\"NO DATA\""));
		assertTrue(buttons().containsAll(List.of("select_data1_continue_button", "select_data1_delete_button",
				"select_data2_new_button", "select_data3_new_button")));
		assertFalse(buttons().contains("select_data1_new_button"));
		assertFalse(buttons().contains("select_data2_continue_button"));
	}

	/**
	 * Every slot starts with money so that tapping New can be seen to clear it.
	 */
	@Test
	public void newClearsEachSlotPlaysTutorialAndFinishStartsFirstStage() {
		for (String slot : new String[] { "DATA1", "DATA2", "DATA3" })
			prefs(slot).edit().putInt("total_money", 999).commit();
		launch();
		device.tap("start_button");
		// Slots 1 and 2 are opened and left with back, which closes the tutorial; slot 3 goes on
		// through skip and finish into stage 1.
		for (int n = 1; n <= 2; n++) {
			device.tap("select_data" + n + "_new_button");
			assertFalse(prefs("DATA" + n).contains("total_money"));
			assertTrue(panels().containsAll(List.of("tutorial_panel", "tutorial_panel1")));
			device.back();
			device.idle(400);
			assertFalse(panels().contains("tutorial_panel"));
		}
		device.tap("select_data3_new_button");
		assertFalse(prefs("DATA3").contains("total_money"));
		device.tap("skip_button");
		device.idle(500);
		assertTrue(panels().contains("tutorial_panel2"));
		assertFalse(panels().contains("tutorial_panel1"));
		device.tap("finish_button");
		// The loading screen shows right after finish, before the game screen settles.
		assertEquals("loading", device.screen());
		assertTrue(device.waitForScreen(15000));
		assertEquals("game", device.screen());
		assertTrue(texts().contains("stage_front=\"1\""));
		assertEquals("scene1 (playing)", device.music());
	}

	/**
	 * A used slot's continue goes to the shop, which shows that slot's money.
	 */
	@Test
	public void continueLoadsSlotIntoShop() {
		seedSlot("DATA2", 2, 777);
		launch();
		device.tap("start_button");
		device.tap("select_data2_continue_button");
		assertTrue(device.waitForScreen(15000));
		assertEquals("shop", device.screen());
		assertTrue(texts().contains("shop_money=\"777\""));
	}

	/**
	 * Cancel keeps the slot at stage 2; confirming empties it.
	 */
	@Test
	public void deleteAsksThenEmptiesOrKeepsSlot() {
		seedSlot("DATA1", 2, 500);
		launch();
		device.tap("start_button");
		device.tap("select_data1_delete_button");
		assertTrue(panels().containsAll(List.of("select_panel", "newgame_panel")));
		device.tap("newgame_cancel_button");
		assertFalse(panels().contains("newgame_panel"));
		assertTrue(buttons().contains("select_data1_continue_button"));
		assertEquals(2, prefs("DATA1").getInt("stage", 0));

		device.tap("select_data1_delete_button");
		device.tap("newgame_start_button");
		assertFalse(panels().contains("newgame_panel"));
		assertTrue(buttons().contains("select_data1_new_button"));
		assertFalse(buttons().contains("select_data1_continue_button"));
		assertTrue(texts().contains("data1_description_nodata=\"NO DATA\""));
		// getInt defaults to 0, so these pass whether the keys were removed or zeroed.
		assertEquals(0, prefs("DATA1").getInt("stage", 0));
		assertEquals(0, prefs("DATA1").getInt("total_money", 0));
	}

	/**
	 * Plays into slot 1 and backs out to the title, deletes slot 2, then relaunches: slot 2 must
	 * still read empty and slot 1 still stage 3.
	 */
	@Test
	public void deletedSlotStaysEmptyAfterAnotherSlotWasPlayed() {
		seedSlot("DATA1", 3, 100);
		seedSlot("DATA2", 5, 200);
		launch();
		device.tap("start_button");
		device.tap("select_data1_continue_button");
		assertTrue(device.waitForScreen(15000));
		device.back();
		assertTrue(device.waitForScreen(15000));
		assertEquals("title", device.screen());
		device.tap("start_button");
		device.tap("select_data2_delete_button");
		device.tap("newgame_start_button");
		restart();
		device.tap("start_button");
		assertTrue(texts().contains("data2_description_nodata=\"NO DATA\""));
		assertTrue(texts().contains("data1_description1=\"Stage 3\""));
	}

	/**
	 * Finish from the title tutorial goes back to the title; leaving from page 2 with back and
	 * reopening starts again on page 1.
	 */
	@Test
	public void tutorialFromTitlePagesReturnsAndResets() {
		launch();
		device.tap("tutorial_button");
		assertTrue(panels().containsAll(List.of("tutorial_panel", "tutorial_panel1")));
		device.tap("skip_button");
		device.idle(500);
		assertTrue(panels().contains("tutorial_panel2"));
		device.tap("finish_button");
		device.idle(400);
		assertFalse(panels().contains("tutorial_panel"));
		assertEquals("title", device.screen());

		device.tap("tutorial_button");
		device.tap("skip_button");
		device.idle(500);
		device.back();
		device.idle(400);
		assertFalse(panels().contains("tutorial_panel"));
		device.tap("tutorial_button");
		assertTrue(panels().contains("tutorial_panel1"));
		assertFalse(panels().contains("tutorial_panel2"));
	}

	/**
	 * After a new game is abandoned with two backs, finishing the title tutorial must stay on the
	 * title.
	 */
	@Test
	public void titleTutorialReturnsToTitleAfterAnAbandonedNewGame() {
		launch();
		device.tap("start_button");
		device.tap("select_data1_new_button");
		device.back();
		device.idle(400);
		device.back();
		device.tap("tutorial_button");
		device.tap("skip_button");
		device.idle(500);
		device.tap("finish_button");
		device.idle(400);
		assertEquals("title", device.screen());
		assertFalse(panels().contains("tutorial_panel"));
	}

	/**
	 * Achievement_5 set true makes item 5 read as unlocked, with count 1/36, the champion_up state
	 * and the gun icon, while item 0 keeps the down state and the lock icon.
	 */
	@Test
	public void achievementsListAllRowsScrollsCountsAndHides() {
		prefs("ACHIEVEMENTS").edit().putBoolean("Achievement_5", true).commit();
		launch();
		device.tap("achievement_button");
		assertTrue(panels().containsAll(List.of("achievements_panel", "scroll_view")));
		assertTrue(texts().contains("label_achi_count=\"1/36 \""));
		assertEquals(36, ((UIViewGroup) device.view("scroll_view")).getChildCount());

		Achievements.Item[] items = Achievements.instance.items;
		assertEquals(36, items.length);
		// targets and types hold each item's expected arg0 and type, indexed by id.
		int[] targets = { 0, 0, 0, 0, 0, 0, 13, 6, 0, 3, 0, 100, 1000, 10000, 0, 0, 0, 0, 0, 5000, 10000, 50000, 5,
				10, 25, 50, 50, 5000, 10000, 50000, 3600, 7200, 150, 200, 100, 50 };
		int[] types = { 1, 1, 1, 1, 1, 1, 1, 12, 14, 14, 14, 2, 2, 2, 4, 4, 4, 4, 4, 3, 3, 3, 5, 5, 5, 5, 6, 13, 13,
				13, 7, 7, 8, 9, 10, 11 };
		for (int i = 0; i < 36; i++) {
			assertEquals(i, items[i].id);
			assertEquals(types[i], items[i].type);
			assertEquals(targets[i], items[i].arg0);
			assertTrue(items[i].bonus > 0);
		}
		assertEquals(R.id.champion_up, device.look(items[5].stateview));
		assertEquals(R.id.ach_icon_gun, device.look(items[5].iconview));
		assertEquals(R.id.champion_down, device.look(items[0].stateview));
		assertEquals(R.id.ach_icon_lock, device.look(items[0].iconview));

		// describe() reports the list's scroll offset; the drag must move it off 0.
		assertTrue(device.describe().contains("scroll_view: scrolled 0 of "));
		device.drag(400, 400, 400, 120, 300);
		device.idle(300);
		assertFalse(device.describe().contains("scroll_view: scrolled 0 of "));

		device.back();
		device.idle(400);
		assertFalse(panels().contains("achievements_panel"));
	}

	/**
	 * Switching music and sound off shows the pressed look and stops the menu music, both kept
	 * across restart; switching them on again restores the normal look and music.
	 */
	@Test
	public void musicAndSoundSwitchShowTheirLookAndKeepAcrossRestart() {
		launch();
		device.tap("music_button");
		device.tap("volume_button");
		assertEquals("menu (stopped)", device.music());
		assertEquals(R.id.ui_main_music_press, device.look("music_button"));
		assertEquals(R.id.ui_main_sound_press, device.look("volume_button"));
		assertTrue(device.describe().contains("sound: off"));

		restart();
		assertEquals("menu (stopped)", device.music());
		assertEquals(R.id.ui_main_music_press, device.look("music_button"));
		assertEquals(R.id.ui_main_sound_press, device.look("volume_button"));
		assertTrue(device.describe().contains("sound: off"));
		device.tap("music_button");
		device.tap("volume_button");
		assertEquals("menu (playing)", device.music());
		assertEquals(R.id.ui_main_music, device.look("music_button"));
		assertEquals(R.id.ui_main_sound, device.look("volume_button"));
		assertFalse(device.describe().contains("sound: off"));
	}

	/**
	 * getNextStartedActivity hands back each started intent in turn, so each tap is checked
	 * against its own intent.
	 */
	@Test
	public void moreGamesAndRateStartTheirActivities() {
		launch();
		device.tap("moregame_button");
		Intent more = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
		device.tap("rate_button");
		Intent rate = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.dortara.game.zombie", rate.getDataString());
	}

	/**
	 * The feature icon shows on the title, hides under the achievements panel and returns after
	 * back; an ad_free flag in OTHER suppresses both the icon and the feature screen request on
	 * the next launch.
	 */
	@Test
	public void featureIconAndScreenUnlessAdFree() {
		launch();
		assertTrue(device.overlay("featureIcon"));
		assertTrue(FeatureScreen.requested);
		device.tap("achievement_button");
		assertFalse(device.overlay("featureIcon"));
		device.back();
		device.idle(400);
		assertTrue(device.overlay("featureIcon"));

		device.stop();
		prefs("OTHER").edit().putBoolean("ad_free", true).commit();
		launch();
		device.idle(500);
		assertFalse(device.overlay("featureIcon"));
		assertFalse(FeatureScreen.requested);
	}

	/**
	 * Back closes the delete prompt, then the slot panel, and only the third press finishes the
	 * activity.
	 */
	@Test
	public void backClosesTopmostPanelThenFinishes() {
		seedSlot("DATA1", 1, 0);
		launch();
		device.tap("start_button");
		device.tap("select_data1_delete_button");
		device.back();
		assertFalse(panels().contains("newgame_panel"));
		assertTrue(panels().contains("select_panel"));
		device.back();
		assertFalse(panels().contains("select_panel"));
		assertFalse(device.activity.isFinishing());
		device.back();
		assertTrue(device.activity.isFinishing());
	}
}
