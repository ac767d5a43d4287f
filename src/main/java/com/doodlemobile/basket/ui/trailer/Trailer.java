package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;

/**
 * A timed set of controllers. It lasts until the latest start + duration of its controllers;
 * update reports when it has ended.
 */
public class Trailer {

	private final int mId;
	private final ArrayList<TrailerController> controllers = new ArrayList<TrailerController>();
	private long length = 0;
	private long time = 0;
	private boolean running = false;
	private boolean ended = false;

	public Trailer(IContext context, AttributeSet attrs) {
		mId = attrs.getAttributeResourceValue(null, "id", -1);
	}

	public int getId() {
		return mId;
	}

	/**
	 * Controllers run in the order of their start times, in the order added where equal.
	 */
	public void addController(TrailerController c) {
		int i = controllers.size();
		while (i > 0 && controllers.get(i - 1).start > c.start)
			i--;
		controllers.add(i, c);
		length = Math.max(length, c.getEnd());
	}

	void bind(UIView root) {
		for (TrailerController c : controllers)
			c.bind(root);
	}

	/**
	 * Starts from time 0, applying at once what starts at 0.
	 */
	public void start() {
		reset();
		running = true;
		for (TrailerController c : controllers)
			c.tick(0);
	}

	/**
	 * Advances a started trailer by timeSpan ms. Returns true once it has ended.
	 */
	public boolean update(long timeSpan) {
		if (running && !ended) {
			time += timeSpan;
			for (TrailerController c : controllers)
				c.tick(time);
			ended = time >= length;
		}
		return ended;
	}

	public boolean isEnded() {
		return ended;
	}

	/**
	 * Applies every controller's end state at once.
	 */
	public void playToEnd() {
		time = length;
		for (TrailerController c : controllers)
			c.tick(time);
		ended = true;
	}

	/**
	 * Rewinds time only; the views stay as they are.
	 */
	public void reset() {
		time = 0;
		running = false;
		ended = false;
		for (TrailerController c : controllers)
			c.rewind();
	}
}
