/*
 * Implemented by Freezing's owner to hear freeze-complete and thaw events.
 */
package com.dortara.game.zombie.resources;

public interface FreezingCallback {
	public void onFrozen();
	public void onUnfrozen();
}
