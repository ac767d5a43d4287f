/*
 * Spins one spiral sprite by 0.1 each update and calls onChaosEnd each time more than 4000 ms have
 * built up, restarting the count, so it fires repeatedly while updates continue.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.SlaveSprite;

public class Chaos extends Sprite {

	private SlaveSprite spiral;
	private ChaosCallback callback = null;
	private long timeCount = 0;

	public Chaos(IContext context, ChaosCallback cb) {
		super(context);
		callback = cb;
		
		Texture texture = Texture.loadResource(context, R.drawable.chaos);
		texture.active();
		
		spiral = new SlaveSprite(texture);
		spiral.setPosition(0,0);
		spiral.setTranslation(-80, -80);
	}
	
	public void reset(){
		timeCount = 0;
		spiral.rotate = 0;
	}
	
	public void setBackWard(){
		spiral.setBackWard();
	}

	public void setForWard(){
		spiral.setForWard();
	}
	
	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery){
		// commit neither checks visibility nor uses this sprite's position; the spiral draws at
		// its own.
		spiral.commit(rqm, camera_centerx, camera_centery);
	}

	@Override
	public void update(long timeSpan) {
		// Spin is per update, not per millisecond.
		spiral.rotate += 0.1f;
		timeCount += timeSpan;
		if(timeCount > 4000){
			timeCount = 0;
			// The constructor's cb must be non-null by the time this runs.
			callback.onChaosEnd();
		}
	}

}
