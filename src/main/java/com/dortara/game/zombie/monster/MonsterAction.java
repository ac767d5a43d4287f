/*
 * Declares seven void callbacks; three take a float position (one also an int type), and four take
 * none.
 */
package com.dortara.game.zombie.monster;

public interface MonsterAction {

    public void chooseWeaponEffect(float pos);

    public void chooseLootEffect(int type, float pos);

    public void gotBullet();

    public void gotGold();

    public void gotMana();

    public void gotHitPoint();

    public void gotHit(float pos);

}
