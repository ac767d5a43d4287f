package com.doodlemobile.basket;

import com.doodlemobile.basket.opengl.GLCommon;

/**
 * The render thread's GL handle, for code that is given none; the renderer sets it.
 */
public class GLHelper {
	public static GLCommon gl;
}
