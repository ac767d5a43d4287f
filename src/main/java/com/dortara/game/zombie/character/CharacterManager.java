/*
 * Single shared instance that inflates character sprites from XML resources. The ratio overload
 * caches each successful result by resource id and returns it on later calls; the one-argument
 * overload always inflates anew and does not touch the cache.
 */
package com.dortara.game.zombie.character;

import java.util.HashMap;

public class CharacterManager {
	
	private static final CharacterManager _INSTANCE = new CharacterManager();
	private HashMap<Integer, CharacterSprite> gCachedSprites = new HashMap<Integer, CharacterSprite>();
	
	private CharacterManager() {
	
	}
	
	public static final CharacterManager getInstance() {
		return _INSTANCE;
	}
	
	/**
	 * create CharacterSprite Object and return it, null if failure
	 */
	public CharacterSprite createCharacter(int resId) {
		CharacterSprite sprite = CharacterInflator.inflateCharacterFromXml(resId);
		if(sprite != null) {
			return sprite;
		} else 
			return null;
	}
	
	public CharacterSprite createCharacter(int resId, float xratio, float yratio) {
		// A cached sprite is returned whatever ratios this call passes, so the first ratios used
		// for a resource stick.
		if (gCachedSprites.containsKey(resId)) {
			CharacterSprite sprite = gCachedSprites.get(resId);
			if (sprite != null)
				return gCachedSprites.get(resId);
		}
		
		CharacterSprite sprite = CharacterInflator.inflateCharacterFromXml(resId, xratio, yratio);
		if(sprite != null) {
			// Only successes are cached, so a failed inflation is tried again on the next call.
			gCachedSprites.put(resId, sprite);
			return sprite;
		} else 
			return null;
	}
}
