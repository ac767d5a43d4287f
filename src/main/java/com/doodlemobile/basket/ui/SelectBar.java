/*
 * A horizontal slider view: each touch sets a fill fraction `now` from the touch x relative to the
 * mask texture's left edge, clamped to [0,1]. Rendering draws that fraction of the mask texture,
 * starting from its left side. commit wraps the view in enter and leave scope commands and queues
 * the view itself so that render runs later. Textures come from the "back" and "mask" resource
 * attributes, but render draws only the mask.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Util;

public class SelectBar extends UIView implements Snapshot {

	protected Texture back;
	protected Texture mask;
	protected IContext mContext;
	/**
	 * Fill fraction, starting at half; setNow keeps it within [0,1].
	 */
	private float now = 0.5f;
	private float maskLeft = 0;
	private float maskWidth = 0;

	public SelectBar(IContext context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFromAttributeSet(context, attrs);
	}

	public SelectBar(IContext context) {
		super(context);
		mContext = context;
	}

	private void initFromAttributeSet(IContext context, AttributeSet attrs) {
		int texture_id;

		if ((texture_id = attrs.getAttributeResourceValue(null, "back", -1)) != -1) {
			back = Texture.loadResource(context, texture_id);
		}

		if ((texture_id = attrs.getAttributeResourceValue(null, "mask", -1)) != -1) {
			mask = Texture.loadResource(context, texture_id);
		
			// Assumes the mask is centred on the layout x, so its left edge sits half a width left
			// of rx: rx 100 and width 40 give maskLeft 80. This relies on mLayoutParams being set
			// by the super constructor.
			maskLeft = mLayoutParams.rx - 0.5f * mask.getImageWidth();
			maskWidth = mask.getImageWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper ev) {
		if (!mVisible)
			return false;
		return onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionHelper event) {
		float xf = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Maps touch x to a fraction of the mask width: with maskLeft 80 and width 40, x 90
			// gives 0.25, and x 130 gives 1.25, which setNow clamps to 1.
			setNow((xf - maskLeft) / maskWidth);
			break;
		case MotionEvent.ACTION_MOVE:
			setNow((xf - maskLeft) / maskWidth);
			break;
		case MotionEvent.ACTION_UP:
			setNow((xf - maskLeft) / maskWidth);
			break;
		}
		// Every action is consumed, including ones the switch ignores.
		return true;
	}

	@Override
	public void commit(RenderQueue rqm) {
		if (mVisible) {
			RenderCommands.commitEnterScope(rqm, this);
			super.commit(rqm);
			rqm.add(this);
			RenderCommands.commitLeaveScope(rqm, this);
		}
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms) {
		// Draws the mask centred on the local origin, with both its drawn width and its texture
		// u-range scaled by now, so the bar fills from the left without stretching.
		if (mask != null)
			Util.nativeRenderRect1(ms.getNativeObj(), mask.getTextureId(), 1.0f, 1.0f, 1.0f, 1.0f, -0.5f * mask.getImageWidth(),
					-0.5f * mask.getImageHeight(), mask.getImageWidth() * now, mask.getImageHeight(), mask.getTexcoordXAdjustor(),
					mask.getTexcoordYAdjustor(), mask.getImageWidthProportion() * now, mask.getImageHeightProportion());
			
	}

	@Override
	public void release() {
	}

	/**
	 * Clamps out-of-range fractions from touches outside the mask to 0 or 1.
	 */
	public void setNow(float n) {
		now = n;
		if (now > 1)
			now = 1;
		else if (now < 0)
			now = 0;
	}
}
