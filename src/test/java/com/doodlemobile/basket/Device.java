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
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;
import com.doodlemobile.basket.ui.VerticalScrollView;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.dortara.game.zombie.Achievements;
import com.dortara.game.zombie.DoodleHelper;
import com.dortara.game.zombie.MainActivity;
import com.dortara.game.zombie.character.Clark;
import com.dortara.game.zombie.character.Monster;
import com.dortara.game.zombie.monster.MonsterManager;
import com.dortara.game.zombie.resources.WeaponManager;
import com.dortara.game.zombie.scenes.ZombieScene;

import gpu.StandInGL;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Assert;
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
	private int toastsSeen = ShadowToast.shownToastCount();

	public Device() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		FeatureScreen.requested = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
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
		boolean was = false;
		while (System.currentTimeMillis() < end) {
			idle(50);
			// Twice in a row: a screen switch sets mView a moment before its loading starts.
			boolean up = activity.mView != null && !HWResourceManager.isStartLoading();
			if (up && was)
				return true;
			was = up;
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
		settle();
		idle(100);
	}

	/** Drags a finger from (x1, y1) to (x2, y2) over ms milliseconds, a move every 16 ms. */
	public void drag(float x1, float y1, float x2, float y2, long ms) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (long t = 16; t < ms; t += 16) {
			idle(16);
			float f = (float) t / ms;
			touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f,
					y1 + (y2 - y1) * f, 0));
		}
		idle(16);
		touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		settle();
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
		settle();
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

	/**
	 * Waits (at most 2 s) until the logic thread has taken every queued key and touch and finished
	 * that tick (it sleeps between ticks).
	 */
	private void settle() {
		Object im = field(activity, "input_manager");
		Thread logic = (Thread) field(activity, "logicThread");
		long end = System.currentTimeMillis() + 2000;
		while ((!((Collection<?>) field(im, "keyEvents")).isEmpty()
				|| !((Collection<?>) field(im, "motionEvents")).isEmpty()
				|| logic != null && (logic.getState() == Thread.State.RUNNABLE
						|| logic.getState() == Thread.State.BLOCKED)) && System.currentTimeMillis() < end)
			idle(5);
	}

	/** Which screen is up: title, shop, game, or loading. */
	public String screen() {
		if (HWResourceManager.isStartLoading())
			return "loading";
		UIView v = activity.mView;
		if (v == null)
			return "none";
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
					out.add((v.getId() > 0 ? name(v.getId()) + "=" : "") + "\"" + text + "\"");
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

	/** The stage being played. */
	public ZombieScene scene() {
		return (ZombieScene) activity.mScene;
	}

	public Clark clark() {
		return (Clark) field(scene(), "clark");
	}

	public MonsterManager monsters() {
		return (MonsterManager) field(scene(), "mMonsterManger");
	}

	/** The hero's x in the scene. */
	public float heroX() {
		return scene().getCamera().getX() + clark().getPos();
	}

	/** Waits until the screen is seen twice in a row, at most 20 s. */
	public void waitFor(String screen) {
		long end = System.currentTimeMillis() + 20000;
		int seen = 0;
		while (seen < 2 && System.currentTimeMillis() < end) {
			idle(100);
			seen = screen.equals(screen()) ? seen + 1 : 0;
		}
		Assert.assertEquals(screen, screen());
	}

	/** Launches, continues save slot 1 into the shop and starts its stage. */
	public static Device continueSlot1IntoStage() {
		Device d = new Device();
		Assert.assertTrue(d.waitForScreen(15000));
		d.tap("start_button");
		d.idle(300);
		d.tap("select_data1_continue_button");
		d.waitFor("shop");
		d.tap("shop_start_button");
		d.waitFor("game");
		return d;
	}

	/** The state of a stage: hero, HP, mana, weapon and ammo, monsters alive, kills so far. */
	public String play() {
		ZombieScene scene = scene();
		Clark clark = clark();
		WeaponManager wm = WeaponManager.getInstance();
		float x = heroX();
		// Monsters stand in the monster layer, which scrolls at its own speed.
		float me = x * ((ScrollLayer) field(scene, "mMonsterLayer")).getScrollSpeed();
		int left = 0, right = 0;
		for (Monster m : monsters().monsters.toArray(new Monster[0]))
			if (m != null && m.getMonsterState() == 0) {
				if (m.getPosition() < me)
					left++;
				else
					right++;
			}
		return String.format(
				"hero x=%.0f%s facing %s, hp=%.2f, mana=%d, weapon=%s ammo=%d, monsters=%d (%d left, %d right), kills=%d",
				x, clark.getDead() ? " (dead)" : "", (Boolean) field(scene, "forward") ? "right" : "left",
				wm.getHpRate(), wm.getManaBoost(), wm.getWeaponName(), wm.getAmmoNumber(), left + right, left, right,
				Achievements.instance.getZombie_kill());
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
			if (activity.mScene instanceof ZombieScene)
				sb.append("play: ").append(play()).append('\n');
		}
		sb.append("music: ").append(music()).append('\n');
		if (!(Boolean) field(SoundManager.getInstance(), "soundOn"))
			sb.append("sound: off\n");
		if (!HWResourceManager.isStartLoading() && "title".equals(screen()))
			sb.append("looks: music_button=").append(name(look("music_button"))).append(", volume_button=")
					.append(name(look("volume_button"))).append('\n');
		if (!HWResourceManager.isStartLoading() && "shop".equals(screen())) {
			sb.append("looks:");
			for (String s : new String[] { "shop_weapon_show", "shop_weapon_slot1", "shop_weapon_slot2",
					"shop_weapon_slot3", "shop_ability_slot1", "shop_ability_slot2", "shop_ability_slot3" })
				if (!s.equals("shop_weapon_show") || view("shop_confirm_panel").isVisible())
					sb.append(' ').append(s).append('=').append(look(s) == -1 ? "none" : name(look(s)));
			sb.append('\n');
		}
		for (String s : visible(VerticalScrollView.class)) {
			VerticalScrollView sv = (VerticalScrollView) view(s);
			sb.append(s).append(": scrolled ").append(Math.round((Float) field(sv, "scrolly"))).append(" of ")
					.append(Math.round(sv.maxscrolly)).append('\n');
		}
		if (overlay("featureIcon"))
			sb.append("feature icon: shown\n");
		if (overlay("featureGames"))
			sb.append("feature games: shown\n");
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

	/**
	 * Writes keys into save slot n (SharedPreferences "DATAn"), e.g. "stage=1" "total_money=2000"
	 * "weapon_slot1=hg": whole numbers as ints, decimals as floats, true/false as booleans, else strings.
	 */
	public void seed(int n, String... keyValues) {
		android.content.SharedPreferences.Editor e = activity
				.getSharedPreferences("DATA" + n, android.content.Context.MODE_PRIVATE).edit();
		for (String kv : keyValues) {
			String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
			if (v.matches("-?\\d+"))
				e.putInt(k, Integer.parseInt(v));
			else if (v.matches("-?\\d*\\.\\d+"))
				e.putFloat(k, Float.parseFloat(v));
			else if (v.equals("true") || v.equals("false"))
				e.putBoolean(k, Boolean.parseBoolean(v));
			else
				e.putString(k, v);
		}
		e.commit();
	}

	/** The action a Button or AnimationView shows. */
	public int look(String name) {
		return look(view(name));
	}

	public int look(UIView v) {
		return ((AnimationSprite) field(v, "sprite")).getAction();
	}

	/** Whether one of DoodleHelper's overlays (featureIcon, featureGames) is shown. */
	public boolean overlay(String name) {
		try {
			Field f = DoodleHelper.class.getDeclaredField("handler");
			f.setAccessible(true);
			Object helper = f.get(null);
			return helper != null && ((View) field(helper, name)).getVisibility() == View.VISIBLE;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static Object field(Object o, String name) {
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
