/*
 * Plays the first scene's stage end to end under Robolectric by holding the screen points in LEFT,
 * RIGHT, FIRE and WEAPON for set times, then reading the hero, the monster manager, the weapon
 * manager, the visible views and the saved slot. Each test either seeds DATA1 with seedSlot1 and
 * continues straight into the stage, or starts a new game through the title buttons with newGame.
 * The play loops poll the stage between holds and stop at a wall-clock deadline, so a stage that
 * never reaches its goal fails on the assertions after the loop instead of hanging. tearDown stops
 * whichever Device the test created.
 */
package com.dortara.game.zombie;

import static com.doodlemobile.basket.Device.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.doodlemobile.basket.Device;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.dortara.game.zombie.character.Monster;
import com.dortara.game.zombie.loot.Loot;
import com.dortara.game.zombie.resources.WeaponManager;
import com.dortara.game.zombie.scenes.SceneFirst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A stage of the first scene, played through the touch controls and the game UI (issue 7). The
 * controls are the scene's areas near the bottom corners, here in screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class StagePlayTest {
	/**
	 * Each array is an x, y pair handed to device.hold in that order; WEAPON is the icon switchTo
	 * taps to change weapons.
	 */
	private static final float[] LEFT = { 60, 440 }, RIGHT = { 195, 440 }, FIRE = { 740, 420 },
			WEAPON = { 100, 70 };

	/**
	 * Set by each test, either in newGame or from continueSlot1IntoStage; it stays null if a test
	 * fails before that, which tearDown checks.
	 */
	private Device device;

	@After
	public void tearDown() {
		if (device != null)
			device.stop();
	}

	/**
	 * Checks walking both ways, held fire and weapon switching, then plays the stage with the
	 * laser until every listed monster kind has died and one loot has been picked up.
	 */
	@Test
	public void stagePlaysWithTouchControlsWeaponsMonstersAndLoot() {
		// Row 8 of GameParameters sends five monster types: the three zombies and two aliens.
		seedSlot1(8, "mg1", "hg", "lasergun");
		device = Device.continueSlot1IntoStage();
		assertTrue(panels().contains("stage_panel"));
		// Visible texts come back as id="value" strings, so the stage number is matched with its
		// quotes.
		assertTrue(texts().toString(), texts().contains("stage_front=\"9\""));
		assertEquals("scene1 (playing)", device.music());
		assertTrue(device.scene() instanceof SceneFirst);
		// The stage panel is up at the start and must be gone after four seconds of idling, before
		// any control is used.
		device.idle(4000);
		assertFalse(panels().contains("stage_panel"));

		float x = device.heroX();
		// Holding a side for 800 ms must carry the hero more than 100 pixels that way.
		hold(RIGHT, 800);
		assertTrue(device.heroX() > x + 100);
		x = device.heroX();
		hold(LEFT, 800);
		assertTrue(device.heroX() < x - 100);
		// A short right hold after the left walk turns the hero to face right before the head's
		// facing is read.
		hold(RIGHT, 40);
		// every part turns with him, the head he shows when hit too
		assertFalse((Boolean) field(field(device.clark(), "headhit"), "backward"));

		switchTo("mg1");
		// The 250 rounds come from seedSlot1; a second of held fire must spend at least four, and
		// the HUD must show the manager's count.
		assertTrue(texts().toString(), texts().contains("ammo_show=\"250\""));
		hold(FIRE, 1000);
		int ammo = weapons().getAmmoNumber();
		assertTrue("held fire shoots on: " + ammo, ammo <= 246);
		assertTrue(texts().contains("ammo_show=\"" + ammo + "\""));

		switchTo("lasergun");
		// Simple class names of the kinds expected to die; died is a TreeSet so the closing
		// assertEquals compares contents, not order.
		List<String> kinds = Arrays.asList("NormalZombie", "ArtZombie", "ToBeZombie", "NormalAlien", "ToBeAlien");
		Set<String> died = new TreeSet<String>();
		boolean collected = false;
		// Ninety seconds bound the loop; it ends sooner once a loot is collected and every kind
		// has died.
		long end = System.currentTimeMillis() + 90000;
		while (!(collected && died.containsAll(kinds)) && System.currentTimeMillis() < end) {
			// The hero must live through the whole loop; the message carries the kinds seen so far
			// and device.play().
			assertFalse(died + " " + device.play(), device.clark().getDead());
			// A monster whose state is not 0 is counted as dead under its class name, so one death
			// per kind is enough.
			for (Monster each : monsterList())
				if (each.getMonsterState() != 0)
					died.add(each.getClass().getSimpleName());
			Loot loot = firstLoot();
			float me = me();
			// The laser reaches 600 ahead: turn to the side with more monsters near and fire.
			int left = 0, right = 0;
			// Only live monsters within 600 on either side count; a tie goes right because the
			// test is right >= left.
			for (Monster each : monsterList())
				if (each.getMonsterState() == 0 && Math.abs(each.getPosition() - me) < 600) {
					if (each.getPosition() < me)
						left++;
					else
						right++;
				}
			if (left + right > 0) {
				// The hero is turned with a 40 ms hold only when the chosen side differs from his
				// facing.
				if ((right >= left) != facingRight())
					hold(right >= left ? RIGHT : LEFT, 40);
				hold(FIRE, 600);
			} else if (!collected && loot != null) {
				int before = recycledLoots();
				hold(loot.getX() > me ? RIGHT : LEFT, Math.max(60, (long) (Math.abs(loot.getX() - me) / 0.15f)));
				// A pickup shows as growth of the recycled-loot list during the walk.
				collected |= recycledLoots() > before;
			} else {
				// Nothing in reach and no loot to fetch: wait 200 ms and poll again.
				device.idle(200);
			}
		}
		assertEquals(new TreeSet<String>(kinds), died);
		assertTrue("loot is collected", collected);
		// After the stage the money text must no longer read zero.
		assertNotEquals("money_show=\"0\"", textOf("money_show"));
	}

	/**
	 * Puts two live monsters 60 and 120 ahead of the hero and every other live one 2000 behind,
	 * fires one bullet, and steps the monster manager once by hand: only the nearer one may be
	 * marked hit.
	 */
	@Test
	public void aBulletHitsTheNearestMonsterAhead() {
		seedSlot1(8, "hg", null, null);
		device = Device.continueSlot1IntoStage();
		long end = System.currentTimeMillis() + 60000;
		// Waits up to a minute for two monsters to be alive at once.
		while (aliveMonsters().size() < 2 && System.currentTimeMillis() < end)
			device.idle(200);
		// The scene is paused and given 200 ms so the positions set below are only moved by the
		// manual update.
		device.scene().pause();
		device.idle(200);
		List<Monster> alive = aliveMonsters();
		Monster near = alive.get(0), far = alive.get(1);
		float me = me();
		for (Monster m : alive)
			m.setPosition(me - 2000, -90);
		near.setPosition(me + 60, -90);
		far.setPosition(me + 120, -90);
		// A masked or shielded monster refills its HP on a lethal hit, so the hit mark is read.
		ReflectionHelpers.setField(near, "hitted", false);
		ReflectionHelpers.setField(far, "hitted", false);
		// The update takes the camera x scaled by the monster layer's scroll speed, the same
		// scaling me() applies to the hero.
		float speed = ((ScrollLayer) field(device.scene(), "mMonsterLayer")).getScrollSpeed();
		device.monsters().fireBullet(null, device.heroX(), 0, 2, true);
		// A single 16 ms update after the shot must mark near and leave far unmarked.
		device.monsters().update(16, device.scene().getCamera().getX() * speed, me);
		assertTrue((Boolean) field(near, "hitted"));
		assertFalse((Boolean) field(far, "hitted"));
	}

	/**
	 * Monsters in state 0, in monsterList's order; the bullet test takes the first two and then
	 * places them itself, so which one comes first does not matter.
	 */
	private List<Monster> aliveMonsters() {
		List<Monster> out = new ArrayList<Monster>();
		for (Monster m : monsterList())
			if (m.getMonsterState() == 0)
				out.add(m);
		return out;
	}

	/** Taps the weapon icon until that weapon is in hand; each tap changes it. */
	private void switchTo(String weapon) {
		// At most three taps, stopping as soon as the name matches; the assert after the loop
		// fails if three taps did not reach the weapon.
		for (int i = 0; i < 3 && !weapon.equals(weapons().getWeaponName()); i++) {
			String before = weapons().getWeaponName();
			hold(WEAPON, 50);
			assertNotEquals(before, weapons().getWeaponName());
		}
		assertEquals(weapon, weapons().getWeaponName());
	}

	/**
	 * Plays stage 4 with the laser, firing at the nearest monster within 500 and otherwise walking
	 * right, until the scene reports the game completed; then checks the clear panel's numbers and
	 * that game_complete saves slot 1 and opens the shop.
	 */
	@Test
	public void clearingTheStageCountsItAndGameCompleteSavesTheSlot() {
		seedSlot1(4, "lasergun", null, null);
		device = Device.continueSlot1IntoStage();
		device.idle(4000);
		Monster boss = null;
		// Three minutes bound the play loop.
		long end = System.currentTimeMillis() + 180000;
		while (!device.scene().bGameCompleted() && System.currentTimeMillis() < end) {
			assertFalse(device.clark().getDead());
			for (Monster each : monsterList())
				if (each.monsterType >= 7)
					boss = each;
			Monster m = nearestMonster();
			float me = me();
			if (m != null && Math.abs(m.getPosition() - me) < 500) {
				if ((m.getPosition() > me) != facingRight())
					hold(m.getPosition() > me ? RIGHT : LEFT, 40);
				hold(FIRE, 500);
			} else {
				// Nothing near: walk right for 1.5 s toward the rest of the stage.
				hold(RIGHT, 1500);
			}
		}
		assertTrue(device.scene().bGameCompleted());
		// The way out opens only once the boss, the stage's last monster, is dead.
		assertTrue(boss != null && boss.getMonsterState() != 0);
		assertTrue(panels().contains("clear_panel"));
		end = System.currentTimeMillis() + 20000;
		// The game_complete button can take up to 20 s to appear after the clear panel.
		while (!device.visible(Button.class).contains("game_complete") && System.currentTimeMillis() < end)
			device.idle(200);
		List<String> texts = texts();
		assertTrue(texts.toString(), device.visible(Button.class).contains("game_complete"));
		assertTrue(texts.toString(), textOf("text_killnumber") != null && textOf("text_bonus") != null
				&& textOf("text_time_second") != null);
		// The count-up ends on the stage's own numbers: monsters sent, and the bonus of row 4 (300,
		// less for a slow clear).
		end = System.currentTimeMillis() + 20000;
		// The bonus text counts up over time, so it is polled until it equals gameBonus() or 20 s
		// pass.
		while (!("text_bonus=\"" + device.scene().gameBonus() + "\"").equals(textOf("text_bonus"))
				&& System.currentTimeMillis() < end)
			device.idle(200);
		assertEquals("text_bonus=\"" + device.scene().gameBonus() + "\"", textOf("text_bonus"));
		assertTrue(device.scene().gameBonus() == 300 || device.scene().gameBonus() == 240 || device.scene().gameBonus() == 180);
		assertEquals("text_killnumber=\"" + device.monsters().monster_totalNumber + "\"", textOf("text_killnumber"));
		// Ammo left in hand is read before the tap so the saved bullet_lasergun count can be
		// compared with it.
		int ammo = weapons().getAmmoNumber();
		device.tap("game_complete");
		device.waitFor("shop");
		SharedPreferences sp = slot1();
		// Clearing stage 4 saves the slot at stage 5.
		assertEquals(5, sp.getInt("stage", 0));
		assertEquals(ammo, sp.getInt("bullet_lasergun", 0));
		assertTrue(sp.getInt("total_money", 0) > 0);
		// The shop shows the saved money as plain digits.
		assertEquals("" + sp.getInt("total_money", 0), ((ITextView) device.view("shop_money")).getText());
	}

	/**
	 * Lets the monsters kill a new game's hero, then checks the game-over sound, that retry
	 * restarts the stage alive at full HP, and that menu returns to the title with its music.
	 */
	@Test
	public void losingAllHpShowsGameOverWithRetryAndMenu() {
		newGame();
		dieAndWaitForGameOver();
		// Robolectric's shadow of SoundManager's pool reports whether the gameover sound resource
		// was played.
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.gameover));
		device.tap("gameover_retry");
		device.waitFor("game");
		assertFalse(panels().contains("gameover_panel"));
		assertTrue(panels().contains("stage_panel"));
		assertFalse(device.clark().getDead());
		// The HP rate must be exactly 1 after retry, with no tolerance.
		assertEquals(1f, weapons().getHpRate(), 0f);
		dieAndWaitForGameOver();
		device.tap("gameover_menu");
		device.waitFor("title");
		assertEquals("menu (playing)", device.music());
	}

	/**
	 * Opens the pause panel three ways, the pause button, the back key and an activity pause and
	 * resume, and checks it freezes play, that retry puts the hero back at x 0, and that
	 * return_menu leaves hp and total_money saved in DATA1.
	 */
	@Test
	public void pausePanelFromButtonBackAndActivityPause() {
		newGame();
		device.idle(4000);
		device.tap("game_pause");
		assertTrue(panels().contains("pause_panel"));
		// positions() joins the hero x and every monster position, so equal strings a second apart
		// mean nothing moved.
		String frozen = positions();
		device.idle(1000);
		assertEquals(frozen, positions());
		device.tap("resume_game");
		device.idle(400);
		assertFalse(panels().contains("pause_panel"));
		float x = device.heroX();
		hold(RIGHT, 500);
		assertTrue(device.heroX() > x);

		device.back();
		device.idle(300);
		assertTrue(panels().contains("pause_panel"));
		device.tap("retry");
		device.waitFor("game");
		assertFalse(panels().contains("pause_panel"));
		assertTrue(panels().contains("stage_panel"));
		// Retry restarts the stage with the hero within one pixel of x 0.
		assertEquals(0f, device.heroX(), 1f);
		device.idle(4000);

		// A pause and resume of the activity through its controller also brings up the pause
		// panel.
		device.controller.pause();
		device.controller.resume();
		device.idle(300);
		assertTrue(panels().contains("pause_panel"));
		device.tap("return_menu");
		device.waitFor("title");
		assertTrue(slot1().contains("hp"));
		assertTrue(slot1().contains("total_money"));
	}

	/**
	 * Opens the in-game help and checks it freezes play, that a tap anywhere closes it, and that
	 * back closes it without opening the pause panel.
	 */
	@Test
	public void inGameHelpPausesUntilATapOrBack() {
		newGame();
		device.idle(4000);
		device.tap("tutorial_button_inscene");
		assertTrue(panels().contains("tutorial_panel_inscene"));
		String frozen = positions();
		device.idle(1000);
		assertEquals(frozen, positions());
		// The tap at 400, 300 hits no named control; any tap closes the help.
		device.tap(400, 300);
		assertFalse(panels().contains("tutorial_panel_inscene"));
		float x = device.heroX();
		hold(RIGHT, 500);
		assertTrue(device.heroX() > x);

		device.tap("tutorial_button_inscene");
		assertTrue(panels().contains("tutorial_panel_inscene"));
		device.back();
		assertFalse(panels().contains("tutorial_panel_inscene"));
		assertFalse(panels().contains("pause_panel"));
		x = device.heroX();
		hold(LEFT, 500);
		assertTrue(device.heroX() < x);
	}

	/**
	 * Seeds the kill count at 99 so one more kill should reach 100 and raise the achievement
	 * banner.
	 */
	@Test
	public void theHundredthKillShowsItsAchievementBanner() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Achievements.fileName, Context.MODE_PRIVATE).edit()
				.putInt("ZOMBIE_KILL", 99).commit();
		newGame();
		device.idle(4000);
		long end = System.currentTimeMillis() + 40000;
		boolean shown = false;
		while (!shown && System.currentTimeMillis() < end) {
			Monster m = nearestMonster();
			if (m != null && (m.getPosition() > me()) != facingRight())
				hold(m.getPosition() > me() ? RIGHT : LEFT, 40);
			// Short 50 ms bursts, so the banner is looked for after nearly every shot; the loop
			// gives up after 40 s.
			hold(FIRE, 50);
			shown = panels().contains("panel_achievement");
		}
		assertTrue(shown);
		assertEquals(100, Achievements.instance.getZombie_kill());
		// Child 1 of the banner panel is its text view, which must hold the achievement's text.
		ITextView text = (ITextView) ((Panel) device.view("panel_achievement")).getChildAt(1);
		assertTrue(text.getText().length() > 0);
	}

	// --- playing ---

	private void hold(float[] p, long ms) {
		// Presses the point p for ms milliseconds.
		device.hold(p[0], p[1], ms);
	}

	/**
	 * No input is given; the hero is left standing until the game-over panel shows or 90 s pass.
	 */
	private void dieAndWaitForGameOver() {
		long end = System.currentTimeMillis() + 90000;
		while (!panels().contains("gameover_panel") && System.currentTimeMillis() < end)
			device.idle(200);
		assertTrue(device.clark().getDead());
		assertTrue(panels().contains("gameover_panel"));
	}

	/**
	 * Goes from launch through start, a new slot 1 and the tutorial's skip and finish, idling 700
	 * ms after each tap so the next panel is up before the next tap.
	 */
	private void newGame() {
		device = new Device();
		assertTrue(device.waitForScreen(15000));
		for (String b : new String[] { "start_button", "select_data1_new_button", "skip_button", "finish_button" }) {
			device.tap(b);
			device.idle(700);
		}
		device.waitFor("game");
		assertTrue(device.scene() instanceof SceneFirst);
	}

	/**
	 * Clears DATA1, writes the stage, then for each non-null name at index i writes
	 * weapon_slot(i+1), a true flag under the name itself and, except for hg, a bullet count of
	 * 999 for lasergun or 250 otherwise; so (8, "mg1", "hg", "lasergun") gives mg1 with 250 in
	 * slot 1, hg with no count in slot 2 and lasergun with 999 in slot 3.
	 */
	private static void seedSlot1(int stage, String... slots) {
		SharedPreferences.Editor e = slot1().edit().clear().putInt("stage", stage);
		for (int i = 0; i < slots.length; i++) {
			// A null leaves its slot number unwritten but keeps the numbering of later names.
			if (slots[i] == null)
				continue;
			e.putString("weapon_slot" + (i + 1), slots[i]).putBoolean(slots[i], true);
			if (!slots[i].equals("hg"))
				e.putInt("bullet_" + slots[i], slots[i].equals("lasergun") ? 999 : 250);
		}
		// commit writes synchronously, so the file is complete before the Device reads it.
		e.commit();
	}

	private static SharedPreferences slot1() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DATA1", Context.MODE_PRIVATE);
	}

	// --- what the screen and the stage show ---

	private List<String> panels() {
		return device.visible(Panel.class);
	}

	private List<String> texts() {
		return device.visible(ITextView.class);
	}

	/**
	 * Returns the whole id="value" string of the first visible text with that id, or null if none
	 * is visible; matching on id plus = keeps an id from matching a longer one that starts with
	 * it.
	 */
	private String textOf(String id) {
		for (String t : texts())
			if (t.startsWith(id + "="))
				return t;
		return null;
	}

	private static WeaponManager weapons() {
		return WeaponManager.getInstance();
	}

	/** The hero's x in the monster layer, which scrolls at its own speed. */
	private float me() {
		// For example a hero x of 400 with a scroll speed of 1.5 gives 600.
		return device.heroX() * ((ScrollLayer) field(device.scene(), "mMonsterLayer")).getScrollSpeed();
	}

	private boolean facingRight() {
		// Reads the scene's private forward flag by reflection; true is read as facing right
		// throughout.
		return (Boolean) field(device.scene(), "forward");
	}

	/** The nearest monster alive. */
	private Monster nearestMonster() {
		// Null when no monster is alive; on equal distance the one earlier in the list is kept.
		Monster best = null;
		float me = me();
		for (Monster m : monsterList())
			if (m.getMonsterState() == 0 && (best == null
					|| Math.abs(m.getPosition() - me) < Math.abs(best.getPosition() - me)))
				best = m;
		return best;
	}

	/** The monsters on the stage, copied without locking: the logic thread changes the list. */
	private List<Monster> monsterList() {
		List<Monster> out = new ArrayList<Monster>();
		// toArray takes the copy in one call; null entries are dropped.
		for (Monster m : device.monsters().monsters.toArray(new Monster[0]))
			if (m != null)
				out.add(m);
		return out;
	}

	@SuppressWarnings("unchecked")
	private Loot firstLoot() {
		// First non-null entry of the manager's private loots list, or null when there is none.
		for (Loot loot : ((List<Loot>) field(device.monsters(), "loots")).toArray(new Loot[0]))
			if (loot != null)
				return loot;
		return null;
	}

	@SuppressWarnings("unchecked")
	private int recycledLoots() {
		// The play loop compares this size before and after a walk to tell that a loot was picked
		// up.
		return ((List<Loot>) field(device.monsters(), "loots_recycles")).size();
	}

	private String positions() {
		// The hero x first, then each monster position, space-separated.
		StringBuilder sb = new StringBuilder("" + device.heroX());
		for (Monster m : monsterList())
			sb.append(' ').append(m.getPosition());
		return sb.toString();
	}

	private static SoundPool soundPool() {
		// The pool is private to SoundManager, so it is read by reflection for Robolectric's
		// shadow.
		return (SoundPool) field(SoundManager.getInstance(), "soundPool");
	}
}
