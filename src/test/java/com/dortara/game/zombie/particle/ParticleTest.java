/*
 * Spins a zombie particle one way and then the other, and checks that after 1600 ms (100 updates
 * of 16 ms) its sprite rotation stops at exactly plus or minus π/2. The rotation takes the sign of
 * the spin.
 */
package com.dortara.game.zombie.particle;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.ui.UITestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

	@Test
	public void aFallingZombieRollsNoFurtherThanFlatEitherWay() {
		for (float spin : new float[] { 0.3f, -0.3f }) {
			Particle body = new Particle(new StaticImageSprite(new UITestContext()), 5000, Particle.ZOMBIE_PARTICLE);
			body.setRotate(spin);
			for (int i = 0; i < 100; i++)
				body.update(16);
			assertEquals(Math.signum(spin) * Math.PI / 2, body.particleSprite.rotate, 1e-6);
		}
	}
}
