/*
 * Implemented by whatever fires the turret's shots.
 */
package com.dortara.game.zombie.resources;

public interface FunnelCallback {
	public void funnelShoot();
}
