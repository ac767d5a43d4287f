/*
 * A loading step given a ScrollLayer that returns a long.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.scene.ScrollLayer;

public interface PreLoading {
	public long preload(ScrollLayer loadingLayer);
}
