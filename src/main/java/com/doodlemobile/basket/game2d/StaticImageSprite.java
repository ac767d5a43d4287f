/*
 * Sprite drawn by a single StaticImageDrawable. Its texture is swapped through a render message,
 * while the texture field and the scale change at once on the calling side. The scale is set from
 * the texture's image size. Each commit copies the current state into a pooled snapshot and queues
 * it, optionally offset by a camera position.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.StaticImageDrawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;

public class StaticImageSprite extends Sprite implements RenderQueue.RenderMessageHandler {
	protected StaticImageDrawable drawable;
	protected Texture texture;
	/**
	 * These shadow Sprite's colour fields of the same names, and commit reads these.
	 */
	public float red = 1;
	public float green = 1;
	public float blue = 1;
	public float alpha = 1;
	
	public StaticImageSprite(IContext context) {
		super(context);
		drawable = new StaticImageDrawable();
	}
	
	public StaticImageSprite(IContext context, Texture texture) {
		super(context);

		drawable = new StaticImageDrawable(texture);
		if (texture != null) {
			// e.g. a 64 by 32 image gives sx 64 and sy 32.
			sx = texture.getImageWidth();
			sy = texture.getImageHeight();
		}
		this.texture = texture;
	}
	
	public void setTexture(Texture texture) {
		// Uses message id 0, which handleRenderMessage does not check; a null texture keeps the
		// previous scale.
		context.postMessage(this, 0, 0, texture);
		if (texture != null) {
			sx = texture.getImageWidth();
			sy = texture.getImageHeight();
		}
		this.texture = texture;
	}
	
	public Texture getTexture() {
		return texture;
	}
	
	@Override
	public void activeResources() {
		if (texture != null)
			texture.active();
	}
	
	@Override
	public void unloadTexture() {
		// Deactivates the texture only if it is currently active.
		if (texture != null && texture.isActived())
			texture.onDeactive();
	}
	

	@Override
	public void commit(RenderQueue rqm) {
		if (drawable != null) {
			SnapshotImpl s = allocSnapshot();
			s.drawable = drawable;
			s.x = x;
			s.y = y;
			s.a = a;
			s.sx = sx;
			s.sy = sy;
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.alpha = alpha;
			rqm.add(s);
		}
	}

	@Override
	public void handleRenderMessage(int what, int arg, Object obj) {
		if (drawable != null)
			drawable.setTexture((Texture)obj);
	}

	@Override
	public void commit(RenderQueue rqm,float cix,float ciy) {
		if (drawable != null) {
			SnapshotImpl s = allocSnapshot();
			s.drawable = drawable;
			// Offsets by the given origin; e.g. x 300 with cix 100 queues 200.
			s.x = x - cix;
			s.y = y - ciy;
			s.a = a;
			s.sx = sx;
			s.sy = sy;
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.alpha = alpha;
			rqm.add(s);
		}
	}

}
