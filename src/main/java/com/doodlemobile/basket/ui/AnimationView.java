/*
 * Wraps an AnimationSprite and forwards update, action changes, resource activation, colour and
 * alpha to it, so a TweenColor can recolour the view. commit draws the sprite inside the view's
 * scope only while the view is visible.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.trailer.TweenColor;

/**
 * Shows one action of an Animation at the view's centre, through an AnimationSprite.
 */
public class AnimationView extends UIView implements TweenColor.Target {

	protected final AnimationSprite sprite;

	public AnimationView(IContext context, Animation animation) {
		super(context);
		sprite = new AnimationSprite(context, animation);
	}

	public AnimationView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		// -1 when the attribute is absent, which gives the sprite a null animation.
		final int animation = attrs.getAttributeResourceValue(null, "animation", -1);
		sprite = new AnimationSprite(context, animation == -1 ? null : Animation.loadResource(context, animation));
		// An absent action attribute passes -1 on unchanged.
		sprite.changeAction(attrs.getAttributeResourceValue(null, "action", -1));
	}

	public void changeAction(int action) {
		sprite.changeAction(action);
	}

	@Override
	public void update(long timeSpan) {
		sprite.update(timeSpan);
	}

	@Override
	public void commit(RenderQueue rqm) {
		if (mVisible) {
			// Entering the scope moves the sprite to the view's centre and scale; leaving pops
			// that matrix.
			RenderCommands.commitEnterScope(rqm, this);
			sprite.commit(rqm);
			RenderCommands.commitLeaveScope(rqm, this);
		}
	}

	@Override
	public void activeResources() {
		sprite.activeResources();
	}

	@Override
	public void unloadTexture() {
		// Skipped when the sprite has no animation, as when XML left the attribute out.
		if (sprite.getAnimation() != null)
			sprite.unloadTexture();
	}

	@Override
	public void setColorMask(float r, float g, float b) {
		sprite.setColorMask(r, g, b);
	}

	@Override
	public void setAlpha(float a) {
		sprite.setAlpha(a);
	}

	@Override
	public float getRed() {
		return sprite.getRed();
	}

	@Override
	public float getGreen() {
		return sprite.getGreen();
	}

	@Override
	public float getBlue() {
		return sprite.getBlue();
	}

	@Override
	public float getAlpha() {
		return sprite.getAlpha();
	}
}
