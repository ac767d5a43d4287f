/*
 * A StaticImageSprite that carries an integer tile id, 0 unless given, and whose changePosition
 * sets x directly instead of shifting by a difference.
 */
package com.doodlemobile.basket.scene;

import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;

public class RoadTile extends StaticImageSprite {

	private int tileId = 0;

    public RoadTile(IContext context) {
        super(context);
    }

    public RoadTile(IContext context, Texture texture) {
        super(context, texture);
    }

    public RoadTile(IContext context, Texture texture, int id) {
        super(context, texture);
        tileId = id;
    }

	public int getId() {
		return tileId;
	}
	
	public void changePosition(float pos) {
	    x = pos;
	}
}
