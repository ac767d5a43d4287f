/*
 * Holds an ordered array of layers and one camera shared with them, and drives them each frame.
 * setSize only flags a size change, and the next update pushes it to the layers before they update
 * and before the camera advances. commit wraps every layer's own render scope inside a scene scope
 * that loads a 2D orthographic projection of the scene size. On ACTION_DOWN a touch goes to the
 * topmost layer that accepts it, and that layer keeps receiving the gesture until it ends, is
 * cancelled or is intercepted.
 */
package com.doodlemobile.basket.game2d;

import android.view.MotionEvent;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

//游戏的场景，支持多层
public class GameScene extends com.doodlemobile.basket.GameScene
	implements RenderCommands.RenderScope {
	protected Camera camera = null;
	protected Layer mMotionTarget;
	protected Layer[] layers = null;
	/**
	 * -1 marks the size as unset; onSurfaceChanged fills it in only while either value is still
	 * negative, so an explicit size always wins over the surface size.
	 */
	protected float width = -1;
	protected float height = -1;
	protected boolean bSizeChanged = false;
	
	public GameScene(IContext context) {
		super(context);
	}
	
	public GameScene(IContext context, float width, float height) {
		super(context);
		setSize(width, height);
	}
	
	public void setSize(float width, float height) {
		// Repeating the current size sets no flag, so the layers are not notified again.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			bSizeChanged = true;
		}
	}
	
	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (layers != null) {
			for (int i = 0; i < layers.length; ++i) {
				layers[i].setCamera(camera);
			}
		}
	}
	
	public Camera getCamera() {
		return camera;
	}
	
	public Layer getLayer(int layerid) {
		// There is no bounds or null check, so a bad index or an unset array throws from the array
		// access.
		return layers[layerid];
	}
	
	/**
	 * Each layer gets the current size, the camera and a back-reference to this scene at once; if
	 * the size is still unset the layers see -1, -1 until update passes on a later setSize.
	 */
	public void setLayers(Layer[] layers) {
		this.layers = layers;
		
		if (layers != null) {
			for (int i = 0; i < layers.length; ++i) {
				layers[i].onSceneSizeChanged(width, height);
				layers[i].setCamera(camera);
				layers[i].scene = this;
			}
		}
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		if (width < 0 || height < 0) {
			setSize(w, h);
		}
	}

	@Override
	public void update(long timeSpan) {
		// While layers is null the flag stays set, so the first update after setLayers sends the
		// size a second time.
		if (bSizeChanged && layers != null) {
			for (int i = 0; i < layers.length; ++i) {
				layers[i].onSceneSizeChanged(width, height);
			}
			bSizeChanged = false;
		}
		if (layers != null) {
			for (int i = 0; i < layers.length; ++i) {
				layers[i].update(timeSpan, camera); 
			}
		}
		
		// Layers update against the camera before it advances for this frame.
		if (camera != null)
			camera.update(timeSpan);
	}

	@Override
	public void commit(RenderQueue render_queue) {
		if (layers != null) {
			// Layers commit in index order inside the scene scope, so the last layer is queued
			// last, and touch dispatch treats it as the topmost.
			RenderCommands.commitEnterScope(render_queue, this);

			for (int i = 0; i < layers.length; ++i)
				layers[i].commit(render_queue); 
			
			RenderCommands.commitLeaveScope(render_queue, this);
		}
	}

	@Override
	public void activeResources() {
		if (layers != null) {
			for (Layer layer : layers)
				layer.activeResources();
		}
	}

	/**
	 * The push here is balanced by the pop in leaveScope, which restores whatever projection was
	 * active before the scene.
	 */
	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
		ms.push();
		ms.load_ortho2d(0, 0, width, height);
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		ms.pop();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper ev) {
		boolean ret = true;
		final int action = ev.getAction();
		boolean isUpEvent = false;
		// A new gesture drops any previous target and searches the layers from last to first; the
		// first that returns true becomes the target and the method returns at once.
		if (action == MotionEvent.ACTION_DOWN) {
			if (mMotionTarget != null) {
				mMotionTarget = null;
			}
			if (!onInterceptTouchEvent(ev) && layers != null) {
				for (int i = layers.length - 1; i >= 0; --i) {
					Layer layer = layers[i];
					if (layer == null) continue;
					
					if (layer.dispatchTouchEvent(ev)) {
						mMotionTarget = layer;
						return true;
					}
				}
			}
		}

		if ((action == MotionEvent.ACTION_UP) || 
            (action == MotionEvent.ACTION_CANCEL)) {
			isUpEvent = true;
		}
		// With no target, for example after a DOWN that no layer claimed, the event goes to the
		// superclass handler.
		Layer target = mMotionTarget;
		if (target == null){
			ret = super.dispatchTouchEvent(ev);
		} else {
			// On UP or CANCEL the target still gets this final event through the local copy, but
			// it is forgotten for later events.
			if (isUpEvent)
				mMotionTarget = null;
			// Interception during a gesture drops the target without forwarding the event and
			// reports the event as handled.
			if (onInterceptTouchEvent(ev)) {
				mMotionTarget = null;
			}
			else
				ret = target.dispatchTouchEvent(ev);
		}
		return ret;
	}
	
	protected boolean onInterceptTouchEvent(MotionHelper ev) {
		return false;
	}
	
	protected void translateLocalEvent(MotionHelper ev) {
		if (width > 0 && height > 0)
			ev.scaleLocation(width, height);
	}
	
	/**
	 * Maps a scene x to the range 0 to 2 for 0 to width; e.g. width 480 and x 240 give 1.0. The y
	 * argument is not used.
	 */
	public float translateToScreenX(float x, float y) {
		return x / width * 2;
	}

	public float translateToScreenY(float x, float y) {
		return y / height * 2;
	}
	
}
