package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

/**
 * The layer of a map's TileLayer tag; it draws nothing of its own.
 */
public class TileLayer extends Layer {
	public TileLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
}
