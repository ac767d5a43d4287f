package com.dortara.game.zombie.resources;

/**
 * Notified once per Disjunction run, when its piece phase ends.
 */
public interface DisjunctionCallback {
	public void onDisjunctionEnd();
}
