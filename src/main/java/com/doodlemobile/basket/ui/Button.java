/*
 * Tracks the finger and switches the sprite between mAction and mPressedAction. A click fires on
 * UP only if the button was still pressed and the finger is inside. changeAction stores the action
 * and holds back showing it while pressed.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * An AnimationView that fires its handler when a finger lifts inside it. While a finger is down
 * it shows its `pressed` action, if it has one, instead of its action.
 */
public class Button extends AnimationView {

	public interface IButtonClickHandler {
		void onButtonClick(Button button);
	}

	private IButtonClickHandler mHandler;
	private int mAction;
	/**
	 * -1 without a pressed attribute; setPressed then changes only the flag.
	 */
	private final int mPressedAction;
	private boolean mPressed = false;
	private boolean mEnabled = true;

	public Button(IContext context, AttributeSet attrs) {
		super(context, attrs);
		mAction = attrs.getAttributeResourceValue(null, "action", -1);
		mPressedAction = attrs.getAttributeResourceValue(null, "pressed", -1);
	}

	public void setHandler(IButtonClickHandler handler) {
		mHandler = handler;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		if (!enabled)
			setPressed(false);
	}

	@Override
	public void changeAction(int action) {
		mAction = action;
		// While pressed with a pressed action, the new action is stored and shown by
		// setPressed(false).
		if (!mPressed || mPressedAction == -1)
			super.changeAction(action);
	}

	private void setPressed(boolean pressed) {
		if (pressed != mPressed) {
			mPressed = pressed;
			if (mPressedAction != -1)
				super.changeAction(pressed ? mPressedAction : mAction);
		}
	}

	@Override
	public boolean onTouchEvent(MotionHelper ev) {
		if (!mEnabled)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding out unpresses, and sliding back in presses again; coordinates are in the
			// parent's space, like isInside.
			setPressed(isInside(ev.getX(), ev.getY()));
			break;
		case MotionEvent.ACTION_UP:
			// Read before setPressed(false) clears mPressed.
			final boolean click = mPressed && isInside(ev.getX(), ev.getY());
			setPressed(false);
			if (click && mHandler != null)
				mHandler.onButtonClick(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		// Returning true keeps the button as UIViewGroup's motion target; when disabled, false
		// lets the DOWN go to views below.
		return true;
	}
}
