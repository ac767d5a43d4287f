/*
 * Alien monster whose mask soaks up the first lethal hit and which then dies through one of
 * several visual paths: an implosion into five fragment particles, melting, ash or disjunction.
 * The constructor loads the overlay animations, the shadow and the Freezing, Chaos and Disjunction
 * helpers, then calls the subclass's initbody; body, smask, the fragment sprites and
 * fragments_Alien are not assigned in this class. gotHit feeds deadlyhited, which either launches
 * the mask with hitMask or picks a death branch, and both of these add particles to psystem, so
 * setParticleSystem must be called first. update advances the effect timers and moves the state
 * from dying to dead, commit queues the sprites relative to the camera, and render draws the body
 * unless an overlay replaces it. The helper and particle callbacks clear monsterEffect or complete
 * a disjunction death.
 */
package com.dortara.game.zombie.character;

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

import java.util.Random;

public abstract class Alien extends Monster implements ParticleCallBack,
		FreezingCallback, ChaosCallback, DisjunctionCallback {
	/**
	 * True while the mask is on; while it is set, a lethal hit refills monsterHP instead of
	 * killing.
	 */
	protected boolean masked = true;

	/**
	 * Kept so that update can kill the flying mask particle 4000 ms after death.
	 */
	protected Particle pmask = null;
	/**
	 * Supplies the random launch speeds and spins for the mask and the fragments.
	 */
	protected Random rand = null;

	private AnimationSprite alienShock;
	private AnimationSprite melt;
	private AnimationSprite alienElectric;
	private AnimationSprite ash;

	/**
	 * The four overlays are placed at forward-facing offsets that setBackWard and setForWard
	 * mirror. The 4x4 texture-coordinate table is allocated before initbody, so it exists when the
	 * subclass runs; rows 0 and 1 are used after an implosion and rows 2 and 3 by reset.
	 */
	public Alien(int blood) {
		super(blood);

		rand = new Random();
		Animation shockAnimation = Animation.loadResource(context,
				R.drawable.alienshock_animat);
		alienShock = new AnimationSprite(context, shockAnimation);
		alienShock.activeResources();
		alienShock.setPosition(-10.0f, 100.0f);

		Animation meltAnimation = Animation.loadResource(context,
				R.drawable.alienmelt_animat);
		melt = new AnimationSprite(context, meltAnimation);
		melt.activeResources();
		melt.setPosition(5.0f, 115.0f);

		Animation electricAnimation = Animation.loadResource(context,
				R.drawable.monsterhit2_animat);
		alienElectric = new AnimationSprite(context, electricAnimation);
		alienElectric.activeResources();
		alienElectric.setPosition(-10.0f, 100.0f);

		Animation ashAnimation = Animation.loadResource(context,
				R.drawable.alienash_animat);
		ash = new AnimationSprite(context, ashAnimation);
		ash.activeResources();
		ash.setPosition(5.0f, 115.0f);

		Texture shadowtexture = Texture.loadResource(context, R.drawable.yz);
		shadowtexture.active();
		shadow = new SlaveSprite(shadowtexture);
		shadow.setPosition(-0.0f, 108.0f);
		shadow.setTranslation(-50, 0);

		// Each helper gets this alien as its callback target, which drives onFrozen, onChaosEnd
		// and onDisjunctionEnd.
		freezing = new Freezing(context, this);
		chaos = new Chaos(context, this);
		disjuction = new Disjunction(context, this);
		Alien_TexCoordBuffer = new float[4][4];
		initbody();
	}

	@Override
	public void setBackWard() {
		super.setBackWard();

		shadow.setBackWard();
		body.setBackWard();

		if (!smask.visible) {
			smask.setBackWard();
		}
		fragments_1.setBackWard();
		fragments_2.setBackWard();
		fragments_3.setBackWard();
		fragments_4.setBackWard();
		fragments_5.setBackWard();
		alienShock.setScale(-1.0f, 1.0f);
		alienShock.setPosition(10.0f, 100.0f);
		melt.setScale(-1.0f, 1.0f);
		melt.setPosition(-5.0f, 115.0f);
		alienElectric.setScale(-1.0f, 1.0f);
		alienElectric.setPosition(10.0f, 100.0f);
		ash.setScale(-1.0f, 1.0f);
		ash.setPosition(-5.0f, 115.0f);
		chaos.setBackWard();
	}

	/**
	 * Mirror of setBackWard; it puts back the forward scale of 1 and the original offsets.
	 */
	public void setForWard() {
		super.setForWard();
		shadow.setForWard();
		body.setForWard();

		if (!smask.visible) {
			smask.setForWard();
		}
		fragments_1.setForWard();
		fragments_2.setForWard();
		fragments_3.setForWard();
		fragments_4.setForWard();
		fragments_5.setForWard();
		alienShock.setScale(1.0f, 1.0f);
		alienShock.setPosition(-10.0f, 100.0f);
		melt.setScale(1.0f, 1.0f);
		melt.setPosition(5.0f, 115.0f);
		alienElectric.setScale(1.0f, 1.0f);
		alienElectric.setPosition(-10.0f, 100.0f);
		ash.setScale(1.0f, 1.0f);
		ash.setPosition(5.0f, 115.0f);
		chaos.setForWard();
	}

	/**
	 * The same system is handed to the disjunction helper, so both mask and fragment particles and
	 * disjunction effects run in one system.
	 */
	public void setParticleSystem(ParticleSystem ps) {
		psystem = ps;
		disjuction.setParticleSystem(psystem);
	}

	@Override
	public void reset() {
		super.reset();
		masked = true;
		body.findComponent(3).setExist(true);
		body.findComponent(2).setTexture(fragments_Alien,
				Alien_TexCoordBuffer[2][0], Alien_TexCoordBuffer[2][1],
				Alien_TexCoordBuffer[2][2], Alien_TexCoordBuffer[2][3]);
		body.findComponent(5).setTexture(fragments_Alien,
				Alien_TexCoordBuffer[3][0], Alien_TexCoordBuffer[3][1],
				Alien_TexCoordBuffer[3][2], Alien_TexCoordBuffer[3][3]);
		chaos.reset();
	}

	public void brush() {
	}

	/**
	 * Unlike walk and stand, attack sets recall to true on the body animation.
	 */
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
		if (monsterEffect != MONSTER_SHOCKING) {
			monsterEffect = MONSTER_SHOCKING;
			alienShock.changeAction(R.id.alienshocking);
		}
		shockingTimer = 0;
	}

	public void electric() {
		if (monsterEffect != MONSTER_ELECTRIC) {
			// Only a living alien starts the electric overlay. The timer still restarts
			// while the effect is on.
			if (monsterState == MONSTER_ALIVE) {
				monsterEffect = MONSTER_ELECTRIC;
				alienElectric.changeAction(R.id.lasergunhit);
			}
		}
		electricTimer = 0;
	}

	/**
	 * Hides body component 3 and launches smask from the alien's world position. spx falls in
	 * [-100, 300), spy in [-1000, -200) and rp in [-0.2, 0.2); for example, nextFloat 0.5 gives
	 * spx 100 and spy -600. When the alien faces backward, the horizontal speed and acceleration
	 * are negated.
	 */
	private void hitMask() {
		masked = false;
		body.findComponent(3).setExist(false);
		float spx = rand.nextFloat() * 400 - 100;
		float spy = -rand.nextFloat() * 800 - 200;
		float rp = rand.nextFloat() * 0.4f - 0.2f;
		smask.setPosition(posx, posy);
		smask.setTranslation(-59.55f, 26.35f);
		smask.setVisible(true);
		pmask = new Particle(smask, 5000, 2);
		if (forward) {
			pmask.setSpeed(spx, spy);
			pmask.setAcceleration(300.0f, 1800.0f);
		} else {
			pmask.setSpeed(-spx, spy);
			pmask.setAcceleration(-300, 1800.0f);
		}
		pmask.setRotate(rp);
		pmask.setCallBack(this);
		psystem.addParticle(pmask);
	}

	/**
	 * Launches the five fragment sprites as separate particles, each with its own random speed and
	 * spin. dir is +1 or -1 so the burst follows the facing, and addi stays 0. Upward speeds range
	 * from [-800,-200) for fragment 1 to [-600,-200) for fragment 2 and [-700,-200) for the rest.
	 * After the launch, components 2 and 5 switch to coordinate rows 0 and 1.
	 */
	private void implosion() {
		float spx;
		float spy;
		float rp;
		float dir;
		float addi = 0;
		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 600 - 200;
		rp = rand.nextFloat() * 0.2f - 0.1f;
		if (forward) {
			dir = 1;
		} else {
			dir = -1;
		}
		fragments_1.setPosition(posx, posy);
		fragments_1.setTranslation(-59.55f, 26.35f);
		fragments_1.setVisible(true);
		Particle p1 = new Particle(fragments_1, 5000, 2);
		p1.setAcceleration(500.0f * dir, 1500.0f);
		p1.setSpeed((spx + addi) * dir, spy);
		p1.setRotate(rp);
		p1.setCallBack(this);
		pfragments_1 = p1;
		psystem.addParticle(p1);

		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 400 - 200;
		rp = rand.nextFloat() * 0.2f - 0.1f;
		fragments_2.setPosition(posx, posy);
		fragments_2.setTranslation(-59.55f, 26.35f);
		fragments_2.setVisible(true);
		Particle p2 = new Particle(fragments_2, 5000, 2);
		p2.setAcceleration(300.0f * dir, 1500.0f);
		p2.setSpeed((spx + addi) * dir, spy);
		p2.setRotate(rp);
		p2.setCallBack(this);
		pfragments_2 = p2;
		psystem.addParticle(p2);

		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 500 - 200;
		rp = rand.nextFloat() * 0.2f - 0.1f;
		fragments_3.setPosition(posx, posy);
		fragments_3.setTranslation(-59.55f, 26.35f);
		fragments_3.setVisible(true);
		Particle p3 = new Particle(fragments_3, 5000, 2);
		p3.setAcceleration(300.0f * dir, 1500.0f);
		p3.setSpeed((spx + addi) * dir, spy);
		p3.setRotate(rp);
		p3.setCallBack(this);
		pfragments_3 = p3;
		psystem.addParticle(p3);

		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 500 - 200;
		rp = rand.nextFloat() * 0.2f - 0.1f;
		fragments_4.setPosition(posx, posy);
		fragments_4.setTranslation(-59.55f, 26.35f);
		fragments_4.setVisible(true);
		Particle p4 = new Particle(fragments_4, 5000, 2);
		p4.setAcceleration(500.0f * dir, 1500.0f);
		p4.setSpeed((spx + addi) * dir, spy);
		p4.setRotate(rp);
		p4.setCallBack(this);
		pfragments_4 = p4;
		psystem.addParticle(p4);

		spx = rand.nextFloat() * 800;
		spy = -rand.nextFloat() * 500 - 200;
		rp = rand.nextFloat() * 0.2f - 0.1f;
		fragments_5.setPosition(posx, posy);
		fragments_5.setTranslation(-59.55f, 26.35f);
		fragments_5.setVisible(true);
		Particle p5 = new Particle(fragments_5, 5000, 2);
		p5.setAcceleration(500.0f * dir, 1500.0f);
		p5.setSpeed((spx + addi) * dir, spy);
		p5.setRotate(rp);
		p5.setCallBack(this);
		pfragments_5 = p5;
		psystem.addParticle(p5);

		body.findComponent(2).setTexture(fragments_Alien,
				Alien_TexCoordBuffer[0][0], Alien_TexCoordBuffer[0][1],
				Alien_TexCoordBuffer[0][2], Alien_TexCoordBuffer[0][3]);
		body.findComponent(5).setTexture(fragments_Alien,
				Alien_TexCoordBuffer[1][0], Alien_TexCoordBuffer[1][1],
				Alien_TexCoordBuffer[1][2], Alien_TexCoordBuffer[1][3]);
	}

	@Override
	public void gotHit(int hitpower, int type) {
		hitted = true;
		hittedCount = 0;
		monsterHP -= hitpower;
		if (gmanager.getWeaponName().equals("wxq3") && type != 4) {
			shock();
		}
		if (monsterHP <= 0) {
			// dead: the mask absorbs the first lethal hit
			if (masked) {
				monsterHP = monsterLimit;
				hitMask();
			} else {
				deadlyhited(type);
			}
		}
	}

	/**
	 * Public, so it also checks the mask itself. Type 1 is the only other type that kills straight
	 * through the mask, and after it runs the mask is left off.
	 */
	public void deadlyhited(int type) {
		// Type 2 only starts freezing and type 3 only sets mind control, which turns on chaos in
		// update and commit. Neither of them kills or touches the mask here.
		if (type == 2) {
			freezing.reset();
			freezing.start();
		} else if (type == 3) {
			monsterEffect = MONSTER_MINDCONTROL;
		} else {
			// A masked alien hit by any type other than 1 loses only the mask and gets its HP
			// back.
			if (masked && type != 1) {
				monsterHP = monsterLimit;
				hitMask();
			} else {
				shockingTimer = 0;
				monsterEffect = MONSTER_NOEFFECT;
				alienShock.changeAction(R.id.whip_b);
				alienElectric.changeAction(R.id.whip_b);

				// monsterEffect is cleared just before this call, so a shock or electric
				// effect left over from before death cannot pick a death branch below. Only the
				// value left after super.deadlyhited decides melt, disjunction, ash or the default
				// implosion.
				super.deadlyhited(type);
				if (monsterEffect == MONSTER_MELTING) {
					melt.changeAction(R.id.alienmelting);
				} else if (monsterEffect == MONSTER_DISJUNCTION) {
					startDisjunction();
				} else if (monsterEffect == MONSTER_ELECTRIC) {
					ash.changeAction(R.id.zombieashing);
				} else {
					implosion();
					body.setRecall(false);
					body.setRepeat(false);
					SoundManager.getInstance().playSound(R.raw.aliendie);
					changeToAction("die3");
				}

				// The type 1 kill also hides the mask component, because no hitMask flight takes
				// place here.
				if (type == 1) {
					masked = false;
					body.findComponent(3).setExist(false);
				}
			}
		}
	}

	private void startDisjunction() {
		disjuction.start();
	}

	protected void changeToAction(String action) {
		body.changeToAction(action);
	}

	@Override
	public void commit(RenderQueue rqm) {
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

	@Override
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		// The shadow is dropped once the alien is fully dead (MONSTER_DEAD).
		if (monsterState != MONSTER_DEAD)
			shadow.commit(rqm, camera_centerx - posx, camera_centery - posy);

		Sprite.SnapshotImpl s = allocSnapshot();
		s.drawable = this;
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

		if (smask.visible)
			smask.commit(rqm, camera_centerx, camera_centery);
		if (fragments_1.visible)
			fragments_1.commit(rqm, camera_centerx, camera_centery);
		if (fragments_2.visible)
			fragments_2.commit(rqm, camera_centerx, camera_centery);
		if (fragments_3.visible)
			fragments_3.commit(rqm, camera_centerx, camera_centery);
		if (fragments_4.visible)
			fragments_4.commit(rqm, camera_centerx, camera_centery);
		if (fragments_5.visible)
			fragments_5.commit(rqm, camera_centerx, camera_centery);

		if (monsterEffect == MONSTER_SHOCKING && monsterState == MONSTER_ALIVE) {
			alienShock.commit(rqm, camera_centerx - posx, camera_centery - posy);
		}
		if (monsterEffect == MONSTER_ELECTRIC && monsterState == MONSTER_ALIVE) {
			alienElectric.commit(rqm, camera_centerx - posx, camera_centery
					- posy);
		}
		// These four are committed in every state and effect; whether they show anything depends
		// on their own animation state.
		melt.commit(rqm, camera_centerx - posx, camera_centery - posy);
		ash.commit(rqm, camera_centerx - posx, camera_centery - posy);
		freezing.commit(rqm, camera_centerx - posx, camera_centery - posy);

		if (monsterEffect == MONSTER_MINDCONTROL && monsterState == MONSTER_ALIVE) {
			chaos.commit(rqm, camera_centerx - posx, camera_centery - posy);
		}

		disjuction.commit(rqm, camera_centerx - posx, camera_centery - posy);
	}

	@Override
	public void update(long timeSpan) {
		if (visible) {
			super.update(timeSpan);
			shadow.update(timeSpan);
			if (monsterEffect == MONSTER_SHOCKING && monsterState == MONSTER_ALIVE) {
				alienShock.update(timeSpan);
				shockingTimer += timeSpan;
				// Live shock and electric effects both end after just over 1000 ms of accumulated
				// time and reset the overlay to R.id.whip_b.
				if (shockingTimer > 1000) {
					shockingTimer = 0;
					monsterEffect = MONSTER_NOEFFECT;
					alienShock.changeAction(R.id.whip_b);
				}
			} else if (monsterEffect == MONSTER_ELECTRIC && monsterState == MONSTER_ALIVE) {
				alienElectric.update(timeSpan);
				electricTimer += timeSpan;
				if (electricTimer > 1000) {
					electricTimer = 0;
					monsterEffect = MONSTER_NOEFFECT;
					alienElectric.changeAction(R.id.whip_b);
				}
			} else if (monsterEffect != MONSTER_MELTING && monsterEffect != MONSTER_DISJUNCTION) {
				body.update(timeSpan);
			}

			melt.update(timeSpan);
			ash.update(timeSpan);
			freezing.update(timeSpan);
			disjuction.update(timeSpan);
			if (monsterEffect == MONSTER_MINDCONTROL && monsterState == MONSTER_ALIVE) {
				chaos.update(timeSpan);
			}
			// Melt and electric deaths (MONSTER_DYING) become final, MONSTER_DEAD, 1000 ms later.
			// electricTimer is shared with the live electric effect.
			if (monsterEffect == MONSTER_MELTING && monsterState == MONSTER_DYING) {
				meltTimer += timeSpan;
				if (meltTimer > 1000) {
					meltTimer = 0;
					monsterState = MONSTER_DEAD;
					monsterCallback.onMonsterDead(this);
				}
			}
			if (monsterEffect == MONSTER_ELECTRIC && monsterState == MONSTER_DYING) {
				electricTimer += timeSpan;
				if (electricTimer > 1000) {
					electricTimer = 0;
					monsterState = MONSTER_DEAD;

					monsterCallback.onMonsterDead(this);
				}
			}
			smask.update(timeSpan);
			fragments_1.update(timeSpan);
			fragments_2.update(timeSpan);
			fragments_3.update(timeSpan);
			fragments_4.update(timeSpan);
			fragments_5.update(timeSpan);

			// Once dead for more than 4000 ms, the end callback fires and every launched mask and
			// fragment particle that exists is killed.
			if (monsterState == MONSTER_DEAD) {
				deadTime += timeSpan;
				if (deadTime > 4000 && monsterCallback != null) {
					monsterCallback.onMonsterDeadtoEnd(this);
					if (pmask != null) {
						pmask.kill();
					}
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

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {
		if (monsterEffect != MONSTER_SHOCKING && monsterEffect != MONSTER_MELTING
				&& monsterEffect != MONSTER_ELECTRIC
				&& monsterEffect != MONSTER_DISJUNCTION) {
			body.render(gl, ms, snapshotImpl);
		}
	}

	@Override
	public void onFrameEnd() {
		super.onFrameEnd();
		// MONSTER_BRUSH is switched to attack (MONSTER_ATTACK) at frame end, and only while alive.
		if (monsterState == MONSTER_ALIVE && monsterAction == MONSTER_BRUSH) {
			attack();
		}
	}

	protected abstract void initbody();

	@Override
	public boolean particleFreeze(Particle p) {
		return p.particleSprite.getY() > 50.0f ? true : false;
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

	@Override
	public void onDisjunctionEnd() {
		monsterState = MONSTER_DEAD;
		monsterCallback.onMonsterDead(this);
	}
	@Override
	public void unloadTexture(){
		alienElectric.unloadTexture();
		alienShock.unloadTexture();
		melt.unloadTexture();
		ash.unloadTexture();
		Texture.loadResource(context,R.drawable.alien).onDeactive();
	}
	/**
	 * The body, mask and fragment sprites are never assigned in this class. Components 2, 3 and 5
	 * of body are the ones swapped and hidden by the mask and implosion code.
	 */
	protected CharacterSprite body;
	protected SlaveSprite smask;
	protected SlaveSprite fragments_1;
	protected SlaveSprite fragments_2;
	protected SlaveSprite fragments_3;
	protected SlaveSprite fragments_4;
	protected SlaveSprite fragments_5;
	/**
	 * Kept after implosion so that update can kill these particles once the corpse time ends.
	 */
	protected Particle pfragments_1;
	protected Particle pfragments_2;
	protected Particle pfragments_3;
	protected Particle pfragments_4;
	protected Particle pfragments_5;
	private SlaveSprite shadow;
	protected Texture fragments_Alien;
	private Freezing freezing;
	private Chaos chaos;
	private Disjunction disjuction;
	/**
	 * Four rows of four texture coordinates for fragments_Alien: rows 0 and 1 give the broken look
	 * of components 2 and 5, and rows 2 and 3 give the intact look.
	 */
	protected float[][] Alien_TexCoordBuffer;
}
