/*
 * Plays a two-phase effect after start: a halo is drawn until more than 300 ms pass, then smit
 * turns twelve pieces into particles scattered from the halo centre and draws them until 1300 ms
 * from start, when onDisjunctionEnd is called and the effect turns invisible. setParticleSystem
 * must be called before the halo phase ends.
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

public class Disjunction extends Sprite {

	protected SlaveSprite halo;
	/**
	 * Pieces 0–5 share one texture and 6–11 another; commit and smit both walk all twelve.
	 */
	protected SlaveSprite[] pieces = new SlaveSprite[12];

	private long timer = 0;
	
	private static final int HALO = 0;
	private static final int SMIT = 1;
	private static final int INVIS = 2;
	
	private int state = INVIS;
	
	private ParticleSystem psystem = null;

	public float red = 1, green = 1, blue = 1, alpha = 1;

	private DisjunctionCallback callback = null;
	
	private Random rand = new Random();

	public Disjunction(IContext context, DisjunctionCallback cb) {
		super(context);
		callback = cb;
				
		Texture piecetexture = null;
		
		piecetexture = Texture.loadResource(context, R.drawable.disjunction2);
		piecetexture.active();
		for(int i = 0; i < 6; i++){
			pieces[i] = new SlaveSprite(piecetexture);
			pieces[i].setTranslation(-28, -29);
		}
		piecetexture = Texture.loadResource(context, R.drawable.disjunction3);
		piecetexture.active();
		for(int i = 6; i < 12; i++){
			pieces[i] = new SlaveSprite(piecetexture);
			pieces[i].setTranslation(-39, -39);
		}
		
		Texture halotexture = Texture.loadResource(context, R.drawable.disjunction1);
		halotexture.active();

		halo = new SlaveSprite(halotexture);
		// Same point that smit scatters the pieces from.
		halo.setPosition(-0.0f, 110.0f);
		halo.setTranslation(-139, -138.5f);
	}

	public void setParticleSystem(ParticleSystem particleSystem){
		psystem = particleSystem;
	}
	
	/**
	 * reset returns to invisible without calling the callback.
	 */
	public void reset() {
		state = INVIS;
		timer = 0;
	}
	
	public void start(){
		state = HALO;
		timer = 0;
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		if(state == HALO){
			halo.commit(rqm, camera_centerx, camera_centery);
		}else if(state == SMIT){
			for(int i = 0; i < 12; i++){
				pieces[i].commit(rqm, camera_centerx, camera_centery);
			}
		}
	}

	@Override
	public void update(long timeSpan) {
		
		if(state == HALO){
			timer += timeSpan;
			// timer is not cleared on entering SMIT, so the 1300 ms check below counts from start:
			// about 300 ms of halo, then about 1000 ms of pieces.
			if(timer > 300){
				smit();
				state = SMIT;
			}
		}else if(state == SMIT){
			timer += timeSpan;
			if(timer > 1300){
				callback.onDisjunctionEnd();
				timer = 0;
				state = INVIS;
			}
		}
		
	}
	
	/**
	 * An old attached particle is only marked dead, so the system drops it next update without
	 * hiding the piece or calling particleDie; the new 5000 ms particle keeps moving after SMIT
	 * ends, though no longer drawn.
	 */
	private void smit(){
		SlaveSprite smo;
		Particle fp;
		
		float px, py;
		double rad, radius;
		
		for (int i = 0; i < 12; i++) {
			smo = pieces[i];
			smo.setVisible(true);

			Particle temp = smo.particle;
			if (temp != null) {
				temp.dead = true;
			}
			
			fp = new Particle(smo, 5000, Particle.DEFAULT_PARTICLE);

			fp.setAcceleration(0, 0);
			fp.setResist(0, 0);

			rad = rand.nextDouble() * Math.PI * 2.0;
			radius = rand.nextDouble() * 5.0 + 30.0;
			
			px = (float) (Math.cos(rad) * radius);
			py = (float) (Math.sin(rad) * radius);
			// pieces scatter from the halo centre
			smo.setPosition(0.0f + px, 110.0f + py);
			// Speed is three times the offset: rad = 0 and radius = 32 start the piece at (32,
			// 110) moving 96 units per second along x, with no drag or spin.
			fp.setSpeed(3 * px, 3 * py);
			fp.setRotate(0);

			psystem.addParticle(fp);
		}
	}

}
