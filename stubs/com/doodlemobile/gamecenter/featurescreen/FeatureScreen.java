package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Stand-in for the maker's full-screen feature ad (ad service, not rebuilt): no ad is ever shown.
 * A request to show one is only recorded in {@link #requested}.
 */
public class FeatureScreen {

	public static boolean requested;

	public static void setInactiveThisTime() {
	}

	public static void SetOnFeatureScreen(Activity activity, int count) {
		requested = true;
	}

	/** No feature screen is on show, so no key is consumed. */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
