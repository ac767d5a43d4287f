package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;

/**
 * A line of text set from code, drawn like an ITextView.
 */
public class TextView extends ITextView {

	public TextView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
}
