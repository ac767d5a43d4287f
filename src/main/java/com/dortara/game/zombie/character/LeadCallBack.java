/*
 * Events raised by the lead character: death, shooting, charge start and end, rage, hit end, speed
 * changes and funnel shots at a point.
 */
package com.dortara.game.zombie.character;

public interface LeadCallBack {
	public void onClarkDead();

	public void onClarkShoot();

	public void onClarkCharge();

	public void onClarkEndCharge();

	public void onClarkRage();

	public void onClarkHitedEnd();

	public void onClarkSpeedUp(float scale);

	public void onClarkSpeedDown(float scale);

	public void onFunnelShoot(float x, float y);
}
