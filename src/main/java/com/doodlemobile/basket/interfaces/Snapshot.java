package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * An item of a RenderQueue frame. render() runs on the render thread (possibly more than once);
 * release() runs on the logic thread once the frame is no longer drawn.
 */
public interface Snapshot {
	void render(GLCommon gl, MatrixStack ms);

	void release();
}
