/*
 * Shows an explosion built from a core animation, a one-shot flame character drawn through this
 * sprite's render, and five smoke sprites. start resets and shows it. While visible, update
 * advances flame and core; after 200 ms of activity it shows the flame and sends four flame pieces
 * and the smokes off as particles. It then fades colour and alpha until alpha drops below zero or
 * the flame reports its end, and either one resets and hides it.
 */
package com.dortara.game.zombie.resources;

import android.util.Log;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.CharacterCallBack;
import com.dortara.game.zombie.character.CharacterSprite;
import com.dortara.game.zombie.character.ComponentSprite;
import com.dortara.game.zombie.character.SlaveSprite;
import com.dortara.game.zombie.particle.Particle;
import com.dortara.game.zombie.particle.ParticleSystem;

import java.util.Random;

public class Explosion extends Sprite implements Drawable, CharacterCallBack {

	private CharacterSprite flame;
	protected SlaveSprite[] smokes;
	private AnimationSprite core;

	private Particle particles;

	private long timer = 0;
	/**
	 * actived gates the timer and fade; smited makes smit and smoke run once per start.
	 */
	private boolean actived = false;
	private boolean smited = false;

	private ParticleSystem psystem = null;

	/**
	 * Colour factors written into the snapshot; alpha also fades the smokes.
	 */
	public float red = 1, green = 1, blue = 1, alpha = 1;

	private Random rand;

	public Explosion(IContext context, ParticleSystem system) {

		super(context);

		psystem = system;

		rand = new Random();

		flame = Basket.gCharacterManager.createCharacter(R.xml.explosion_action);
		flame.changeToAction("bang");
		flame.setOffset(-280, -285);
		flame.setRepeat(false);
		flame.setCallBack(this);
		flame.setFrameTime(100);
		flame.stop();
		// Hidden until start, so update and commit do nothing before then.
		this.setVisible(false);

		Animation coreAnimation = Animation.loadResource(context, R.drawable.explosion_animat);
		core = new AnimationSprite(context, coreAnimation);
		core.activeResources();

		smokes = new SlaveSprite[5];
		Texture smoketexture = Texture.loadResource(context, R.drawable.smoke_3);
		smoketexture.active();
		for (int i = 0; i < 5; i++) {
			smokes[i] = new SlaveSprite(smoketexture);
			smokes[i].setTranslation(-85, -82);
		}
	}

	public void setTexture(Texture texture) {
		for (int i = 0; i < 5; i++) {
			smokes[i].setTexture(texture);
		}
	}

	public void setParticleSystem(ParticleSystem particleSystem) {
		psystem = particleSystem;
	}

	public void start() {
		// reset also clears actived and hides the sprite, so both are set after it; a restart
		// mid-explosion begins again from full colour.
		reset();
		actived = true;
		core.changeAction(R.id.begin_explosion);
		this.setVisible(true);
	}

	public void reset() {
		
		red = 1;
		green = 1;
		blue = 1;
		alpha = 1;
		timer = 0;
		
		flame.setVisible(false);
		flame.stop();
		flame.changeToAction("bang");
		flame.setOffset(-280, -285);
		
		for (int i = 0; i < 5; i++) {
			smokes[i].setTranslation(-85, -82);
			// Re-shows flame components 0–4, which a killed particle may have hidden; the flame
			// needs at least five components.
			flame.findComponent(i).setVisible(true);
		}
		
		actived = false;
		smited = false;
		this.setVisible(false);
	}
	
	@Override
	public void setPosition(float x, float y){
		// Only core follows; smoke positions are taken from x and y when smoke runs, so later
		// moves don't shift them.
		this.x = x; this.y = y;
		core.setPosition(x, y);
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		// Queues the core, then a snapshot whose drawable is this sprite so render draws the
		// flame, then the faded smokes.
		if(visible){
			core.commit(rqm, camera_centerx, camera_centery);
			
			SnapshotImpl s = allocSnapshot();
			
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
			
			if (flame.visible) {
				for (int i = 0; i < 5; i++) {
					smokes[i].commit(rqm, camera_centerx, camera_centery, alpha);
				}
			}
		}
	}

	@Override
	public void update(long timeSpan) {
		if(visible){
			Log.w("123","visible is : " + this.visible);
			super.update(timeSpan);
			flame.update(timeSpan);
			core.update(timeSpan);
			
			if (actived) {
				timer += timeSpan;
				// Fading counts updates, not time: from 1 at 0.02 per update, alpha falls below
				// zero after about 50 updates past the 200 ms mark.
				if (timer > 200) {
					if (!smited) {
						flame.setVisible(true);
						smit();
						smoke();
						smited = true;
					}
					red -= 0.02f;
					green -= 0.02f;
					blue -= 0.02f;
					alpha -= 0.02f;
				}
				if (alpha < 0) {
					reset();
				}
			}
		}
	}

	/**
	 * Gives flame components 0–3 fresh 5000 ms particles, only marking any old one dead. Speed is
	 * five times the move between frames 0 and 1, which must exist: transformX going 0 to 10 gives
	 * speedx 50.
	 */
	public void smit() {

		ComponentSprite fire;
		Particle fp;

		for (int i = 0; i < 4; i++) {
			fire = flame.findComponent(i);

			Particle temp = fire.particle;
			if (temp != null) {
				temp.dead = true;
			}

			fp = new Particle(fire, 5000, Particle.DEFAULT_PARTICLE);

			fp.setAcceleration(0, 0);
			fp.setResist(0.0001f, 0.0001f);

			// flying direction follows the first two frames of the flame piece
			float speedx = (fire.getFrame(1).transformX - fire.getFrame(0).transformX) * 5;
			float speedy = (fire.getFrame(1).transformY - fire.getFrame(0).transformY) * 5;
			fp.setSpeed(speedx, speedy);

			fp.setRotate(0);

			psystem.addParticle(fp);
		}
	}

	public void smoke() {
		SlaveSprite smo;
		Particle fp;

		float px, py;
		double rad, radius;

		// Smokes start on a random point of a ring of radius 30–70 around the explosion, at ten
		// times that offset: radius 40 straight along y gives speed 400, which drag 0.001 cuts to
		// 240 on the first update.
		for (int i = 0; i < 5; i++) {
			smo = smokes[i];

			Particle temp = smo.particle;
			if (temp != null) {
				temp.dead = true;
			}

			fp = new Particle(smo, 5000, Particle.DEFAULT_PARTICLE);

			fp.setAcceleration(0, 0);
			fp.setResist(0.001f, 0.001f);

			rad = rand.nextDouble() * Math.PI * 2.0;
			radius = rand.nextDouble() * 40.0 + 30.0;

			px = (float) (Math.cos(rad) * radius);
			py = (float) (Math.sin(rad) * radius);
			smo.setPosition(this.x + px, this.y + py);
			fp.setSpeed(10 * px, 10 * py);
			fp.setRotate(0);

			psystem.addParticle(fp);
		}
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {
		if (flame.visible) {
			flame.render(gl, ms, snapshotImpl);
		}
	}

	@Override
	public void onFrameEnd() {
		reset();
	}

}
