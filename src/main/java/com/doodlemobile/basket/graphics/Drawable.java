package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * Draws at the current matrix on the render thread; snapshot is the Sprite.SnapshotImpl that
 * carries the colour and extra data.
 */
public interface Drawable {
	void render(GLCommon gl, MatrixStack ms, Object snapshot);
}
