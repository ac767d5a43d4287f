/*
 * Holds a bounded, ordered list of sprites. It updates them, drops dead ones, commits the visible
 * ones relative to a parallax camera and routes touches to them. update() ticks every sprite, then
 * compacts the list by releasing dead sprites, then calls the sortSprites hook. Touch dispatch
 * hit-tests sprites from last to first on pointer down, using hitTest for pointer 0 and hitTest1
 * for pointer 1. Every sprite that consumes the event joins mMotionTargets, and later move, up and
 * cancel events go to those targets until each one is removed. Subclasses can intercept touches
 * and translate coordinates through two empty hook methods.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.FixedSizeArray;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DynamicLayer extends Layer {
	protected FixedSizeArray<Sprite> sprites;
	protected Sprite mMotionTarget;
	protected boolean interactLock = false;
	protected Set<Sprite> mMotionTargets = new HashSet<Sprite>();

	public DynamicLayer(IContext context, int size) {
		super(context);
		sprites = new FixedSizeArray<Sprite>(size);
	}

	public DynamicLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
		// The capacity comes from the max_sprite attribute and defaults to 8.
		int size = attrs.getAttributeIntValue(null, "max_sprite", 8);
		sprites = new FixedSizeArray<Sprite>(size);
	}

	public void addSprite(Sprite sprite) {
		// A sprite may belong to only one layer, and dead sprites are rejected because
		// removeDeadSprites would release them on the next update.
		if (sprite.layer != null) {
			throw new RuntimeException("Sprite already added to layer!");
		} else if (sprite.isDead()) {
			throw new RuntimeException(
					"Sprite is already dead. It's dangerous.");
		}
		sprites.add(sprite);
		sprite.assignLayer(this);
	}

	@Override
	public void commit(RenderQueue rqm) {
		commitSprites(rqm);
	}

	@Override
	public void commitSprites(RenderQueue rqm) {
		Camera camera = logic_camera;
		float cix, ciy;
		int sprites_size = sprites.size();
		Object[] ss = sprites.getArray();
		if (null == camera) {
			for (int i = 0; i < sprites_size; i++) {
				Sprite sprite = (Sprite) ss[i];
				// Dead sprites can still be listed until the next update removes them, so they are
				// skipped here.
				if (sprite.bDead || !sprite.isVisible())
					continue;
				sprite.commit(rqm);
			}
		} else {
			cix = camera.getX(camera_factoryx, camera_basex);
			ciy = camera.getY(camera_factoryy, camera_basey);
			for (int i = 0; i < sprites_size; i++) {
				Sprite sprite = (Sprite) ss[i];
				if (sprite.bDead || !sprite.isVisible())
					continue;

				// Passes the layer's parallax camera position, so each sprite stores its position
				// relative to it.
				sprite.commit(rqm, cix, ciy);
			}
		}
	}

	@Override
	protected void update(long timeSpan, Camera camera) {
		int sprites_size = sprites.size();
		Object[] ss = sprites.getArray();
		for (int i = 0; i < sprites_size; i++) {
			((Sprite) ss[i]).update(timeSpan);
		}
		// Dead sprites are removed after every sprite has updated, so a sprite that dies during
		// this update is purged in the same call.
		removeDeadSprites();
		sortSprites();
	}

	protected void sortSprites() {
	}

	public void removeSprite(Sprite sprite) {
		if (sprite.getLayer() != this)
			throw new RuntimeException(
					"Removing sprite that does not belong to this layer!");
		sprite.remove();
	}

	public int getSpriteCount() {
		return sprites.size();
	}

	public Sprite getSprite(int i) {
		return sprites.get(i);
	}

	public void removeDeadSprites() {
		int sprites_size = sprites.size();
		Object[] ss = sprites.getArray();
		int i, j;
		// Compacts in place while keeping order. For example, [A, dead B, C] moves C to index 1
		// and then drops index 2. Leftover tail slots are removed from the highest index down.
		for (i = 0, j = 0; i < sprites_size; i++) {
			Sprite sprite = (Sprite) ss[i];
			if (sprite.bDead) {
				sprites.set(i, null);
				// The layer link is cleared before release, so the released sprite no longer
				// points at this layer.
				sprite.layer = null;
				sprite.release();
			} else {
				if (j != i) {
					sprites.set(j, sprite);
				}
				j++;
			}
		}
		if (j < i) {
			for (int k = i - 1; k >= j; k--) {
				sprites.remove(k);
			}
		}
	}

	public void clearAll() {
		int sprites_size = sprites.size();
		for (int i = 0; i < sprites_size; i++) {
			Sprite sprite = sprites.get(i);
			sprite.layer = null;
			sprite.release();
		}
		sprites.clear();
	}

	public void lockInteract() {
		interactLock = true;
	}

	public void unlockInteract() {
		interactLock = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper ev) {
		boolean result = false;
		if (interactLock)
			return false;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN
				|| (action == MotionEvent.ACTION_POINTER_DOWN && 0 == ev
						.getActionPointer())) {
			if (!onInterceptTouchEvent(ev)) {
				// 变换坐标!
				translateLocalEvent(ev);
				// Goes from last to first, and every visible sprite that is hit and consumes the
				// event is tracked, not only the first one.
				for (int i = sprites.size() - 1; i >= 0; i--) {
					Sprite sprite = sprites.get(i);
					if (sprite != null && sprite.visible
							&& sprite.hitTest(ev, camera))
						if (sprite.dispatchTouchEvent(ev)) {
							result = true;
							mMotionTargets.add(sprite);
						}
				}
			}
		} else if (action == MotionEvent.ACTION_POINTER_DOWN
				&& 1 == ev.getActionPointer() && !onInterceptTouchEvent(ev)) {
					translateLocalEvent(ev);
					for (int i = sprites.size() - 1; i >= 0; i--) {
						Sprite sprite = sprites.get(i);
						if (sprite != null && sprite.visible
								&& sprite.hitTest1(ev, camera))
							if (sprite.dispatchTouchEvent(ev)) {
								result = true;
								mMotionTargets.add(sprite);
							}
					}
				}
		if (result)
			return true;
		boolean bUp = action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL;
		boolean bUpPointer = action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_POINTER_UP;
		// With no tracked sprites, the event falls through to the base Layer handling.
		if (mMotionTargets.isEmpty()) {
			result = super.dispatchTouchEvent(ev);
		} else {
			if (action == MotionEvent.ACTION_MOVE) {
				boolean found = true;
				// Each sprite the move has left gets the event and is dropped. The iterator is
				// rebuilt after each removal because the set is changed directly, not through the
				// iterator.
				for (Iterator<Sprite> it = mMotionTargets.iterator(); found;) {
					found = false;
					while (it.hasNext()) {
						Sprite s = it.next();
						if (!s.hitTest(ev, camera) && !s.hitTest1(ev, camera)) {
							s.dispatchTouchEvent(ev);
							mMotionTargets.remove(s);
							found = true;
							it = mMotionTargets.iterator();
							result = true;
						}
					}
				}
			}
			// Up or cancel on pointer 0 ends tracking for sprites still under hitTest; pointer-up
			// on pointer 1 uses hitTest1.
			if (bUp
					|| (bUpPointer && ev.getActionPointer() == 0)) {
						for (Iterator<Sprite> it = mMotionTargets.iterator(); it
								.hasNext();) {
							Sprite s = it.next();
							if (s.hitTest(ev, camera)) {
								s.dispatchTouchEvent(ev);
								mMotionTargets.remove(s);
								it = mMotionTargets.iterator();
								result = true;
							}
						}
					} else if (bUpPointer
							&& ev.getActionPointer() == 1) {
						for (Iterator<Sprite> it = mMotionTargets.iterator(); it
								.hasNext();) {
							Sprite s = it.next();
							if (s.hitTest1(ev, camera)) {
								s.dispatchTouchEvent(ev);
								mMotionTargets.remove(s);
								it = mMotionTargets.iterator();
								result = true;
							}
						}
					}
			// An intercepting subclass takes over by clearing all tracked sprites.
			if (onInterceptTouchEvent(ev)) {
				mMotionTargets.clear();
				return true;
			}
			translateLocalEvent(ev);
		}

		return result;
	}

	protected boolean onInterceptTouchEvent(MotionHelper ev) {
		return false;
	}

	protected void translateLocalEvent(MotionHelper ev) {
	}

	@Override
	public void activeResources() {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = sprites.get(i);
			sprite.activeResources();
		}
	}

	@Override
	public void unloadTexture() {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = sprites.get(i);
			sprite.unloadTexture();
		}
	}

	@Override
	public float translateToScreenX(float x, float y) {
		// Subtracts the camera's logic-side position before the scene transform; needs a non-null
		// logic_camera.
		float xf = x - logic_camera.getX();
		float yf = y - logic_camera.getY();
		return scene.translateToScreenX(xf, yf);
	}

	@Override
	public float translateToScreenY(float x, float y) {
		float xf = x - logic_camera.getX();
		float yf = y - logic_camera.getY();
		return scene.translateToScreenY(xf, yf);
	}
}
