/*
 * An ItemSprite for a road tile that also records an integer id, 0 unless given, and the region
 * width w, which is also the quad width. changePosition sets x outright, and render draws exactly
 * as ItemSprite does.
 */
package com.doodlemobile.basket.scene;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

public class RoadTile_new extends ItemSprite {

	private int tileId = 0;
	private float width = 0.f;

    public RoadTile_new(Texture texture,float x, float y, float w, float h) {
        super(texture,x,y,w,h);
        width = w;
    }


    public RoadTile_new(
    							Texture texture,
    							float x, float y, float w, float h, int id
    					) {
        super(texture,x,y,w,h);
        tileId = id;
        width = w;
    }

	public int getId() {
		return tileId;
	}

	public float getWidth() {
		return width;
	}
	
	public void changePosition(float pos) {
	    // Absolute, unlike ItemSet.changePosition, which moves by the difference from the previous
	    // position.
	    x = pos;
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {

		SnapshotImpl snapshot = (SnapshotImpl) snapshotImpl;

		ms.push();
		ms.push_translate(offsetX, offsetY);
		Util.nativeRenderRects(ms.getNativeObj(),
		vertexBuffer.getNativePointer(),
				texCoordBuffer.getNativePointer(),
				texture.getTextureId(), 1, snapshot.red, snapshot.green,
				snapshot.blue, snapshot.alpha);
		ms.pop();

	}

}
