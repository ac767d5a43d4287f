/*
 * Plays a short shield-breaking effect as a three-stage timeline driven by update. start shows a
 * halo image; once the timer passes 300 ms, eight shard sprites are launched outward through the
 * particle system; once the same timer passes 1000 ms, nothing is drawn any more. commit draws
 * only the sprites that belong to the current stage. setParticleSystem must be called before the
 * halo stage ends, because the burst hands every shard particle to that system. reset hides the
 * effect without playing it.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.SlaveSprite;
import com.dortara.game.zombie.particle.Particle;
import com.dortara.game.zombie.particle.ParticleSystem;

import java.util.Random;

public class ShieldBroken extends Sprite {
	private static final int HALO = 0;
	private static final int SMIT = 1;
	private static final int INVIS = 2;
	/**
	 * The effect starts invisible, so nothing is drawn until start is called.
	 */
	private int state = INVIS;
	/**
	 * Holds the milliseconds added from each update's timeSpan. It is not cleared when the shards
	 * appear, so the 1000 ms limit counts from start.
	 */
	private long timer = 0;
	private ParticleSystem psystem = null;
	public float red = 1.0f, green = 1.0f, blue = 1.0f, alpha = 1.0f;
	/**
	 * Eight shards, two per texture: indices 0-1, 2-3, 4-5 and 6-7 use piece textures 1 to 4, and
	 * each pair gets a translation matched to its texture.
	 */
	protected SlaveSprite[] pieces = new SlaveSprite[8];
	private Random rand = new Random();
	protected SlaveSprite halo;

	public ShieldBroken(IContext context) {
		super(context);
		Texture pieceTexture1 = Texture.loadResource(context,
				R.drawable.shield_piece1);
		pieceTexture1.active();
		Texture pieceTexture2 = Texture.loadResource(context,
				R.drawable.shield_piece2);
		pieceTexture2.active();
		Texture pieceTexture3 = Texture.loadResource(context,
				R.drawable.shield_piece3);
		pieceTexture3.active();
		Texture pieceTexture4 = Texture.loadResource(context,
				R.drawable.shield_piece4);
		pieceTexture4.active();

		int i;
		for (i = 0; i < 2; i++) {
			pieces[i] = new SlaveSprite(pieceTexture1);
			pieces[i].setTranslation(-28, -29);
		}
		for (i = 2; i < 4; i++) {
			pieces[i] = new SlaveSprite(pieceTexture2);
			pieces[i].setTranslation(-38, -39);
		}
		for (i = 4; i < 6; i++) {
			pieces[i] = new SlaveSprite(pieceTexture3);
			pieces[i].setTranslation(-29, -29);
		}
		for (i = 6; i < 8; i++) {
			pieces[i] = new SlaveSprite(pieceTexture4);
			pieces[i].setTranslation(-28, -29);
		}

		Texture halotexture = Texture
				.loadResource(context, R.drawable.shield_0);
		halotexture.active();
		halo = new SlaveSprite(halotexture);
		halo.setPosition(-55, 37);
		halo.setTranslation(-139.0f,-138.5f);
		
	}

	public void setParticleSystem(ParticleSystem ps) {
		this.psystem = ps;
	}

	public void reset() {
		state = INVIS;
		timer = 0;
	}

	public void start() {
		state = HALO;
		timer = 0;
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		// HALO draws only the halo, SMIT draws only the eight shards, and INVIS draws nothing.
		if (state == HALO) {
			halo.commit(rqm, camera_centerx, camera_centery);
		} else if (state == SMIT) {
			for (int i = 0; i < 8; i++) {
				pieces[i].commit(rqm, camera_centerx, camera_centery);
			}
		}
	}

	@Override
	public void update(long timeSpan) {
		if (state == HALO) {
			timer = timer + timeSpan;
			// With 16 ms frames, timer reaches 304 on the 19th frame, which launches the burst.
			// SMIT then ends when timer reaches 1008 on frame 63, about 44 frames later.
			if (timer > 300) {
				// smit runs once per play, because the state leaves HALO straight after it and
				// only start returns it there.
				smit();
				state = SMIT;
			}
		} else if (state == SMIT) {
			timer = timer + timeSpan;
			if (timer > 1000) {
				timer = 0;
				state = INVIS;
			}
		}

	}

	private void smit() {
		for (int i = 0; i < 8; i++) {
			SlaveSprite smo = pieces[i];
			smo.setVisible(true);
			// A particle the shard still carries from an earlier burst is flagged dead before a
			// new one is created for it.
			Particle temp = smo.particle;
			if (temp != null)
				temp.dead = true;
			Particle fp = new Particle(smo, 5000, Particle.DEFAULT_PARTICLE);
			// Zero acceleration and zero resistance leave the shard with only the initial speed
			// set below.
			fp.setAcceleration(0, 0);
			fp.setResist(0, 0);
			// The angle is uniform in [0, 2π) and the radius in [30, 35). The shard is placed on
			// that ring around (0, 110), and its speed is five times the same offset, so it flies
			// straight out from the ring's centre. For example, rad 0 and radius 30 give position
			// (30, 110) and speed (150, 0).
			double rad = rand.nextDouble() * Math.PI * 2;
			double radius = rand.nextDouble() * 5 + 30;
			float px = (float) (Math.cos(rad) * radius);
			float py = (float) (Math.sin(rad) * radius);
			smo.setPosition(0 + px, 110 + py);
			fp.setSpeed(5 * px, 5 * py);
			fp.setRotate(0);
			psystem.addParticle(fp);
		}

	}
}
