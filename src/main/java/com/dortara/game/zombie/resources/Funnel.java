/*
 * Moves a turret in a slow random drift around its origin and relays its firing rhythm. Position
 * is kept as polar radius and angle. Every 2000 ms of flight it picks a new random target radius
 * and angle and steps toward them linearly by elapsed time. The gun character's looping animation
 * does the drawing. Each frame end it reports is passed on as a funnelShoot request.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.CharacterCallBack;
import com.dortara.game.zombie.character.CharacterSprite;

import java.util.Random;

public class Funnel extends Sprite implements Drawable, CharacterCallBack {
	private CharacterSprite gun;
	/**
	 * Flight cycle length in milliseconds, and also the divisor for each per-millisecond step.
	 */
	private static final long flycycle = 2000;
	private long flyTime = 0;
	private double radius = 0;
	private double degree = 0;
	private double nextradius = 0;
	private double nextdegree = 0;
	private double diffradius = 0;
	private double diffdegree = 0;
	private FunnelCallback callback = null;
	private boolean funnel_forward = true;
	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
	private Random rand = new Random();

	public Funnel(IContext context) {
		super(context);
		// Targets are a radius in [0, 75) and an angle in [-π, π).
		nextradius = rand.nextDouble() * 75;
		nextdegree = rand.nextDouble() * Math.PI * 2 - Math.PI;
		// Dividing by the cycle length makes the target reached after flycycle ms. For example,
		// going from radius 0 to 60 gives 0.03 per ms, so radius 30 after 1000 ms.
		diffradius = (nextradius - radius) / flycycle;
		diffdegree = (nextdegree - degree) / flycycle;
		
		gun = Basket.gCharacterManager.createCharacter(R.xml.funnel_action);
		gun.changeToAction("ntcontroll");
		gun.setFrameTime(60);
		gun.setOffset(-362.2f, -180.0f);
		gun.setRecall(true);
		gun.setRepeat(true);
		// Registers this object so the gun's frame ends arrive at onFrameEnd.
		gun.setCallBack(this);
	}

	public void setCallBack(FunnelCallback fcb) {
		callback = fcb;
	}

	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		if (visible) {
			SnapshotImpl s = allocSnapshot();
			// The snapshot names this object as its drawable, so drawing comes back to render(),
			// which hands off to the gun.
			s.drawable = this;
			s.x = x - camera_centerx;
			s.y = y - camera_centery;
			s.a = a;
			s.sx = sx;
			s.sy = sy;
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.alpha = alpha;
			rqm.add(s);
		}
	}

	/**
	 * The direction flag is only stored here and read back through getDirection(). Nothing in this
	 * class acts on it.
	 */
	public void setforward() {
		funnel_forward = true;
	}

	public void setbackward() {
		funnel_forward = false;
	}

	public boolean getDirection() {
		return funnel_forward;
	}

	public void update(long timeSpan) {
		if (visible) {
			super.update(timeSpan);
			gun.update(timeSpan);
			
			radius += diffradius * timeSpan;
			degree += diffdegree * timeSpan;
			
			// Converts the polar state to an offset for setPosition.
			float px = (float) (radius * Math.cos(degree));
			float py = (float) (radius * Math.sin(degree));
			
			setPosition(px, py);
			
			flyTime += timeSpan;
			
			// The new step starts from the current radius and angle, not from the old target.
			// Resetting to 0 drops any time past the cycle.
			if (flyTime > flycycle) {
				nextradius = rand.nextDouble() * 75;
				nextdegree = rand.nextDouble() * Math.PI * 2 - Math.PI;
				diffradius = (nextradius - radius) / flycycle;
				diffdegree = (nextdegree - degree) / flycycle;
				flyTime = 0; 
				
			}
		}
	}

	@Override
	public void onFrameEnd() {
		// setCallBack must be called before the gun's first frame end, because callback starts
		// null.
		callback.funnelShoot();

	}

	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {
		gun.render(gl, ms, snapshotImpl);
	}
}
