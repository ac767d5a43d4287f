package com.dortara.game.zombie.particle;

/**
 * Lets a Particle report its death and ask whether to freeze.
 */
public interface ParticleCallBack {
	
	public void particleDie(Particle deadParticle);
	
	public boolean particleFreeze(Particle frozenParticle);

}
