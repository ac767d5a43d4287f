/*
 * Sets up the basic alien. The constructor fixes its combat stats from the level, and initbody
 * builds the animated body plus hidden sprites cut from one shared texture sheet. The fragment
 * sprites and the four rows of Alien_TexCoordBuffer are worked out from that sheet's pixel size,
 * so the texture is loaded before the UV rows are computed.
 */
package com.dortara.game.zombie.character;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.graphics.Texture;
import com.dortara.game.zombie.R;

/**
 * Alien of type MONSTER_NORMAL_ALIEN. Max HP is 45 per level and HP starts full, so level 4
 * gives 180.
 */
public class NormalAlien extends Alien
{
	/**
	 * Only monsterLimit scales with level. Walk speed 2, attack 15, defence 1, range 130 and money
	 * 15 are the same at every level.
	 */
	public NormalAlien(int level)
	{
		super(level);
		monsterType = MONSTER_NORMAL_ALIEN;
		monsterLimit = 45 * level;
		monsterHP = monsterLimit;
		walkSpeed = 2;
		BrushSpeed = 0.0f;
		monsterAttack = 15;
		monsterDefence = 1;
		attackRange = 130f;
		monsterMoney = 15;
		Log.w("123", "HP is: " + monsterLimit);	
	}

	@Override
	public void initbody()//初始化
	{
		body = Basket.gCharacterManager.createCharacter(R.xml.alien);
		body.setCallBack(this);
		body.setOffset(-186, -58);
		body.changeToAction("stand");
		body.setFrameTime(40);
		
		fragments_Alien = Texture.loadResource(context, R.drawable.alien);//头部图片
		fragments_Alien.active();
		// Each SlaveSprite here takes a pixel rectangle of the sheet (x, y, width, height) and
		// starts hidden. Calling setTranslation(0, 0) is what switches it to SlaveSprite's
		// mirror-and-rotate render path, even though it is not moved.
		smask = new SlaveSprite(fragments_Alien, 300,454, 78, 73);			
		smask.setTranslation(0, 0);
		smask.setVisible(false);
		fragments_1 = new SlaveSprite(fragments_Alien, 2,843, 42, 52);//剩余部分的碎片			
		fragments_1.setTranslation(0, 0);
		fragments_1.setVisible(false);
		fragments_2 = new SlaveSprite(fragments_Alien, 2,951, 39,48);			
		fragments_2.setTranslation(0, 0);
		fragments_2.setVisible(false);	
		fragments_3 = new SlaveSprite(fragments_Alien, 2,897, 34,52);			
		fragments_3.setTranslation(0, 0);
		fragments_3.setVisible(false);	
		fragments_4 = new SlaveSprite(fragments_Alien, 71,454, 67,81);			
		fragments_4.setTranslation(0, 0);
		fragments_4.setVisible(false);	
		fragments_5 = new SlaveSprite(fragments_Alien, 197,330, 57, 112);			
		fragments_5.setTranslation(0, 0);
		fragments_5.setVisible(false);	
		
		// Each UV row is [left, top, right, bottom]. The offsets are divided by the sheet size,
		// and right and bottom add the scaled width and height to them. For a sheet 512 wide, row
		// 0 gives 240/512 = 0.46875 and 0.46875 + 117/512 ≈ 0.6973.
		int w = fragments_Alien.getTextureWidth();
		int h = fragments_Alien.getTextureHeight();
		
		Alien_TexCoordBuffer[0][0] = 240 / (float) w;//头部第一帧	
		Alien_TexCoordBuffer[0][1] = 2 / (float) h;
		Alien_TexCoordBuffer[0][2] = 117 / (float) w + Alien_TexCoordBuffer[0][0];
		Alien_TexCoordBuffer[0][3] = 162 / (float) h + Alien_TexCoordBuffer[0][1];
		
		Alien_TexCoordBuffer[1][0] = 376 / (float) w;//第一帧	
		Alien_TexCoordBuffer[1][1] = 166 / (float) h;
		Alien_TexCoordBuffer[1][2] = 66 / (float) w + Alien_TexCoordBuffer[1][0];		
		Alien_TexCoordBuffer[1][3] = 122 / (float) h + Alien_TexCoordBuffer[1][1];	
		
		Alien_TexCoordBuffer[2][0] = 121 / (float) w;//攻击状态第一帧	
		Alien_TexCoordBuffer[2][1] = 166 / (float) h;
		Alien_TexCoordBuffer[2][2] = 117 / (float) w + Alien_TexCoordBuffer[2][0];		
		Alien_TexCoordBuffer[2][3] = 162 / (float) h + Alien_TexCoordBuffer[2][1];
		
		Alien_TexCoordBuffer[3][0] = 70 / (float) w;//攻击状态第二帧	
		Alien_TexCoordBuffer[3][1] = 330 / (float) h;
		Alien_TexCoordBuffer[3][2] = 66 / (float) w + Alien_TexCoordBuffer[3][0];		
		Alien_TexCoordBuffer[3][3] = 122 / (float) h + Alien_TexCoordBuffer[3][1];
	
		return;
	}

	/**
	 * Does nothing when called.
	 */
	@Override
	public void far_attack() {
	}
}
