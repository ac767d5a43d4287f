/*
 * A dropped pickup of one type that uses the drop-item animation set. The type constructor loads
 * the animations, and ActiveAction then starts the clip that matches the stored type.
 */
package com.dortara.game.zombie.loot;

import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;

public class Loot extends AnimationSprite{
	
	public static final int LOOT_HEAL = 0;
	public static final int LOOT_MANA = 1;
	public static final int LOOT_BULLET = 3;
	
	private int lootType = LOOT_HEAL;
	/**
	 * This constructor keeps the type at LOOT_HEAL and loads no animation.
	 */
	public Loot(IContext context) {
		super(context);
	}
	
	public Loot(IContext context, int type){
		super(context);
		lootType = type;
		
		Animation a = Animation.loadResource(context, R.drawable.dropitem_xml);
		// If loading returns null, the animation fields keep their inherited values.
		if( a != null){
			animation = a;
			lAnimation = a;
			anistate = a.createState();
		}
		
	}
	
	public void ActiveAction(){
		
		switch(lootType){
			case LOOT_HEAL:
				changeAction(R.id.heal_rotate);
				break;
				
			case LOOT_MANA:
				changeAction(R.id.mana_rotate);
				break;
				
			case LOOT_BULLET:
				changeAction(R.id.bullet_flash);
				break;
				
				// Any other type leaves the current action unchanged.
				default:
					break;
		}
	}
	
	public int getType(){
		return lootType;
	}
}
