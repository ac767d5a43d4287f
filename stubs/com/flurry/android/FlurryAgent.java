package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics library (not rebuilt): sessions are opened and closed with
 * nothing sent anywhere.
 */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
