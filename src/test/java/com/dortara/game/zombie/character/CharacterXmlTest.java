/*
 * Builds every character file through CharacterManager and checks that each has the components and
 * actions that game code relies on. It also checks that a queued action follows a one-shot action,
 * that scale ratios reach the sprite, and how the Archon's death sprite is set up. The characters
 * are created through the static GameActivity.context. The test therefore swaps in a test context
 * before each test and puts the previous one back after it, so other tests see the original.
 */
package com.dortara.game.zombie.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.Device;
import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UITestContext;
import com.dortara.game.zombie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterXmlTest {

	/**
	 * Each character file the game creates, the component count its code needs, then the actions
	 * its code changes to ("throw:5": the code reads frames up to 4).
	 */
	private static final Object[][] FILES = {
			{ R.xml.clark, 3, "stand", "walk" }, { R.xml.shakearm, 1, "stand", "walk" },
			{ R.xml.die, 1, "die" }, { R.xml.throwbomb_action, 2, "throw:5" },
			{ R.xml.hg_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.sy_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.zl_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.wxq1_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.wxq3_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.lazergun_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.hjt1_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.hjt2_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.sg_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.sg2_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.wxq2_fire, 1, "beforefire", "fire1", "fire2", "fire3" },
			{ R.xml.mg_fire, 1, "beforefire", "fire1" }, { R.xml.mg2_fire, 1, "beforefire", "fire1" },
			{ R.xml.goldak_fire, 1, "beforefire", "fire1" },
			{ R.xml.zombie, 5, "stand", "walk", "attack", "brush", "die1" },
			{ R.xml.zombie_art, 5, "stand", "walk", "attack", "brush", "die1" },
			{ R.xml.zombie_tobe, 5, "stand", "walk", "attack", "brush", "die1" },
			{ R.xml.zombiehead, 1, "normal" },
			{ R.xml.alien, 6, "stand", "walk", "attack", "die3" },
			{ R.xml.alien_art, 6, "stand", "walk", "attack:5", "die3" },
			{ R.xml.alien_tobe, 6, "stand", "walk", "attack:5", "die3" },
			{ R.xml.archon, 1, "stand", "stand2", "walk", "walk2", "drop", "floating" },
			{ R.xml.boss1, 1, "walk", "stand", "attack", "die" },
			{ R.xml.boss2, 1, "stand", "attack", "walk", "die" }, { R.xml.boss3, 1, "stand", "attack", "die" },
			{ R.xml.boss4, 15, "walk", "stand", "attack", "far_attack", "die" },
			{ R.xml.explosion_action, 5, "bang:2" }, { R.xml.funnel_action, 1, "ntcontroll" } };

	private final UITestContext ctx = new UITestContext();
	/**
	 * Holds the previous static context so tearDown can restore it.
	 */
	private IContext old;

	/** The characters are built through the activity's context. */
	@Before
	public void setUp() {
		old = GameActivity.context;
		GameActivity.context = ctx;
	}

	@After
	public void tearDown() {
		GameActivity.context = old;
	}

	@Test
	public void everyCharacterHasTheComponentsAndActionsItsCodeUses() {
		for (Object[] row : FILES) {
			// The resource entry name labels each failed assertion, so a failure names the file.
			String name = ctx.getResources().getResourceEntryName((Integer) row[0]);
			int components = (Integer) row[1];
			CharacterSprite sprite = CharacterManager.getInstance().createCharacter((Integer) row[0]);
			// Checks that the highest component index exists; the test takes lower indices to
			// exist as well, and reads every one of them below.
			assertNotNull(name, sprite.findComponent(components - 1));
			for (int i = 2; i < row.length; i++) {
				String[] action = ((String) row[i]).split(":");
				// "throw:5" gives action "throw" and frames 5, so the check below reads frame
				// index 4; a plain "walk" gives frames 1 and reads frame 0.
				int frames = action.length > 1 ? Integer.parseInt(action[1]) : 1;
				// An unknown action throws here.
				sprite.changeToAction(action[0]);
				for (int c = 0; c < components; c++) {
					CharacterFrame last = sprite.findComponent(c).getFrame(frames - 1);
					// A frame must be both present and marked effetive; a null frame fails the
					// check without throwing.
					assertTrue(name + " " + action[0] + " component " + c, last != null && last.effetive);
				}
				// The sprite advances between actions, so each change happens on a sprite that has
				// already been updated.
				sprite.update(100);
			}
		}
	}

	@Test
	public void aQueuedActionPlaysAfterAOneShotEndsAndRatiosScale() {
		CharacterSprite sprite = CharacterManager.getInstance().createCharacter(R.xml.throwbomb_action);
		sprite.changeToAction("throw");
		// The current throw becomes a one-shot, and the second throw waits on the action stack to
		// play after it.
		sprite.setRepeat(false);
		sprite.addToActionStack("throw");
		// a frame every second tick of 100 ms: six frames end the first throw
		for (int i = 0; i < 12; i++)
			sprite.update(100);
		// After 1200 ms the first throw has ended and the queued throw has just begun at frame 0.
		assertEquals(0, sprite.getNowFrame());
		sprite.update(100);
		sprite.update(100);
		// Two more 100 ms updates move one frame on, matching one frame per two ticks.
		assertEquals(1, sprite.getNowFrame());

		// This overload passes x and y ratios, which must arrive unchanged as sx and sy.
		CharacterSprite scaled = CharacterManager.getInstance().createCharacter(R.xml.zombiehead, 2f, 0.5f);
		assertEquals(2f, scaled.sx, 0);
		assertEquals(0.5f, scaled.sy, 0);
	}

	@Test
	public void theArchonsDeathAnimationIsLoadedAndPlacedLikeItsHit() {
		// The Archon constructor is expected to use this global manager, so it is set before the
		// Archon is built.
		Basket.gCharacterManager = CharacterManager.getInstance();
		Archon archon = new Archon(1);
		// The private archonDie sprite is fetched by its field name, so renaming that field breaks
		// this test.
		AnimationSprite die = (AnimationSprite) Device.field(archon, "archonDie");
		assertTrue(Texture.loadResource(ctx, R.drawable.archondie).isActived());
		// These are the exact coordinates expected for the death sprite.
		assertEquals(6, die.x, 0);
		assertEquals(134, die.y, 0);
	}
}
