package com.doodlemobile.gamecenter;

import android.content.Context;

/**
 * Stand-in for the maker's online session service (not rebuilt): sessions are opened and closed
 * with nothing sent anywhere.
 */
public class DoodleMobile {

	public static void onStartSession(Context context, String appId, boolean flag) {
	}

	public static void onEndSession(Context context) {
	}
}
