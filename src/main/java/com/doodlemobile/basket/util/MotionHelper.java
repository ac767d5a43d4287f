package com.doodlemobile.basket.util;

import android.view.MotionEvent;

/**
 * A touch event copied from a MotionEvent, so it can be handled on the logic thread. Positions
 * start normalised to the logical surface (centre 0, edges at -0.5 and 0.5, +y down); reset()
 * turns them into logical surface pixels, [0, width) and [0, height). Raw pixels map to logical
 * ones as raw * globalMotionFactor + globalMotionAdjust.
 */
public class MotionHelper {
	public static float globalMotionAdjustX = 0;
	public static float globalMotionAdjustY = 0;
	public static float globalMotionFactorX = 1;
	public static float globalMotionFactorY = 1;

	private static final int MAX_POINTERS = 10;

	private int action;
	private final int actionPointer;
	private final int pointerCount;
	private final long eventTime;
	private final float[] surfaceX = new float[MAX_POINTERS];
	private final float[] surfaceY = new float[MAX_POINTERS];
	private final float[] x = new float[MAX_POINTERS];
	private final float[] y = new float[MAX_POINTERS];

	public MotionHelper(MotionEvent ev, int surfaceWidth, int surfaceHeight) {
		action = ev.getActionMasked();
		actionPointer = ev.getActionIndex();
		pointerCount = Math.min(ev.getPointerCount(), MAX_POINTERS);
		eventTime = ev.getEventTime();
		for (int i = 0; i < pointerCount; i++) {
			surfaceX[i] = ev.getX(i) * globalMotionFactorX + globalMotionAdjustX;
			surfaceY[i] = ev.getY(i) * globalMotionFactorY + globalMotionAdjustY;
			x[i] = surfaceX[i] / surfaceWidth - 0.5f;
			y[i] = surfaceY[i] / surfaceHeight - 0.5f;
		}
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * The pointer index of an ACTION_POINTER_DOWN or ACTION_POINTER_UP.
	 */
	public int getActionPointer() {
		return actionPointer;
	}

	public int getPointerCount() {
		return pointerCount;
	}

	public long getEventTime() {
		return eventTime;
	}

	public float getX() {
		return x[0];
	}

	public float getY() {
		return y[0];
	}

	/**
	 * A pointer index past getPointerCount() gives 0.
	 */
	public float getX(int pointerIdx) {
		return x[pointerIdx];
	}

	public float getY(int pointerIdx) {
		return y[pointerIdx];
	}

	/**
	 * Moves pointer 0 to (x, y) and the other pointers by the same amount.
	 */
	public void setLocation(float x, float y) {
		offsetLocation(x - this.x[0], y - this.y[0]);
	}

	public void offsetLocation(float dx, float dy) {
		for (int i = 0; i < pointerCount; i++) {
			x[i] += dx;
			y[i] += dy;
		}
	}

	public void scaleLocation(float sx, float sy) {
		for (int i = 0; i < pointerCount; i++) {
			x[i] *= sx;
			y[i] *= sy;
		}
	}

	public void reset() {
		for (int i = 0; i < pointerCount; i++) {
			x[i] = surfaceX[i];
			y[i] = surfaceY[i];
		}
	}
}
