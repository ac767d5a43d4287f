package com.doodlemobile.basket.ui;

/**
 * Where a view sits in its parent, in pixels around the parent's centre. Anchors run from -0.5
 * (left/top) to 0.5 (right/bottom). A negative width or height takes the parent's size.
 */
public class LayoutParams {
	public static final float MATCH_PARENT = -1;

	public float width;
	public float height;
	public float rx;
	public float ry;
	public float anchorx;
	public float anchory;
	public float parentanchorx;
	public float parentanchory;
}
