/*
 * A scene that ignores update and returns false for every touch event.
 */
package com.dortara.game.zombie.scenes;

import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

public class Darkness extends GameScene{

	public Darkness(IContext context) {
		super(context);
	}

	@Override
	public void update(long timeSpan) {}

	@Override
	public boolean onTouchEvent(MotionHelper helper) {
		return false;
	}
}
