/*
 * Base class for zombies that draws a body with a separately placed head and swaps in overlay
 * sprites for hit and death effects. The monsterEffect and monsterState fields inherited from
 * Monster decide, in update and commit, which sprites advance and which are queued for drawing.
 * gotHit chooses shock or electric from the current weapon name. deadlyhited then chooses freeze,
 * chaos, melt, ash, disjunction or a burst of five fragment particles. update later sets
 * MONSTER_DEAD, calls onMonsterDead, and calls onMonsterDeadtoEnd once 2000 ms have passed after
 * that.
 */
package com.dortara.game.zombie.character;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.particle.Particle;
import com.dortara.game.zombie.particle.ParticleCallBack;
import com.dortara.game.zombie.particle.ParticleSystem;
import com.dortara.game.zombie.resources.Chaos;
import com.dortara.game.zombie.resources.ChaosCallback;
import com.dortara.game.zombie.resources.Disjunction;
import com.dortara.game.zombie.resources.DisjunctionCallback;
import com.dortara.game.zombie.resources.Freezing;
import com.dortara.game.zombie.resources.FreezingCallback;

/**
 * Base for zombies with a separately drawn head, five death fragments and overlays for shock,
 * electric, melt, ash, freeze, chaos and disjunction. monsterEffect values used here:
 * MONSTER_NOEFFECT, MONSTER_MINDCONTROL for chaos, MONSTER_FROZEN, MONSTER_SHOCKING,
 * MONSTER_MELTING, MONSTER_DISJUNCTION, and MONSTER_ELECTRIC for electric or ash.
 */
public abstract class Zombie extends Monster implements FreezingCallback,
		ChaosCallback, DisjunctionCallback, ParticleCallBack {
	/**
	 * Never assigned in this class but dereferenced without null checks throughout, so initBody
	 * must provide it. render draws its components 0 to 3 before the head and component 4 after
	 * it, and uses component 3's frame to place the head.
	 */
	protected CharacterSprite body;
	/**
	 * Each fragment is placed at posx, posy and handed to a particle in implosion; commit draws
	 * only the fragments whose visible flag is set.
	 */
	protected SlaveSprite fragments_1;// 碎片１～５
	protected SlaveSprite fragments_2;
	protected SlaveSprite fragments_3;
	protected SlaveSprite fragments_4;
	protected SlaveSprite fragments_5;

	protected Texture fragments_Zombie;
	/**
	 * Particles from the most recent implosion, kept so update can kill them after the dead delay;
	 * each stays null until the first fragment death.
	 */
	protected Particle pfragments_1;
	protected Particle pfragments_2;
	protected Particle pfragments_3;
	protected Particle pfragments_4;
	protected Particle pfragments_5;
	/**
	 * While alive, these two overlays are drawn instead of the body during MONSTER_SHOCKING and
	 * MONSTER_ELECTRIC.
	 */
	private AnimationSprite zombieShock;
	private AnimationSprite zombieElectric;

	/**
	 * Hidden by the fragment death and shown again by reset; while hitted is set, render draws
	 * headHit in its place.
	 */
	private CharacterSprite head;
	private SlaveSprite headHit;

	/**
	 * melt and ash are committed and updated every frame, whatever the current effect is.
	 */
	private AnimationSprite melt;
	private AnimationSprite ash;
	/**
	 * Committed relative to posx, posy and dropped once the state is MONSTER_DEAD.
	 */
	private SlaveSprite shadow;
	/**
	 * Each of these helpers receives this object as its callback and reports back through
	 * onFrozen, onUnfrozen, onChaosEnd and onDisjunctionEnd.
	 */
	private Freezing freezing;
	private Chaos chaos;
	private Disjunction disjuction;

	public Zombie(int blood) {
		super(blood);

		// Runs before any overlay is built. Everything later in the class also needs body and the
		// five fragments to be non-null.
		initBody();

		Animation ashock = Animation.loadResource(context,
				R.drawable.zombieshocking_animat);
		zombieShock = new AnimationSprite(context, ashock);
		zombieShock.activeResources();
		// These forward offsets (-20 for shock and electric, -5 for melt and ash) must match
		// setForWard, and setBackWard negates them.
		zombieShock.setPosition(-20, 110);

		// electric hit
		Animation aelectric = Animation.loadResource(context,
				R.drawable.monsterhit2_animat);
		zombieElectric = new AnimationSprite(context, aelectric);
		zombieElectric.activeResources();
		zombieElectric.setPosition(-20, 110);

		head = Basket.gCharacterManager.createCharacter(R.xml.zombiehead);
		head.changeToAction("normal");

		// HEADHIT
		Texture headHittexture = Texture.loadResource(context, R.drawable.zombie);
		headHittexture.active();
		headHit = new SlaveSprite(headHittexture, 98, 0, 99, 107);

		// melting
		Animation amelt = Animation.loadResource(context,
				R.drawable.zombiemelt_animat);
		melt = new AnimationSprite(context, amelt);
		melt.activeResources();
		melt.setPosition(-5, 110);

		Animation aash = Animation.loadResource(context,
				R.drawable.zombieash_animat);
		ash = new AnimationSprite(context, aash);
		ash.activeResources();
		ash.setPosition(-5, 110);

		Texture shadowtexture = Texture.loadResource(context, R.drawable.yz);
		shadowtexture.active();
		shadow = new SlaveSprite(shadowtexture);
		shadow.setPosition(-2, 108);
		shadow.setTranslation(-30, 0);

		freezing = new Freezing(context, this);

		chaos = new Chaos(context, this);

		disjuction = new Disjunction(context, this);

		attackRange = 120;

	}

	/**
	 * implosion and the disjunction effect both add particles to the system set here, so it must
	 * be set before either kind of death.
	 */
	public void setParticleSystem(ParticleSystem ps) {
		psystem = ps;
		disjuction.setParticleSystem(psystem);
	}

	/**
	 * Restores the head hidden by a fragment death. freezing is not reset here; deadlyhited resets
	 * it before each start instead.
	 */
	public void reset() {
		super.reset();
		head.setVisible(true);
		changeToAction("stand");
		chaos.reset();
		disjuction.reset();
	}

	public void setBackWard() {
		super.setBackWard();
		shadow.setBackWard();
		head.setBackWard();
		body.setBackWard();
		// Each overlay is mirrored by a negative x scale, and its x offset flips sign (-20 becomes
		// 20, -5 becomes 5) so it stays centred on the flipped body.
		zombieShock.setScale(-1, 1);
		zombieShock.setPosition(20, 110);
		zombieElectric.setScale(-1, 1);
		zombieElectric.setPosition(20, 110);
		melt.setScale(-1, 1);
		melt.setPosition(5, 110);
		ash.setScale(-1, 1);
		ash.setPosition(5, 110);
		chaos.setBackWard();
		fragments_1.setBackWard();
		fragments_2.setBackWard();
		fragments_3.setBackWard();
		fragments_4.setBackWard();
		fragments_5.setBackWard();
	}

	public void setForWard() {
		super.setForWard();
		shadow.setForWard();
		head.setForWard();
		body.setForWard();
		zombieShock.setScale(1, 1);
		zombieShock.setPosition(-20, 110);
		zombieElectric.setScale(1, 1);
		zombieElectric.setPosition(-20, 110);
		melt.setScale(1, 1);
		melt.setPosition(-5, 110);
		ash.setScale(1, 1);
		ash.setPosition(-5, 110);
		chaos.setForWard();
		fragments_1.setForWard();
		fragments_2.setForWard();
		fragments_3.setForWard();
		fragments_4.setForWard();
		fragments_5.setForWard();
	}

	/**
	 * Brush plays once without repeat. onFrameEnd then turns MONSTER_BRUSH into attack while the
	 * zombie is still MONSTER_ALIVE.
	 */
	public void brush() {
		body.setRecall(false);
		body.setRepeat(false);
		changeToAction("brush");

		monsterAction = MONSTER_BRUSH;
	}

	@Override
	public void far_attack() {

	}

	public void attack() {
		body.setRecall(true);
		body.setRepeat(true);
		changeToAction("attack");
		monsterAction = MONSTER_ATTACK;
	}

	public void walk() {
		body.setRecall(false);
		body.setRepeat(true);
		changeToAction("walk");
		monsterAction = MONSTER_WALK;
	}

	public void stand() {
		body.setRecall(false);
		body.setRepeat(true);
		changeToAction("stand");
		monsterAction = MONSTER_STAND;
	}

	@Override
	public void shock() {
		// Only the first hit switches the effect on, but every hit clears the timer. For example,
		// a second hit 800 ms into a shock makes it last more than another 1000 ms.
		if (monsterEffect != MONSTER_SHOCKING && monsterState == MONSTER_ALIVE) {
			monsterEffect = MONSTER_SHOCKING;
			zombieShock.changeAction(R.id.zombieshocking);
		}
		shockingTimer = 0;
	}
	
	@Override
	public void electric() {
		if (monsterEffect != MONSTER_ELECTRIC && monsterState == MONSTER_ALIVE) {
			monsterEffect = MONSTER_ELECTRIC;
			zombieElectric.changeAction(R.id.lasergunhit);
		}
		electricTimer = 0;
	}

	// 爆炸
	private void implosion() {
		// dir is 1 when facing forward and -1 otherwise, so every horizontal speed and
		// acceleration mirrors with facing. Fragment 1 uses -dir and flies the opposite way from
		// the other four. For example, facing forward with rand 0.5, its speed is (-400, -1000).
		// addi stays 0.
		float addi = 0;
		float spx = rand.nextFloat() * 800;
		float spy = -1000;
		float rp = -0.1f;
		float dir;

		if (forward) {
			dir = 1;
		} else {
			dir = -1;
		}

		fragments_1.setPosition(posx, posy);
		fragments_1.setTranslation(0.55f, 26.35f);
		fragments_1.setVisible(true);
		Particle fp;
		// Registering this object as the callback makes the particle ask particleFreeze, which
		// checks whether the sprite's y exceeds 50.
		fp = new Particle(fragments_1, 5000, Particle.ZOMBIE_PARTICLE);
		fp.setAcceleration(-dir * 100, 4000);
		fp.setSpeed(-dir * (spx + addi), spy);
		fp.setRotate(rp);
		fp.setScale(0.5f, 0.8f);
		fp.setCallBack(this);
		pfragments_1 = fp;
		psystem.addParticle(fp);

		spx = rand.nextFloat() * 500;
		spy = -rand.nextFloat() * 500 - 300;
		rp = 0.25f;

		fragments_2.setPosition(posx, posy);
		fragments_2.setTranslation(-59.55f, 26.35f);
		fragments_2.setVisible(true);
		fp = new Particle(fragments_2, 5000, Particle.ZOMBIE_PARTICLE);
		fp.setAcceleration(dir * 100, 3500);
		fp.setSpeed((spx + addi) * dir, spy);
		fp.setRotate(rp);
		fp.setScale(0.8f, 0.8f);
		fp.setCallBack(this);
		pfragments_2 = fp;
		psystem.addParticle(fp);

		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 600 - 250;
		rp = 0.2f;
		fragments_3.setPosition(posx, posy);
		fragments_3.setTranslation(-59.55f, 26.35f);
		fragments_3.setVisible(true);
		fp = new Particle(fragments_3, 5000, Particle.ZOMBIE_PARTICLE);
		fp.setAcceleration(dir * 100, 3500);
		fp.setSpeed((spx + addi) * dir, spy);
		fp.setRotate(rp);
		fp.setScale(0.8f, 0.8f);
		fp.setCallBack(this);
		pfragments_3 = fp;
		psystem.addParticle(fp);

		// rp is not reassigned here, so fragments 4 and 5 reuse fragment 3's rotation of 0.2.
		spx = rand.nextFloat() * 600;
		spy = -rand.nextFloat() * 300 - 250;
		fragments_4.setPosition(posx, posy);
		fragments_4.setTranslation(-59.55f, 26.35f);
		fragments_4.setVisible(true);
		fp = new Particle(fragments_4, 5000, Particle.ZOMBIE_PARTICLE);
		fp.setAcceleration(dir * 100, 2000);
		fp.setSpeed((spx + addi) * dir, spy);
		fp.setRotate(rp);
		fp.setScale(0.5f, 0.5f);
		fp.setCallBack(this);
		pfragments_4 = fp;
		psystem.addParticle(fp);

		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 800 - 200;
		fragments_5.setPosition(posx, posy);
		fragments_5.setTranslation(-59.55f, 26.35f);
		fragments_5.setVisible(true);
		fp = new Particle(fragments_5, 5000, Particle.ZOMBIE_PARTICLE);
		fp.setAcceleration(dir * 100, 2000);
		fp.setSpeed((spx + addi) * dir, spy);
		fp.setRotate(rp);
		fp.setScale(0.5f, 0.8f);
		fp.setCallBack(this);
		pfragments_5 = fp;
		psystem.addParticle(fp);
	}

	/**
	 * Only the body changes action; the head keeps the "normal" action set in the constructor.
	 */
	protected void changeToAction(String action) {
		body.changeToAction(action);
	}

	public void gotHit(int hitpower, int type) {
		// Hits of type 4 never start an effect. A lasergun hit leaves monsterEffect at
		// MONSTER_ELECTRIC, which a later deadlyhited turns into the ash death instead of the
		// fragment burst.
		if (gmanager.getWeaponName().equals("wxq3") && type != 4) {
			shock();
		} else if (gmanager.getWeaponName().equals("lasergun") && type != 4) {
			electric();
		}
		super.gotHit(hitpower, type);
	}

	@Override
	public void deadlyhited(int type) {
		// Type 2 freezes instead of killing, and type 3 switches on chaos (MONSTER_MINDCONTROL)
		// without calling the base death.
		if (type == 2) {
			// Resetting before start lets a second freeze restart cleanly. The effect becomes
			// MONSTER_FROZEN only when Freezing calls onFrozen.
			freezing.reset();
			freezing.start();
		} else if (type == 3) {
			monsterEffect = MONSTER_MINDCONTROL;
		} else {
			super.deadlyhited(type);

			// The effect in place at death picks the animation. MONSTER_SHOCKING, MONSTER_FROZEN
			// and MONSTER_NOEFFECT all fall through to the fragment burst.
			if (monsterEffect == MONSTER_MELTING) {
				melt.changeAction(R.id.zombiemelting);
			} else if (monsterEffect == MONSTER_DISJUNCTION){
				startDisjunction();
			} else if (monsterEffect == MONSTER_ELECTRIC) {
				ash.changeAction(R.id.zombieashing);
			} else {
				// Clearing the effect lets commit draw the body again, so "die1" shows, and lets
				// update advance the body.
				shockingTimer = 0;
				electricTimer = 0;
				monsterEffect = MONSTER_NOEFFECT;
				head.setVisible(false);
				implosion();
				SoundManager.getInstance().playSound(R.raw.baotou);
				body.stop();
				changeToAction("die1");
			}
		}
	}
	
	private void startDisjunction(){
		disjuction.start();
	}

	/**
	 * Queues the shadow and the body snapshot at x, y with no camera offset; no overlays or
	 * fragments are drawn on this path.
	 */
	public void commit(RenderQueue rqm) {

		shadow.commit(rqm);
		Sprite.SnapshotImpl s = allocSnapshot();
		s.drawable = this;
		s.x = x;
		s.y = y;
		s.a = a;
		s.sx = sx;
		s.sy = sy;
		s.red = red;
		s.green = green;
		s.blue = blue;
		s.alpha = alpha;
		rqm.add(s);

	}

	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		// MONSTER_DEAD is set together with onMonsterDead. From then on the shadow is not drawn.
		if (monsterState != MONSTER_DEAD) {
			shadow.commit(rqm, camera_centerx - posx, camera_centery
					- posy);
		}
		// zombie
		if (monsterEffect != MONSTER_SHOCKING && monsterEffect != MONSTER_MELTING
				 && monsterEffect != MONSTER_ELECTRIC && monsterEffect != MONSTER_DISJUNCTION) {
			// The shock, melt, disjunction and electric or ash overlays replace the body, so its
			// snapshot is skipped for those effects.
			Sprite.SnapshotImpl s = allocSnapshot();
			s.drawable = this;
			// Converts the world position posx, posy into screen space by subtracting the camera
			// centre.
			s.x = x - camera_centerx + posx;
			s.y = y - camera_centery + posy;
			s.a = a;
			s.sx = sx;
			s.sy = sy;
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.alpha = alpha;
			rqm.add(s);
		}

		if (fragments_1.visible) {
			// The fragments are positioned at posx, posy in world space, so they take the raw
			// camera centre rather than the posx-relative offset used by the overlays.
			fragments_1.commit(rqm, camera_centerx, camera_centery);
		}
		if (fragments_2.visible) {
			fragments_2.commit(rqm, camera_centerx, camera_centery);
		}
		if (fragments_3.visible) {
			fragments_3.commit(rqm, camera_centerx, camera_centery);
		}
		if (fragments_4.visible) {
			fragments_4.commit(rqm, camera_centerx, camera_centery);
		}
		if (fragments_5.visible) {
			fragments_5.commit(rqm, camera_centerx, camera_centery);
		}

		// shock
		if (monsterEffect == MONSTER_SHOCKING
				&& monsterState == MONSTER_ALIVE) {
			zombieShock.commit(rqm, camera_centerx - posx, camera_centery
					- posy);
		}
		
		if (monsterEffect == MONSTER_ELECTRIC
				&& monsterState == MONSTER_ALIVE) {
			zombieElectric.commit(rqm, camera_centerx - posx, camera_centery
					- posy);
		}

		// melt
		melt.commit(rqm, camera_centerx - posx, camera_centery - posy);
		

		// ash
		ash.commit(rqm, camera_centerx - posx, camera_centery - posy);
		

		freezing.commit(rqm, camera_centerx - posx, camera_centery - posy);

		// chaos
		if (monsterEffect == MONSTER_MINDCONTROL && monsterState == MONSTER_ALIVE) {
			// Chaos is drawn and advanced only while MONSTER_MINDCONTROL holds in MONSTER_ALIVE.
			chaos.commit(rqm, camera_centerx - posx, camera_centery - posy);
		}
		
		disjuction.commit(rqm, camera_centerx - posx, camera_centery - posy);

	}

	/**
	 * Nothing advances while invisible, including the melt, ash and dead timers.
	 */
	public void update(long timeSpan) {
		if (visible) {
			super.update(timeSpan);
			if (monsterEffect == MONSTER_SHOCKING
					&& monsterState == MONSTER_ALIVE) {
				zombieShock.update(timeSpan);
				shockingTimer += timeSpan;
				// A shock or electric effect ends once its timer goes past 1000 ms; the overlay is
				// then switched to whip_b and the body resumes updating.
				if (shockingTimer > 1000) {
					shockingTimer = 0;
					monsterEffect = MONSTER_NOEFFECT;
					zombieShock.changeAction(R.id.whip_b);
				}
			} else if (monsterEffect == MONSTER_ELECTRIC
					&& monsterState == MONSTER_ALIVE) {
				zombieElectric.update(timeSpan);
				electricTimer += timeSpan;
				if (electricTimer > 1000) {
					electricTimer = 0;
					monsterEffect = MONSTER_NOEFFECT;
					zombieElectric.changeAction(R.id.whip_b);
				}
			} else if (monsterEffect != MONSTER_MELTING && monsterEffect != MONSTER_ELECTRIC && monsterEffect != MONSTER_DISJUNCTION) {
				body.update(timeSpan);
			}
			if (headhiting) {
				headhitingCount += timeSpan;
				// After 747 ms of head-hit, the body restarts its action with repeat turned off.
				if (headhitingCount > 747) {
					headhiting = false;
					body.setRepeat(false);
					body.start();
				}
			}
			shadow.update(timeSpan);
			head.update(timeSpan);
			// fragments
			fragments_1.update(timeSpan);
			fragments_2.update(timeSpan);
			fragments_3.update(timeSpan);
			fragments_4.update(timeSpan);
			fragments_5.update(timeSpan);
			// melt
			melt.update(timeSpan);
			// ash
			ash.update(timeSpan);

			freezing.update(timeSpan);
			disjuction.update(timeSpan);
			
			if (monsterEffect == MONSTER_MINDCONTROL && monsterState == MONSTER_ALIVE) {
				chaos.update(timeSpan);
			}
			// Melt and ash deaths wait 1000 ms before reporting the monster dead through
			// MONSTER_DEAD.
			if (monsterEffect == MONSTER_MELTING && monsterState == MONSTER_DYING) {
				meltTimer += timeSpan;
				if (meltTimer > 1000) {
					meltTimer = 0;
					monsterState = MONSTER_DEAD;
					monsterCallback.onMonsterDead(this);
				}
			}
			// electricTimer is not cleared when an electric kill happens. For example, a kill 400
			// ms into an electric effect reports MONSTER_DEAD after about 600 ms more.
			if (monsterEffect == MONSTER_ELECTRIC && monsterState == MONSTER_DYING) {
				electricTimer += timeSpan;
				if (electricTimer > 1000) {
					electricTimer = 0;
					monsterState = MONSTER_DEAD;
					monsterCallback.onMonsterDead(this);
				}
			}
			if (hitted) {
				hittedCount += timeSpan;
				// headHit is shown in place of the head for about 100 ms after each hit.
				if (hittedCount > 100) {
					hitted = false;
				}
			}

			if (monsterState == MONSTER_DEAD) {
				deadTime += timeSpan;
				// deadTime keeps growing, so onMonsterDeadtoEnd and the particle kills repeat on
				// every visible update after 2000 ms. Particles are killed only when
				// monsterCallback is set.
				if (deadTime > 2000) {
					if (monsterCallback != null) {
						monsterCallback.onMonsterDeadtoEnd(this);
						if (pfragments_1 != null) {
							pfragments_1.kill();
						}
						if (pfragments_2 != null) {
							pfragments_2.kill();
						}
						if (pfragments_3 != null) {
							pfragments_3.kill();
						}
						if (pfragments_4 != null) {
							pfragments_4.kill();
						}
						if (pfragments_5 != null) {
							pfragments_5.kill();
						}
					}

				}
			}
		}
	}

	public abstract void initBody();

	public void render(GLCommon gl, MatrixStack ms, Object snapshot) {
		if (monsterState != MONSTER_DEAD) {
			// Components 0 to 3 are drawn under the head and component 4 over it. Facing forward
			// with transformX 10, the head's x offset is -170 - 47.75 + 10 = -207.75; facing
			// backward it is 170 + 47.75 - 10 = 207.75.
			for (int i = 0; i < 4; i++) {
				body.render(gl, ms, snapshot, i);
			}
			CharacterFrame tempframe = body.findComponent(3).getFrame();
			if (head.visible) {
				ms.push();
				if (!forward) {
					ms.push_translate(170, 0);
					ms.push_translate(47.75f - tempframe.transformX,
							tempframe.transformY + -64.65f);
				} else {
					ms.push_translate(-170, 0);
					ms.push_translate(-47.75f + tempframe.transformX,
							tempframe.transformY + -64.65f);

				}

				// When facing backward, the extra scale mirrors headHit, so the 20-unit shift that
				// follows also moves in the mirrored direction.
				if (hitted && !forward) {
					ms.push_scale(-1, 1);
				}

				if (hitted) {
					ms.push_translate(20, 0);
					headHit.render(gl, ms, snapshot);
				} else {
					head.render(gl, ms, snapshot);
				}
				ms.pop();
			}

			body.render(gl, ms, snapshot, 4);
			
		}
		
	}

	@Override
	public void onFrameEnd() {
		super.onFrameEnd();

		if (monsterState == MONSTER_ALIVE && monsterAction == MONSTER_BRUSH) {
			attack();
		}

	}

	@Override
	public boolean particleFreeze(Particle p) {
		// Reports true once the fragment sprite's y is greater than 50.
		return (p.particleSprite.getY() > 50);
	}

	@Override
	public void particleDie(Particle p) {

	}

	@Override
	public void onFrozen() {
		monsterEffect = MONSTER_FROZEN;
	}

	@Override
	public void onUnfrozen() {
		monsterEffect = MONSTER_NOEFFECT;
	}

	@Override
	public void onChaosEnd() {
		monsterEffect = MONSTER_NOEFFECT;
	}

	/**
	 * Skips the melt and ash delay and goes straight to MONSTER_DEAD, so the 2000 ms dead timer in
	 * update starts from here.
	 */
	@Override
	public void onDisjunctionEnd() {
		// Disjunction ends the monster directly by setting MONSTER_DEAD.
		monsterState = MONSTER_DEAD;
		monsterCallback.onMonsterDead(this);
	}

	/**
	 * Releases only the four AnimationSprite overlays; head, shadow, fragments and body are not
	 * unloaded here.
	 */
	public void unloadTexture() {
		zombieShock.unloadTexture();
		zombieElectric.unloadTexture();
		melt.unloadTexture();
		ash.unloadTexture();
	}

}
