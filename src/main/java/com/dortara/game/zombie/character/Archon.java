/*
 * Archon is a shielded monster. While the shield (atfield) is up, lethal damage refills HP and
 * breaks the shield instead of killing it. gotHit and deadlyhited decide between a shield break
 * and death. shieldBroken plays a one-shot "drop" action and the break effect. update runs the
 * timers: hit flash, melting, death countdown and shield regrowth. commit queues this object and
 * its effect sprites, and render draws the body, the shield and a random hit flash. onFrameEnd
 * turns the end of an animation into death, damage on the target, or the end of the drop/float
 * lock.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.particle.ParticleSystem;
import com.dortara.game.zombie.resources.ShieldBroken;

public class Archon extends Monster {

	/**
	 * True while the shield is up. It turns lethal hits into shield breaks, picks the
	 * "stand2"/"walk2" variants, and allows the hit flash in render.
	 */
	protected boolean atfield;
	/**
	 * Milliseconds since the shield broke. It only grows in update while the shield is down and
	 * the monster is alive, and it returns to 0 when the shield regrows.
	 */
	protected long fieldTime;
	/**
	 * Set while the one-shot "drop" or "floating" action plays. stand, attack and walk do nothing
	 * while it is set, so the action is not cut off; onFrameEnd clears it.
	 */
	protected boolean dropping;

	protected CharacterSprite body;
	protected SlaveSprite shield;
	protected SlaveSprite shieldhit;
	protected SlaveSprite shieldhit2;
	private ShieldBroken shieldbreak;
	private AnimationSprite archonHit;
	private AnimationSprite archonDie;
	private AnimationSprite melt;

	/**
	 * 0 or 1, drawn again on every hit, and selects which hit-flash sprite render draws; it is -1
	 * until the first hit.
	 */
	protected int hitchoice;

	/**
	 * The monster position captured at the moment the shield breaks, so the break effect stays
	 * where the shield broke while the monster moves on.
	 */
	private float break_x = 0f, break_y = 0f;

	public Archon(int blood) {
		super(blood);
		atfield = true;
		fieldTime = 0;
		dropping = false;
		hitchoice = -1;
		monsterType = MONSTER_ARCHON;
		// HP scales at 105 per blood unit, so blood 2 gives 210. The same value refills HP on
		// every shield break and regrowth, so a shielded Archon effectively has two full HP bars.
		monsterLimit = 105 * blood;
		monsterHP = monsterLimit;
		walkSpeed = 2f;
		BrushSpeed = 0f;
		monsterAttack = 20f;
		monsterDefence = 1f;
		attackRange = 120f;
		monsterMoney = 21;
		Log.w("123", "HP is: " + monsterLimit);

		body = Basket.gCharacterManager.createCharacter(R.xml.archon);
		body.setCallBack(this);
		body.setOffset(-258.35f, -74.1f);
		body.changeToAction("stand");
		body.setFrameTime(83l);

		Texture shieldTexture = Texture.loadResource(context, R.drawable.shield_0);
		shieldTexture.active();
		shield = new SlaveSprite(shieldTexture);
		shield.setTranslation(-195.35f, -104.1f);
		shield.setVisible(true);

		Texture shieldHitTexture = Texture.loadResource(context, R.drawable.shield_3);
		shieldHitTexture.active();
		shieldhit = new SlaveSprite(shieldHitTexture);
		shieldhit.setTranslation(-116.85f, -28.6f);
		// render ignores the visible flag of the two hit-flash sprites; it draws one of them
		// whenever atfield and hitted are both true.
		shieldhit.setVisible(false);

		Texture shieldHitTexture2 = Texture.loadResource(context, R.drawable.shield_4);
		shieldHitTexture2.active();
		shieldhit2 = new SlaveSprite(shieldHitTexture2);
		shieldhit2.setTranslation(-116.85f, -28.6f);
		shieldhit2.setVisible(false);

		shieldbreak = new ShieldBroken(context);

		Animation ahit = Animation.loadResource(context, R.drawable.archonhit_animat);
		archonHit = new AnimationSprite(context, ahit);
		archonHit.activeResources();
		archonHit.changeAction(R.id.hitarchon);
		archonHit.setPosition(-3, 150);

		Animation adie = Animation.loadResource(context, R.drawable.archondie_animat);
		archonDie = new AnimationSprite(context, adie);
		archonDie.activeResources();
		archonDie.setPosition(6, 134);

		Animation amelt = Animation.loadResource(context, R.drawable.archonmelt_animat);
		melt = new AnimationSprite(context, amelt);
		melt.activeResources();
		melt.setPosition(5, 135);
	}

	public void setParticleSystem(ParticleSystem ps) {
		psystem = ps;
		shieldbreak.setParticleSystem(psystem);
	}

	/**
	 * Returns to the shield-up state, so the idle action must be the shielded variant "stand2".
	 */
	public void reset() {
		super.reset();
		atfield = true;
		dropping = false;
		fieldTime = 0;
		shield.setVisible(true);
		body.start();
		body.setRecall(false);
		body.setRepeat(true);
		body.setVisible(true);
		changeToAction("stand2");
		shieldbreak.reset();
	}

	public void setBackWard() {
		super.setBackWard();
		body.setBackWard();
		shield.setBackWard();
		shieldhit.setBackWard();
		shieldhit2.setBackWard();
		// Flipping the x scale and negating the x offset keeps each effect aligned with the body
		// when facing changes; setForWard restores the original signs.
		archonHit.setScale(-1, 1);
		archonHit.setPosition(3, 150);
		archonDie.setScale(-1, 1);
		archonDie.setPosition(-6, 134);
		melt.setScale(-1, 1);
		melt.setPosition(-5, 135);
	}

	public void setForWard() {
		super.setForWard();
		body.setForWard();
		shield.setForWard();
		shieldhit.setForWard();
		shieldhit2.setForWard();
		archonHit.setScale(1, 1);
		archonHit.setPosition(-3, 150);
		archonDie.setScale(1, 1);
		archonDie.setPosition(6, 134);
		melt.setScale(1, 1);
		melt.setPosition(5, 135);
	}

	/**
	 * The action is skipped entirely while dropping. Otherwise the variant is chosen by shield
	 * state, with the repeat flag on so the idle loops.
	 */
	public void stand() {
		if (!dropping) {
			body.setRecall(false);
			body.setRepeat(true);
			if (atfield) {
				changeToAction("stand2");
			} else {
				changeToAction("stand");
			}
			monsterAction = MONSTER_STAND;
		}
	}

	public void brush() {

	}

	/**
	 * Attacking reuses the stand animation with recall turned on. The damage itself is dealt in
	 * onFrameEnd when a frame sequence ends while monsterAction is MONSTER_ATTACK.
	 */
	public void attack() {
		if (!dropping) {
			body.setRecall(true);
			body.setRepeat(true);
			if (atfield) {
				changeToAction("stand2");
			} else {
				changeToAction("stand");
			}
			monsterAction = MONSTER_ATTACK;
		}
	}

	public void far_attack() {
	}

	public void walk() {
		if (!dropping) {
			body.setRecall(false);
			body.setRepeat(true);
			if (atfield) {
				changeToAction("walk2");
			} else {
				changeToAction("walk");
			}
			monsterAction = MONSTER_WALK;
		}
	}

	protected void changeToAction(String action) {
		body.changeToAction(action);
	}

	/**
	 * Repeat is off, so "drop" plays once. dropping then blocks stand/attack/walk until onFrameEnd
	 * clears it, and fieldTime starts counting toward regrowth in update.
	 */
	private void shieldBroken() {
		atfield = false;
		shield.setVisible(false);
		body.setRecall(false);
		body.setRepeat(false);
		monsterAction = MONSTER_STAND;
		break_x = getX();
		break_y = getY();
		shieldbreak.start();
		changeToAction("drop");
		dropping = true;
	}

	/**
	 * For example, limit 105, HP 30 and a hit of 50 leave -20. With the shield up, HP refills to
	 * 105 and the shield breaks. With the shield down, deadlyhited(type) decides. A non-lethal hit
	 * only restarts the hit animation.
	 */
	public void gotHit(int hitpower, int type) {
		hitted = true;
		hittedCount = 0;
		monsterHP -= hitpower;
		hitchoice = rand.nextInt(2);
		if (monsterHP <= 0) {

			if (atfield) {
				monsterHP = monsterLimit;
				shieldBroken();
			} else {
				deadlyhited(type);
			}
		} else
			archonHit.changeAction(R.id.hitarchon);
	}

	/**
	 * Types 2 and 3 return with no change. With the shield up, any other type except 1 breaks the
	 * shield instead of killing. Type 1, or any kill with the shield down, goes through the base
	 * death, picks the melt or die animation, and hides the body. Type 1 also strips the shield
	 * and plays the break effect.
	 */
	public void deadlyhited(int type) {
		if (type == 2 || type == 3) {
			return;
		}

		if (atfield && type != 1) {
			monsterHP = monsterLimit;
			shieldBroken();
			return;
		} else {
			super.deadlyhited(type);
			if (monsterEffect == MONSTER_MELTING) {
				melt.changeAction(R.id.archonmelting);
			} else {
				archonDie.changeAction(R.id.killarchon);
			}
			body.setVisible(false);
			if (type == 1) {
				atfield = false;
				shield.setVisible(false);
				shieldbreak.start();
			}

		}

	}

	public void shock() {

	}

	public void electric() {

	}

	/**
	 * Timers advance only while the monster is visible.
	 */
	public void update(long timeSpan) {
		if (visible) {
			super.update(timeSpan);

			body.update(timeSpan);
			shield.update(timeSpan);
			shieldbreak.update(timeSpan);
			shieldhit.update(timeSpan);
			shieldhit2.update(timeSpan);
			archonHit.update(timeSpan);
			archonDie.update(timeSpan);
			melt.update(timeSpan);

			// A melting, dying monster becomes dead once more than 1000 ms have passed.
			if (monsterEffect == MONSTER_MELTING && monsterState == MONSTER_DYING) {
				meltTimer += timeSpan;
				if (meltTimer > 1000) {
					meltTimer = 0;
					monsterState = MONSTER_DEAD;
				}
			}

			// hitted stays true for just over 100 ms, which is how long render shows the shield
			// hit flash.
			if (hitted) {
				hittedCount += timeSpan;
				if (hittedCount > 100) {
					hitted = false;
				}
			}

			// Once the monster has been dead for more than 2000 ms, the owner is told through
			// onMonsterDeadtoEnd.
			if (monsterState == MONSTER_DEAD) {
				deadTime += timeSpan;
				if (deadTime > 2000) {
					if (monsterCallback != null) {
						monsterCallback.onMonsterDeadtoEnd(this);
					}
				}

			}

			// A head hit ends by calling onFrameEnd directly once 747 ms have passed.
			if (headhiting) {
				headhitingCount += timeSpan;
				if (headhitingCount > 747) {
					onFrameEnd();
				}
			}

			// The regrowth timeline runs only while alive. Past 5000 ms the one-shot "floating"
			// action starts and sets dropping. Past 5651 ms the shield returns with HP refilled.
			// For example, fieldTime 5010 starts floating, and 5660 restores the shield and resets
			// fieldTime to 0.
			if (!atfield) {
				if (monsterState == MONSTER_ALIVE) {
					fieldTime += timeSpan;
					if (fieldTime > 5651) {
						atfield = true;
						shield.setVisible(true);
						fieldTime = 0;
						monsterHP = monsterLimit;
						body.start();
					} else if (!dropping) {
						if (fieldTime > 5000) {
							monsterAction = MONSTER_STAND;
							body.setRecall(false);
							body.setRepeat(false);
							changeToAction("floating");
							dropping = true;
						}
					}
				}
			}

		}
	}

	/**
	 * The snapshot holds this object's camera-relative position. The break effect is offset by the
	 * stored break point, and the other effects by posx/posy. The hit effect is queued only while
	 * the shield is down, and the effect state picks melt or die.
	 */
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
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

		shieldbreak.commit(rqm, camera_centerx - break_x, camera_centery - break_y);
		if (!atfield) {
			archonHit.commit(rqm, camera_centerx - posx, camera_centery - posy);
		}
		if(monsterEffect == MONSTER_MELTING){
			melt.commit(rqm, camera_centerx - posx, camera_centery - posy);
		}else{
			archonDie.commit(rqm, camera_centerx - posx, camera_centery - posy);
		}
	}

	/**
	 * Body and shield are drawn only when visible. The hit flash needs the shield up and a hit
	 * within the last ~100 ms.
	 */
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {
		if (body.visible)
			body.render(gl, ms, snapshotImpl);
		if (shield.visible) {
			shield.render(gl, ms, snapshotImpl);
		}
		if (atfield) {
			if (hitted) {
				if (hitchoice == 0)
					shieldhit.render(gl, ms, snapshotImpl);
				else
					shieldhit2.render(gl, ms, snapshotImpl);
			}
		}
	}

	/**
	 * Dying becomes dead and notifies onMonsterDead. A living attacker, or a brusher in range,
	 * deals monsterAttack to its target. Brushing then switches to attack, and any drop/float lock
	 * is released.
	 */
	public void onFrameEnd() {
		if (monsterState == MONSTER_DYING) {
			monsterState = MONSTER_DEAD;
			monsterCallback.onMonsterDead(this);
		} else if (monsterState == MONSTER_ALIVE
				&& (monsterAction == MONSTER_ATTACK || (monsterAction == MONSTER_BRUSH && inAttackRange))) {
			monsterCallback.onMonsterAttackOn(target, monsterAttack);
		}
		if (monsterState == MONSTER_ALIVE && monsterAction == MONSTER_BRUSH)
			attack();

		if (dropping) {
			dropping = false;

		}

	}

	/**
	 * Releases each effect texture, then obtains the archon body texture through loadResource and
	 * deactivates it.
	 */
	public void unloadTexture() {
		shieldbreak.unloadTexture();
		archonHit.unloadTexture();
		archonDie.unloadTexture();
		melt.unloadTexture();
		shield.unloadTexture();
		shieldhit.unloadTexture();
		shieldhit2.unloadTexture();

		Texture.loadResource(context, R.drawable.archon).onDeactive();
	}

}
