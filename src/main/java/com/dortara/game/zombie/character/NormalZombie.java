/*
 * Defines the basic zombie. Its constructor scales max HP by the level passed as blood and sets
 * fixed speed, attack and defence. initBody builds the animated body and five hidden blood
 * sprites, each of which shows the whole blood5 texture.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.graphics.Texture;
import com.dortara.game.zombie.R;

/**
 * Zombie of type MONSTER_NORMAL_ZOMBIE. Max HP is 195 per level, so level 2 gives 390.
 */
public class NormalZombie extends Zombie
{
	public NormalZombie(int blood)
	{
		super(blood);
		monsterType = MONSTER_NORMAL_ZOMBIE;
		monsterLimit = 195 * blood;
		monsterHP = monsterLimit;
		walkSpeed = 0.9f;
		BrushSpeed = 1.8f;
		monsterAttack = 20;
		monsterDefence = 1.5f;
		monsterMoney = 16;
		Log.w("123", "HP is: " + monsterLimit);
	}

	@Override
	public void initBody()//初始化
	{
		body = Basket.gCharacterManager.createCharacter(R.xml.zombie);
		body.setCallBack(this);
		body.setOffset(-170, 0);
		body.changeToAction("stand");		

		// Every fragment gets its own load of blood5. fragments_Zombie is reassigned each time, so
		// after this method it refers to the texture given to fragments_5.
		fragments_Zombie = Texture.loadResource(context, R.drawable.blood5);
		fragments_Zombie.active();
		// setTranslation(0, 0) sets SlaveSprite's local-transform flag, so these sprites render
		// with mirroring and rotation even though they are not moved.
		fragments_1 = new SlaveSprite(fragments_Zombie);			
		fragments_1.setTranslation(0, 0);
		fragments_1.setVisible(false);
		
		fragments_Zombie = Texture.loadResource(context, R.drawable.blood5);
		fragments_2 = new SlaveSprite(fragments_Zombie);			
		fragments_2.setTranslation(0, 0);
		fragments_2.setVisible(false);	
		
		fragments_Zombie = Texture.loadResource(context, R.drawable.blood5);
		fragments_3 = new SlaveSprite(fragments_Zombie);			
		fragments_3.setTranslation(0, 0);
		fragments_3.setVisible(false);	
		
		fragments_Zombie = Texture.loadResource(context, R.drawable.blood5);
		fragments_4 = new SlaveSprite(fragments_Zombie);			
		fragments_4.setTranslation(0, 0);
		fragments_4.setVisible(false);	
		
		fragments_Zombie = Texture.loadResource(context, R.drawable.blood5);
		fragments_5 = new SlaveSprite(fragments_Zombie);			
		fragments_5.setTranslation(0, 0);
		fragments_5.setVisible(false);	
	}

	@Override
	public void far_attack() {
	}
}
