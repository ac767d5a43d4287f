package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.game2d.Sprite.SnapshotImpl;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * Draws a texture's image as a unit quad centred on the origin (the snapshot's scale gives its
 * size), tinted by the snapshot's colour premultiplied by its alpha.
 */
public class StaticImageDrawable implements Drawable {
	private Texture texture;

	public StaticImageDrawable() {
	}

	public StaticImageDrawable(Texture texture) {
		this.texture = texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshot) {
		if (texture == null)
			return;
		SnapshotImpl s = (SnapshotImpl) snapshot;
		Util.nativeRenderRect1(ms.getNativeObj(), texture.getTextureId(), s.red * s.alpha,
				s.green * s.alpha, s.blue * s.alpha, s.alpha, -0.5f, -0.5f, 1, 1,
				texture.getTexcoordXAdjustor(), texture.getTexcoordYAdjustor(),
				texture.getImageWidthProportion(), texture.getImageHeightProportion());
	}
}
