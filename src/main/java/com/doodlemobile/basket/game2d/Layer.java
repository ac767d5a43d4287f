/*
 * Base layer whose update, resource, inflate and touch hooks do nothing until a subclass overrides
 * them. It keeps two camera references. setCamera stores logic_camera at once and posts a render
 * message, and the camera used by enterScope and leaveScope changes only when that message reaches
 * handleRenderMessage. commit wraps commitSprites in this layer's scope, so the camera can apply
 * per-layer scrolling with the factor and base values, which may come from XML attributes.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Layer implements RenderCommands.RenderScope, RenderQueue.RenderMessageHandler {
	public static final int NO_ID = -1;
	/**
	 * Message id that handleRenderMessage recognises; any other id is ignored.
	 */
	protected static final int RENDER_MSG_ID_SET_CAMERA = 0x1001;
	
	protected int id = NO_ID;
	protected Camera camera;
	protected Camera logic_camera;
	public float camera_factoryx = 1; //摄像头在X轴滚动的因子
	public float camera_factoryy = 1; //摄像头在Y轴滚动的因子
	public float camera_basex = 0;    //摄像头在X轴滚动的基准点
	public float camera_basey = 0;	  //同上
	protected IContext context;
	protected GameScene scene;
	
	public Layer(IContext context) {
		this.context = context;
	}
	
	public Layer(IContext context, AttributeSet attributeSet) {
		this(context);
		this.id = attributeSet.getAttributeResourceValue(null, "id", NO_ID);
		// camera_factory is the shared default for both axes; e.g. camera_factory="0.5" with only
		// camera_factoryy="1" gives x 0.5 and y 1.
		float camera_factory = attributeSet.getAttributeFloatValue(null, "camera_factory", 1);
		this.camera_factoryx = attributeSet.getAttributeFloatValue(null, "camera_factoryx", camera_factory);
		this.camera_factoryy = attributeSet.getAttributeFloatValue(null, "camera_factoryy", camera_factory);
		// The bases fall back to their initial field values of 0.
		this.camera_basex = attributeSet.getAttributeFloatValue(null, "camera_basex", camera_basex);
		this.camera_basey = attributeSet.getAttributeFloatValue(null, "camera_basey", camera_basey);
	}
	
	public void commit(RenderQueue rqm) {
		RenderCommands.commitEnterScope(rqm, this);
		
		commitSprites(rqm);
		
		RenderCommands.commitLeaveScope(rqm, this);
	}
	
	protected void commitSprites(RenderQueue rqm) {
		
	}
	
	protected void update(long timeSpan, Camera camera) {
	}
	
	public void activeResources() {
		
	}
	
	public void unloadTexture() {
		
	}
	
	public void loadNeededResource(GLCommon gl) {
		
	}
	
	public void setCamera(Camera camera) {
		// The render-side camera changes only when this message is handled, while getCamera
		// reflects the new camera immediately.
		context.postMessage(this, RENDER_MSG_ID_SET_CAMERA, 0, camera);
		this.logic_camera = camera;
	}
	
	public Camera getCamera() {
		return logic_camera;
	}
	
	protected void rInflate(XmlPullParser parser, IContext context, AttributeSet attributeSet) throws IOException, XmlPullParserException {
	}
	
	public int getId() {
		return id;
	}
	
	@Override
	public void handleRenderMessage(int what, int arg, Object obj) {
		switch (what) {
		case RENDER_MSG_ID_SET_CAMERA:
			camera = (Camera)obj;
			break;
		}
	}
	
	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
		// Without a render-side camera both scope calls do nothing, leaving the matrix stack as
		// the scene set it.
		if (camera != null) {
			camera.enterLayer(this, gl, ms, camera_factoryx, camera_factoryy, camera_basex, camera_basey);
		}
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		if (camera != null) {
			camera.leaveLayer(this, gl, ms);
		}
	}

	public void onSceneSizeChanged(float width, float height) {
		
	}
	
	public boolean dispatchTouchEvent(MotionHelper ev) {
		return onTouchEvent(ev);
	}
	
	public boolean onTouchEvent(MotionHelper ev) {
		return false;
	}
	
	public GameScene getScene() {
		return scene;
	}
	
	/**
	 * Subclasses must override this, because Sprite.getScreenX calls it on the sprite's layer.
	 */
	public float translateToScreenX(float x, float y) {
		throw new RuntimeException("not impl");
	}

	public float translateToScreenY(float x, float y) {
		throw new RuntimeException("not impl");
	}
}
