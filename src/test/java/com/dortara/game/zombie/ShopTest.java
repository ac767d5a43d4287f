/*
 * Robolectric tests of the shop screen, each seeding slot preferences and then opening the shop
 * through the title screen with `openShop`. Most checks go through helpers on the running
 * `Device`: `look` names the action shown by a view, `shown` lists visible buttons and panels, and
 * `text` reads a text view. Many tests check both the shop display and the saved preferences. A
 * few stop the device and reopen the shop to check what a restart keeps. `tearDown` stops the
 * device and puts the static billing flag back, because one test turns it off.
 */
package com.dortara.game.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.basket.Device;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.inapp.DoodleInAppPurchase;
import com.dortara.game.zombie.resources.WeaponManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop, reached as a user does: start_button, then Continue on slot 1, seeded as a game whose
 * first stage is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Created by `openShop`; a test that reopens the shop replaces it.
	 */
	private Device device;

	@After
	public void tearDown() {
		if (device != null)
			device.stop();
		// One test sets this static to false; putting it back keeps later tests from seeing
		// billing as unsupported.
		DoodleInAppPurchase.billingSupported = true;
	}

	private SharedPreferences slot() {
		// Slot 1's save file, the one Continue on slot 1 loads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DATA1", Context.MODE_PRIVATE);
	}

	/** Slot 1 after the first stage, with the handgun in weapon slot 1. */
	private SharedPreferences.Editor seed(int money) {
		// Returns the editor uncommitted, so each test can add its own values before calling
		// commit.
		return slot().edit().putInt("stage", 1).putInt("total_money", money).putString("weapon_slot1", "hg");
	}

	private void openShop() {
		device = new Device();
		// the loading screen comes up a moment after the launch
		device.idle(500);
		// Waits up to 15 s for the title screen before tapping.
		assertTrue(device.waitForScreen(15000));
		tap("start_button");
		tap("select_data1_continue_button");
		// Gives the tap a moment to start the screen change before waiting on the shop to load.
		device.idle(300);
		assertTrue(device.waitForScreen(15000));
		assertEquals("shop", device.screen());
	}

	private void tap(String id) {
		device.tap(id);
	}

	private void back() {
		device.back();
	}

	private String text(String id) {
		return ((ITextView) device.view(id)).getText();
	}

	private String look(String id) {
		// An action of -1 means the view shows nothing; any other action is turned into its name.
		int action = device.look(id);
		return action == -1 ? "none" : device.name(action);
	}

	private boolean shown(String id) {
		// Buttons and panels are merged into one list, so any id can be checked with a single
		// `contains`.
		List<String> visible = device.visible(Button.class);
		visible.addAll(device.visible(Panel.class));
		return visible.contains(id);
	}

	private int frame(String id) throws ReflectiveOperationException {
		// The view's sprite is read by reflection; a frame id of 0 or more means a frame is set.
		return ((AnimationSprite) Device.field(device.view(id), "sprite")).getFrameId();
	}

	private String banner() {
		long end = System.currentTimeMillis() + 8000;
		// Waits up to 8 s for the banner panel to show, then returns its second child's text even
		// if the panel never became visible.
		Panel banner = (Panel) device.view("shop_achievement_panel");
		while (!banner.isVisible() && System.currentTimeMillis() < end)
			device.idle(50);
		return ((ITextView) banner.getChildAt(1)).getText();
	}

	private void waitForBanner(String text) {
		// Rechecks the banner until it shows this text or 8 s pass, so a banner showing other text
		// first does not fail the test.
		long end = System.currentTimeMillis() + 8000;
		while (!text.equals(banner()) && System.currentTimeMillis() < end)
			device.idle(50);
		assertEquals(text, banner());
	}

	@Test
	public void itemShowsPreviewDescriptionPriceAndConfirmPanel() throws Exception {
		seed(1000).putBoolean("zl", true).putString("weapon_slot2", "zl").putBoolean("stimulant", true).commit();
		openShop();

		tap("shop_sy_button");
		assertTrue(shown("shop_confirm_panel"));
		assertEquals("sy", look("shop_weapon_show"));
		assertTrue(frame("shop_weapon_show") >= 0);
		assertTrue(text("shop_item_description").contains("pistol"));
		// The price label for an unowned item shows its cost, 800.
		assertEquals("800", text("shop_sy_price"));
		assertTrue(shown("shop_buy_button"));
		assertFalse(shown("shop_equip_button") || shown("shop_unequip_button"));
		// the panel holds taps beside its frame: the heal item under it is not opened
		tap("shop_heal_button");
		assertEquals("sy", look("shop_weapon_show"));
		tap("shop_cancel_button");
		assertFalse(shown("shop_confirm_panel"));

		tap("shop_zl_button");
		assertEquals("zl", look("shop_weapon_show"));
		// An owned weapon already in a slot offers only unequip.
		assertTrue(shown("shop_unequip_button"));
		assertFalse(shown("shop_buy_button") || shown("shop_equip_button"));
		// Back closes the confirm panel but stays on the shop.
		back();
		assertFalse(shown("shop_confirm_panel"));
		assertEquals("shop", device.screen());

		tap("shop_ability_stimulant_button");
		assertEquals("stimulant", look("shop_weapon_show"));
		assertTrue(shown("shop_equip_button"));
		tap("shop_cancel_button");

		tap("shop_energy_button");
		assertEquals("energy", look("shop_weapon_show"));
		// No mana was seeded, and the description reports 3.
		assertTrue(text("shop_item_description").contains("Your current mana is: 3"));
	}

	@Test
	public void buyTakesPriceAndEquipsOrOpensCoinPacks() {
		seed(1000).commit();
		openShop();

		tap("shop_sy_button");
		tap("shop_buy_button");
		// 1000 minus the 800 price leaves 200.
		assertEquals("200", text("shop_money"));
		assertEquals("owned", text("shop_sy_price"));
		// Weapon slot 1 holds the handgun, so the bought pistol goes into slot 2.
		assertEquals("sy", look("shop_weapon_slot2"));
		assertFalse(shown("shop_confirm_panel"));
		assertTrue(slot().getBoolean("sy", false));
		assertEquals(200, slot().getInt("total_money", 0));

		tap("shop_sg1_button");
		tap("shop_buy_button");
		assertEquals("200", text("shop_money"));
		// At 1500 the price is over the 200 held, so buy opens the coin pack panel and charges
		// nothing.
		assertEquals("1500", text("shop_sg1_price"));
		assertFalse(shown("shop_confirm_panel"));
		assertTrue(shown("shop_purchase_panel"));
	}

	@Test
	public void equipAndUnequipMoveItemsAmongSlots() {
		seed(0).putBoolean("zl", true).putBoolean("sy", true).putBoolean("sg1", true).putString("weapon_slot2", "zl")
				.putString("weapon_slot3", "sy").putBoolean("stimulant", true).putBoolean("freezing", true)
				.putString("ability_slot1", "wall").commit();
		openShop();
		assertEquals("hg zl sy", look("shop_weapon_slot1") + " " + look("shop_weapon_slot2") + " "
				+ look("shop_weapon_slot3"));
		assertEquals("wall", look("shop_ability_slot1"));

		// Tapping a filled slot empties it.
		tap("shop_weapon_slot1");
		assertEquals("nothing", look("shop_weapon_slot1"));
		tap("shop_sg1_button");
		tap("shop_equip_button");
		// Equipping fills the emptied slot 1.
		assertEquals("sg1", look("shop_weapon_slot1"));
		tap("shop_sy_button");
		tap("shop_unequip_button");
		// Unequip empties the pistol's slot 3 and leaves the other slots as they were.
		assertEquals("nothing", look("shop_weapon_slot3"));

		tap("shop_ability_stimulant_button");
		tap("shop_equip_button");
		tap("shop_ability_freezing_button");
		tap("shop_equip_button");
		// Slot 1 already holds the wall, so the two equips fill slots 2 and 3 in order.
		assertEquals("wall stimulant freezing", look("shop_ability_slot1") + " " + look("shop_ability_slot2") + " "
				+ look("shop_ability_slot3"));
		tap("shop_ability_slot1");
		assertEquals("nothing", look("shop_ability_slot1"));
		tap("shop_ability_stimulant_button");
		assertTrue(shown("shop_unequip_button"));
		tap("shop_unequip_button");
		// Emptying slot 2 leaves freezing in slot 3; nothing shifts down.
		assertEquals("nothing", look("shop_ability_slot2"));
		assertEquals("freezing", look("shop_ability_slot3"));
	}

	@Test
	public void ammoRefillOncePerStageHealAndEnergy() {
		seed(1000).putBoolean("zl", true).putString("weapon_slot2", "zl").putInt("bullet_zl", 10).putFloat("hp", 0.5f)
				.putInt("mana", 2).commit();
		openShop();
		// With the handgun in slot 1, no refill button is shown for that slot.
		assertFalse(shown("shop_weapon_slot1_buy"));

		tap("shop_weapon_slot2_buy");
		assertEquals("zl", look("shop_weapon_show"));
		assertTrue(text("shop_item_description").contains("Current ammo: 10"));
		tap("shop_buy_button");
		// The refill adds 100 to the 10 held, giving 110, and the new count is saved.
		assertEquals(110, WeaponManager.getInstance().getWeapon("zl").bulletNumber);
		assertEquals(110, slot().getInt("bullet_zl", 0));
		// The refill is gone after one use.
		assertFalse(shown("shop_weapon_slot2_buy"));

		tap("shop_heal_button");
		// An HP of 0.5 is described as 50.0%.
		assertTrue(text("shop_item_description").contains("50.0%"));
		tap("shop_buy_button");
		assertEquals(1f, slot().getFloat("hp", 0), 0);
		tap("shop_heal_button");
		// At full HP, heal no longer offers buy.
		assertFalse(shown("shop_buy_button"));
		tap("shop_cancel_button");

		tap("shop_energy_button");
		tap("shop_buy_button");
		// Energy raises the saved mana from 2 to 3; at 3, buy is no longer offered.
		assertEquals(3, slot().getInt("mana", 0));
		tap("shop_energy_button");
		assertTrue(text("shop_item_description").contains("Your current mana is: 3"));
		assertFalse(shown("shop_buy_button"));
	}

	@Test
	public void startButtonStartsNextStageOnlyWithAWeapon() {
		seed(0).commit();
		openShop();

		// Empties slot 1, the only equipped weapon, so start must refuse.
		tap("shop_weapon_slot1");
		tap("shop_start_button");
		assertEquals("Not equip any weapon!", ShadowToast.getTextOfLatestToast());
		assertEquals("shop", device.screen());

		tap("shop_hg_button");
		tap("shop_equip_button");
		tap("shop_start_button");
		device.idle(300);
		assertTrue(device.waitForScreen(15000));
		// With a weapon equipped, start loads the game screen.
		assertEquals("game", device.screen());
	}

	@Test
	public void whatAnotherSlotBoughtIsForSaleInThisOne() {
		seed(1000).commit();
		// Slot 2 is its own save file with its own money and items.
		RuntimeEnvironment.getApplication().getSharedPreferences("DATA2", Context.MODE_PRIVATE).edit().putInt("stage", 1)
				.putInt("total_money", 1000).putString("weapon_slot1", "hg").commit();
		openShop();
		tap("shop_sy_button");
		tap("shop_buy_button");
		// Back returns to the title, so slot 2 can be continued in the same run.
		back();
		assertTrue(device.waitForScreen(15000));

		tap("start_button");
		tap("select_data2_continue_button");
		device.idle(300);
		assertTrue(device.waitForScreen(15000));
		tap("shop_sy_button");
		tap("shop_buy_button");
		// Slot 2 also pays the full 800, ending at 200 and equipping the pistol in slot 2; slot
		// 1's purchase does not make it owned here.
		assertEquals("200", text("shop_money"));
		assertEquals("sy", look("shop_weapon_slot2"));
		assertFalse(shown("shop_purchase_panel"));
	}

	@Test
	public void coinPacksGoToBillingWhichAnswersUnpaid() {
		seed(500).commit();
		openShop();

		tap("shop_purchase_button");
		assertTrue(shown("shop_purchase_panel"));
		// With billing supported, a coin pack closes the panel but adds no money, on screen or in
		// the save.
		tap("shop_cash01_button");
		assertFalse(shown("shop_purchase_panel"));
		assertEquals("500", text("shop_money"));
		assertEquals(500, slot().getInt("total_money", 0));

		DoodleInAppPurchase.billingSupported = false;
		tap("shop_purchase_button");
		tap("shop_cash02_button");
		// With billing off, the pack shows a toast and money is unchanged.
		assertEquals("Not supported!", ShadowToast.getTextOfLatestToast());
		assertEquals("500", text("shop_money"));
	}

	@Test
	public void backReturnsToTitle() {
		seed(0).commit();
		openShop();

		back();
		assertTrue(device.waitForScreen(15000));
		assertEquals("title", device.screen());
		// The title screen offers the start button again.
		assertTrue(device.visible(Button.class).contains("start_button"));
	}

	@Test
	public void moneyItemsSlotsAndAmmoComeBackOnContinueAfterRestart() {
		seed(1000).putBoolean("zl", true).putString("weapon_slot2", "zl").putInt("bullet_zl", 10).commit();
		openShop();
		// Uses the once-per-stage refill on zl before the restart.
		tap("shop_weapon_slot2_buy");
		tap("shop_buy_button");
		tap("shop_sy_button");
		tap("shop_buy_button");
		tap("shop_weapon_slot1");
		// The money after the buys and the slot change; it must come back unchanged after the
		// restart.
		String money = text("shop_money");
		// Stopping and reopening stands for a restart of the game.
		device.stop();

		openShop();
		assertEquals(money, text("shop_money"));
		assertEquals("owned", text("shop_sy_price"));
		assertEquals("nothing zl sy", look("shop_weapon_slot1") + " " + look("shop_weapon_slot2") + " "
				+ look("shop_weapon_slot3"));
		// The refilled ammo of 110 is restored from the save.
		assertEquals(110, WeaponManager.getInstance().getWeapon("zl").bulletNumber);
		// The refill stays used after the restart.
		assertFalse(shown("shop_weapon_slot2_buy"));
	}

	@Test
	public void achievementsEarnedByBuyingShowTheirBannerAndPayTheirBonus() {
		// Each collection counter is one short of its threshold: 12 of 13 weapons and 5 of 6
		// abilities.
		SharedPreferences.Editor e = seed(3000).putString("weapon_slot2", "zl").putInt("bullet_zl", 10)
				.putFloat("hp", 0.5f).putInt("mana", 2).putInt("collect_weapon", 12).putInt("collect_ability", 5);
		// Marks 17 items as owned; the pistol and stimulant are left for the test to buy.
		for (String w : new String[] { "zl", "sg1", "sg2", "mg1", "mg2", "hjt1", "hjt2", "wxq1", "wxq2", "wxq3",
				"lasergun", "mggold", "freezing", "chaos", "bomb", "shield", "funnel" })
			e.putBoolean(w, true);
		e.commit();
		openShop();

		tap("shop_sy_button");
		tap("shop_buy_button");
		// The pistol is the 13th weapon, so one purchase earns two bonuses: 3000 - 800 + 200 +
		// 1000 = 3400.
		waitForBanner("Own both pistols");
		assertEquals("3400", text("shop_money"));

		tap("shop_ability_stimulant_button");
		tap("shop_buy_button");
		tap("shop_heal_button");
		tap("shop_buy_button");
		tap("shop_energy_button");
		tap("shop_buy_button");
		tap("shop_weapon_slot2_buy");
		// The money after this must be 3250: the prices taken in tap order are 800, 500, 100, 100
		// and 150, and the bonuses add 1900.
		tap("shop_buy_button");
		// bonuses: both pistols 200, 13 weapons 1000, 6 abilities 500, heal 50, full mana 100, refill 50
		assertEquals("" + (3000 - 800 - 500 - 100 - 100 - 150 + 200 + 1000 + 500 + 50 + 100 + 50),
				text("shop_money"));
		// Each listed id must be unlocked after the buys above.
		for (int id : new int[] { 0, 6, 7, 8, 9, 10 })
			assertTrue("achievement " + id, Achievements.instance.Unlocked(Achievements.instance.findItemById(id)));
		waitForBanner("Buy all 13 weapons");

		// the bonuses are in the saved money too
		device.stop();
		openShop();
		// A reopened shop shows the same 3250, so the bonuses were saved with the money.
		assertEquals("3250", text("shop_money"));
	}
}
