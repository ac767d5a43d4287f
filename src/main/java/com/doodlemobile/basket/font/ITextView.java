/*
 * Holds an ITextSprite whose x is set on each commit from the view's measured width and the text's
 * alignment. The sprite's snapshot is queued between this view's own enter and leave scopes, so
 * the view's RenderScope calls run around it. The colour setters write to the sprite, and the
 * change shows from the next commit.
 */
package com.doodlemobile.basket.font;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.TweenColor;

/**
 * A text aligned in the view's width and centred on its height.
 */
public class ITextView extends UIView implements TweenColor.Target {

	protected final ITextSprite sprite;

	public ITextView(IContext context, String text, int size, LayoutParams lp) {
		super(context);
		sprite = new ITextSprite(context, text, size);
		setLayoutParams(lp);
	}

	public ITextView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the attributes text, size (24 when absent) and align. Any align other than left or
		// right stays centred, and a missing text becomes empty in IText.
		sprite = new ITextSprite(context, attrs.getAttributeValue(null, "text"),
				attrs.getAttributeIntValue(null, "size", 24));
		final String align = attrs.getAttributeValue(null, "align");
		if ("left".equals(align))
			sprite.setAlignment(IText.Alignment.LEFT);
		else if ("right".equals(align))
			sprite.setAlignment(IText.Alignment.RIGHT);
	}

	public String getText() {
		return sprite.getText();
	}

	public void setText(String s) {
		sprite.setText(s);
	}

	public void setTextSize(int size) {
		sprite.setTextSize(size);
	}

	public void setAlignment(IText.Alignment a) {
		sprite.setAlignment(a);
	}

	@Override
	public void commit(RenderQueue rqm) {
		if (mVisible) {
			// Half the unused width. Example: a view 200 wide with text 120 wide gives half = 40;
			// LEFT sets x = -40, so the text spans -100 to 20, and its left edge sits half the
			// view's width left of the origin.
			final float half = (getMeasuredWidth() - sprite.getTextWidth()) / 2;
			switch (sprite.text.getAlignment()) {
			case LEFT:
				sprite.x = -half;
				break;
			case RIGHT:
				sprite.x = half;
				break;
			default:
				sprite.x = 0;
			}
			// Only the sprite's snapshot sits between the enter and leave markers.
			RenderCommands.commitEnterScope(rqm, this);
			sprite.commit(rqm);
			RenderCommands.commitLeaveScope(rqm, this);
		}
	}

	@Override
	public void setColorMask(float r, float g, float b) {
		sprite.red = r;
		sprite.green = g;
		sprite.blue = b;
	}

	@Override
	public void setAlpha(float a) {
		sprite.alpha = a;
	}

	@Override
	public float getRed() {
		return sprite.red;
	}

	@Override
	public float getGreen() {
		return sprite.green;
	}

	@Override
	public float getBlue() {
		return sprite.blue;
	}

	@Override
	public float getAlpha() {
		return sprite.alpha;
	}
}
