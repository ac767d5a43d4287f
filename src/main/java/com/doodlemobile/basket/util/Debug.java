/*
 * Forwards messages to Android's log at debug level, unchanged.
 */
package com.doodlemobile.basket.util;

import android.util.Log;

public class Debug {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
