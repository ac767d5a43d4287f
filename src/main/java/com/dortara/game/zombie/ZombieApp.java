/*
 * Application subclass whose creation and termination hooks do nothing.
 */
package com.dortara.game.zombie;

import android.app.Application;

public class ZombieApp extends Application {
	@Override
	public void onCreate() {
	}

	@Override
	public void onTerminate() {
	}
}
