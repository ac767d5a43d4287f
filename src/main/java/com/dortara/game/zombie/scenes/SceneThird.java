/*
 * Runs the third level on ZombieScene, built from the scene_3 map. The road and far layers get a
 * scene3 texture region and the middle layer gets gaps. update scrolls six layers, starting with
 * roadnear, before the delayed monster start. registerMonster reads receive as monster entries
 * followed by six settings, and initLayers must run before initSprites, which uses the layers it
 * fetches.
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

public class SceneThird extends ZombieScene{
	private ScrollLayer mRoadLayer;
	private ScrollLayer mFarLayer;
	private ScrollLayer mMiddleLayer;
	private ScrollLayer mNearLayer;
	private ScrollLayer mNearBackLayer;
	private ScrollLayer mRoadSideLayer;
	private ScrollLayer mRoadNearLayer;
	
	public SceneThird(IContext context) {
		super(context);
	}
	
	@Override
	protected void initLayers(){
		MapInflater inflater = new MapInflater(context);
		Map map = inflater.inflate(context.getXmlResource(R.xml.scene_3_map));
		map.activeResources();
		
		mBombLayer = (ScrollLayer)map.findLayerById(R.id.bomb_layer);
		mWayLayer = (DynamicLayer)map.findLayerById(R.id.characterway_layer_3);
		mRoadLayer = (ScrollLayer)map.findLayerById(R.id.road_layer_3);
		mFarLayer = (ScrollLayer)map.findLayerById(R.id.far_layer_3);
		mStaticLayer = (DynamicLayer)map.findLayerById(R.id.static_layer_3);
		mMonsterLayer = (ScrollLayer)map.findLayerById(R.id.monsterway_layer_3);
		mEffectLayer = (ScrollLayer)map.findLayerById(R.id.effect_layer_3);
		mMiddleLayer = (ScrollLayer)map.findLayerById(R.id.middle_layer_3);
		mRoadSideLayer = (ScrollLayer)map.findLayerById(R.id.roadside_layer_3);	
		mRoadNearLayer  = (ScrollLayer)map.findLayerById(R.id.roadnear_layer_3);
		mNearLayer = (ScrollLayer)map.findLayerById(R.id.near_layer_3);
		mNearBackLayer = (ScrollLayer)map.findLayerById(R.id.nearback_layer_3);

		// Every map layer is handed to the scene; the fields only keep handles for setup and
		// scrolling.
		setLayers(map.getLayers());
		
	}
	
	@Override
	protected void initSprites(IContext context) {
		super.initSprites(context);
		
		mMonsterManger.register(new MonsterLabel(2, 10.25f));
		mMonsterManger.BossMonster = Monster.MONSTER_ZOMBIE_BOSS3;
		 
		mRoadLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene3),2, 2, 440,239,340,130);
		mRoadLayer.setBoard( -210, 472);
		 
		// The far layer gets a texture region and a board range here but no initSetList.
		mFarLayer.setScrollTile(Texture.loadResource(context,R.drawable.scene3),385, 393, 165,294,816,-92);
		mFarLayer.setBoard(-322, 494);
		 
		mRoadSideLayer.initSetList();	
		// Gaps are set before the middle layer's initSetList call; it is the only layer in this
		// scene given gaps.
		mMiddleLayer.setGaps(-150, 0);
		mMiddleLayer.initSetList(); 
		mNearBackLayer.initSetList();
		mNearLayer.initSetList();
	}
	
	@Override
	public void registerMonster() {
		mMonsterManger.unregister();
		// Label i gets the second value 1.25 + 2i, so the fourth entry (i = 3) gets 7.25. A
		// receive shorter than 6 throws ArrayIndexOutOfBoundsException at the first setter.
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

// While paused, scrolling, the delay countdown and monster updates all stop.
if(!paused){		
	super.update(timeSpan);	
	mRoadNearLayer.updateScroll();	
	mRoadLayer.updateScroll();	 
	mRoadSideLayer.updateScroll();	 
	mNearBackLayer.updateScroll(); 
	mMiddleLayer.updateScroll(); 
	mNearLayer.updateScroll(); 
 
	if( timeDelay > 0 ){ timeDelay -= timeSpan; }
	else {	 
		timeDelay = 0;	 	
		// On the first frame after the delay with btrailerDone set, SoberMonsters runs, the flag
		// clears and the four control sprites are shown. This happens once each time the flag is
		// set.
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
		// scene3 and boss3 are activated after the base resources; unloadTexture releases the same
		// pair.
		Texture tmptexture = Texture.loadResource(context, R.drawable.scene3);
		tmptexture.active();
		tmptexture =Texture.loadResource(context, R.drawable.boss3);
		tmptexture.active();
	}

	@Override
	public void unloadTexture() {
		super.unloadTexture();
		Texture tmptexture = Texture.loadResource(mContext, R.drawable.scene3);
		tmptexture.onDeactive();
		tmptexture =Texture.loadResource(mContext, R.drawable.boss3);
		tmptexture.onDeactive();		
	} 
	
}
