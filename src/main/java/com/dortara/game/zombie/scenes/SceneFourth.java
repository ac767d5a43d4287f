/*
 * Runs the fourth level on ZombieScene, built from the scene_4 map with only road, middle-back and
 * middle layers of its own. The setup order, the receive layout and the delayed monster start
 * follow the other level scenes. initLayers must run before initSprites, which uses the layer
 * fields that initLayers assigns.
 */
package com.dortara.game.zombie.scenes;

import com.doodlemobile.basket.game2d.DynamicLayer;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.Monster;
import com.dortara.game.zombie.monster.MonsterLabel;

public class SceneFourth  extends ZombieScene {
	private ScrollLayer mRoadLayer;
private ScrollLayer mMiddleBackLayer;
private ScrollLayer mMiddleLayer;

	
	public SceneFourth(IContext context) {
		super(context);
	}
	
	@Override
	protected void initLayers(){
		MapInflater inflater = new MapInflater(context);
		Map map = inflater.inflate(context.getXmlResource(R.xml.scene_4_map));
		map.activeResources();

		mBombLayer = (ScrollLayer)map.findLayerById(R.id.bomb_layer);
		mWayLayer = (DynamicLayer)map.findLayerById(R.id.characterway_layer_4);
		mRoadLayer = (ScrollLayer)map.findLayerById(R.id.road_layer_4);
		mMiddleBackLayer = (ScrollLayer)map.findLayerById(R.id.middleback_layer_4);
		mStaticLayer = (DynamicLayer)map.findLayerById(R.id.static_layer_4);
		mMonsterLayer = (ScrollLayer)map.findLayerById(R.id.monsterway_layer_4);
		mEffectLayer = (ScrollLayer)map.findLayerById(R.id.effect_layer_4);		
		mMiddleLayer = (ScrollLayer)map.findLayerById(R.id.middle_layer_4);


	 
		setLayers(map.getLayers());
		
	}
	
	@Override
	protected void initSprites(IContext context) {
		super.initSprites(context);
		
		mMonsterManger.register(new MonsterLabel(2, 10.25f));
		mMonsterManger.BossMonster = Monster.MONSTER_ZOMBIE_BOSS4;
		
		// Road and middle-back get a scene4 texture region and a board range but no initSetList;
		// only the middle layer is initialised with initSetList.
		mRoadLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene4),2, 378, 528,255,342,115);
		mRoadLayer.setBoard(-380, 303);
		
		mMiddleBackLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene4),2, 2, 575,374,500,-67);
		mMiddleBackLayer.setBoard(-218, 283);
		
		mMiddleLayer.initSetList();
 
	}
	
	@Override
	public void registerMonster() {
		mMonsterManger.unregister();
		// Entries before the last six become labels whose second values run 1.25, 3.25, 5.25 and
		// so on. The last six entries feed blood, boss HP, bonus, cooldown, number and direction,
		// in that order.
		for (int i = 0; i < receive.length - 6; i++) {
			mMonsterManger.register(new MonsterLabel(receive[i], 1.25f + i * 2));
		}
		mMonsterManger.sortRegister();

		mMonsterManger.setMonsterBlood(receive[receive.length - 6]);
		mMonsterManger.setBossHP(receive[receive.length - 5]);
		mMonsterManger.setBonus(receive[receive.length - 4]);
		mMonsterManger.setCooldown(receive[receive.length - 3]);
		mMonsterManger.setMonsternumber(receive[receive.length - 2]);
		mMonsterManger.setMonsterDirection(receive[receive.length - 1]);
		
		mMonsterManger.SoberMonsters();	
		GAME_TIME = 0L ;
	}
	 
	@Override
	public void  update(long timeSpan){
		if(!paused){	
		super.update(timeSpan);
		 
		mRoadLayer.updateScroll();	 
		mMiddleBackLayer.updateScroll();
		mMiddleLayer.updateScroll();   
		 
		if( timeDelay > 0 ){ timeDelay -= timeSpan; }
		else {	 
			timeDelay = 0;	 	
			// btrailerDone is consumed once. On the first frame after the delay, SoberMonsters
			// runs, the flag clears, and the left, right, shoot and go sprites become visible.
			if (btrailerDone){
				mMonsterManger.SoberMonsters();
				btrailerDone = false; 
				sleft.setVisible(true);
			 	sright.setVisible(true);
			 	sshoot.setVisible(true);
			 	gogogoSprite.setVisible(true);} 
				// Called on every frame once the delay is over, whether or not the trailer branch
				// ran just before.
				mMonsterManger.update(timeSpan, camera.getX()*mMonsterLayer.getScrollSpeed(), (camera.getX()+clark.getPos())*mMonsterLayer.getScrollSpeed());}
		
	}
	}
	
	@Override
	public void activeResources(){
		super.activeResources();
		// Activates scene4 and boss4 after the base resources; unloadTexture below releases the
		// same pair through onDeactive.
		Texture tmptexture = Texture.loadResource(context, R.drawable.scene4);
		tmptexture.active();
		tmptexture =Texture.loadResource(context, R.drawable.boss4);
		tmptexture.active();
	}
	
	
	@Override
	public void unloadTexture() {
		super.unloadTexture();
		Texture tmptexture = Texture.loadResource(mContext, R.drawable.scene4);
		tmptexture.onDeactive();
		tmptexture =Texture.loadResource(mContext, R.drawable.boss4);
		tmptexture.onDeactive();		
	} 
 

}
