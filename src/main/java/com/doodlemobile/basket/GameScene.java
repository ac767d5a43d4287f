package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * Base of the engine's scenes: the hooks the activity drives on the logic thread.
 */
public class GameScene {
	protected IContext mContext;

	public GameScene(IContext context) {
		mContext = context;
	}

	public void onSurfaceChanged(int w, int h) {
	}

	public void update(long timeSpan) {
	}

	public void commit(RenderQueue rq) {
	}

	/**
	 * Activates the scene's textures before a loading pass.
	 */
	public void activeResources() {
	}

	/**
	 * Deactivates the scene's textures when it is left.
	 */
	public void unloadTexture() {
	}

	public boolean dispatchTouchEvent(MotionHelper ev) {
		return onTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionHelper ev) {
		return false;
	}
}
