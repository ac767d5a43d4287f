package com.doodlemobile.gamecenter;

import android.app.Activity;

/**
 * Stand-in for the maker's analytics service (not rebuilt): nothing is recorded or sent.
 */
public class DoodleMobileAnaylise {

	public static void onCreate(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
