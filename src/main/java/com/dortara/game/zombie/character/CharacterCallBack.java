/*
 * Declares a single callback method, onFrameEnd, with no arguments or result.
 */
package com.dortara.game.zombie.character;

public interface CharacterCallBack {
	public void onFrameEnd();
}
