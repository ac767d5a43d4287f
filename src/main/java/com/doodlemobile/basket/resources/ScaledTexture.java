/*
 * A Texture built from a Location, which is handed unchanged to the Texture constructor.
 */
package com.doodlemobile.basket.resources;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.Location;

public class ScaledTexture extends Texture {
    
    private float wratio;
    private float hratio;
    
	public ScaledTexture(Location loc) {
		super(loc);
	}
	
}
