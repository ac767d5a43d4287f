/*
 * Checks ScrollLayer.sortSprite using the bomb layer of a map inflated from XML. Sprites at y = 0
 * must come first, in the order they were added. All the others follow in ascending y.
 */
package com.doodlemobile.basket.scene;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UITestContext;
import com.dortara.game.zombie.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayerTest {

	@Test
	public void spritesAtZeroGoFirstInTheirOrderThenByY() {
		UITestContext ctx = new UITestContext();
		IContext old = GameActivity.context;
		// The map is inflated through GameActivity.context, which is swapped for the test context
		// here and restored in finally.
		GameActivity.context = ctx;
		try {
			ScrollLayer layer = (ScrollLayer) new MapInflater(ctx).inflate(ctx.getXmlResource(R.xml.scene_4_map))
					.findLayerById(R.id.bomb_layer);
			Sprite low = sprite(ctx, -70), first = sprite(ctx, 0), high = sprite(ctx, -100), second = sprite(ctx, 0);
			for (Sprite s : new Sprite[] { low, first, high, second })
				layer.addSprite(s);
			layer.sortSprite();
			// Worked order: the sprites are added at y -70, 0, -100, 0. The two at 0 lead in
			// insertion order, then -100 comes before -70.
			assertEquals(Arrays.asList(first, second, high, low), layer.sprites);
		} finally {
			GameActivity.context = old;
		}
	}

	private static Sprite sprite(UITestContext ctx, float y) {
		// Every helper sprite sits at x = 0, so only y affects the sort.
		Sprite s = new StaticImageSprite(ctx);
		s.setPosition(0, y);
		return s;
	}
}
