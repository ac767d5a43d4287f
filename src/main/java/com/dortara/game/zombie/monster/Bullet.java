/*
 * Groups a sprite, an integer type and a particle in package-private fields.
 */
package com.dortara.game.zombie.monster;

import com.dortara.game.zombie.character.SlaveSprite;
import com.dortara.game.zombie.particle.Particle;

public class Bullet {
	SlaveSprite sprite;
	int type;
	Particle particle;
}
