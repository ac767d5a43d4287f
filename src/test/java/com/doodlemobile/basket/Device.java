package com.doodlemobile.basket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.dortara.game.zombie.MainActivity;

import gpu.StandInGL;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the device's part for the start command and the tests: launches MainActivity, gives the
 * engine's renderer an 800x480 surface of the GL stand-in and a frame every 16 ms on a thread of
 * its own, sends taps and keys through the activity's views, and idles the main looper.
 */
public class Device {
	public static final int WIDTH = 800, HEIGHT = 480;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private final GL10 gl = StandInGL.create();
	private volatile boolean drawing = true;
	private final Thread glThread;
	private int toastsSeen;

	public Device() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		final GameActivity.Renderer renderer = activity.mRenderer;
		glThread = new Thread(() -> {
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
			while (drawing) {
				renderer.onDrawFrame(gl);
				sleep(16);
			}
		}, "GL");
		glThread.start();
	}

	/** Waits until the loading screen is gone and a screen is up, at most timeoutMs. */
	public boolean waitForScreen(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle(50);
			if (activity.mView != null && !HWResourceManager.isStartLoading())
				return true;
		}
		return false;
	}

	/** Lets ms of real time pass while the main looper's clock follows it. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		} while (System.currentTimeMillis() < end);
	}

	public int id(String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		if (id == 0)
			throw new IllegalArgumentException("no id " + name);
		return id;
	}

	public UIView view(String name) {
		return activity.mView == null ? null : activity.mView.findViewById(id(name));
	}

	/** The centre of a view in surface pixels. */
	public float[] centre(UIView v) {
		return new float[] { (v.getScreenX(0, 0) + 0.5f) * WIDTH, (0.5f - v.getScreenY(0, 0)) * HEIGHT };
	}

	public void tap(String name) {
		UIView v = view(name);
		if (v == null)
			throw new IllegalArgumentException(name + " is not on this screen");
		float[] c = centre(v);
		tap(c[0], c[1]);
	}

	public void tap(float x, float y) {
		hold(x, y, 50);
	}

	public void hold(float x, float y, long ms) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(ms);
		touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	private void touch(MotionEvent ev) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchTouchEvent(ev);
		ev.recycle();
	}

	public void back() {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	public void stop() {
		drawing = false;
		try {
			glThread.join();
		} catch (InterruptedException e) {
		}
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Which screen is up: title, shop, game, or loading. */
	public String screen() {
		if (HWResourceManager.isStartLoading())
			return "loading";
		UIView v = activity.mView;
		if (v == field(activity, "startUIView"))
			return "title";
		if (v == field(activity, "shopUIView"))
			return "shop";
		if (v == field(activity, "gameUIView"))
			return "game";
		return String.valueOf(v);
	}

	/** Ids of the visible views of a class on the current screen. */
	public List<String> visible(Class<?> type) {
		List<String> out = new ArrayList<String>();
		if (activity.mView != null)
			collect(activity.mView, type, out);
		return out;
	}

	private void collect(UIView v, Class<?> type, List<String> out) {
		if (!v.isVisible())
			return;
		if (type.isInstance(v)) {
			if (v instanceof ITextView) {
				String text = ((ITextView) v).getText();
				if (text != null && text.length() > 0)
					out.add(name(v.getId()) + "=\"" + text + "\"");
			} else if (v.getId() > 0) {
				out.add(name(v.getId()));
			}
		}
		if (v instanceof UIViewGroup) {
			UIViewGroup g = (UIViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), type, out);
		}
	}

	public String name(int id) {
		try {
			return activity.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "#" + id;
		}
	}

	/** The background music and whether it plays, e.g. "menu (playing)". */
	public String music() {
		SoundManager sm = SoundManager.getInstance();
		MediaPlayer mp = (MediaPlayer) field(sm, "music");
		int id = (Integer) field(sm, "musicId");
		if (mp == null || id == -1)
			return "none";
		return name(id) + (mp.isPlaying() ? " (playing)" : " (stopped)");
	}

	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append("screen: ").append(screen()).append('\n');
		if (!HWResourceManager.isStartLoading()) {
			sb.append("panels: ").append(String.join(", ", visible(Panel.class))).append('\n');
			sb.append("buttons: ").append(String.join(", ", visible(Button.class))).append('\n');
			sb.append("texts: ").append(String.join(", ", visible(ITextView.class))).append('\n');
		}
		sb.append("music: ").append(music()).append('\n');
		int shown = ShadowToast.shownToastCount();
		if (shown > toastsSeen) {
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			toastsSeen = shown;
		}
		Intent started;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			sb.append("started: ").append(started.getComponent() != null
					? started.getComponent().getClassName()
					: started.getAction() + " " + started.getData()).append('\n');
		}
		if (FeatureScreen.requested)
			sb.append("feature screen: asked\n");
		if (activity.isFinishing())
			sb.append("activity: finished\n");
		return sb.toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
