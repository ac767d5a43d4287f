/*
 * Wraps an IText. commit rebuilds the text's bitmap if it changed, then queues a pooled snapshot
 * holding the position relative to the camera, the scale and the colour. On the render thread,
 * render passes the snapshot's colour to IText, which draws a rectangle centred at the current
 * matrix.
 */
package com.doodlemobile.basket.font;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * A sprite showing a text centred on its position.
 */
public class ITextSprite extends Sprite implements Drawable {

	protected final IText text;

	public ITextSprite(IContext context, String text, int size) {
		super(context);
		this.text = new IText(context, text, size);
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void setTextSize(int size) {
		text.setSize(size);
	}

	public void setAlignment(IText.Alignment a) {
		text.setAlignment(a);
	}

	/**
	 * Building first makes the width match the current text, size and alignment, even when this is
	 * called before commit.
	 */
	public float getTextWidth() {
		text.build();
		return text.getWidth();
	}

	@Override
	public void commit(RenderQueue rqm) {
		commit(rqm, 0, 0);
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		if (!visible)
			return;
		text.build();
		// The snapshot comes from Sprite's pool; RenderQueue releases it in a later commitFrame on
		// the logic thread.
		SnapshotImpl s = allocSnapshot();
		s.drawable = this;
		s.x = x - camera_centerx;
		s.y = y - camera_centery;
		s.a = a;
		s.sx = sx;
		s.sy = sy;
		s.red = red;
		s.green = green;
		s.blue = blue;
		s.alpha = alpha;
		rqm.add(s);
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object obj) {
		// The colour comes from the snapshot and not from the fields, because the logic thread may
		// have changed them since the commit.
		SnapshotImpl ss = (SnapshotImpl) obj;
		text.render(gl, ms, ss.red, ss.green, ss.blue, ss.alpha);
	}
}
