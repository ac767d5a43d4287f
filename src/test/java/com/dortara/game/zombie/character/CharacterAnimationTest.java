/*
 * Loads animations from drawable resources, drives their playback state by ticking milliseconds,
 * and checks which frame id each state reports. A state reports -1 until an action is chosen. The
 * one-shot action's keys play in order and then hold the last frame. The looping action wraps its
 * keys around.
 */
package com.dortara.game.zombie.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UITestContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterAnimationTest {

	@Test
	public void actionsPlayOverTicksLoopingOrHoldingTheirLastFrame() {
		IContext ctx = new UITestContext();

		Animation.State loot = Animation.loadResource(ctx, R.drawable.looteffect_animat).createState();
		assertEquals(-1, loot.getFrameId());
		loot.changeAction(R.id.lootblue); // keys 3/80, 4/80, 2/100, loop="false"
		assertEquals(3, loot.getFrameId());
		// 79 ms is one short of the first key's 80, so frame 3 stays.
		loot.tick(79);
		assertEquals(3, loot.getFrameId());
		loot.tick(1);
		assertEquals(4, loot.getFrameId());
		// The running total is now 160 ms, which ends the second key, so the third key shows.
		loot.tick(80);
		assertEquals(2, loot.getFrameId());
		// The action does not loop, so any further time keeps its last frame.
		loot.tick(1000);
		assertEquals(2, loot.getFrameId());
		loot.changeAction(R.id.nothing);
		assertEquals(-1, loot.getFrameId());

		Animation drop = Animation.loadResource(ctx, R.drawable.dropitem_xml);
		// Loading the same resource twice must give back the very same object.
		assertSame(drop, Animation.loadResource(ctx, R.drawable.dropitem_xml));
		Animation.State heal = drop.createState();
		heal.changeAction(R.id.heal_rotate); // keys 0, 1, 2, 1, 120 ms each, looping
		// The four keys make a 480 ms cycle, and 250 ms falls in the third key (240–360), which is
		// frame 2.
		heal.tick(250);
		assertEquals(2, heal.getFrameId());
		// The total is now 490 ms, and 490 mod 480 = 10 ms, which is back in the first key.
		heal.tick(240);
		assertEquals(0, heal.getFrameId());
		drop.render(null, new MatrixStack(), heal.getFrameId(), 1, 1, 1, 0.5f);

		// The test expects null rather than an exception for this id.
		assertNull(Animation.loadResource(ctx, 0x7f02ffff));
	}
}
