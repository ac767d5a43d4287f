package com.doodlemobile.gamecenter.model;

/**
 * Stand-in for the stored settings of the maker's game-center service (sign-in and promotion, not
 * rebuilt): nobody has signed in, and there is never a promotion to show.
 */
public class GameCenterPrefences {

	public static boolean getIsFirstOpen() {
		return true;
	}

	public static boolean shouldPopPromoteDialog(long now, boolean force) {
		return false;
	}

	public static void setLastPromoteDialog(long time) {
	}
}
