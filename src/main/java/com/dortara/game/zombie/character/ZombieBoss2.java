package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;

/**
 * Boss with monsterType MONSTER_ZOMBIE_BOSS2, drawn through a single CharacterSprite; it walks
 * at 1.5 and melee attacks within 200.
 */
public class ZombieBoss2 extends Monster{
	protected CharacterSprite body;
	
	public ZombieBoss2(int HP){
		super(HP);
		monsterType=MONSTER_ZOMBIE_BOSS2;
		monsterLimit = HP;
		monsterHP= monsterLimit;
		walkSpeed = 1.5f;
		BrushSpeed = 0.0f;
		monsterAttack=40.0f;
		monsterDefence=1.0f;
		attackRange=200.0f;
		
		monsterMoney = 50;
		
		Log.w("123", "HP is: "+monsterLimit);
		
		body = Basket.gCharacterManager.createCharacter(R.xml.boss2);
		body.setCallBack(this);
		body.setOffset(-258.35f, -74.1f);
		body.changeToAction("stand");
		
	}

	@Override
	public void reset(){
		super.reset();
		
	}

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
		body.setRecall(true);
		body.setRepeat(true);
		changeToAction("attack");
		monsterAction = MONSTER_ATTACK;
	}

	@Override
	public void far_attack() {
	}

	@Override
	public void walk() {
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
		if(gmanager.getWeaponName().equals("wxq3") && type!=4)
			shock();	
	}
	
	@Override
	public void deadlyhited(int type){
		// Hit types 2 and 3 skip all death handling here, including the die animation.
		if (type == 2 || type == 3)
			return;
		super.deadlyhited(type);
		monsterEffect = MONSTER_NOEFFECT;
		
		body.stop();
		changeToAction("die");
	}
	
	@Override
	public void update(long timeSpan){
		if(visible){
			super.update(timeSpan);
			body.update(timeSpan);
			
			if(headhiting){
				headhitingCount +=timeSpan;
				// The head-hit pause ends after more than 747 ms of accumulated updates, e.g.
				// three 300 ms frames reach 900. The body then resumes without repeating.
				if(headhitingCount > 747L){
					headhiting = false;
					body.setRepeat(false);
					
					body.start();
				}
			}

			if(monsterState == MONSTER_DEAD){
				deadTime += timeSpan;
				// This nested if fires the callback once deadTime passes 2000 ms, and again on
				// every later update while the state stays MONSTER_DEAD.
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
		// Screen position is world position minus camera centre plus the pos offset, e.g. x=500,
		// camera 400, posx 0 gives 100.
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

		// Nothing is drawn in MONSTER_DEAD, although a snapshot is still queued and update keeps
		// running the death timer.
		if(monsterState != MONSTER_DEAD)
			body.render(gl, ms, snapshotImpl);
	}
	@Override
    public void onFrameEnd() {
        super.onFrameEnd();
        // Restarts the attack at each frame end while MONSTER_ATTACK persists in MONSTER_ALIVE,
        // so the attack keeps looping.
        if(monsterState == MONSTER_ALIVE && monsterAction == MONSTER_ATTACK) {
            attack();
        }
    }
}
