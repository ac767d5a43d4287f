package com.doodlemobile.basket.ui.trailer;

import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;

public class TrailerSet {

	private final ArrayList<Trailer> trailers = new ArrayList<Trailer>();

	public void addTrailer(Trailer t) {
		trailers.add(t);
	}

	/**
	 * Returns null for an unknown id.
	 */
	public Trailer getTrailer(int id) {
		for (Trailer t : trailers)
			if (t.getId() == id)
				return t;
		return null;
	}

	/**
	 * Binds each controller's target id to the view of that id in root.
	 */
	public void prepare(UIView root) {
		for (Trailer t : trailers)
			t.bind(root);
	}
}
