/*
 * Boss monster drawn as a single character sprite, with freezing as its only overlay. The
 * constructor sets its fixed stats and starts it walking. brush, shock, electric and far_attack
 * are empty, so hits trigger no effect overlays. deadlyhited freezes on type 2, ignores type 3 and
 * otherwise plays "die". update reports onMonsterDeadtoEnd on each frame once 2000 ms have passed
 * in MONSTER_DEAD.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.resources.Freezing;
import com.dortara.game.zombie.resources.FreezingCallback;

public class ZombieBoss extends Monster implements FreezingCallback{
	protected CharacterSprite body;
	
	private Freezing freezing;


	public ZombieBoss(int HP) {
		super(HP);
		monsterType = MONSTER_ZOMBIE_BOSS;
		// HP sets both the cap and the starting value, so the boss begins at full health.
		monsterLimit = HP;
		monsterHP = monsterLimit;
		walkSpeed = 2;
		BrushSpeed = 0;
		monsterAttack = 40;
		monsterDefence = 1;
		attackRange = 200;
		monsterMoney = 50;
		
		Log.w("123", "HP is: " + monsterLimit);
		
		body = Basket.gCharacterManager.createCharacter(R.xml.boss1);
		body.setCallBack(this);
		// Facing is handled by body.setBackWard and setForWard alone, since there are no overlays
		// to mirror.
		body.setOffset(-258.35f, -74.1f);
		body.changeToAction("walk");
		
		freezing = new Freezing(context, this);
	}

	public void reset() {
		super.reset();
	}

	public void setBackWard() {
		super.setBackWard();
		body.setBackWard();
	}

	public void setForWard() {
		super.setForWard();
		body.setForWard();
	}

	public void stand() {
		body.setRecall(false);
		body.setRepeat(true);
		changeToAction("stand");
		monsterAction = MONSTER_STAND;
	}

	public void brush() {

		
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

	public void shock() {
		
	}

	public void electric() {
		
	}

	@Override
	protected void changeToAction(String action) {
		body.changeToAction(action);
	}

	public void gotHit(int hitpower, int type) {
		super.gotHit(hitpower, type);
		// Unlike Zombie, shock is called after super.gotHit, and here it does nothing.
		if(gmanager.getWeaponName().equals("wxq3") && type!=4){
			shock();
		}
	}
	
	public void deadlyhited(int type) {
		// Type 2 freezes the boss, type 3 leaves it untouched, and any other type kills it and
		// plays "die" with the effect cleared.
		if(type == 2){
			freezing.reset();
			freezing.start();
		}else if(type != 3){
			// type 3 does not kill the boss
			super.deadlyhited(type);
			monsterEffect = MONSTER_NOEFFECT;
			body.stop();
			changeToAction("die");
		}
	}

	public void update(long timeSpan) {
		if (visible) {
			super.update(timeSpan);
			// The body animates every frame whatever monsterEffect is, including while frozen.
			body.update(timeSpan);
			freezing.update(timeSpan);
			if (headhiting) {
				headhitingCount += timeSpan;
				if (headhitingCount > 747) {
					headhiting = false;
					body.setRepeat(false);
					body.start();
				}
			}
			if (monsterState == MONSTER_DEAD) {
				deadTime += timeSpan;
				// deadTime is never cleared here, so the callback fires on every visible update
				// after the 2000 ms mark.
				if (deadTime > 2000) {
					if (monsterCallback != null) {
						monsterCallback.onMonsterDeadtoEnd(this);
					}

				}
			}
		}
	}

	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		// The snapshot is queued even when dead, but render draws nothing in MONSTER_DEAD.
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

		// Freezing is positioned relative to posx, posy, like Zombie's overlays.
		freezing.commit(rqm, camera_centerx - posx, camera_centery - posy);
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshot) {
		if (monsterState != MONSTER_DEAD) {
			body.render(gl, ms, snapshot);
		}
	}

	@Override
	public void onFrameEnd() {
		super.onFrameEnd();

		// This checks MONSTER_ATTACK, the attack itself, so each finished attack cycle restarts
		// attack while the state is MONSTER_ALIVE.
		if (monsterState == MONSTER_ALIVE && monsterAction == MONSTER_ATTACK) {
			attack();
		}
	}

	@Override
	public void far_attack() {
		
	}
	
	@Override
	public void onFrozen() {
		// Freezing calls onFrozen and onUnfrozen; these are the only places in this class that set
		// the effect besides deadlyhited.
		monsterEffect = MONSTER_FROZEN;
	}

	@Override
	public void onUnfrozen() {
		monsterEffect = MONSTER_NOEFFECT;
	}

}
