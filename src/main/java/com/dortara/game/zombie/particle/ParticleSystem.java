/*
 * Advances every particle each update, then keeps only the live ones by copying them into a spare
 * list and swapping the two lists.
 */
package com.dortara.game.zombie.particle;

import java.util.ArrayList;

public class ParticleSystem{

    public ArrayList<Particle> particles = null;
    protected ArrayList<Particle> particles_backup = null;

    public ParticleSystem() {
        particles = new ArrayList<Particle>();
        particles_backup = new ArrayList<Particle>();
    }

    public void addParticle(Particle particle) {
        particles.add(particle);
    }

    public void update(long timeElapsed) {
        // size() is read on each pass, so a particle added during this loop is updated in the same
        // call.
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).update(timeElapsed);
        }

        // keep only live particles, swapping the two lists to reuse storage
        for (int i = 0; i < particles.size(); i++) {
            if (!particles.get(i).dead) particles_backup.add(particles.get(i));
        }

        ArrayList<Particle> temp = particles;
        particles = particles_backup;
        particles_backup = temp;

        particles_backup.clear();
    }
}
