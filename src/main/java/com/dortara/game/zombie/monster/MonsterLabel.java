/*
 * Holds a public type and weight set by the constructor, plus a dicePos left at zero.
 */
package com.dortara.game.zombie.monster;

public class MonsterLabel {

    public MonsterLabel(int type, float weight) {
        this.type = type;
        this.weight = weight;
    }

    public int type;

    public int dicePos;

    public float weight;
}
