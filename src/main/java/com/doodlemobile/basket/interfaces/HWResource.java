package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.opengl.GLCommon;

/**
 * A GPU resource driven by HWResourceManager: decoded on the loading thread
 * (loadSoftwareResource), uploaded on the render thread (load), deleted when no longer active.
 */
public interface HWResource {
	boolean isActived();

	boolean isLoaded();

	boolean isSoftwareLoaded();

	void loadSoftwareResource();

	void load(GLCommon gl);

	void onDeactive();

	/**
	 * Forgets the GL object without GL calls, after the GL context was lost.
	 */
	void setUnloaded();

	void unload(GLCommon gl);
}
