/*
 * ArtZombie is a faster, tougher Zombie variant built on the art body skin. Its constructor resets
 * stats after the base constructor runs. initBody builds the body and five hidden fragment sprites
 * from the blood5 texture, and the ranged attack is disabled.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.graphics.Texture;
import com.dortara.game.zombie.R;

public class ArtZombie extends Zombie{


	public ArtZombie(int blood) {
		super(blood);
		monsterType = MONSTER_ART_ZOMBIE;
		// HP is 45 per blood unit, so blood 3 gives 135.
		monsterLimit = 45 * blood;
		monsterHP = monsterLimit;
		walkSpeed = 2.7f;
		BrushSpeed = 3f;
		monsterAttack = 5f;
		monsterDefence = 1.5f;
		monsterMoney = 8;
		Log.w("123", "HP is: " + monsterLimit);
		
	}

	@Override
	public void initBody() {
		body = Basket.gCharacterManager.createCharacter(R.xml.zombie_art);
		body.setCallBack(this);
		body.setOffset(-170.0f, 0.0f);
		body.changeToAction("stand");

		// Each fragment gets its own loadResource call for blood5; only the first is followed by
		// active(), and the field ends up holding the last result.
		fragments_Zombie = Texture.loadResource(context, R.drawable.blood5);
		fragments_Zombie.active();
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

	/**
	 * The ranged attack inherited from Zombie is disabled.
	 */
	@Override
	public void far_attack() {
		
	}
	
}
