/*
 * Wraps a GL10 and passes each call on unchanged, so engine code issues GL work through one handle
 * type. Only the calls for viewport, scissor, blending, clearing and texture objects are exposed
 * here.
 */
package com.doodlemobile.basket.opengl;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL handle the renderer is given on the render thread.
 */
public class GLCommon {
	/**
	 * Protected, so subclasses can reach GL10 calls not wrapped here.
	 */
	protected final GL10 gl;

	public GLCommon(GL10 gl) {
		this.gl = gl;
	}

	public void glViewport(int x, int y, int width, int height) {
		gl.glViewport(x, y, width, height);
	}

	public void glEnable(int cap) {
		gl.glEnable(cap);
	}

	public void glDisable(int cap) {
		gl.glDisable(cap);
	}

	public void glScissor(int x, int y, int width, int height) {
		gl.glScissor(x, y, width, height);
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		gl.glBlendFunc(sfactor, dfactor);
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
		gl.glClearColor(red, green, blue, alpha);
	}

	public void glClear(int mask) {
		gl.glClear(mask);
	}

	/**
	 * Names are written into textures starting at offset; Texture.load passes a one-element array.
	 */
	public void glGenTextures(int n, int[] textures, int offset) {
		gl.glGenTextures(n, textures, offset);
	}

	public void glBindTexture(int target, int texture) {
		gl.glBindTexture(target, texture);
	}

	public void glTexParameterf(int target, int pname, float param) {
		gl.glTexParameterf(target, pname, param);
	}

	public void glTexImage2D(int target, int level, int internalformat, int width, int height,
			int border, int format, int type, Buffer pixels) {
		gl.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}

	public void glDeleteTextures(int n, int[] textures, int offset) {
		gl.glDeleteTextures(n, textures, offset);
	}
}
