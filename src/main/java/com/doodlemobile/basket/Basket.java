/*
 * Global engine state shared through static fields: the current activity, texture and character
 * managers, and the drawing surface size with its scale factors.
 */
package com.doodlemobile.basket;

import android.app.Activity;

import com.doodlemobile.basket.resources.TextureManager;
import com.dortara.game.zombie.character.CharacterManager;

/**
 * Simple static library class, holds global states.
 */
public class Basket {
	public static GameActivity gCurrentActivity;
	public static TextureManager gTextureManager;
	public static CharacterManager gCharacterManager;

	public static int gSurfaceWidth, gSurfaceHeight;
	public static boolean gShouldScale;
	public static float gWidthScale, gHeightScale;

	/**
	 * Returns the same object as gCurrentActivity, typed as a plain Activity.
	 */
	public static Activity getActivity() {
		return gCurrentActivity;
	}
}
