/*
 * Inflates each map from its XML resource and checks two things. Every layer id its scene looks up
 * must resolve to a layer of the expected class. Each scroll layer that gets initSetList called on
 * it must hold at least one item set. The expectations live in the MAPS table.
 * GameActivity.context is pointed at the test context during inflation and put back afterwards.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UITestContext;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapXmlTest {
	/**
	 * Short aliases keep the MAPS rows readable; each is the class a layer id must resolve to.
	 */
	private static final Class<?> B = BackgroundLayer.class, D = DynamicLayer.class, S = ScrollLayer.class;

	// Per map: the layer ids the scenes look up with their classes, then the layers they call
	// initSetList on (these need an itemset in the Scene file).
	private static final Object[][][] MAPS = {
		{ { R.xml.scene_start_map, R.id.background_layer, B, R.id.tittle_layer, D }, {} },
		{ { R.xml.scene_1_map, R.id.bomb_layer, S, R.id.characterway_layer, D, R.id.road_layer, S,
				R.id.roadside_layer, S, R.id.middleback_layer, S, R.id.far_layer, S, R.id.static_layer, D,
				R.id.monsterway_layer, S, R.id.effect_layer, S, R.id.near_layer, S, R.id.middle_layer, S,
				R.id.fog_layer, S },
			{ R.id.road_layer, R.id.roadside_layer, R.id.near_layer, R.id.fog_layer, R.id.middleback_layer,
				R.id.middle_layer, R.id.far_layer } },
		{ { R.xml.scene_2_map, R.id.bomb_layer, S, R.id.characterway_layer_2, D, R.id.road_layer_2, S,
				R.id.far_layer_2, S, R.id.static_layer_2, D, R.id.monsterway_layer_2, S, R.id.effect_layer_2, S,
				R.id.middle_layer_2, S, R.id.roadside_layer_2, S, R.id.near_layer_2, S, R.id.flower_layer_2, S,
				R.id.grass_layer_2, S },
			{ R.id.roadside_layer_2, R.id.middle_layer_2, R.id.flower_layer_2, R.id.near_layer_2,
				R.id.far_layer_2 } },
		{ { R.xml.scene_3_map, R.id.bomb_layer, S, R.id.characterway_layer_3, D, R.id.road_layer_3, S,
				R.id.far_layer_3, S, R.id.static_layer_3, D, R.id.monsterway_layer_3, S, R.id.effect_layer_3, S,
				R.id.middle_layer_3, S, R.id.roadside_layer_3, S, R.id.roadnear_layer_3, S, R.id.near_layer_3, S,
				R.id.nearback_layer_3, S },
			{ R.id.roadside_layer_3, R.id.middle_layer_3, R.id.nearback_layer_3, R.id.near_layer_3 } },
		{ { R.xml.scene_4_map, R.id.bomb_layer, S, R.id.characterway_layer_4, D, R.id.road_layer_4, S,
				R.id.middleback_layer_4, S, R.id.static_layer_4, D, R.id.monsterway_layer_4, S,
				R.id.effect_layer_4, S, R.id.middle_layer_4, S },
			{ R.id.middle_layer_4 } },
	};

	@Test
	public void everyMapHoldsTheLayersItsSceneLooksUp() {
		IContext ctx = new UITestContext();
		// The Scene files are read through the activity's context.
		IContext old = GameActivity.context;
		GameActivity.context = ctx;
		try {
			for (Object[][] m : MAPS) {
				// In each row, m[0][0] is the map's XML resource and the rest of m[0] alternates
				// layer id and expected class.
				Map map = new MapInflater(ctx).inflate(ctx.getXmlResource((Integer) m[0][0]));
				// The loop starts at 1 and steps by two so i is always an id and i + 1 its class;
				// i / 2 numbers the pairs in the failure message, e.g. i = 3 is layer 1.
				for (int i = 1; i < m[0].length; i += 2) {
					Layer layer = map.findLayerById((Integer) m[0][i]);
					// isInstance is also false for null, so an id missing from the map fails the
					// same way as a layer of the wrong class.
					assertTrue("layer " + i / 2 + " of map " + m[0][0], ((Class<?>) m[0][i + 1]).isInstance(layer));
				}
				for (Object id : m[1]) {
					// Ids in m[1] are cast to ScrollLayer, so a layer of another class fails with
					// a ClassCastException rather than an assertion message.
					assertFalse("itemset of " + id, ((ScrollLayer) map.findLayerById((Integer) id)).itemSets.isEmpty());
				}
			}
		} finally {
			// Restored in finally so later tests see the previous context even when an assertion
			// fails.
			GameActivity.context = old;
		}
	}
}
