/*
 * Creates a CutableSprite with no texture, gives it a texture and a cut line afterwards, and
 * checks that it reports that texture.
 */
package com.dortara.game.zombie.scenes;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.ui.UITestContext;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutableSpriteTest {

	@Test
	public void aSpriteMadeWithoutATextureTakesOneLater() {
		CutableSprite bar = new CutableSprite();
		Texture hp = Texture.loadResource(new UITestContext(), R.drawable.loading_1);
		bar.setTexture(hp);
		bar.setCutLine(0.5f);
		assertEquals(hp, bar.getTexture());
	}
}
