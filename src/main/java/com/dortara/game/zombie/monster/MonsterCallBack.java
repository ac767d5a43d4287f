/*
 * Declares three callbacks that each receive a Monster; the last also receives a float damage
 * value.
 */
package com.dortara.game.zombie.monster;

import com.dortara.game.zombie.character.Monster;

public interface MonsterCallBack {
	
	public void onMonsterDeadtoEnd(Monster deadMonster);
	
	public void onMonsterDead(Monster deadMonster);
	
	public void onMonsterAttackOn(Monster attackMonster, float damage);
	
}
