/*
 * ArtAlien is an Alien variant armed with a whip animation. initbody builds the body, the fragment
 * sprites and texture rectangles from one alien atlas, and the whip. update deals damage at body
 * frame 4 of an attack and then holds a short lock so the same frame cannot strike twice.
 * onFrameEnd only handles death and the brush-to-attack switch, so all whip damage comes from
 * update. The facing setters mirror the whip to match the body.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.dortara.game.zombie.R;

public class ArtAlien extends Alien {
	protected AnimationSprite whip;


	/**
	 * Set right after a whip strike and released after more than 100 ms. It keeps an attack frame
	 * that spans several updates from dealing damage repeatedly.
	 */
	private boolean lock = false;
	private long lockTime = 0;

	public ArtAlien(int blood) {
		super(blood);
		monsterType = MONSTER_ART_ALIEN;
		// HP is 120 per blood unit, so blood 2 gives 240.
		monsterLimit = 120 * blood;
		monsterHP = monsterLimit;
		walkSpeed = 2f;
		BrushSpeed = 0f;
		monsterAttack = 40f;
		monsterDefence = 1.5f;
		attackRange = 250f;
		monsterMoney = 24;
		Log.w("123", "HP is: " + monsterLimit);

	}
	/**
	 * Replaces the Alien body setup with the art skin. Its 40 ms frame time sets the pace at which
	 * update reaches the striking frame 4.
	 */
	@Override
	protected void initbody() {
		
		body = Basket.gCharacterManager.createCharacter(R.xml.alien_art);
		body.setCallBack(this);
		body.setOffset(-186.0f, -58.0f);
		body.changeToAction("stand");
		body.setFrameTime(40l);

		fragments_Alien = Texture.loadResource(context, R.drawable.alien);
		fragments_Alien.active();
		// The mask and all five fragment sprites share the single atlas texture held in
		// fragments_Alien.
		smask = new SlaveSprite(fragments_Alien, 220, 454, 78, 73); 
		smask.setTranslation(0, 0);
		smask.setVisible(false);  

		fragments_1 = new SlaveSprite(fragments_Alien, 2, 789, 42, 52);
		fragments_1.setTranslation(0, 0);
		fragments_1.setVisible(false);

		fragments_2 = new SlaveSprite(fragments_Alien, 2, 951, 39, 48);
		fragments_2.setTranslation(0, 0);
		fragments_2.setVisible(false);

		fragments_3 = new SlaveSprite(fragments_Alien, 2, 897, 34, 52);
		fragments_3.setTranslation(0, 0);
		fragments_3.setVisible(false);

		fragments_4 = new SlaveSprite(fragments_Alien, 2, 454, 67, 81); 
		fragments_4.setTranslation(0, 0);
		fragments_4.setVisible(false);

		fragments_5 = new SlaveSprite(fragments_Alien, 197, 330, 57, 112);
		fragments_5.setTranslation(0, 0);
		fragments_5.setVisible(false);


		// Each row holds left and top as pixel position over atlas size, with right and bottom as
		// left/top plus the region size over atlas size. For example, in a 512-wide atlas row 0
		// spans 121/512 ≈ 0.236 to 0.236 + 117/512 ≈ 0.465.
		int width = fragments_Alien.getTextureWidth();
		int height = fragments_Alien.getTextureHeight();


		// normalized texture rectangles (left, top, right, bottom) in the alien atlas
		Alien_TexCoordBuffer[0][0] = 121 / (float) width;
		Alien_TexCoordBuffer[0][1] = 2 / (float) height; 

		Alien_TexCoordBuffer[0][2] = 117 / (float) width + Alien_TexCoordBuffer[0][0];
		Alien_TexCoordBuffer[0][3] = 162 / (float) height + Alien_TexCoordBuffer[0][1];

		Alien_TexCoordBuffer[1][0] = 308 / (float) width;
		Alien_TexCoordBuffer[1][1] = 166 / (float) height;

		Alien_TexCoordBuffer[1][2] = 66 / (float) width + Alien_TexCoordBuffer[1][0];
		Alien_TexCoordBuffer[1][3] = 122 / (float) height + Alien_TexCoordBuffer[1][1];

		Alien_TexCoordBuffer[2][0] = 2 / (float) width;
		Alien_TexCoordBuffer[2][1] = 166 / (float) height;

		Alien_TexCoordBuffer[2][2] = 117 / (float) width + Alien_TexCoordBuffer[2][0];
		Alien_TexCoordBuffer[2][3] = 162 / (float) height + Alien_TexCoordBuffer[2][1];

		Alien_TexCoordBuffer[3][0] = 2 / (float) width;
		Alien_TexCoordBuffer[3][1] = 330 / (float) height;

		Alien_TexCoordBuffer[3][2] = 66 / (float) width + Alien_TexCoordBuffer[3][0];
		Alien_TexCoordBuffer[3][3] = 122 / (float) height + Alien_TexCoordBuffer[3][1];
		
		//鞭子
		Animation whipAnimation = Animation.loadResource(context, R.drawable.whip_blue_animat);
		whip = new AnimationSprite(context, whipAnimation);
		whip.activeResources();
		whip.setPosition(-210, 80);
	}

	/**
	 * The whip is mirrored with the body by flipping its x scale and moving its x offset from -210
	 * to 210.
	 */
	@Override
	public void setBackWard() {
		super.setBackWard();
		whip.setScale(-1, 1);
		whip.setPosition(210, 80);
	}

	@Override
	public void setForWard() {
		super.setForWard();
		whip.setScale(1, 1);
		whip.setPosition(-210, 80);
	}

	/**
	 * The inherited ranged attack is disabled.
	 */
	@Override
	public void far_attack() {

	}

	public void attack() {
		super.attack();
	}
	
	/**
	 * Walking and standing reset the whip to its idle whip_g action after the base behavior.
	 */
	public void walk(){
		super.walk();
			whip.changeAction(R.id.whip_g);
	}
	
	public void stand(){
		super.stand();
			whip.changeAction(R.id.whip_g);
	}

	/**
	 * The whip is offset by posx/posy, which keeps it anchored to the monster body.
	 */
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		super.commit(rqm, camera_centerx, camera_centery);

		whip.commit(rqm, camera_centerx-posx, camera_centery-posy);

	}

	@Override
	public void update(long timeSpan) {
		if (visible) {
			super.update(timeSpan);

			// A strike needs all of these: no lock, alive, no effect or mind control, attacking,
			// and the body on frame 4. It then plays the whip_b action and hits the target.
			if (lock == false && monsterState == MONSTER_ALIVE){
				if(monsterEffect == MONSTER_NOEFFECT || monsterEffect == MONSTER_MINDCONTROL){
					if(monsterAction == MONSTER_ATTACK){
						if(body.getNowFrame()==4){
							whip.changeAction(R.id.whip_b);
							monsterCallback.onMonsterAttackOn(target, monsterAttack);
							lock = true;
							lockTime = 0;
						}
					}
				}
			}else if(lock){
				lockTime += timeSpan;
				if(lockTime>100){
					lock = false;
					lockTime = 0;
				}
			}

			whip.update(timeSpan);
		}
	}


	/**
	 * No damage is dealt here; the whip strike in update handles it.
	 */
	public void onFrameEnd() {
		if (monsterState == MONSTER_DYING) {
			monsterState = MONSTER_DEAD;
			monsterCallback.onMonsterDead(this);
		}
		if (monsterState == MONSTER_ALIVE && monsterAction == MONSTER_BRUSH)
			attack();
	}


}
