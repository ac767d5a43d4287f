/*
 * Builds the ToBeAlien: stats scaled by level, an animated body with hidden fragment sprites cut
 * from the alien sheet, and a whip animation drawn beside the body. The whip is mirrored and
 * repositioned whenever facing changes. It switches to its strike action when the attack frame
 * lands, and it is updated and committed after the body on each tick. Damage goes out through
 * monsterCallback from update. onFrameEnd turns a finished brush into an attack and a finished
 * dying animation into death.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.dortara.game.zombie.R;

/**
 * Alien of type MONSTER_TOBE_ALIEN with a whip animation that follows its facing and strikes on
 * a set body frame.
 */
public class ToBeAlien extends Alien
{
	/**
	 * Max HP is 65 per level and starts full, so level 2 gives 130. Range 200 is longer than
	 * NormalAlien's 130.
	 */
	public ToBeAlien(int level)
	{
		super(level);	
		monsterType = MONSTER_TOBE_ALIEN;
		monsterLimit = 65 * level;
		monsterHP = monsterLimit;
		walkSpeed = 2;
		BrushSpeed = 0.0f;
		monsterAttack = 25;
		monsterDefence = 2;
		attackRange = 200f;
		monsterMoney = 12;
		Log.w("123", "HP is: " + monsterLimit);
	}
	
	/**
	 * Assigned only in initbody. setBackWard, setForWard, walk, stand, commit and update all use
	 * it, so initbody must have run before any of them.
	 */
	protected AnimationSprite whip;
	
	@Override
	protected void initbody()//初始化
	{
		body = Basket.gCharacterManager.createCharacter(R.xml.alien_tobe);
		body.setCallBack(this);
		body.setOffset(-186, -58);
		body.changeToAction("stand");
		body.setFrameTime(40);
		
		fragments_Alien = Texture.loadResource(context, R.drawable.alien);//头部图片
		fragments_Alien.active();
		smask = new SlaveSprite(fragments_Alien, 140,454, 78, 73);			
		smask.setTranslation(0, 0);
		smask.setVisible(false);
		fragments_1 = new SlaveSprite(fragments_Alien, 2,735, 42, 52);//剩余部分的碎片			
		fragments_1.setTranslation(0, 0);
		fragments_1.setVisible(false);
		fragments_2 = new SlaveSprite(fragments_Alien, 2,951, 39,48);			
		fragments_2.setTranslation(0, 0);
		fragments_2.setVisible(false);	
		fragments_3 = new SlaveSprite(fragments_Alien, 2,897, 34,52);			
		fragments_3.setTranslation(0, 0);
		fragments_3.setVisible(false);	
		fragments_4 = new SlaveSprite(fragments_Alien, 433,330, 67,81);			
		fragments_4.setTranslation(0, 0);
		fragments_4.setVisible(false);	
		fragments_5 = new SlaveSprite(fragments_Alien, 138,330, 57, 112);			
		fragments_5.setTranslation(0, 0);
		fragments_5.setVisible(false);	
		
		int w = fragments_Alien.getTextureWidth();
		int h = fragments_Alien.getTextureHeight();
		
		// Rows follow the same [left, top, right, bottom] UV layout. Rows 0 and 2 are 117x162
		// pixel frames, and rows 1 and 3 are 66x122.
		Alien_TexCoordBuffer[0][0] = 2 / (float) w;//奔跑	
		Alien_TexCoordBuffer[0][1] = 2 / (float) h;
		Alien_TexCoordBuffer[0][2] = 117 / (float) w + Alien_TexCoordBuffer[0][0];
		Alien_TexCoordBuffer[0][3] = 162 / (float) h + Alien_TexCoordBuffer[0][1];
		
		Alien_TexCoordBuffer[1][0] = 240 / (float) w;//第一帧	
		Alien_TexCoordBuffer[1][1] = 166 / (float) h;
		Alien_TexCoordBuffer[1][2] = 66 / (float) w + Alien_TexCoordBuffer[1][0];		
		Alien_TexCoordBuffer[1][3] = 122 / (float) h + Alien_TexCoordBuffer[1][1];	
		
		Alien_TexCoordBuffer[2][0] = 359 / (float) w;//奔跑第二帧
		Alien_TexCoordBuffer[2][1] = 2 / (float) h;
		Alien_TexCoordBuffer[2][2] = 117 / (float) w + Alien_TexCoordBuffer[2][0];		
		Alien_TexCoordBuffer[2][3] = 162 / (float) h + Alien_TexCoordBuffer[2][1];
		
		Alien_TexCoordBuffer[3][0] = 444 / (float) w;//第二帧	
		Alien_TexCoordBuffer[3][1] = 166 / (float) h;
		Alien_TexCoordBuffer[3][2] = 66 / (float) w + Alien_TexCoordBuffer[3][0];		
		Alien_TexCoordBuffer[3][3] = 122 / (float) h + Alien_TexCoordBuffer[3][1];
		
		Animation whip_anim = Animation.loadResource(context, R.drawable.whip_green_animat);
		whip = new AnimationSprite(context, whip_anim);
		whip.activeResources();
		// An x of -165 places the whip on the forward side. setBackWard moves it to +165 and flips
		// it, so it stays on the side the alien faces.
		whip.setPosition(-165, 80);
	}
	
	@Override
	public void setBackWard(){
		super.setBackWard();
		whip.setScale(-1, 1);
		whip.setPosition(165, 80);
	}
	
	@Override
	public void setForWard(){	
		super.setForWard();
		whip.setScale( 1, 1);
		whip.setPosition(-165, 80);
	}

	//判定攻击
	@Override
	public void attack(){
		super.attack();
	}

	//做出对应的具体动作
	public void walk(){
		super.walk();
		whip.changeAction( R.id.whip_b );
	}
	
	public void stand(){
		super.stand();
		whip.changeAction( R.id.whip_b );
	}
	
	public void commit(RenderQueue rq, float camera_cx, float camera_cy){
		super.commit(rq, camera_cx, camera_cy);
		// Subtracting posx and posy from the camera draws the whip relative to the alien's
		// position, so it moves with the body.
		whip.commit(rq, camera_cx - posx, camera_cy - posy);
	}
	
	private boolean lock = false;
	/**
	 * Counts milliseconds since the hit. At 33 ms per update it reads 33, 66, 99 and then 132,
	 * which passes 100 and releases the lock on the fourth update after the hit.
	 */
	private long lockTime = 0;
	
	@Override
	public void update(long mils){
		
		// While the alien is hidden nothing advances, including the lock timer and the whip.
		if(!visible)
		return;
		
		super.update(mils); 
		
		// Damage lands when MONSTER_ATTACK shows frame 4 while MONSTER_ALIVE with MONSTER_NOEFFECT
		// or MONSTER_MINDCONTROL. The lock stops that same frame from hitting again on later
		// updates. It releases only once more than 100 ms have built up.
		if( !lock && monsterState==MONSTER_ALIVE && ( monsterEffect==MONSTER_NOEFFECT || monsterEffect==MONSTER_MINDCONTROL ) && monsterAction==MONSTER_ATTACK && body.getNowFrame()==4 ){			
   			//攻击
 			whip.changeAction(R.id.whip_g);
 			monsterCallback.onMonsterAttackOn(target, monsterAttack);
 			lock = true;
 			lockTime = 0;
 		}else if( lock ){
 			lockTime += mils;
 			if( lockTime>100 ){
 				lock = false;
 				lockTime = 0;
 			}
 		}
		
		// The whip updates on every visible tick, whatever the lock state.
		whip.update(mils);
	}

	@Override
	public void onFrameEnd()
	{
		// DYING becomes DEAD before the death is reported, so onMonsterDead fires once. When BRUSH
		// ends while ALIVE, attack() is called.
		if (monsterState == MONSTER_DYING)
		{
			monsterState = MONSTER_DEAD;
			monsterCallback.onMonsterDead(this);
			return;
		}
		else if(monsterState == MONSTER_ALIVE && monsterAction == MONSTER_BRUSH)
		{
			attack();
			return;
		}
		else
		{
			return;
		}
	}

	/**
	 * Does nothing when called.
	 */
	@Override
	public void far_attack() {
	}
}
