/*
 * Keeps a sprite that draws one frame of an animation, with a logic-side and a render-side view of
 * the same animation. Constructors and setAnimation set lAnimation and anistate on the logic
 * thread, while animation is what render() uses; setAnimation sends its change through a posted
 * render message. Each update ticks anistate. commit then copies position, scale and colour into a
 * pooled snapshot with the current frame id. The effects run around that snapshot: precommit
 * before it, postcommit after it, with null when no frame is drawn.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor;

public class AnimationSprite extends Sprite implements
		RenderQueue.RenderMessageHandler, Drawable, TweenColor.Target {
	/**
	 * Render-side animation, changed after construction only by handleRenderMessage.
	 */
	protected Animation animation;
	/**
	 * Logic-side animation, used for getAnimation and for resource activation and unloading.
	 */
	protected Animation lAnimation;
	/**
	 * Playback state that holds the action, the parameters and the current frame; null when no
	 * animation was given or loaded.
	 */
	protected Animation.State anistate;

	public AnimationSprite(IContext context) {
		super(context);
	}

	public AnimationSprite(IContext context, Animation anim) {
		super(context);
		if (anim != null) {
			animation = anim;
			lAnimation = anim;
			anistate = anim.createState();
		}
	}

	public AnimationSprite(IContext context, int resid) {
		super(context);
		animation = Animation.loadResource(context, resid);
		lAnimation = animation;
		if (lAnimation != null)
			anistate = lAnimation.createState();
	}

	public int getAction() {
		return anistate == null ? -1 : anistate.getAction();
	}

	public void changeAction(int action) {
		if (anistate != null) {
			anistate.changeAction(action);
		}
	}

	public void setParam(int pId, int pVal) {
		if (anistate != null) {
			anistate.setParam(pId, pVal);
		}
	}

	public int getParam(int pId) {
		return anistate.getParam(pId);
	}

	public void setAnimation(Animation animation) {
		// the render thread picks up the new animation through handleRenderMessage
		context.postMessage(this, 0, 0, animation);
		// The new state takes effect on the logic side at once, while render() keeps drawing the
		// old animation until the posted message is handled.
		anistate = animation.createState();
		lAnimation = animation;
	}

	public Animation getAnimation() {
		return lAnimation;
	}

	protected void precommit(RenderQueue rqm) {
		if (effects != null) {
			// Null slots in effects are skipped, so effects can be cleared one slot at a time.
			for (int i = 0; i < effects.length; i++) {
				if (effects[i] != null) {
					effects[i].precommit(rqm, this);
				}
			}
		}
	}

	@Override
	public void activeResources() {
		if (lAnimation != null) {
			lAnimation.activeResources();
		}
	}

	@Override
	public void unloadTexture() {
		if (lAnimation != null) {
			lAnimation.unloadTexture();
		}
	}

	protected void postcommit(RenderQueue rqm, Snapshot s) {
		if (effects != null) {
			for (int i = 0; i < effects.length; i++) {
				if (effects[i] != null) {
					// s is null when commit drew nothing, so each effect must accept a null
					// snapshot.
					effects[i].postcommit(rqm, this, s);
				}
			}
		}
	}

	@Override
	public void commit(RenderQueue rqm) {
		precommit(rqm);
		int frameId;
		if (anistate != null) {
			frameId = anistate.getFrameId();
		} else {
			frameId = -1;
		}
		// A frame id of -1 means there is nothing to draw: no snapshot is queued, though effects
		// still get their postcommit.
		if (anistate != null && frameId != -1) {
			SnapshotImpl s = allocSnapshot();
			s.drawable = this;
			s.x = x;
			s.y = y;
			s.a = a;
			s.sx = sx;
			s.sy = sy;
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.alpha = alpha;
			s.extData = frameId;
			rqm.add(s);
			postcommit(rqm, s);
		} else
			postcommit(rqm, null);
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		precommit(rqm);
		int frameId;
		if (anistate != null) {
			frameId = anistate.getFrameId();
		} else {
			frameId = -1;
		}
		if (anistate != null && frameId != -1) {
			SnapshotImpl s = allocSnapshot();
			s.drawable = this;
			// Stores the position relative to the camera; for example, x = 300 with camera_centerx
			// = 100 queues x = 200.
			s.x = x - camera_centerx;
			s.y = y - camera_centery;
			s.a = a;
			s.sx = sx;
			s.sy = sy;
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.alpha = alpha;
			s.extData = frameId;
			rqm.add(s);
			postcommit(rqm, s);
		} else
			postcommit(rqm, null);
	}

	public boolean isOnScreen(Camera camera) {
		float x = diffX(camera);
		float y = diffY(camera);

		// Accepts offsets up to one whole scene size in each direction; for example, a 480-wide
		// scene keeps x from -480 to 480.
		float w = this.layer.scene.width;
		float h = this.layer.scene.height;

		if (x < -w)
			return false;
		if (x > w)
			return false;
		if (y < -h)
			return false;
		if (y > h)
			return false;

		return true;
	}

	@Override
	public void update(long timeSpan) {
		// The animation advances before Sprite.update runs, so the frame id a later commit reads
		// already reflects this time step.
		if (anistate != null)
			anistate.tick(timeSpan);
		super.update(timeSpan);
	}

	public int getFrameId() {
		return anistate == null ? -1 : anistate.getFrameId();
	}

	@Override
	public void handleRenderMessage(int cmd, int arg2, Object obj) {
		animation = (Animation) obj;
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object obj) {
		if (animation == null)
			return;
		SnapshotImpl ss = (SnapshotImpl) obj;
		float _red = ss.red;
		float _green = ss.green;
		float _blue = ss.blue;
		float _alpha = ss.alpha;
		// Colours are premultiplied by alpha; for example, red 1.0 at alpha 0.5 is passed as 0.5.
		animation.render(gl, ms, ss.extData, _red * _alpha, _green * _alpha, _blue
				* _alpha, _alpha);
	}

	/**
	 * Colour mask, opaque white by default, copied into each snapshot by commit.
	 */
	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;

	public void setColorMask(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	@Override
	public void setColorMask(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public float getRed() {
		return red;
	}

	@Override
	public float getGreen() {
		return green;
	}

	@Override
	public float getBlue() {
		return blue;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}
}
