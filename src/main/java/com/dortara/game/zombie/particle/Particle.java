/*
 * Moves one sprite as a physics particle and retires it. The constructor links the sprite back to
 * the particle. Each update, given elapsed milliseconds, applies speed, acceleration, drag and
 * spin by type, then asks the callback whether to freeze, runs the frozen-zombie squash, and
 * counts down the lifetime. When the lifetime runs out or the sprite is hidden, kill marks it
 * dead, hides and resets the sprite and reports through particleDie; a dead particle ignores later
 * updates.
 */
package com.dortara.game.zombie.particle;

import com.doodlemobile.basket.game2d.Sprite;

public class Particle {

    /**
     * Speeds and accelerations are per second because update scales them by timeElapsed / 1000:
     * ignoring drag, speedX = 200 over a 50 ms update moves the sprite 10 units.
     */
    public float speedX, speedY;

    float acclX, acclY, rotate;
    float resistX = 0.0001f, resistY = 0.0001f;

    public Sprite particleSprite;
    public boolean dead = false;
    boolean freeze = false;
    /**
     * Remaining lifetime in milliseconds; freezing does not pause it, and exactly zero left still
     * survives an update.
     */
    long lifeCycle = 0;
    int particleType = DEFAULT_PARTICLE;
    public ParticleCallBack callBack = null;

    public static final int DEFAULT_PARTICLE = 0;
    public static final int ZOMBIE_PARTICLE = 1;
    public static final int ALIEN_PARTICLE = 2;

    public Particle(Sprite particlesprite, long lifetime, int type) {
        particleSprite = particlesprite;
        // Owners use this back-link to find and retire a particle still attached to a reused
        // sprite before attaching a new one.
        particlesprite.particle = this;
        dead = false;
        freeze = false;
        lifeCycle = lifetime;
        particleType = type;
    }

    public void setRotate(float r) {
        rotate = r;
    }

    public void setAcceleration(float accls_x, float accls_y) {
        acclX = accls_x;
        acclY = accls_y;
    }

    public void setSpeed(float speed_x, float speed_y) {
        speedX = speed_x;
        speedY = speed_y;
    }

    public void setResist(float resist_x, float resist_y) {
        resistX = resist_x;
        resistY = resist_y;
    }

    public void setScale(float scale_x, float scale_y) {
        particleSprite.sx = scale_x;
        particleSprite.sy = scale_y;
    }

    public void setCallBack(ParticleCallBack cb) {
        callBack = cb;
    }

    public void callLastWords() {
        if (callBack != null)
            callBack.particleDie(this);
    }

    /**
     * Only kill runs the death callback; code that just sets dead skips it and leaves the sprite
     * as it is.
     */
    public void kill() {
        dead = true;
        particleSprite.setVisible(false);
        particleSprite.a = 0;
        particleSprite.rotate = 0;
        callLastWords();
    }

    public void update(long timeElapsed) {
        if (!dead) {
            if (!freeze) {
                switch (particleType) {
                    case DEFAULT_PARTICLE:
                    case ALIEN_PARTICLE:
                        // Drag is applied once per update, not scaled by time, and pulls speed
                        // toward zero: resistX = 0.0001 and speedX = 100 lose 1, leaving 99. Once
                        // resistX times |speedX| exceeds 1 the step overshoots past zero.
                        speedX = speedX + acclX * timeElapsed / 1000;
                        if(speedX > 0) {
                        	speedX = speedX - resistX*speedX*speedX;                        	
                        }else { speedX = speedX + resistX*speedX*speedX; }
                        speedY = speedY + acclY * timeElapsed / 1000;
                        if(speedY > 0) {
                        	speedY = speedY - resistY*speedY*speedY;                        	
                        }else { speedY = speedY + resistY*speedY*speedY; }
                        particleSprite.move(speedX * timeElapsed / 1000, speedY * timeElapsed / 1000);
                        // Spin decays the same way by 0.01 times rotate squared each update;
                        // rotate = 1 becomes 0.99, and zero stays zero.
                        if (rotate > 0) {
                            rotate = rotate - 0.01f * rotate * rotate;
                        } else {
                            rotate = rotate + 0.01f * rotate * rotate;
                        }
                        particleSprite.rotate += rotate;
                        break;

                    case ZOMBIE_PARTICLE:
                        speedX = speedX + acclX * timeElapsed / 1000;
                        if(speedX > 0) {
                        	speedX = speedX - resistX*speedX*speedX;
                        }else { speedX = speedX + resistX*speedX*speedX; }
                        // Zombie particles get no vertical drag, so acclY acts unopposed.
                        speedY = speedY + acclY * timeElapsed / 1000;
                        particleSprite.move(speedX * timeElapsed / 1000, speedY * timeElapsed / 1000);

                        // rotation is clamped so the body falls no further than lying flat
                        if (rotate > 0) {
                            rotate = rotate - 0.01f * rotate * rotate;
                            particleSprite.rotate += rotate;
                            if (particleSprite.rotate > Math.PI / 2)
                                particleSprite.rotate = (float) (Math.PI / 2);
                        } else if (rotate < 0) {
                            rotate = rotate + 0.01f * rotate * rotate;
                            particleSprite.rotate += rotate;
                            if (particleSprite.rotate < -Math.PI / 2)
                                particleSprite.rotate = (float) (-Math.PI / 2);

                        }
                        break;
                }
            }
            // The callback is asked on every live update, frozen or not; a true answer sets freeze
            // for good, since only the constructor clears it.
            if (callBack != null) {
                if (callBack.particleFreeze(this)) {
                    freeze = true;
                }
            }
            if (freeze) {
                switch (particleType) {
                    case ZOMBIE_PARTICLE:
                        // Each frozen update widens sx by 0.1 until it reaches 1.5, shifting x by
                        // 2 toward acclX's sign (zero or negative gives -2), and flattens sy by
                        // 0.1 while above 0.1, shifting y by 6.
                        if (particleSprite.sx < 1.5f) {
                            particleSprite.sx += 0.1f;
                            if (acclX > 0)
                                particleSprite.moveX(2);
                            else
                                particleSprite.moveX(-2);
                        }
                        if (particleSprite.sy > 0.1f) {
                            particleSprite.sy -= 0.1f;
                            particleSprite.moveY(6);
                        }
                        break;
                    case DEFAULT_PARTICLE:
                    case ALIEN_PARTICLE:

                        break;
                }
            }
            lifeCycle -= timeElapsed;
            if (lifeCycle < 0 || !particleSprite.visible) {
                kill();
            }
        }
    }
}
