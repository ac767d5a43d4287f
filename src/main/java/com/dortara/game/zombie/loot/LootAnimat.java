/*
 * A rising pickup indicator drawn from a whole texture or from a region of one. Calling addHP,
 * addMANA or addBULLET raises that flag and shows the sprite. While it is visible, update moves it
 * up one unit per call until it passes -150, then hides it, parks it at -100 and clears all flags.
 * Two render paths draw it, one that follows the snapshot colour and an optional local transform,
 * and one that draws at x, y in plain white.
 */
package com.dortara.game.zombie.loot;

import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;
import com.dortara.game.zombie.character.ComponentSprite;

public class LootAnimat extends ComponentSprite{
	private float translationX = 0, translationY = 0;
	private boolean localTransform = false;
	private boolean rotate_part = false;
	
	/**
	 * The whole texture is mapped; no vertex size is set here.
	 */
	public LootAnimat(Texture texture){
		setTexture(texture);
		setTexCoordBuffer(0, 0, 1, 1);
		setTransform(0, 0, 1.0f, 1.0f);
		prepareBuffer();
	}
	
	public LootAnimat(Texture texture, float x, float y, float w, float h){
		setTexture(texture);
		// Pixel coordinates become texture fractions, for example x=128 and w=64 on a 512-wide
		// texture give l=0.25 and r=0.375.
		float l = x / texture.getTextureWidth();
		float t = y / texture.getTextureHeight();
		float r = l + w / texture.getTextureWidth();
		float b = t + h / texture.getTextureHeight();
		setTexCoordBuffer(l, t, r, b);
		setVertexBuffer(w, h);
		setTransform(0, 0, 1.0f, 1.0f);
		prepareBuffer();
		// Marks this as a region, so rotation pivots on the region's centre instead of the
		// image's.
		rotate_part = true;
		partWidth = w;
		partHeight = h;
		
	}	
	
	public boolean getBackward() {
		return backward;
	}
	
	private boolean addHP=false,addMANA=false,addBULLET=false;
	public void addHP(){
		addHP=true;
		setVisible(true);
	}
	public boolean isaddHP(){
		return addHP;
	}
	
	public void addMANA(){
		addMANA=true;
		setVisible(true);
	}
	public boolean isaddMANA(){
		return addMANA;
	}
	
	public void addBULLET(){
		addBULLET=true;
		setVisible(true);
	}
	public boolean isaddBULLET(){
		return addBULLET;
	}
	
	
	/**
	 * Hides the sprite and clears the flags but leaves its position unchanged.
	 */
	public void reset(){
		setVisible(false);
		addHP=false;
		addBULLET=false;
		addMANA=false;
	}
	
	@Override
	public void update(long timeSpan){
		super.update(timeSpan);
		if(this.isVisible()){
			// The step is one unit per update and is not scaled by timeSpan, so the speed follows
			// the update rate.
			move(0,-1);
		}
		// This check runs even when hidden; for example, y=-151 hides the sprite and resets y to
		// -100.
		if(this.getY()<-150){
			setVisible(false);
			setY(-100);
			addHP=false;
			addMANA=false;
			addBULLET=false;
		}
	}
	@Override
	public void move (float dx,float dy){
		x += dx;
		y += dy;
	}
	float partWidth,partHeight;
	
	/**
	 * Nothing shown clears localTransform, so after one call every snapshot render takes the
	 * transformed path.
	 */
	public void setTranslation(float tranX, float tranY) {
		translationX = tranX;
		translationY = tranY;
		localTransform = true;
		
	}
	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl){
		Sprite.SnapshotImpl snapshot = (Sprite.SnapshotImpl)snapshotImpl;
		
		if (localTransform) {
			// Push and the matching pop keep the mirror, translation and rotation from carrying
			// over to later draws.
			ms.push();
			if (getBackward()) {
				ms.push_scale(-1, 1);
			}
			if (translationX != 0 || translationY != 0)
				ms.push_translate(translationX, translationY);
			if(rotate != 0 && !rotate_part){
				ms.push_translate(texture.getImageWidth() / 2, texture.getImageHeight() / 2);
				ms.push_rotation(rotate);
				ms.push_translate(-texture.getImageWidth() / 2, -texture.getImageHeight() / 2);
			}
			
			if(rotate != 0 && rotate_part){
				ms.push_translate(partWidth / 2, partHeight / 2);
				ms.push_rotation(rotate);
				ms.push_translate(-partWidth / 2, -partHeight / 2);
			}
			
			Util.nativeRenderRects(ms.getNativeObj(),
					vertexBuffer.getNativePointer(),
					texCoordBuffer.getNativePointer(),
					texture.getTextureId(), 1,
					snapshot.red, snapshot.green,
					snapshot.blue, snapshot.alpha);
			ms.pop();
		} else {
			Util.nativeRenderRects(ms.getNativeObj(),
					vertexBuffer.getNativePointer(),
					texCoordBuffer.getNativePointer(),
					texture.getTextureId(), 1,
					snapshot.red, snapshot.green,
					snapshot.blue, snapshot.alpha);
		}
		
	}
	/**
	 * Translates by the sprite's own x and y and draws with white at full alpha, ignoring any
	 * snapshot colour.
	 */
	public void render(GLCommon gl, MatrixStack ms){
		ms.push();
		ms.push_translate(x, y);
		Util.nativeRenderRects(
				ms.getNativeObj(),
				vertexBuffer.getNativePointer(),
				texCoordBuffer.getNativePointer(),
				texture.getTextureId(),
				1,
				1, 1, 1, 1);
		ms.pop();
	}
}
