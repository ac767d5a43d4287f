/*
 * Draws one textured quad as a part of a larger figure: either a pixel region of a sheet or a
 * whole texture. Calling setTranslation switches render to a local path, which mirrors the quad
 * when the sprite faces backward, shifts it and rotates it about its own centre. Without that
 * call, it draws with the caller's matrix unchanged. Touch handling can be locked so that a press
 * is cancelled instead of delivered.
 */
package com.dortara.game.zombie.character;

import android.view.MotionEvent;

import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Util;

public class SlaveSprite extends ComponentSprite{
	
	/** translation in x */
	private float translationX = 0;
	
	/** translation in y */
	private float translationY = 0;
	
	/**
	 * False until setTranslation is called, even with zeros. render uses it to choose between the
	 * plain path and the local-transform path.
	 */
	private boolean localTransform = false;
	
	protected boolean interactLock = false;
	
	/**
	 * True only for sprites made from a region, whose rotation pivots on the region's centre
	 * rather than on the full image's centre.
	 */
	private boolean rotate_part = false;
	
	public SlaveSprite(Texture tex, float texoffx, float texoffy, float texw, float texh){	
		
		super();
		setTexture(tex);
		
		// Pixel offsets and sizes become UVs by dividing by the texture size. A region 78 wide at
		// x 300 on a sheet 512 wide spans u from 300/512 ≈ 0.5859 to 378/512 ≈ 0.7383.
		float uoff = texoffx/tex.getTextureWidth();
		float voff = texoffy/tex.getTextureHeight();
		float umax = uoff+texw/tex.getTextureWidth();
		float vmax = voff+texh/tex.getTextureHeight();
		setTexCoordBuffer(uoff,voff,umax,vmax);
		setVertexBuffer(texw, texh);	
		setTransform( 0, 0, 1, 1);
		prepareBuffer();	
		
		rotate_part = true;
		partWidth = texw;
		partHeight = texh;
		
	}	
	
	public SlaveSprite(Texture tex){
		super();	
		setTexture(tex);
		setTexCoordBuffer(0, 0, 1f, 1f);
		setTransform( 0, 0, 1, 1);
		prepareBuffer();
	}
	
	public void lockInteract(){
		interactLock = true;
	}
	
	public void unlockInteract(){
		interactLock = false;
	}
	
	// while locked, a down event is turned into cancel then up
	@Override
	public boolean dispatchTouchEvent(MotionHelper ev){
		if(interactLock){
			// The cancel goes out first so the press is dropped, then the up passes below. Other
			// actions pass unchanged.
			if( ev.getAction() == MotionEvent.ACTION_DOWN ){
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				ev.setAction(MotionEvent.ACTION_UP);
			}
		}
		// The event object is changed in place, so when the lock turns a down into an up, the
		// caller also sees ACTION_UP afterwards.
		return super.dispatchTouchEvent(ev);
	}
	
	public boolean getBackward(){
		return backward; 
	}

	@Override
	public void move(float dx, float dy) {
		// Only x and y change. The two-argument render reads them, while the snapshot render
		// ignores them.
		x+= dx;
		y+= dy;
	}
	
	public void setTranslation(float tranX, float tranY){
		translationX = tranX;
		translationY = tranY;
		localTransform = true;
	}
	
	public void render(GLCommon gl, MatrixStack ms,Object snapshot_impl){
		Sprite.SnapshotImpl impl = (Sprite.SnapshotImpl)snapshot_impl;
		
		if( !localTransform ){	
			Util.nativeRenderRects(ms.getNativeObj(), vertexBuffer.getNativePointer(), texCoordBuffer.getNativePointer(), texture
					.getTextureId(), 1, impl.red, impl.green, impl.blue, impl.alpha);		
		}else{			
			ms.push();
			if( getBackward() ){
				ms.push_scale(-1,1);	
			}			
			
			if( translationX != 0 || translationY !=0 ){
				ms.push_translate(translationX,translationY);
			}
			
			if( rotate!=0 && rotate_part == false ){
				ms.push_translate(texture.getImageWidth()/2, texture.getImageHeight()/2);
				ms.push_rotation(rotate);
				ms.push_translate(- texture.getImageWidth()/2, - texture.getImageHeight()/2);
			}
			
			if( rotate!=0 && rotate_part){
				ms.push_translate(partWidth/2, partHeight/2);
				ms.push_rotation(rotate);
				ms.push_translate(-partWidth/2, -partHeight/2);
			}
			
			Util.nativeRenderRects(ms.getNativeObj(), vertexBuffer.getNativePointer(), texCoordBuffer.getNativePointer(), texture
					.getTextureId(), 1,  impl.red, impl.green, impl.blue, impl.alpha);		
			ms.pop();
		}
	}
	
	/**
	 * These stay zero for whole-texture sprites, which pivot on the image size instead.
	 */
	float partWidth;
	float partHeight;
	
	public void render(GLCommon gl, MatrixStack ms) {
		ms.push();
		ms.push_translate(x,y);
		Util.nativeRenderRects(ms.getNativeObj(), vertexBuffer.getNativePointer(), texCoordBuffer.getNativePointer(), texture
				.getTextureId(), 1, 1f, 1f, 1f, 1f);		
		ms.pop();
	}
}
