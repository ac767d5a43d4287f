/*
 * Sets up and runs the first level on top of ZombieScene. initLayers inflates the scene_1 map and
 * keeps handles to its layers, and initSprites configures those layers. registerMonster turns the
 * receive array into the monster schedule. update scrolls the layers and, once the delay has run
 * out, drives the monster manager. initLayers must run before initSprites, because initSprites
 * dereferences layer fields that only initLayers assigns.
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

public class SceneFirst extends ZombieScene{
	private ScrollLayer mRoadLayer;
	private ScrollLayer mRoadSideLayer;
	private ScrollLayer mMiddleBackLayer;
	private ScrollLayer mFarLayer;
	private ScrollLayer mNearLayer;
	private ScrollLayer mMiddleLayer;
	private ScrollLayer mFogLayer;
	
	public SceneFirst(IContext context) {
		super(context);
	}
	
	@Override
	protected void initLayers(){
		MapInflater inflater = new MapInflater(context);
		Map map = inflater.inflate(context.getXmlResource(R.xml.scene_1_map));
		map.activeResources();
		
		mBombLayer = (ScrollLayer)map.findLayerById(R.id.bomb_layer);
		mWayLayer = (DynamicLayer)map.findLayerById(R.id.characterway_layer);
		mRoadLayer = (ScrollLayer)map.findLayerById(R.id.road_layer);
		mRoadSideLayer = (ScrollLayer)map.findLayerById(R.id.roadside_layer);
		mMiddleBackLayer = (ScrollLayer)map.findLayerById(R.id.middleback_layer);
		mFarLayer = (ScrollLayer)map.findLayerById(R.id.far_layer);
		mStaticLayer = (DynamicLayer)map.findLayerById(R.id.static_layer);
		mMonsterLayer = (ScrollLayer)map.findLayerById(R.id.monsterway_layer);
		mEffectLayer = (ScrollLayer)map.findLayerById(R.id.effect_layer);
		mNearLayer = (ScrollLayer)map.findLayerById(R.id.near_layer);
		mMiddleLayer = (ScrollLayer)map.findLayerById(R.id.middle_layer);
		mFogLayer = (ScrollLayer)map.findLayerById(R.id.fog_layer);
		 
		// All map layers are handed to the scene, so the fields above are only handles for
		// configuration and scrolling.
		setLayers(map.getLayers());
		
	}
	
	@Override
	protected void initSprites(IContext context) {
		super.initSprites(context);
		
		mMonsterManger.register(new MonsterLabel(2, 10.25f));
		mMonsterManger.BossMonster = Monster.MONSTER_ZOMBIE_BOSS;
		
		// Only the road, fog and middle-back layers get a scene1 texture region and a board range;
		// the rest only get initSetList.
		mRoadLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene1),2, 531, 319,223,316,129);
		mRoadLayer.setBoard(-241, 393);
		mRoadLayer.initSetList();		
		mRoadSideLayer.initSetList();	
		mNearLayer.initSetList();
		
		mFogLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene1), 2,377,349,152,697,-105);
		mFogLayer.setBoard(-127, 570);
		mFogLayer.initSetList();
					 
		mMiddleBackLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene1), 598,510,205,179,200,-24);
		mMiddleBackLayer.setBoard(0, 200);
		mMiddleBackLayer.initSetList();
		mMiddleLayer.initSetList();    
		
		mFarLayer.lockClean();
		mFarLayer.initSetList();	   
	}		
	
	@Override
	public void registerMonster() {
		mMonsterManger.unregister();
		// receive holds the monster entries followed by six settings. A length of 9 gives labels
		// from indices 0 to 2 with second values 1.25, 3.25 and 5.25, and the settings come from
		// indices 3 to 8. A length below 6 throws ArrayIndexOutOfBoundsException at the first
		// setter.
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
// While paused, timeDelay does not count down either, so a pause stretches the delay.
if(!paused){	
	super.update(timeSpan);	
	mRoadLayer.updateScroll();	 
	mRoadSideLayer.updateScroll();	
	mNearLayer.updateScroll(); 	 
	mFogLayer.updateScroll(); 
	mMiddleBackLayer.updateScroll(); 
	mMiddleLayer.updateScroll();   
	mFarLayer.updateScroll(); 	
 
	// The frame that takes timeDelay to zero or below only counts down. For example, 30 left and a
	// span of 50 gives -20, which is clamped to 0 on the next frame.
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
			// Runs on every unpaused frame after the delay, with a window given in monster-layer
			// units. For example, camera x 100, clark position 400 and scroll speed 0.5 give 50
			// and 250.
			mMonsterManger.update(timeSpan, camera.getX()*mMonsterLayer.getScrollSpeed(), (camera.getX()+clark.getPos())*mMonsterLayer.getScrollSpeed());}
	}
		
	}
	
	@Override
	public void activeResources(){
		super.activeResources();
		Texture tmptexture = Texture.loadResource(context, R.drawable.scene1);
		tmptexture.active();
		tmptexture =Texture.loadResource(context, R.drawable.boss1);
		tmptexture.active();
	}
	
	
	@Override
	public void unloadTexture() {
		super.unloadTexture();
		Texture tmptexture = Texture.loadResource(mContext, R.drawable.scene1);
		tmptexture.onDeactive();
		tmptexture =Texture.loadResource(mContext, R.drawable.boss1);
		tmptexture.onDeactive();
	} 
	
}
