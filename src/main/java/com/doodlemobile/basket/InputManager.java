package com.doodlemobile.basket;

import android.view.KeyEvent;

import com.doodlemobile.basket.util.MotionHelper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Carries input from the UI thread to the logic thread: the UI thread queues events, the logic
 * thread takes them in order.
 */
public class InputManager {
	public interface IKeydownHandler {
		void onKeyEvent(KeyEvent key);
	}

	private IKeydownHandler keyHandler;
	private final ConcurrentLinkedQueue<KeyEvent> keyEvents = new ConcurrentLinkedQueue<KeyEvent>();
	private final ConcurrentLinkedQueue<MotionHelper> motionEvents = new ConcurrentLinkedQueue<MotionHelper>();

	public void setKeyHandler(IKeydownHandler h) {
		keyHandler = h;
	}

	public void queueKeyEvent(KeyEvent key) {
		keyEvents.add(key);
	}

	public void queueMotionEvent(MotionHelper ev) {
		motionEvents.add(ev);
	}

	/**
	 * Logic thread: hands every queued key event to the key handler.
	 */
	public void dispatchKeyEvents() {
		KeyEvent key;
		while ((key = keyEvents.poll()) != null) {
			if (keyHandler != null) {
				keyHandler.onKeyEvent(key);
			}
		}
	}

	/**
	 * Logic thread: the oldest queued touch, or null.
	 */
	public MotionHelper pollMotionEvent() {
		return motionEvents.poll();
	}
}
