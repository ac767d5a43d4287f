/*
 * A boss monster whose animation lives entirely in one CharacterSprite, which every action,
 * direction, update and draw call is forwarded to. The action methods each set the sprite's recall
 * and repeat flags, switch its clip through changeToAction and record monsterAction, which
 * onFrameEnd and update then read. The laser parts, components 12 to 14, are switched on by
 * far_attack and off only by walk. Each frame, update advances the base state, the sprite and two
 * timers, commit queues a camera-relative snapshot, and render draws the sprite unless the boss is
 * dead.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;

/**
 * Boss with monsterType MONSTER_ZOMBIE_BOSS4. It has melee within 200 and a laser far attack
 * within 450, and shows components 12–14 only during the far attack.
 */
public class ZombieBoss4 extends Monster{
	/**
	 * The sprite all animation, facing and drawing go through; it is created once in the
	 * constructor and kept for the monster's life.
	 */
	protected CharacterSprite body;
	
	/**
	 * HP is stored as both monsterLimit and monsterHP, so the boss starts at full health;
	 * far_attackRange of 450 lets the laser reach beyond the 200 melee range.
	 */
	public ZombieBoss4(int HP){
		super(HP);
		monsterType=MONSTER_ZOMBIE_BOSS4;
		monsterLimit = HP;
		monsterHP= monsterLimit;
		walkSpeed = 1.5f;
		BrushSpeed = 0.0f;
		monsterAttack=40.0f;
		monsterDefence=1.0f;
		attackRange=200.0f;
		far_attackRange=450.0f;
		
		monsterMoney = 50;
		
		Log.w("123", "HP is: "+monsterLimit);
		
		body = Basket.gCharacterManager.createCharacter(R.xml.boss4);
		// The sprite is given this monster as its callback before any clip is started.
		body.setCallBack(this);
		body.setOffset(-258.35f, -74.1f);
		// The sprite starts on the walk clip, although monsterAction is not set here.
		body.changeToAction("walk");
		
	}

	@Override
	public void reset(){
		super.reset();
		
	}

	/**
	 * The flip is applied to both the Monster state and the sprite, so the logic and the art face
	 * the same way.
	 */
	@Override
	public void setBackWard(){
		super.setBackWard();
		body.setBackWard();
	}
	
	@Override
	public void setForWard(){
		super.setForWard();
		body.setForWard();
	}
	
	@Override
	public void stand() {
		body.setRecall(false);
		body.setRepeat(true);
		changeToAction("stand");		
		monsterAction = MONSTER_STAND;
	}

	@Override
	public void brush() {
	}

	@Override
	public void attack() {
		// Both attack clips set recall to true, while stand and walk set it to false.
		body.setRecall(true);
		body.setRepeat(true);
		changeToAction("attack");
		monsterAction = MONSTER_ATTACK;
	}

	@Override
	public void far_attack() {
		// The laser parts are made visible before the far_attack clip starts, and neither stand
		// nor attack hides them again.
		body.findComponent(12).setExist(true);
		body.findComponent(13).setExist(true);
		body.findComponent(14).setExist(true);
		body.setRecall(true);
		body.setRepeat(true);
		changeToAction("far_attack");
		// The laser sound plays once for each far_attack call.
		SoundManager.getInstance().playSound(R.raw.laser);
		// The far attack shares MONSTER_ATTACK with melee, so onFrameEnd swaps it for attack()
		// when monsterState is MONSTER_ALIVE.
		monsterAction = MONSTER_ATTACK;
	}

	@Override
	public void walk() {
		// Walking is the one place where the laser parts are hidden.
		body.findComponent(12).setExist(false);
		body.findComponent(13).setExist(false);
		body.findComponent(14).setExist(false);
		
		body.setRecall(false);
		body.setRepeat(true);
		changeToAction("walk");
		monsterAction = MONSTER_WALK;
	}

	@Override
	public void shock() {
	}

	@Override
	public void electric() {
	}

	@Override
	protected void changeToAction(String action) {
		body.changeToAction(action);
	}
	
	@Override
	public void gotHit(int hitpower, int type) {
		super.gotHit(hitpower, type);
		if (gmanager.getWeaponName().equals("wxq3") && type!=4)
			shock();
	}
	
	@Override
	public void deadlyhited(int type){
		// Types 2 and 3 are ignored: neither the base handling nor the die clip runs.
		if (type == 2 || type == 3)
			return;
		super.deadlyhited(type);		
		monsterEffect = MONSTER_NOEFFECT;
		
		// The current clip is stopped before the die clip is selected.
		body.stop();
		changeToAction("die");
	}
	
	@Override
	public void update(long timeSpan){
		
		// An invisible boss advances nothing, including its head-hit and death timers.
		if(visible){
			super.update(timeSpan);
			body.update(timeSpan);
			if(headhiting){
				headhitingCount +=timeSpan;
				// Once more than 747 ms have built up, the head-hit flag clears, repeat is turned
				// off and the sprite restarts.
				if(headhitingCount > 747L){
					headhiting = false;
					body.setRepeat(false);
					
					body.start();
				}
			}
			if(monsterState == MONSTER_DEAD){
				deadTime += timeSpan;
				// Fires once deadTime passes 2000 ms, then on every later update while the state
				// stays MONSTER_DEAD.
				if(deadTime > 2000L)
				if(monsterCallback !=null){
					monsterCallback.onMonsterDeadtoEnd(this);
				}
			}	
		}
	}
	
	@Override
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		Sprite.SnapshotImpl s = allocSnapshot();
		s.drawable = this;
		// The screen position is the world position minus the camera centre plus the posx offset,
		// for example 500 - 400 + 0 = 100.
		s.x = this.x - camera_centerx + posx;
		s.y = this.y - camera_centery + posy;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;
		rqm.add(s);
	}
	
	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl){
		// A dead boss is skipped here even though commit still queues it.
		if(monsterState != MONSTER_DEAD)
			body.render(gl, ms, snapshotImpl);
	}
	
	@Override
    public void onFrameEnd() {
        super.onFrameEnd();
        // Any MONSTER_ATTACK, melee or far, is turned into attack() at frame end in MONSTER_ALIVE.
        if(monsterState == MONSTER_ALIVE && monsterAction == MONSTER_ATTACK) {
            attack();
        }
    }
}
