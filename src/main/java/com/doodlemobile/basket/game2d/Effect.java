package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;

/**
 * Attached to a sprite (Sprite.attachEffect): updated with it and run around its commit.
 */
public interface Effect {
	void update(Sprite s, long timeSpan);

	void precommit(RenderQueue rq, AnimationSprite s);

	/**
	 * ss is the sprite's queued snapshot, or null when nothing was queued.
	 */
	void postcommit(RenderQueue rq, AnimationSprite s, Snapshot ss);
}
