/*
 * Draws and times an ice overlay that goes from hidden through freezing to frozen and back.
 * start() begins a roughly 200 ms crossfade in which the ice sprite dims while the frozen sprite
 * brightens, and both are drawn. The callback's onFrozen fires when the fade ends, and the frozen
 * sprite then holds for over 4000 ms. After that the callback's onUnfrozen fires and reset()
 * returns to hidden. update() drives every state change, and commit() draws only the sprites the
 * current state needs.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.SlaveSprite;

public class Freezing extends Sprite{
	private static final int INVIS = 0;
	private static final int FREEZING = 1;
	private static final int FROZEN = 2;
	private SlaveSprite ice;
	private SlaveSprite frozen;
	/**
	 * Hidden draws nothing and update ignores it, so the overlay stays idle until start() is
	 * called.
	 */
	private int state = INVIS;
	private long countTime = 0;
	private FreezingCallback callback = null;

	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
	
	public Freezing(IContext context, FreezingCallback fcb) {
		super(context);
		callback = fcb;
		Texture iceTexture = Texture.loadResource(context, R.drawable.freezing_1);
		iceTexture.active();

		ice = new SlaveSprite(iceTexture);
		ice.setPosition(-120.f, 10.f);

		Texture frozenTexture = Texture.loadResource(context, R.drawable.freezing_2);
		frozenTexture.active();
		frozen = new SlaveSprite(frozenTexture);
		frozen.setPosition(-120.f, 10.f);
		
		ice.red = 1.0f;
		ice.green = 1.0f;
		ice.blue = 1.0f;
		ice.alpha = 1.0f;
		
		// The frozen layer starts black and fully transparent so that the crossfade can raise it
		// to full white.
		frozen.red = 0.0f;
		frozen.green = 0.0f;
		frozen.blue = 0.0f;
		frozen.alpha = 0.0f;
	}

	/**
	 * Restores the same colours the constructor sets, so a later start() replays the fade from its
	 * beginning.
	 */
	public void reset(){
		countTime = 0;
		state = INVIS;
		ice.red = 1.0f;
		ice.green = 1.0f;
		ice.blue = 1.0f;
		ice.alpha = 1.0f;
		
		frozen.red = 0.0f;
		frozen.green = 0.0f;
		frozen.blue = 0.0f;
		frozen.alpha = 0.0f;
	}
	
	public void start(){
		state = FREEZING;
	}

	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		if (state == FREEZING) {
			ice.commit(rqm, camera_centerx, camera_centery);
			frozen.commit(rqm, camera_centerx, camera_centery);
		} else if (state == FROZEN) {
			frozen.commit(rqm, camera_centerx, camera_centery);
		}
	}

	public void update(long timeSpan) {
		if (state == FREEZING) {
			countTime += timeSpan;
			// The switch happens before this tick's colour step, so the frame that crosses 200 ms
			// still applies its step.
			if (countTime > 200) {
				callback.onFrozen();
				state = FROZEN;
				countTime = 0;
			}
			
			// The step is proportional to elapsed time, so a 50 ms tick moves each channel by
			// 0.25. Nothing clamps the channels, so a long tick can push them past 0 or 1.
			float dec = timeSpan/200.f;
			ice.red -= dec;
			ice.green -= dec;
			ice.blue -= dec;
			ice.alpha -= dec;
			
			frozen.red += dec;
			frozen.green += dec;
			frozen.blue += dec;
			frozen.alpha += dec;
		} else if (state == FROZEN) {
			countTime += timeSpan;
			// This count starts from zero because the switch to frozen cleared it.
			if (countTime > 4000) {
				callback.onUnfrozen();
				reset();
			}
		}
	}
}
