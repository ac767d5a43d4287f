/*
 * Three threads meet here: the UI thread queues touches and keys into the InputManager, the logic
 * thread runs tick about every 16 ms, and the GL thread's Renderer draws whatever the last tick
 * published to the RenderQueue. The renderer raises the volatile flags bSurfaceChanged and
 * bDeviceLost, and tick clears them and acts on them. The surface size crosses threads through
 * Basket's static fields. The logic thread is created only once the surface has a size, so no tick
 * runs before the first size is known. While HWResourceManager reports a loading pass, only the
 * Loading object updates and commits, and the renderer lets it load on the GL thread.
 */
package com.doodlemobile.basket;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.resources.TextureManager;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.util.MotionHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;

/**
 * Runs the engine: the logic thread (input, update, commit), the renderer that draws what it
 * committed, and the loading passes of HWResourceManager on a screen switch.
 */
public class GameActivity extends Activity {
	/**
	 * Target length of one logic step; run() sleeps whatever part of these 16 ms the tick did not
	 * use.
	 */
	private static final long TICK_MS = 16;

	/**
	 * Static so engine objects built without an activity can reach resources, the surface size and
	 * the render queue; each onCreate replaces it.
	 */
	public static IContext context;
	protected Context currentContext;
	protected InputManager input_manager;
	protected UIView mView;
	protected Trailer currentTrailer;

	protected GameScene mScene;
	protected Loading mLoading;
	protected GLSurfaceView mGLView;
	protected final Renderer mRenderer = new Renderer();

	private final RenderQueue renderQueue = new RenderQueue();
	/**
	 * Volatile because the GL thread writes these three fields and the logic thread reads them.
	 */
	private volatile LogicThread logicThread;
	private volatile boolean bSurfaceChanged;
	private volatile boolean bDeviceLost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Basket.gCurrentActivity = this;
		Basket.gTextureManager = new TextureManager();
		currentContext = this;
		context = new EngineContext();
		input_manager = new InputManager();
	}

	/**
	 * Touch coordinates are wrapped together with the surface size current on the UI thread at the
	 * time of the touch.
	 */
	public void createGLSurfaceView(boolean keepScreenOn) {
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(mRenderer);
		mGLView.setKeepScreenOn(keepScreenOn);
		mGLView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				input_manager.queueMotionEvent(new MotionHelper(event,
						Basket.gSurfaceWidth, Basket.gSurfaceHeight));
				return true;
			}
		});
		setContentView(mGLView);
	}

	/**
	 * Returning true consumes every key, so the activity's default key handling never runs; game
	 * code sees keys only through InputManager's handler, on the logic thread.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		input_manager.queueKeyEvent(event);
		return true;
	}

	public void onLogicThreadReady() {
	}

	public void onTrailerEnd(Trailer trailer) {
	}

	public void setLoading(Loading loading) {
		mLoading = loading;
	}

	/**
	 * Shows another screen: the old one's textures are let go, the new one's activated, and a
	 * loading pass runs while the Loading is shown.
	 */
	public void switchCurrentUI(UIView ui, GameScene scene) {
		// The old screen's unloadTexture calls come before startLoading, so the new screen's
		// activations are the last ones made before HWResourceManager.unloadInactive runs.
		if (mView != null)
			mView.unloadTexture();
		if (mScene != null)
			mScene.unloadTexture();
		// A new screen gets the current size here, because tick only forwards later size changes
		// to the screen that is current at that moment.
		if (scene != null)
			scene.onSurfaceChanged(Basket.gSurfaceWidth, Basket.gSurfaceHeight);
		if (ui != null)
			ui.onSurfaceChanged(Basket.gSurfaceWidth, Basket.gSurfaceHeight);
		startLoading(ui, scene);
		mView = ui;
		mScene = scene;
	}

	/**
	 * The Loading's resources are activated first, alongside the new screen's. Both
	 * switchCurrentUI and a tick after device loss use this.
	 */
	private void startLoading(UIView ui, GameScene scene) {
		if (mLoading != null)
			mLoading.activeResources();
		if (scene != null)
			scene.activeResources();
		if (ui != null)
			ui.activeResources();
		HWResourceManager.unloadInactive();
		HWResourceManager.startLoading();
	}

	/**
	 * Runs on the GL thread and only records the size; mLoading, mScene and mView receive it in
	 * the next tick, on the logic thread.
	 */
	public void onSurfaceChanged(GLCommon gl, int w, int h) {
		Basket.gSurfaceWidth = w;
		Basket.gSurfaceHeight = h;
		bSurfaceChanged = true;
	}

	/**
	 * During a loading pass only the Loading advances; the scene, view and trailer stand still. A
	 * finished trailer is cleared before onTrailerEnd, so the handler can set a new currentTrailer
	 * without it being lost.
	 */
	protected void update(long timeSpan) {
		if (HWResourceManager.isStartLoading()) {
			if (mLoading != null)
				mLoading.update(timeSpan);
			return;
		}
		if (mScene != null)
			mScene.update(timeSpan);
		if (mView != null)
			mView.update(timeSpan);
		if (currentTrailer != null && currentTrailer.update(timeSpan)) {
			Trailer t = currentTrailer;
			currentTrailer = null;
			onTrailerEnd(t);
		}
	}

	private void tick(long timeSpan) {
		// The GL context was recreated, so the current screen's resources are loaded again through
		// a new loading pass.
		if (bDeviceLost) {
			bDeviceLost = false;
			startLoading(mView, mScene);
		}
		if (bSurfaceChanged) {
			bSurfaceChanged = false;
			final int w = Basket.gSurfaceWidth, h = Basket.gSurfaceHeight;
			if (mLoading != null)
				mLoading.onSurfaceChanged(w, h);
			if (mScene != null)
				mScene.onSurfaceChanged(w, h);
			if (mView != null)
				mView.onSurfaceChanged(w, h);
		}

		// Keys are dispatched even during loading; touches are drained but dropped.
		input_manager.dispatchKeyEvents();
		MotionHelper ev;
		while ((ev = input_manager.pollMotionEvent()) != null) {
			// Touches on the loading screen reach nothing.
			if (HWResourceManager.isStartLoading())
				continue;
			// The view sees each touch first; the scene gets it only when there is no view or the
			// view returns false.
			if ((mView == null || !mView.dispatchTouchEvent(ev)) && mScene != null)
				mScene.dispatchTouchEvent(ev);
		}

		update(timeSpan);

		// Scene before view, so the view is queued, and drawn, on top.
		if (HWResourceManager.isStartLoading()) {
			if (mLoading != null)
				mLoading.commit(renderQueue);
		} else {
			if (mScene != null)
				mScene.commit(renderQueue);
			if (mView != null)
				mView.commit(renderQueue);
		}
		// Publishes even an empty frame, e.g. while loading with no Loading set; the renderer then
		// shows only the cleared screen.
		renderQueue.commitFrame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGLView != null)
			mGLView.onPause();
		if (logicThread != null)
			logicThread.setPaused(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGLView != null)
			mGLView.onResume();
		if (logicThread != null)
			logicThread.setPaused(false);
	}

	/**
	 * quit joins the logic thread, so no tick runs after this point.
	 */
	@Override
	protected void onDestroy() {
		if (logicThread != null) {
			logicThread.quit();
			logicThread = null;
		}
		HWResourceManager.stopLoading();
		super.onDestroy();
	}

	private class LogicThread extends Thread {
		private boolean bPaused;
		private boolean bExit;

		LogicThread() {
			super("Logic");
		}

		synchronized void setPaused(boolean paused) {
			bPaused = paused;
			notifyAll();
		}

		/**
		 * Skipping the join on the logic thread itself avoids waiting on itself; run() then
		 * returns at its next check of bExit.
		 */
		void quit() {
			synchronized (this) {
				bExit = true;
				notifyAll();
			}
			if (Thread.currentThread() != this) {
				try {
					join();
				} catch (InterruptedException e) {
				}
			}
		}

		@Override
		public void run() {
			onLogicThreadReady();
			long last = System.currentTimeMillis();
			while (true) {
				synchronized (this) {
					while (bPaused && !bExit) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
						// Resetting the clock after each wait keeps the paused time out of the
						// first timeSpan after resume.
						last = System.currentTimeMillis();
					}
					if (bExit)
						return;
				}
				// Example: a tick starting at 1000 ms that takes 5 ms sleeps 11 ms, so the next
				// tick gets a timeSpan of about 16; a 20 ms tick gives rest = -4 and the next tick
				// starts at once.
				long now = System.currentTimeMillis();
				tick(now - last);
				last = now;
				long rest = TICK_MS - (System.currentTimeMillis() - now);
				if (rest > 0) {
					try {
						Thread.sleep(rest);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	protected class Renderer implements GLSurfaceView.Renderer {
		private GLCommon gl;
		private final MatrixStack ms = new MatrixStack();

		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
			// A second onSurfaceCreated means a new GL context. HWResourceManager is told, and the
			// flag makes the next tick start a loading pass.
			if (gl != null) {
				HWResourceManager.onDeviceLost();
				bDeviceLost = true;
			}
			gl = new GLCommon(gl10);
			gl.glEnable(GL10.GL_BLEND);
			// GL_ONE with GL_ONE_MINUS_SRC_ALPHA takes premultiplied colours, as IText supplies.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
			GameActivity.this.onSurfaceChanged(gl, width, height);
			// The logic starts once the surface has its size.
			if (logicThread == null && !isDestroyed()) {
				logicThread = new LogicThread();
				logicThread.start();
			}
		}

		@Override
		public void onDrawFrame(GL10 gl10) {
			// Set on every frame so code on this thread that is given no GL handle, such as
			// ScissorStack, can draw.
			GLHelper.gl = gl;
			HWResourceManager.onDrawFrame(gl);
			final Loading loading = mLoading;
			if (HWResourceManager.isStartLoading() && loading != null)
				loading.load(gl);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// With no newly published frame, this draws the last one again.
			renderQueue.render(gl, ms);
		}
	}

	/**
	 * postMessage's messages are delivered on the render thread with the next published frame.
	 */
	private class EngineContext implements IContext {
		@Override
		public XmlPullParser getXmlResource(int resId) {
			return getResources().getXml(resId);
		}

		@Override
		public Resources getResources() {
			return GameActivity.this.getResources();
		}

		@Override
		public void postMessage(RenderQueue.RenderMessageHandler h, int what, int arg, Object obj) {
			renderQueue.postMessage(h, what, arg, obj);
		}

		@Override
		public int getSurfaceWidth() {
			return Basket.gSurfaceWidth;
		}

		@Override
		public int getSurfaceHeight() {
			return Basket.gSurfaceHeight;
		}
	}
}
