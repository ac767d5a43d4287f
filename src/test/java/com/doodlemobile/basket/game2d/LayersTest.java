/*
 * Covers layer edge cases on the 800x480 test context. A GameScene whose layers are set to null
 * must take a down and an up touch without throwing. A BackgroundLayer must activate and
 * deactivate the texture it was given, and layers or sprites with no texture must unload without
 * error.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.ui.UITestContext;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {
	private final UITestContext ctx = new UITestContext();

	@Test
	public void aSceneWithoutLayersTakesATouch() {
		GameScene scene = new GameScene(ctx, 800, 480);
		// The test has no assertion; it passes as long as neither touch event throws with the
		// layer list null.
		scene.setLayers(null);
		scene.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_DOWN, 100, 100));
		scene.dispatchTouchEvent(UITestContext.touch(MotionEvent.ACTION_UP, 100, 100));
	}

	@Test
	public void aBackgroundGivenItsTextureLoadsAndUnloadsIt() {
		Texture stage = Texture.loadResource(ctx, R.drawable.stage);
		// The same Texture object is checked before and after, so activeResources must mark it
		// active and unloadTexture must clear that mark.
		BackgroundLayer layer = new BackgroundLayer(ctx, stage, BackgroundLayer.BACKGROUND_LAYER_ANCHOR_CENTER);
		layer.activeResources();
		assertTrue(stage.isActived());
		layer.unloadTexture();
		assertFalse(stage.isActived());

		// a background with no image and a sprite with no animation have nothing to unload
		new BackgroundLayer(ctx, null, BackgroundLayer.BACKGROUND_LAYER_ANCHOR_CENTER).unloadTexture();
		new AnimationSprite(ctx).unloadTexture();
	}
}
