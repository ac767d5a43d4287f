/*
 * Loads each animation resource in SHOWN into an AnimationSprite and checks that every listed
 * action yields a frame both when chosen and after 5000 ms of updates, so an action must still
 * show something once it has had time to play out. HIDDEN pairs a resource with an action that
 * must report frame id -1, the sprite's value for showing nothing, after 100 ms. One UITestContext
 * supplies resources to every load.
 */
package com.dortara.game.zombie.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.ui.UITestContext;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationXmlTest {

	/** Each animation XML the game loads, then the actions its code plays on it. */
	private static final int[][] SHOWN = {
			{ R.drawable.weapons_animat, R.id.hg, R.id.zl, R.id.sy, R.id.sg1, R.id.sg2, R.id.mg1, R.id.mg2,
					R.id.hjt1, R.id.hjt2, R.id.wxq1, R.id.wxq2, R.id.wxq3, R.id.mggold, R.id.lasergun,
					R.id.shield, R.id.stimulant, R.id.wall, R.id.freezing, R.id.chaos, R.id.bomb, R.id.funnel,
					R.id.life, R.id.energy },
			{ R.drawable.sgfire_animat, R.id.sgopenfire }, { R.drawable.sgfire2_animat, R.id.sg2openfire },
			{ R.drawable.wxqfire2_animat, R.id.wxq2openfire }, { R.drawable.mgfire_animat, R.id.mgopenfire },
			{ R.drawable.mgfire2_animat, R.id.mg2openfire }, { R.drawable.goldakfire_animat, R.id.goldakopenfire },
			{ R.drawable.hgfire_animat, R.id.hgopenfire }, { R.drawable.syfire_animat, R.id.syopenfire },
			{ R.drawable.zlfire_animat, R.id.zlopenfire }, { R.drawable.wxqfire1_animat, R.id.wxq1openfire },
			{ R.drawable.wxqfire3_animat, R.id.wxq3openfire, R.id.wxq3effect },
			{ R.drawable.lasergunfire_animat, R.id.lasergunopenfire, R.id.laserguneffect },
			{ R.drawable.hjtfire_animat, R.id.hjtopenfire }, { R.drawable.hjtfire2_animat, R.id.hjt2openfire },
			{ R.drawable.monsterhit1_animat, R.id.aksyhit, R.id.wxq1hit, R.id.wxq2hit, R.id.wxq3hit, R.id.zlhit,
					R.id.hghit },
			{ R.drawable.monsterhit2_animat, R.id.mg2hit, R.id.lasergunhit, R.id.bazookahit, R.id.bbazookahit },
			{ R.drawable.looteffect_animat, R.id.lootred, R.id.lootblue },
			{ R.drawable.dropitem_xml, R.id.heal_rotate, R.id.mana_rotate, R.id.bullet_flash },
			{ R.drawable.explosion_animat, R.id.begin_explosion }, { R.drawable.blood_animat, R.id.bleed },
			{ R.drawable.flashred_animat, R.id.redflash }, { R.drawable.gethit_animat, R.id.hitred },
			{ R.drawable.zombieshocking_animat, R.id.zombieshocking },
			{ R.drawable.zombiemelt_animat, R.id.zombiemelting }, { R.drawable.zombieash_animat, R.id.zombieashing },
			{ R.drawable.alienshock_animat, R.id.alienshocking }, { R.drawable.alienmelt_animat, R.id.alienmelting },
			{ R.drawable.alienash_animat, R.id.zombieashing }, { R.drawable.archonhit_animat, R.id.hitarchon },
			{ R.drawable.archondie_animat, R.id.killarchon }, { R.drawable.archonmelt_animat, R.id.archonmelting },
			{ R.drawable.whip_blue_animat, R.id.whip_b }, { R.drawable.whip_green_animat, R.id.whip_g } };

	/** Actions the code plays to show nothing (an empty slot, the end of an overlay, a whip at rest). */
	private static final int[][] HIDDEN = { { R.drawable.weapons_animat, R.id.nothing },
			{ R.drawable.monsterhit2_animat, R.id.whip_b }, { R.drawable.gethit_animat, R.id.nohit },
			{ R.drawable.zombieshocking_animat, R.id.whip_b }, { R.drawable.alienshock_animat, R.id.whip_b },
			{ R.drawable.whip_blue_animat, R.id.whip_g }, { R.drawable.whip_green_animat, R.id.whip_b } };

	@Test
	public void everyActionTheGamePlaysShowsAFrameOrNothingWhereMeant() {
		UITestContext ctx = new UITestContext();
		// Column 0 of a row is the resource and the rest are action ids, hence i starts at 1.
		for (int[] row : SHOWN) {
			Animation animation = Animation.loadResource(ctx, row[0]);
			assertNotNull(animation);
			AnimationSprite sprite = new AnimationSprite(ctx, animation);
			for (int i = 1; i < row.length; i++) {
				sprite.changeAction(row[i]);
				// The message gives the action's position in the row and the resource id, so a
				// failure points to the row entry.
				assertNotEquals("action " + i + " of " + row[0], -1, sprite.getFrameId());
				// The second check after 5000 ms of updates catches an action that shows a frame
				// at first but none later.
				sprite.update(5000);
				assertNotEquals("action " + i + " of " + row[0], -1, sprite.getFrameId());
			}
		}
		// Several HIDDEN rows play an action id listed for a different file in SHOWN, such as
		// whip_b on monsterhit2_animat; on these files it must show nothing.
		for (int[] row : HIDDEN) {
			// Here the sprite is built straight from the resource id rather than from a loaded
			// Animation.
			AnimationSprite sprite = new AnimationSprite(ctx, row[0]);
			sprite.changeAction(row[1]);
			sprite.update(100);
			assertEquals(-1, sprite.getFrameId());
		}
	}
}
