/*
 * Sets an alpha on the target view, interpolated linearly from `from` to `to` (defaults 0 and 1).
 * It walks down through groups so that every Target in the subtree gets the same value.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;

/**
 * Fades the alpha of the target from `from` to `to`; on a group, of every Target inside it.
 */
public class TweenColor extends TrailerController {

	public interface Target {
		void setColorMask(float r, float g, float b);

		void setAlpha(float a);

		float getRed();

		float getGreen();

		float getBlue();

		float getAlpha();
	}

	private final float from, to;

	public TweenColor(IContext context, AttributeSet attrs) {
		super(context, attrs);
		from = getFloat(attrs, "from", 0);
		to = getFloat(attrs, "to", 1);
	}

	@Override
	protected void apply(UIView target, float p) {
		// Example: from 1, to 0 and p 0.25 give 1 + (0 - 1) * 0.25 = 0.75.
		setAlpha(target, from + (to - from) * p);
	}

	private static void setAlpha(UIView v, float a) {
		if (v instanceof Target)
			((Target) v).setAlpha(a);
		// This is not an else-if, so a view that is both a Target and a group is set itself and
		// then its children.
		if (v instanceof UIViewGroup) {
			final UIViewGroup g = (UIViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				setAlpha(g.getChildAt(i), a);
		}
	}
}
