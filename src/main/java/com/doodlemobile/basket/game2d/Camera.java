package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * lx and ly are logic-side positions set by lookAt. x and y are the logic side's camera position;
 * they reach the render side's copy, rx and ry, as posted messages.
 */
public class Camera implements RenderQueue.RenderMessageHandler {
	private float x = 0;
	private float y = 0; // 当前相机对应的坐标
	private float rx = 0;
	private float ry = 0;

	protected final static int MSG_SET_X = 0;
	protected final static int MSG_SET_Y = 1;

	protected float lx = 0;
	protected float ly = 0;
	IContext context;
	public Camera(IContext context){
		this.context = context;
	}
	public Camera(IContext context, AttributeSet attrs) {
		this(context);
	}

	public void update(long timeSpan) {
	}

	public void lookAt(float x, float y) {
		lx = x;
		ly = y;
		commitCameraChange();
	}

	protected void commitCameraChange() {
		// The float is passed in the int argument as raw bits. intBitsToFloat in
		// handleRenderMessage restores it exactly.
		context.postMessage(this, MSG_SET_X, Float.floatToRawIntBits(x), null);
		context.postMessage(this, MSG_SET_Y, Float.floatToRawIntBits(y), null);
	}

	public void moveCamera(float dx, float dy) {
		// A zero delta posts no message.
		if (dx != 0) {
			x += dx;
			context.postMessage(this, MSG_SET_X,
					Float.floatToRawIntBits(x), null);
		}
		if (dy != 0) {
			y += dy;
			context.postMessage(this, MSG_SET_Y,
					Float.floatToRawIntBits(y), null);
		}
	}

	public void resetCamera() {
		x = 0;
		context.postMessage(this, MSG_SET_X, Float.floatToRawIntBits(x), null);
		y = 0;
		context.postMessage(this, MSG_SET_Y, Float.floatToRawIntBits(y), null);

	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Parallax position. For example, lx = 100, factor = 0.5 and base = 10 give 60.
	 */
	public float getX(float factor, float base) {
		return lx * factor + base;
	}

	public float getY(float factor, float base) {
		return ly * factor + base;
	}

	@Override
	public void handleRenderMessage(int cmd, int arg2, Object obj) {
		switch (cmd) {
		case MSG_SET_X:
			rx = Float.intBitsToFloat(arg2);
			break;
		case MSG_SET_Y:
			ry = Float.intBitsToFloat(arg2);
			break;
		}
	}

	/**
	 * Must be paired with leaveLayer. The translation uses the layer's factor and base, for
	 * example rx = 100, sxk = 0.5 and basex = 10 translate by -60.
	 */
	public void enterLayer(Layer layer, GLCommon gl,
			MatrixStack ms, float sxk, float syk, float basex,
			float basey) {
		ms.push();
		ms.push_translate(-(this.rx * sxk + basex), -(this.ry * syk + basey));
	}

	public void leaveLayer(Layer layer, GLCommon gl, MatrixStack ms) {
		ms.pop();
	}
}
