package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

/**
 * One step of a trailer on the view of id `target`: from `start` (ms) for `duration` ms. This base
 * shows or hides the view at `start` if the XML gives `visible`; subclasses tween in apply.
 */
public class TrailerController {

	protected final int targetId;
	protected final long start;
	protected final long duration;
	private final int visible;
	protected UIView target;
	private boolean done = false;

	public TrailerController(IContext context, AttributeSet attrs) {
		targetId = attrs.getAttributeResourceValue(null, "target", -1);
		start = attrs.getAttributeIntValue(null, "start", 0);
		duration = attrs.getAttributeIntValue(null, "duration", 0);
		final String v = attrs.getAttributeValue(null, "visible");
		visible = v == null ? -1 : (attrs.getAttributeBooleanValue(null, "visible", true) ? 1 : 0);
	}

	/**
	 * Reads a float attribute written either as "12" or as "12.0".
	 */
	protected static float getFloat(AttributeSet attrs, String name, float def) {
		final String v = attrs.getAttributeValue(null, name);
		return v == null ? def : Float.parseFloat(v);
	}

	public long getEnd() {
		return start + duration;
	}

	void bind(UIView root) {
		target = root.findViewById(targetId);
	}

	void rewind() {
		done = false;
	}

	/**
	 * Brings the target to its state at the trailer time `time`, from start on and until it has
	 * reached its end state once.
	 */
	void tick(long time) {
		if (done || time < start || target == null)
			return;
		if (visible != -1)
			target.setVisible(visible == 1);
		final float p = time >= start + duration ? 1 : (float) (time - start) / duration;
		apply(target, p);
		done = p == 1;
	}

	/**
	 * p runs from 0 at start to 1 at start + duration.
	 */
	protected void apply(UIView target, float p) {
	}
}
