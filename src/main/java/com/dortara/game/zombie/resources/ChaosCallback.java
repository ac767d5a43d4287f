package com.dortara.game.zombie.resources;

/**
 * Notified by Chaos each time its 4000 ms cycle completes.
 */
public interface ChaosCallback {
	public void onChaosEnd();
}
