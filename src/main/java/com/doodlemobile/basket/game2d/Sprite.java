/*
 * Base for drawn objects. It holds position, angle a, scale, colour, visibility, a dead flag, its
 * layer and optional effects that update runs. Subclasses queue what they draw as SnapshotImpl
 * objects, which allocSnapshot takes from a static singly linked free list and release returns to
 * it. Each snapshot carries its own copy of the transform and colour, so it can be rendered after
 * the sprite has moved on. Camera-relative offsets and screen coordinates are read through the
 * owning layer's scroll factors and translate methods.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.doodlemobile.basket.util.MotionHelper;
import com.dortara.game.zombie.particle.Particle;

/**
 * 所有显示特效，角色，子弹都是由精灵构成
 * 该基类支持粒子效果，挂接效果，自带渲染命令池
 */
public class Sprite {
	public Particle particle = null; //粒子动画
	public Effect[] effects = null; //附加效果
	public Layer layer;
	
	public float x = 0;
	public float y = 0;
	public float rotate = 0;
	public boolean visible = true; //是否可视
	public float a = 0;
	public float sx = 1;
	public float sy = 1;
	public float red = 1;
	public float green = 1;
	public float blue = 1;
	public float alpha = 1;
	public boolean bDead = false;
	protected final IContext context;
	
	protected Sprite(IContext context) {
		this.context = context;
	}
	
	/**
	 * 对是否可视的相应设置方法
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean bVisible) {
		this.visible = bVisible;
	}
	
	/**
	 * 返回角色的x坐标值
	 */
	public float getX() {
		return x;
	}

	/**
	 * 返回角色的y坐标值
	 */
	public float getY() {
		return y;
	}
	/**
	 * 设置角色的x坐标值
	 * @param x
	 */
	public void setX(float x) {
		this.x = x;
	}
	/**
	 * 设置角色的y坐标值
	 * @param y
	 */
	public void setY(float y) {
		this.y = y;
	}
	
	public void setLayer(Layer layer) {
		this.layer = layer;
	}
	
	/**
	 * 设置角色的坐标
	 * @param x
	 * @param y
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void moveX(float dx) {
		this.x += dx; 
	}
	
	public void moveY(float dy) {
		this.y += dy; 
	}
	
	public void move(float dx, float dy) {
		this.x += dx; 
		this.y += dy; 
	}
	
	public float diffX(Sprite r) { //距离两个角色的相对距离
		return x - r.x;
	}
	
	public float diffY(Sprite r) {
		return y - r.y;
	}
	
	public float diffX(Camera r) {
		// The layer's factor and base for this axis select the camera position, so a non-null
		// camera needs a layer; a null camera gives the raw coordinate.
		if (r != null)
			return x - r.getX(getLayer()
					.camera_factoryx, getLayer().camera_basex);
		else return x;
	}
	
	public float diffY(Camera r) {
		if (r != null)
			return y - r.getY(getLayer()
					.camera_factoryy, getLayer().camera_basey);
		else return y;
	}
	
	public static class SnapshotImpl implements Snapshot {
		/**
		 * Link to the next free snapshot while pooled.
		 */
		SnapshotImpl next;
		public Drawable drawable;
		public float x;
		public float y;
		public float a;
		public float sx;
		public float sy;
		public float red;
		public float green;
		public float blue;
		public float alpha;
		public int extData;

		public void init() {
			// Resets to the identity transform and full white colour; drawable is cleared on
			// release instead.
			x = y = a = 0;
			sx = 1; sy = 1;
			red = green = blue = alpha = 1;
		}
		
		@Override
		public void render(GLCommon gl, MatrixStack ms) {
			// The identity case renders without touching the matrix stack; otherwise only the
			// non-identity parts are pushed, in translate, rotate, scale order, and the single pop
			// restores the stack.
			if (x == 0 && y == 0 && a == 0 && sx == 1 && sy == 1) {
				drawable.render(gl, ms, this);
			} else {
				ms.push();
				if (x != 0 || y != 0)
					ms.push_translate(x, y);
				if (a != 0)
					ms.push_rotation(a);
				if (sx != 1 || sy != 1)
					ms.push_scale(sx, sy);
	
				drawable.render(gl, ms, this);
	
				ms.pop();
			}
		}

		@Override
		public void release() {
			// Returns this snapshot to the pool, so it must not be used after this call.
			releaseSnapshot(this);
		}
	}
	
	/**
	 * Head of the free list, a plain static field with no locking.
	 */
	static SnapshotImpl pool = null;
	public static SnapshotImpl allocSnapshot() {
		SnapshotImpl ret;
		if (pool == null) {
			// A new instance skips init, so its scale and colour fields start at 0; callers set
			// every field.
			ret = new SnapshotImpl();
		} else {
			ret = pool;
			pool = ret.next;
			ret.next = null;
			ret.init();
		}
		return ret;
	}
	
	//释放Snapshot，释放到缓存池中，以便复用
	protected static void releaseSnapshot(SnapshotImpl ss) {
		// Clearing the drawable stops pooled snapshots from keeping it reachable; the snapshot
		// goes on the head, so the most recently released one is reused first.
		ss.drawable = null;
		ss.next = pool;
		pool = ss;
	}
	
	/**
	 * 更新附加的Effect
	 * @param timeSpan
	 */
	public void update(long timeSpan) {
		if (effects != null) {
			for (int i = 0; i < effects.length; ++i) {
				// Effects run in array order; null slots are skipped.
				if (effects[i] != null)
				effects[i].update(this, timeSpan);
			}
		}
	}
	
	public void attachEffect(Effect[] effect) {
		// Stores the given array itself and replaces any effects already attached.
		this.effects = effect;
	}
	
	public void clearEffect() {
		this.effects = null;
	}
	
	
	
	/**
	 * 角色死亡后的移除方法
	 */
	public void remove() {
		// Only sets the flag; whoever owns the sprite must check isDead and drop it.
		bDead = true; 
	} 
	
	public boolean isDead() {
		return bDead; 
	} 
	
	public void release() {
	}
	
	public Layer getLayer() {
		
		return layer;
	}
	
	public void commit(RenderQueue rqm) {
		
	}
	
	/**
	 * 把该精灵放到渲染队列中
	 * @param rqm
	 * @param cix
	 * @param ciy
	 */
	public void commit(RenderQueue rqm, float cix, float ciy) {
		
	}
	
	public boolean dispatchTouchEvent(MotionHelper ev) {
		return onTouchEvent(ev);
	}
	
	public boolean onTouchEvent(MotionHelper ev) {
		return false;
	}
	
	/**
	 * 判断该精灵是否被触摸
	 * @param ev
	 * @param camera
	 */
	public boolean hitTest(MotionHelper ev, Camera camera) {
		return false;
	}
	
	public boolean hitTest1(MotionHelper ev, Camera camera) {
		return false;
	}
	
	public void activeResources() {
	}
	
	public void unloadTexture() {
	}
	
	public float getScreenX() {
		// Needs a layer that overrides translateToScreenX, since the base Layer throws.
		return layer.translateToScreenX(x, y);
	}

	public float getScreenY() {
		return layer.translateToScreenY(x, y);
	}
	
	public void assignLayer(DynamicLayer layer) {
		this.layer = layer;
	}
	
	public void assignLayer(ScrollLayer layer) {
		this.layer = layer;
	}
	
	public void setScale(float scale) {
		// Uniform scale; e.g. 2 sets both sx and sy to 2.
		setScale(scale, scale);
	}
	
	public void setScale(float sx, float sy) {
		this.sx = sx;
		this.sy = sy;
	}
}
