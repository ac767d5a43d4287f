/*
 * Draws one background texture across the visible scene, optionally tiled along each axis. Its
 * size comes from a fill mode and scale factors, and its position from anchor pairs. The layer is
 * configured from layout attributes or from constructor arguments. onSceneSizeChanged turns the
 * mode, scale and anchors into the image sprite's size, its integer tile size psx and psy, and its
 * position. commitSprites then reads those values together with the parallax camera position to
 * queue one snapshot per tile. Because commitSprites divides by psx and psy, onSceneSizeChanged
 * must run before any commit that uses repeat.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

public class BackgroundLayer extends Layer {
	public static final int BACKGROUND_LAYER_MODE_DEFAULT = 0;
	public static final int BACKGROUND_LAYER_MODE_FILL_WIDTH = 1;
	public static final int BACKGROUND_LAYER_MODE_FILL_HEIGHT = 2;
	public static final int BACKGROUND_LAYER_MODE_FILL_SCENE = 3;

	public static final int BACKGROUND_LAYER_ANCHOR_CENTER = 0;
	public static final int BACKGROUND_LAYER_ANCHOR_LEFT = 1;
	public static final int BACKGROUND_LAYER_ANCHOR_BOTTOM = 2;
	public static final int BACKGROUND_LAYER_ANCHOR_LEFTTOP = 3;

	protected int psx, psy; // 渲染精灵的像素宽度
	protected float anchorx, anchory; // 纹理在水平、垂直方向的锚点
	protected float parentanchorx, parentanchory; // 纹理在父渲染目标的锚点

	protected Texture texture;
	public int mode = BACKGROUND_LAYER_MODE_DEFAULT;
	protected boolean repeatX = false;
	protected boolean repeatY = false;

	/**
	 * Multipliers applied after the mode sets the base size.
	 */
	protected float scalex;
	protected float scaley;

	/**
	 * Sprite that holds the drawable, size, centre position and colour copied into every tile
	 * snapshot; it is never committed on its own.
	 */
	protected StaticImageSprite image;

	public BackgroundLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);

		// Without an image attribute, the sprite is built with no texture and the texture field
		// stays null.
		int resid = attrs.getAttributeResourceValue(null, "image", -1);
		if (resid == -1) {
			image = new StaticImageSprite(context);
		} else {
			texture = Texture.loadResource(context, resid);
			image = new StaticImageSprite(context, texture);
		}
		String strmode = attrs.getAttributeValue(null, "mode");
		if (strmode != null) {
			// Any other mode string keeps the default mode, which uses the texture's own pixel
			// size.
			if (strmode.equals("fill_width")) {
				mode = BACKGROUND_LAYER_MODE_FILL_WIDTH;
			} else if (strmode.equals("fill_height")) {
				mode = BACKGROUND_LAYER_MODE_FILL_HEIGHT;
			} else if (strmode.equals("fill_scene")) {
				mode = BACKGROUND_LAYER_MODE_FILL_SCENE;
			}
		}
		String stranchor = attrs.getAttributeValue(null, "anchor");
		if (stranchor != null) {
			// An unrecognised anchor leaves all anchor values at 0, which places the image the
			// same way as the centre anchor.
			if (stranchor.equals("left")) {
				initAnchorMode(BACKGROUND_LAYER_ANCHOR_LEFT);
			} else if (stranchor.equals("bottom")) {
				initAnchorMode(BACKGROUND_LAYER_ANCHOR_BOTTOM);
			} else if (stranchor.equals("lefttop")) {
				initAnchorMode(BACKGROUND_LAYER_ANCHOR_LEFTTOP);
			}
		}
		float scale = attrs.getAttributeFloatValue(null, "scale", 1.0f);
		// scalex and scaley fall back to the shared scale attribute, and repeatx and repeaty fall
		// back to repeat in the same way.
		scalex = attrs.getAttributeFloatValue(null, "scalex", scale);
		scaley = attrs.getAttributeFloatValue(null, "scaley", scale);
		boolean repeat = attrs.getAttributeBooleanValue(null, "repeat", false);
		repeatX = attrs.getAttributeBooleanValue(null, "repeatx", repeat);
		repeatY = attrs.getAttributeBooleanValue(null, "repeaty", repeat);
		
		image.red = attrs.getAttributeFloatValue(null, "red", 1.0f);
		image.green = attrs.getAttributeFloatValue(null, "green", 1.0f);
		image.blue = attrs.getAttributeFloatValue(null, "blue", 1.0f);
		image.alpha = attrs.getAttributeFloatValue(null, "alpha", 1.0f);
	}

	public BackgroundLayer(IContext context, Texture texture, int anchormode, float scalex, float scaley) {
		super(context);
		this.texture = texture;
		if (texture == null) {
			image = new StaticImageSprite(context);
		} else {
			image = new StaticImageSprite(context, texture);
		}
		initAnchorMode(anchormode);
		this.scalex = scalex;
		this.scaley = scaley;
	}
	
	public BackgroundLayer(IContext context, Texture texture, int anchormode) {
		this(context, texture, anchormode, 1.0f, 1.0f);
	}

	public void setAnchor(float anchorx, float anchory, float parentanchorx,
			float parentanchory) {
		this.anchorx = anchorx;
		this.anchory = anchory;
		this.parentanchorx = parentanchorx;
		this.parentanchory = parentanchory;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
		image.setTexture(texture);
	}

	@Override
	public void commit(RenderQueue rqm) {
		commitSprites(rqm);
	}

	@Override
	public void commitSprites(RenderQueue rqm) {
		// 背景层按camera位置平铺图片，覆盖整个场景
		Camera camera = this.logic_camera;
		// With repeat off on an axis, both bounds stay 0 and only the single tile at index 0 is
		// drawn on that axis.
		int x0 = 0, x1 = 0;
		int y0 = 0, y1 = 0;
		float cix = 0, ciy = 0;
		if (camera != null) {
			cix = camera.getX(camera_factoryx, camera_basex);
			ciy = camera.getY(camera_factoryy, camera_basey);
		}
		float surw = sceneWidth;
		float surh = sceneHeight;
		float ix, iy;
		ix = image.getX();
		iy = image.getY();
		if (repeatX) {
			// Starts near the tile under the camera and widens the range until tiles cover the
			// view. For example, psx = 200, ix = 0, cix = 0 and surw = 480 give tiles -1 to 1,
			// spanning -300 to 300 around the view's -240 to 240.
			int n = Math.round(cix / psx);
			x0 = n;
			while ((psx * x0 + ix - (psx / 2)) >= cix - surw / 2)
				x0--;
			x1 = n;
			while ((psx * x1 + ix + (psx / 2)) <= cix + surw / 2)
				x1++;
		}
		if (repeatY) {
			y1 = Math.round(ciy / psy);
			y0 = y1;
			while ((psy * y0 + iy - (psy / 2)) >= ciy - surh / 2)
				y0--;
			while ((psy * y1 + iy + (psy / 2)) <= ciy + surh / 2)
				y1++;
		}
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				Sprite.SnapshotImpl s = Sprite.allocSnapshot();
				s.drawable = image.drawable;
				// Each tile past x0 or y0 is moved one unit back per step, so a tile overlaps its
				// neighbour by about a unit.
				s.x = psx * x + ix - cix - (x - x0);
				s.y = psy * y + iy - ciy - (y - y0);

				s.sx = image.sx;
				s.sy = image.sy;
				s.red = image.red;
				s.alpha = image.alpha;
				s.blue = image.blue;
				s.green = image.green;
				rqm.add(s);
			}
		}
	}

	@Override
	public void activeResources() {
		if (texture != null)
			texture.active();
	}

	@Override
	public void unloadTexture() {
		if (texture != null && texture.isActived())
			texture.onDeactive();
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		if (texture != null)
			texture.load(gl);
	}

	float sceneWidth;
	float sceneHeight;

	@Override
	public void onSceneSizeChanged(float width, float height) {
		super.onSceneSizeChanged(width, height);
		this.sceneWidth = width;
		this.sceneHeight = height;
		float textureWidth = 0;
		float textureHeight = 0;
		if (texture != null) {
			textureWidth = texture.getImageWidth();
			textureHeight = texture.getImageHeight();
		}
		// Fill modes keep the texture's aspect ratio on the axis they don't fill; for example, a
		// 240x120 texture in a 480-wide scene with fill_width becomes 480x240.
		switch (mode) {
		case BACKGROUND_LAYER_MODE_DEFAULT:
			image.sx = textureWidth;
			image.sy = textureHeight;
			break;
		case BACKGROUND_LAYER_MODE_FILL_WIDTH:
			image.sx = this.sceneWidth;
			image.sy = (this.sceneWidth * textureHeight / textureWidth);
			break;
		case BACKGROUND_LAYER_MODE_FILL_HEIGHT:
			image.sx = (this.sceneHeight * textureWidth / textureHeight);
			image.sy = this.sceneHeight;
			break;
		case BACKGROUND_LAYER_MODE_FILL_SCENE:
			image.sx = this.sceneWidth;
			image.sy = this.sceneHeight;
			break;
		}

		image.sx *= scalex;
		image.sy *= scaley;
		// Tile sizes are truncated to whole units for the tiling loops.
		psx = (int) image.sx;
		psy = (int) image.sy;
		// The position is the image centre. For example, with the left anchor, a 480-wide scene
		// and a 200-wide image give x = -240 + 100 = -140, so the image's left edge meets the
		// scene's left edge at -240.
		image.setPosition(
				sceneWidth * parentanchorx - image.sx * anchorx,
				sceneHeight * parentanchory - image.sy * anchory);
	}

	protected void initAnchorMode(int anchor) {
		// Anchors are fractions of a size measured from the centre. Here -0.5 is the left or top
		// edge and 0.5 is the bottom, as the bottom and lefttop cases show. Unknown values leave
		// the anchors unchanged.
		switch (anchor) {
		case BACKGROUND_LAYER_ANCHOR_LEFT:
			parentanchorx = -0.5f;
			anchorx = -0.5f;
			parentanchory = 0;
			anchory = 0;
			break;
		case BACKGROUND_LAYER_ANCHOR_BOTTOM:
			parentanchorx = 0;
			anchorx = 0;
			parentanchory = 0.5f;
			anchory = 0.5f;
			break;
		case BACKGROUND_LAYER_ANCHOR_LEFTTOP:
			parentanchorx = -0.5f;
			anchorx = -0.5f;
			parentanchory = -0.5f;
			anchory = -0.5f;
			break;
		case BACKGROUND_LAYER_ANCHOR_CENTER:
			parentanchorx = 0;
			anchorx = 0;
			parentanchory = 0;
			anchory = 0;
			break;
		}
	}

	public void moveCameraOfs(int dx, int dy) {
		// The offset is scaled by the layer's camera factor, so the tiles move the way a parallax
		// camera move of the same size would move them.
		camera_basex += dx * camera_factoryx;
		camera_basey += dy * camera_factoryy;
	}
}
