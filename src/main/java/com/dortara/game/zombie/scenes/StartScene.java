/*
 * Runs the start scene. The constructor inflates the start map, adds two title images to its title
 * layer and fixes the scene size at 800 by 480. update then pulses both images each frame, and
 * unloadTexture releases the background and title layers.
 */
package com.dortara.game.zombie.scenes;

import com.doodlemobile.basket.game2d.BackgroundLayer;
import com.doodlemobile.basket.game2d.DynamicLayer;
import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;

public class StartScene extends GameScene{
	private BackgroundLayer mBackgroundLayer;
	private DynamicLayer tittle_layer; 
	private StaticImageSprite tittle_infinity,tittle_monsters;
	/**
	 * Grows by 0.1 per update call regardless of timeSpan, so the pulse rate follows the frame
	 * rate, not elapsed time.
	 */
	private float count = 0;
	public StartScene(IContext context) {
		super(context);
		init(context);
	}
	
	private void init(IContext context){    
		MapInflater inflater = new MapInflater(context);	
		Map map = inflater.inflate(context.getXmlResource(R.xml.scene_start_map));
		map.activeResources();
		mBackgroundLayer = (BackgroundLayer) map.findLayerById(R.id.background_layer); 		
		tittle_layer = (DynamicLayer) map.findLayerById(R.id.tittle_layer); 
		
		Texture texture = Texture.loadResource(context, R.drawable.infinite);
		texture.active();
		tittle_infinity=new StaticImageSprite(context,texture);
		// The two titles share x 0 and sit at y -140 and -50 within the title layer.
		tittle_infinity.setPosition(0,-140.0f);
		tittle_layer.addSprite(tittle_infinity);
		
		Texture texture_monster = Texture.loadResource(context, R.drawable.monsters);
		texture_monster.active();
		tittle_monsters=new StaticImageSprite(context,texture_monster);
		tittle_monsters.setPosition(0,-50.0f);
		tittle_layer.addSprite(tittle_monsters);
	 
		setSize(800, 480);
		setLayers(map.getLayers());
	}
 
	public void destory(){   
	}
	
	@Override
	public void  update(long timeSpan){
		super.update(timeSpan);
		
		count += 0.1f;
		
		// title images pulse between 0.8 and 1.0 of their size
		float scale0 = (float) (0.9 + Math.sin(count*0.1)*0.1);
		// The sine argument rises by 0.01 per call, so one pulse cycle spans about 628 calls.
		float scale1 = (float) (0.9 + Math.sin(count*0.1)*0.1);		

		// setScale receives the image size times the factor; for example, a width of 200 at 0.8
		// passes 160.
		tittle_infinity.setScale(tittle_infinity.getTexture().getImageWidth()*scale0,tittle_infinity.getTexture().getImageHeight()*scale0);
		tittle_monsters.setScale(tittle_monsters.getTexture().getImageWidth()*scale1,tittle_monsters.getTexture().getImageHeight()*scale1);
	}
	
	public void unloadTexture(){
		mBackgroundLayer.unloadTexture();
		tittle_layer.unloadTexture();
	}
}
