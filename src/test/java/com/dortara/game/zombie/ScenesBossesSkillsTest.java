/*
 * End-to-end Robolectric tests that drive a simulated `Device` through the game. Each test first
 * writes slot 1's preferences with `seedSlot1`, then continues into a stage; seeding must come
 * before the `Device` starts, so a test that reseeds stops the old device first. Play is scripted
 * by `fightOrWalk`: turn toward and shoot the nearest live monster, otherwise walk right. Each
 * wait helper polls `device.idle` under a wall-clock deadline and then asserts, so a stuck game
 * fails instead of hanging. Private game state (sprites, flags, monster fields, the sound pool) is
 * read by reflection through `Device.field`. The last device sits in a field so `tearDown` can
 * stop it.
 */
package com.dortara.game.zombie;

import static com.doodlemobile.basket.Device.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.doodlemobile.basket.Device;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.dortara.game.zombie.character.Monster;
import com.dortara.game.zombie.character.ZombieBoss4;
import com.dortara.game.zombie.resources.Wall;
import com.dortara.game.zombie.resources.WeaponManager;
import com.dortara.game.zombie.scenes.SceneFirst;
import com.dortara.game.zombie.scenes.SceneFourth;
import com.dortara.game.zombie.scenes.SceneSecond;
import com.dortara.game.zombie.scenes.SceneThird;

import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scenes 2 to 4, the bosses and the skills (issue 8), played from a saved slot through Continue,
 * the shop and shop_start_button. The controls and skill buttons are the scene's touch areas near
 * the bottom, here in screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesBossesSkillsTest {
	/**
	 * Touch points for walking left, walking right and firing.
	 */
	private static final float[] LEFT = { 60, 440 }, RIGHT = { 195, 440 }, FIRE = { 740, 420 };
	/**
	 * One touch point per skill slot; index 0 is ability slot 1.
	 */
	private static final float[][] SKILL = { { 420, 410 }, { 500, 410 }, { 585, 410 } };

	/**
	 * Set by each test and reassigned when a test reseeds; `tearDown` stops whichever one is
	 * current.
	 */
	private Device device;

	@After
	public void tearDown() {
		if (device != null)
			device.stop();
	}

	@Test
	public void afterAClearShopStartPlaysTheNextSceneWithItsMapAndMusic() {
		// A slot that has cleared stage 1 continues into the second scene.
		seedSlot1(1, "lasergun", "shield", null, null);
		device = Device.continueSlot1IntoStage();
		assertTrue(device.scene() instanceof SceneSecond);
		assertEquals(R.id.monsterway_layer_2, layerId("mMonsterLayer"));
		assertEquals("scene2 (playing)", device.music());
		assertEquals("stage_front=\"2\"", textOf("stage_front"));
		playToClear();
		assertTrue(device.visible(Panel.class).contains("clear_panel"));
		waitForButton("game_complete");
		device.tap("game_complete");
		device.waitFor("shop");
		// Clearing scene two saves stage 2 in the slot, so the next start plays scene three.
		assertEquals(2, slot1().getInt("stage", 0));

		device.tap("shop_start_button");
		device.waitFor("game");
		assertTrue(device.scene() instanceof SceneThird);
		assertEquals(R.id.monsterway_layer_3, layerId("mMonsterLayer"));
		assertEquals("scene3 (playing)", device.music());
		playToClear();
		waitForButton("game_complete");
		device.tap("game_complete");
		device.waitFor("shop");

		device.tap("shop_start_button");
		device.waitFor("game");
		assertTrue(device.scene() instanceof SceneFourth);
		assertEquals(R.id.monsterway_layer_4, layerId("mMonsterLayer"));
		assertEquals("scene4 (playing)", device.music());
		playToClear();
		waitForButton("game_complete");
		device.tap("game_complete");
		device.waitFor("shop");
		// Three clears from stage 1 leave 4 stored.
		assertEquals(4, slot1().getInt("stage", 0));

		// then again: the fifth stage is the first scene
		device.tap("shop_start_button");
		device.waitFor("game");
		assertTrue(device.scene() instanceof SceneFirst);
		assertEquals("scene1 (playing)", device.music());
		// The stage counter keeps rising to 5 while the scenes wrap back to the first after the
		// fourth.
		assertEquals("stage_front=\"5\"", textOf("stage_front"));
	}

	@Test
	public void theBossComesWithWarningAndMusicFightsAndCountsTowardTheBossAchievements() {
		// A slot at stage 3 continues into the fourth scene, whose boss is `ZombieBoss4`.
		seedSlot1(3, "lasergun", "shield", null, null);
		device = Device.continueSlot1IntoStage();
		assertTrue(device.scene() instanceof SceneFourth);
		// Lets the stage's opening play out before the hero acts.
		device.idle(4000);
		// Every loop below has its own deadline, and the assert after it reports the failure.
		long end = System.currentTimeMillis() + 120000;
		while (boss() == null && System.currentTimeMillis() < end)
			fightOrWalk();
		Monster boss = boss();
		// `boss()` takes the first monster of type 7 or above.
		assertTrue(boss instanceof ZombieBoss4);
		device.idle(300);
		assertTrue("warning", ((Sprite) field(device.scene(), "warningSprite")).isVisible());
		assertEquals("boss (playing)", device.music());
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.warning));
		// the fourth boss's own far attack: its laser
		end = System.currentTimeMillis() + 60000;
		while (!shadowOf(soundPool()).wasResourcePlayed(R.raw.laser) && System.currentTimeMillis() < end)
			device.idle(100);
		assertTrue("laser", shadowOf(soundPool()).wasResourcePlayed(R.raw.laser));
		int money = money();
		end = System.currentTimeMillis() + 120000;
		// Throughout this class a monster state of 0 counts as alive; the loop ends once the boss
		// leaves it.
		while (boss.getMonsterState() == 0 && System.currentTimeMillis() < end)
			fightOrWalk();
		assertTrue("the boss is hit to death", boss.getMonsterState() != 0);
		end = System.currentTimeMillis() + 10000;
		// State 2 is the end of the death; this waits for it without fighting.
		while (boss.getMonsterState() != 2 && System.currentTimeMillis() < end)
			device.idle(100);
		assertEquals("its death plays out", 2, boss.getMonsterState());
		Achievements a = Achievements.instance;
		// Achievements 17 and 18 are the two boss achievements this test expects the kill to
		// unlock.
		assertTrue(a.Unlocked(a.findItemById(17)));
		assertTrue(a.Unlocked(a.findItemById(18)));
		assertTrue(device.visible(Panel.class).contains("panel_achievement"));
		// both bonuses (600 + 1000) and the boss's own money
		assertTrue(money() >= money + 1600);
	}

	@Test
	public void eachSkillTakesEffectAtItsButtonCostsAManaAndWaitsItsCooldown() {
		// wall, freezing, chaos; then with no mana nothing happens
		seedSlot1(1, "hg", "wall", "freezing", "chaos");
		// Seeded abilities go into ability slots 1 to 3 in order, matching SKILL[0] to SKILL[2].
		device = Device.continueSlot1IntoStage();
		device.idle(4000);
		assertEquals(R.id.wall, ((AnimationSprite) field(device.scene(), "skillslot1")).getAction());
		assertEquals(R.id.freezing, ((AnimationSprite) field(device.scene(), "skillslot2")).getAction());
		assertEquals(R.id.chaos, ((AnimationSprite) field(device.scene(), "skillslot3")).getAction());
		// Waits for a live monster between 200 and 400 ahead, so the wall can go up between it and
		// the hero.
		Monster ahead = waitForMonsterAhead(200);
		Wall wall = (Wall) field(device.monsters(), "wall");
		hold(SKILL[0], 50);
		assertTrue(wall.wallOn());
		// The mana starts one higher here and each skill costs one, so after the wall it is 2.
		assertEquals(2, mana());
		assertTrue("the cooldown cover", ((Sprite[]) field(device.scene(), "CS_skillslot"))[0].isVisible());
		// A second press while the cooldown cover shows must cost nothing.
		hold(SKILL[0], 50);
		assertEquals("cooling down", 2, mana());
		device.idle(1500);
		// The monster is held at or beyond the wall's x instead of reaching the hero.
		assertTrue("the wall blocks", ahead.getPosition() >= wall.x);

		waitForMonsterAhead(100);
		hold(SKILL[1], 50);
		assertEquals(1, mana());
		// Takes the first monster whose effect field reads 1 after freezing.
		Monster frozen = waitFor(m -> (Integer) field(m, "monsterEffect") == 1);
		float at = frozen.getPosition();
		device.idle(1000);
		// A frozen monster does not move during the next second.
		assertEquals(at, frozen.getPosition(), 0.01f);

		// chaos needs a crowd: at least two monsters ahead
		long end = System.currentTimeMillis() + 20000;
		while (aliveAhead() < 2 && System.currentTimeMillis() < end)
			device.idle(50);
		waitForMonsterAhead(100);
		hold(SKILL[2], 50);
		assertEquals(0, mana());
		// Takes the first monster whose effect field reads 0 after chaos.
		Monster confused = waitFor(m -> (Integer) field(m, "monsterEffect") == 0);
		// The HP baseline for the loop below: any monster under it, or any monster not alive,
		// counts as fighting.
		int hp = (Integer) field(confused, "monsterHP");
		end = System.currentTimeMillis() + 15000;
		boolean fights = false;
		while (!fights && System.currentTimeMillis() < end) {
			device.idle(100);
			// a confused monster goes for the nearest other monster and hurts it
			fights = field(confused, "target") instanceof Monster;
			for (Monster m : device.monsters().monsters)
				fights |= m.getMonsterState() != 0 || (Integer) field(m, "monsterHP") < hp;
		}
		assertTrue("they fight each other", fights);

		// Waits out the cooldown, so the next wall is refused only for lack of mana.
		device.idle(5000);
		hold(SKILL[0], 50);
		assertFalse("no mana, no wall", wall.wallOn());
		assertFalse((Boolean) field(device.scene(), "bskillslot1On"));
		// Stopped before reseeding, because `seedSlot1` clears slot 1 and the next continue starts
		// a new device.
		device.stop();

		// bomb, shield, funnel
		seedSlot1(1, "hg", "bomb", "shield", "funnel");
		device = Device.continueSlot1IntoStage();
		device.idle(4000);
		waitForMonsterAhead(100);
		// Kill-count baseline; the bomb passes only if the count rises within 4 s.
		int kills = Achievements.instance.getZombie_kill();
		hold(SKILL[0], 50);
		assertEquals(2, mana());
		end = System.currentTimeMillis() + 4000;
		while (Achievements.instance.getZombie_kill() == kills && System.currentTimeMillis() < end)
			device.idle(100);
		assertTrue("the blast kills", Achievements.instance.getZombie_kill() > kills);

		hold(SKILL[1], 50);
		assertEquals(1, mana());
		// The shield shows as the hero's field being on.
		assertTrue(device.clark().isfield());
		float hpRate = WeaponManager.getInstance().getHpRate();
		device.idle(3000);
		// Exact comparison (delta 0): the HP rate must not drop at all under the shield.
		assertEquals("no damage under the shield", hpRate, WeaponManager.getInstance().getHpRate(), 0f);

		// Forgets earlier plays, so only funnel sounds made after the button count.
		shadowOf(soundPool()).clearPlayed();
		hold(SKILL[2], 50);
		assertEquals(0, mana());
		device.idle(3000);
		// Three or more funnel sounds in 3 s without any fire button shows the drone shooting by
		// itself.
		assertTrue("the drone fires on its own",
				shadowOf(soundPool()).getResourcePlaybacks(R.raw.funnel).size() >= 3);
		device.stop();

		// stimulant
		seedSlot1(1, "hg", "stimulant", null, null);
		device = Device.continueSlot1IntoStage();
		device.idle(4000);
		// Walk-speed baseline taken before the stimulant.
		float speed = device.clark().getWalkSpeed();
		hold(SKILL[0], 50);
		assertEquals(2, mana());
		assertTrue("faster", device.clark().getWalkSpeed() > speed);
	}

	@Test
	public void theAchievementsOfPlayShowTheirBannerAndPayTheirBonus() {
		// Each counter is one short of its threshold: 149 walls, 49 deaths and 3599 for total
		// time.
		RuntimeEnvironment.getApplication().getSharedPreferences(Achievements.fileName, Context.MODE_PRIVATE).edit()
				.putInt("WALL_TIMES", 149).putInt("GAME_OVER", 49).putLong("TOTAL_TIME", 3599).commit();
		// Stage 5 cleared, so the play is the sixth stage.
		seedSlot1(5, "lasergun", "wall", null, null);
		// Overwrites the seeded 1000. The wall's 500 bonus makes 4990, and a kill's gold then
		// takes it past 5000.
		slot1().edit().putInt("total_money", 4490).commit();
		device = Device.continueSlot1IntoStage();
		device.idle(4000);
		Achievements a = Achievements.instance;

		// abilities used: the 150th wall
		int money = money();
		hold(SKILL[0], 50);
		assertTrue(a.Unlocked(a.findItemById(32)));
		// The wall achievement pays exactly 500, shown at once on the money counter.
		assertEquals(money + 500, money());
		assertBanner("Build the wall 150 times");

		// money held: a kill's gold takes the 4990 past 5000
		long end = System.currentTimeMillis() + 60000;
		while (!a.Unlocked(a.findItemById(27)) && System.currentTimeMillis() < end)
			fightOrWalk();
		assertTrue(a.Unlocked(a.findItemById(27)));
		assertBanner("Have 5000 coins");

		// time played, at the clear of the sixth stage; stages cleared, when it is counted
		playToClear();
		assertTrue(a.Unlocked(a.findItemById(30)));
		assertBanner("Play for 1 hour");
		waitForButton("game_complete");
		device.tap("game_complete");
		device.waitFor("shop");
		assertTrue(a.Unlocked(a.findItemById(22)));
		assertBanner("Complete 5 stages");

		// deaths: the fiftieth
		device.tap("shop_start_button");
		device.waitFor("game");
		end = System.currentTimeMillis() + 120000;
		// The hero is left to stand idle until it dies, which is the fiftieth game over.
		while (!device.clark().getDead() && System.currentTimeMillis() < end)
			device.idle(200);
		assertTrue(device.clark().getDead());
		assertTrue(a.Unlocked(a.findItemById(26)));
		assertBanner("Die 50 times");
	}

	// --- playing ---

	/** Faces and shoots the nearest monster near the hero, else walks right, until the clear. */
	private Monster playToClear() {
		// Lets the opening play out, then plays for up to 240 s until the scene reports
		// completion.
		device.idle(4000);
		Monster boss = null;
		long end = System.currentTimeMillis() + 240000;
		while (!device.scene().bGameCompleted() && System.currentTimeMillis() < end) {
			// Fails at once, with the hero's x, if the hero dies during the run.
			assertFalse("the hero dies at " + device.heroX(), device.clark().getDead());
			// Keeps the first boss seen; the final assert needs only that one appeared at some
			// point.
			if (boss == null)
				boss = boss();
			fightOrWalk();
		}
		assertTrue("the stage is cleared", device.scene().bGameCompleted());
		assertNotNull("a boss came", boss);
		return boss;
	}

	private void fightOrWalk() {
		// Below half HP with no field up, presses skill slot 1; in the tests that call this, slot
		// 1 holds the shield or the wall.
		if (WeaponManager.getInstance().getHpRate() < 0.5f && !device.clark().isfield())
			hold(SKILL[0], 50);
		Monster m = nearestMonster();
		// The hero's screen x scaled by 0.6, the same scale every helper uses to compare it with
		// monster positions.
		float me = device.heroX() * 0.6f;
		// Example: hero x 500 gives 300; a monster at 700 is 400 away, which is under 500, and it
		// is on the right. If the scene is facing left, a 40 ms RIGHT tap turns the hero before
		// the 500 ms of fire.
		if (m != null && Math.abs(m.getPosition() - me) < 500) {
			if ((m.getPosition() > me) != facingRight())
				hold(m.getPosition() > me ? RIGHT : LEFT, 40);
			hold(FIRE, 500);
		} else {
			hold(RIGHT, 1500);
		}
	}

	/** Waits for a monster ahead of the hero, from to 400 away; a thrown bomb bursts about 260 ahead. */
	private Monster waitForMonsterAhead(float from) {
		// Polls every 50 ms for up to 20 s, then fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Recomputed each pass because the hero may move between polls.
			float me = device.heroX() * 0.6f;
			for (Monster m : device.monsters().monsters)
				if (m.getMonsterState() == 0 && m.getPosition() > me + from && m.getPosition() < me + 400)
					return m;
			device.idle(50);
		}
		throw new AssertionError("no monster ahead");
	}

	private int aliveAhead() {
		// Counts live monsters in the 600 units ahead of the hero; chaos is only tried once there
		// are at least two.
		float me = device.heroX() * 0.6f;
		int n = 0;
		for (Monster m : device.monsters().monsters)
			if (m.getMonsterState() == 0 && m.getPosition() > me && m.getPosition() < me + 600)
				n++;
		return n;
	}

	private Monster waitFor(Predicate<Monster> p) {
		// Gives the predicate 5 s, rechecking every 50 ms.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			for (Monster m : device.monsters().monsters)
				if (p.test(m))
					return m;
			device.idle(50);
		}
		// The failure message lists the hero's position, the blast sprite's x and each monster's
		// position and state.
		StringBuilder sb = new StringBuilder("no such monster: hero " + device.heroX() * 0.6f + ", blast "
				+ ((Sprite) field(device.monsters(), "explosion")).x + ", monsters");
		for (Monster m : device.monsters().monsters)
			sb.append(' ').append(m.getPosition()).append('/').append(m.getMonsterState());
		throw new AssertionError(sb.toString());
	}

	private void assertBanner(String text) {
		// Passes when an in-game or shop achievement panel is visible and the text appears
		// anywhere in the visible text views' string form; otherwise fails after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			List<String> panels = device.visible(Panel.class);
			if ((panels.contains("panel_achievement") || panels.contains("shop_achievement_panel"))
					&& device.visible(ITextView.class).toString().contains(text))
				return;
			device.idle(50);
		}
		throw new AssertionError("no banner " + text + " in " + device.visible(ITextView.class));
	}

	private void hold(float[] p, long ms) {
		device.hold(p[0], p[1], ms);
	}

	// --- setup ---

	private static void seedSlot1(int stage, String weapon, String... skills) {
		// Clearing first drops anything from an earlier seed. The weapon goes in weapon slot 1, is
		// marked owned and gets 9999 bullets. Money is set to 1000.
		SharedPreferences.Editor e = slot1().edit().clear().putInt("stage", stage).putInt("total_money", 1000)
				.putString("weapon_slot1", weapon).putBoolean(weapon, true).putInt("bullet_" + weapon, 9999);
		// A null skill leaves its slot empty but keeps the later skills in their numbered slots.
		for (int i = 0; i < skills.length; i++)
			if (skills[i] != null)
				e.putString("ability_slot" + (i + 1), skills[i]).putBoolean(skills[i], true);
		// Committed before the device starts, so the game reads the seeded values.
		e.commit();
	}

	private static SharedPreferences slot1() {
		// Slot 1's preferences file, the one Continue on slot 1 loads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DATA1", Context.MODE_PRIVATE);
	}

	private void waitForButton(String id) {
		// Polls every 200 ms for up to 20 s; the assert names the missing button.
		long end = System.currentTimeMillis() + 20000;
		while (!device.visible(Button.class).contains(id) && System.currentTimeMillis() < end)
			device.idle(200);
		assertTrue(id, device.visible(Button.class).contains(id));
	}

	// --- what the game shows ---

	private String textOf(String id) {
		// Visible text views are listed as id=text entries; this returns the first one whose id
		// matches, or null if none does.
		for (String t : device.visible(ITextView.class))
			if (t.startsWith(id + "="))
				return t;
		return null;
	}

	private int mana() {
		return WeaponManager.getInstance().getManaBoost();
	}

	private int money() {
		// Strips everything but digits, so an entry of money_show="1000" gives 1000.
		return Integer.parseInt(textOf("money_show").replaceAll("[^0-9]", ""));
	}

	private static SoundPool soundPool() {
		// Read by reflection so Robolectric's shadow of the pool can report which sounds played.
		return (SoundPool) field(SoundManager.getInstance(), "soundPool");
	}

	private int layerId(String name) {
		return ((Layer) field(device.scene(), name)).getId();
	}

	private boolean facingRight() {
		return (Boolean) field(device.scene(), "forward");
	}

	private Monster boss() {
		// Any monster of type 7 or above counts as a boss; the first one in the list is returned.
		for (Monster m : device.monsters().monsters)
			if (m.monsterType >= 7)
				return m;
		return null;
	}

	private Monster nearestMonster() {
		// Picks the live monster closest to the hero; on a tie the earlier one in the list is
		// kept.
		Monster best = null;
		float me = device.heroX() * 0.6f;
		for (Monster m : device.monsters().monsters)
			if (m.getMonsterState() == 0 && (best == null
					|| Math.abs(m.getPosition() - me) < Math.abs(best.getPosition() - me)))
				best = m;
		return best;
	}
}
