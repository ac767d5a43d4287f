/*
 * Shows a loading screen: a background image, a progress bar clipped by a growing cut line, and a
 * blinking loading label. update advances the bar and the blink on a tick of just over 70 ms, so
 * the bar fills by itself from whatever value setProgress last gave. render sets an orthographic
 * projection sized by onSurfaceChanged and draws the three parts directly. load and
 * activeResources handle only the background; the bar and label textures are activated in the
 * constructor.
 */
package com.dortara.game.zombie.scenes;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.SlaveSprite;

public class LoadingScene implements Loading, Snapshot {
	Texture loading_back = null;
	float progress = 0;
	long timecount = 0;
	boolean visi = false;
	/**
	 * The size defaults to 800 × 480 until onSurfaceChanged reports the surface.
	 */
	float width = 800;
	float height = 480;
	CutableSprite progressbar;
	SlaveSprite loadingText;
	public LoadingScene(IContext context) {
		loading_back = Texture.loadResource(context, R.drawable.loading_1);

		Texture progresstexture = Texture.loadResource(context,
				R.drawable.loading_2);
		progresstexture.active();

		progressbar = new CutableSprite(progresstexture);
		progressbar.setPosition(-171, 71);
		// With progress 0, the bar is built with zero width.
		progressbar.setCutLine(progress);
		
		Texture loadingTexttexture = Texture.loadResource(context,
				R.drawable.loading);
		loadingTexttexture.active();

		loadingText = new SlaveSprite(loadingTexttexture);
		loadingText.setPosition(-76, 140);
		
		progress = 0;
	}

	@Override
	public void activeResources() {
		if (loading_back != null) {
			loading_back.active();
		}
	}

	/**
	 * This overwrites progress, and later ticks keep adding 0.05 to the new value.
	 */
	public void setProgress(float progress_value) {
		progress = progress_value;
	}

	@Override
	public void update(long timeSpan) {
		timecount += timeSpan;
		// Each tick toggles the label and adds 0.05 to progress, so from 0 the bar fills in about
		// 20 ticks. Resetting timecount to 0 drops any time beyond the 70 ms.
		if (timecount > 70)
		{
			visi = !visi;
			if (progress < 1.0f)
			{
				progress += 0.05f;
				progressbar.setCutLine(progress);
			}
			loadingText.setVisible(visi);
			timecount =0;
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		width = w;
		height = h;
	}

	@Override
	public void load(GLCommon gl) {
		loading_back.load(gl);
	}

	@Override
	public void commit(RenderQueue rq) {
		rq.add(this);
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms) {
		ms.load_ortho2d(0, 0, width, height);
		// The background is drawn offset by half its image size in each direction.
		Util.nativeRenderRect1(ms.getNativeObj(),
				loading_back.getTextureId(), 1.0f, 1.0f, 1.0f, 1.0f,
				-0.5f * loading_back.getImageWidth(), -0.5f * loading_back.getImageHeight(),
				loading_back.getImageWidth(),
				loading_back.getImageHeight(),
				loading_back.getTexcoordXAdjustor(),
				loading_back.getTexcoordYAdjustor(),
				loading_back.getImageWidthProportion(),
				loading_back.getImageHeightProportion());
		
		progressbar.render(gl, ms);
		// The bar is drawn every frame, but the label is drawn only while its blink flag is on.
		if(loadingText.visible){
			loadingText.render(gl, ms);
		}
	}

}
