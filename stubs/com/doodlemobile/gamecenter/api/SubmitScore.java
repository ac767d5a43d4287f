package com.doodlemobile.gamecenter.api;

import android.content.Context;

/**
 * Stand-in for the score-submission request of the maker's online score service (not rebuilt).
 */
public class SubmitScore {

	public SubmitScore(Context context, int score) {
	}
}
