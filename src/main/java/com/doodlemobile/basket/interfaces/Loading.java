package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * The screen shown while HWResourceManager loads. load(gl) uploads its own textures on the render
 * thread, without the loading thread.
 */
public interface Loading {
	void activeResources();

	void update(long timeSpan);

	void onSurfaceChanged(int w, int h);

	void load(GLCommon gl);

	void commit(RenderQueue rq);
}
