/*
 * Runs the second level on ZombieScene, using the scene_2 map. initLayers fetches its layers and
 * locks the far layer, and initSprites gives road and grass a scene2 texture region and
 * initialises the rest. registerMonster reads the schedule from receive, and update scrolls six
 * layers before the delayed monster start.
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

public class SceneSecond  extends ZombieScene {
	private ScrollLayer mRoadLayer;
	private ScrollLayer mFarLayer;
	private ScrollLayer mFlowerLayer;
	private ScrollLayer mMiddleLayer;
	private ScrollLayer mNearLayer;	
	private ScrollLayer mRoadSideLayer;
	private ScrollLayer mGrassLayer;
	 
	public SceneSecond(IContext context) {
		super(context);
	}	
	
	@Override
	protected void initLayers(){
		MapInflater inflater = new MapInflater(context);
		Map map = inflater.inflate(context.getXmlResource(R.xml.scene_2_map));
		map.activeResources();
		
		// Each layer is cast to its field's type; a map layer of another class makes this line
		// throw ClassCastException.
		mBombLayer = (ScrollLayer)map.findLayerById(R.id.bomb_layer);
		mWayLayer = (DynamicLayer)map.findLayerById(R.id.characterway_layer_2);
		mRoadLayer = (ScrollLayer)map.findLayerById(R.id.road_layer_2);
		mFarLayer = (ScrollLayer)map.findLayerById(R.id.far_layer_2);
		mStaticLayer = (DynamicLayer)map.findLayerById(R.id.static_layer_2);
		mMonsterLayer = (ScrollLayer)map.findLayerById(R.id.monsterway_layer_2);
		mEffectLayer = (ScrollLayer)map.findLayerById(R.id.effect_layer_2);
		mMiddleLayer = (ScrollLayer)map.findLayerById(R.id.middle_layer_2);
		mRoadSideLayer = (ScrollLayer)map.findLayerById(R.id.roadside_layer_2);	
		mNearLayer = (ScrollLayer)map.findLayerById(R.id.near_layer_2);
		mFlowerLayer = (ScrollLayer)map.findLayerById(R.id.flower_layer_2);	
		mGrassLayer = (ScrollLayer)map.findLayerById(R.id.grass_layer_2);
		
		mFarLayer.lockClean();

		// Every map layer, not only those fetched above, is handed to the scene.
		setLayers(map.getLayers());
		
	}
	
	@Override
	protected void initSprites(IContext context) {
		super.initSprites(context);
		
		// Comes after super.initSprites; mMonsterManger is used here but is not assigned in this
		// class.
		mMonsterManger.register(new MonsterLabel(2, 10.25f));
		mMonsterManger.BossMonster = Monster.MONSTER_ZOMBIE_BOSS2;
		
	
		mRoadLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene2),535, 2, 387,255,280,113);
		mRoadLayer.setBoard(-240, 600); 
		mGrassLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene2),761, 661, 261,81,259,-2);
		mGrassLayer.setBoard(-361, 422);
		mRoadSideLayer.initSetList();	
		
		mMiddleLayer.initSetList();  
		mFlowerLayer.initSetList();  
		mNearLayer.initSetList();
		mFarLayer.lockClean();
		mFarLayer.initSetList();	  
	 
	}
	
	@Override
	public void registerMonster() {
		mMonsterManger.unregister();
		// With a receive of length 8, indices 0 and 1 become labels with second values 1.25 and
		// 3.25, and indices 2 to 7 fill the six settings. With exactly 6 entries, no label is
		// registered.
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
		
		// SoberMonsters runs after sorting and after all six settings, and GAME_TIME then restarts
		// at zero.
		mMonsterManger.SoberMonsters();	
		GAME_TIME = 0L ;
	}
	
	@Override
	public void  update(long timeSpan){
if(!paused){	
	super.update(timeSpan);	
	mRoadLayer.updateScroll();	  
	mRoadSideLayer.updateScroll();	 
	mFlowerLayer.updateScroll();
	mMiddleLayer.updateScroll();  
	mNearLayer.updateScroll();
	mGrassLayer.updateScroll();  
 
	// timeDelay counts down by timeSpan. Once it is not positive, it is held at 0 and the monster
	// manager updates each frame. The manager sees the window from camera x to camera x plus
	// clark's position, scaled by the monster layer's scroll speed.
	if( timeDelay > 0 ){ timeDelay -= timeSpan; }
	else {	 
		timeDelay = 0;	 	
		if (btrailerDone){
			mMonsterManger.SoberMonsters();
			btrailerDone = false; 
			sleft.setVisible(true);
		 	sright.setVisible(true);
		 	sshoot.setVisible(true);
		 	gogogoSprite.setVisible(true);} 
			mMonsterManger.update(timeSpan, camera.getX()*mMonsterLayer.getScrollSpeed(), (camera.getX()+clark.getPos())*mMonsterLayer.getScrollSpeed());}
		
	}
	}
	
	@Override
	public void activeResources(){
		super.activeResources();
		// The scene2 and boss2 textures are activated after the base resources; unloadTexture
		// deactivates the same pair.
		Texture tmptexture = Texture.loadResource(context, R.drawable.scene2);
		tmptexture.active();
		tmptexture =Texture.loadResource(context, R.drawable.boss2);
		tmptexture.active();
	}
	
	@Override
	public void unloadTexture(){ 
		super.unloadTexture();
		Texture tmptexture= Texture.loadResource(mContext, R.drawable.scene2);
		tmptexture.onDeactive();
		tmptexture =Texture.loadResource(mContext, R.drawable.boss2);
		tmptexture.onDeactive();				
	}
	
}
