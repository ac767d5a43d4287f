/*
 * Shows a temporary wall that steps through three images and then disappears. form starts it,
 * update adds elapsed time and chooses the stage, and commit draws the single image for that
 * stage, shifted by the wall's own x. wallOn reports whether any stage is showing, and reset hides
 * the wall at once. setBackWard and setForWard pass the facing to all three images.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.SlaveSprite;

public class Wall extends Sprite {
	private static final int START = 0;
	private static final int SOLID = 1;
	private static final int FORCE = 2;
	private static final int VANISH = 3;
	/**
	 * The wall starts vanished, so nothing is drawn and wallOn is false until form is called.
	 */
	private int state = VANISH;
	private long timer = 0;
	/**
	 * wall1 holds texture wall_3 and wall3 holds wall_1. The stages draw wall1, then wall2, then
	 * wall3.
	 */
	private SlaveSprite wall1, wall2, wall3;

	public Wall(IContext context) {
		super(context);
		Texture wt1 = Texture.loadResource(context, R.drawable.wall_3);
		wt1.active();
		wall1 = new SlaveSprite(wt1);
		wall1.setPosition(0, -0);
		wall1.setTranslation(-64, - 180);

		Texture wt2 = Texture.loadResource(context, R.drawable.wall_2);
		wt2.active();
		wall2 = new SlaveSprite(wt2);
		wall2.setPosition(0, -0);
		wall2.setTranslation(-64, - 180);

		Texture wt3 = Texture.loadResource(context, R.drawable.wall_1);
		wt3.active();
		wall3 = new SlaveSprite(wt3);
		wall3.setPosition(0, -0);
		wall3.setTranslation(-64, - 180);
	}

	public void setBackWard() {
		wall1.setBackWard();
		wall2.setBackWard();
		wall3.setBackWard();
	}

	public void setForWard() {
		wall1.setForWard();
		wall2.setForWard();
		wall3.setForWard();
	}

	public boolean wallOn() {
		if (state != VANISH)
			return true;
		return false;
	}

	public void reset() {
		state = VANISH;
		timer = 0;
	}

	/**
	 * form does not clear the timer; it relies on reset or the end of the previous cycle having
	 * set it to 0. Called mid-cycle with timer 500, the next update moves straight to FORCE.
	 */
	public void form() {
		state = START;
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		switch (state) {
		case START:
			// The camera x passed down is reduced by the wall's x, so the wall's own position
			// shifts all three images.
			wall1.commit(rqm, camera_centerx - x, camera_centery);
			break;
		case SOLID:
			wall2.commit(rqm, camera_centerx - x, camera_centery);
			break;
		case FORCE:
			wall3.commit(rqm, camera_centerx - x, camera_centery);
			break;
		default:
			break;
		}
	}

	@Override
	public void update(long timeSpan) {
		if (state != VANISH) {
			timer = timer + timeSpan;
			// The checks run from the largest limit down. A timer of 150 stays START, 250 gives
			// SOLID, 450 gives FORCE, and 4010 ends the cycle and clears the timer.
			if (timer > 4000) {
				timer = 0;
				state = VANISH;
			} else if (timer > 400) {
				state = FORCE;
			} else if (timer > 200) {
				state = SOLID;
			}
		}

	}
}
