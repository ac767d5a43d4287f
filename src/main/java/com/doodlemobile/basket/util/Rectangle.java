package com.doodlemobile.basket.util;

/**
 * A box in surface pixels, glScissor convention: (x, y) is the lower left corner.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}
}
