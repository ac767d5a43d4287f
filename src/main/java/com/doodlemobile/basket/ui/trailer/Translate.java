package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

/**
 * Moves the target from (fromx, fromy) to (tox, toy), offsets from where its layout puts it.
 */
public class Translate extends TrailerController {

	private final float fromx, fromy, tox, toy;

	public Translate(IContext context, AttributeSet attrs) {
		super(context, attrs);
		fromx = getFloat(attrs, "fromx", 0);
		fromy = getFloat(attrs, "fromy", 0);
		tox = getFloat(attrs, "tox", 0);
		toy = getFloat(attrs, "toy", 0);
	}

	@Override
	protected void apply(UIView target, float p) {
		target.setOffset(fromx + (tox - fromx) * p, fromy + (toy - fromy) * p);
	}
}
