/*
 * Draws one textured quad as a movable part of a character, posed by a list of per-frame
 * transforms. Frames are appended to the current list, addAction registers that list under a name,
 * and changeToAction swaps it in and restarts at frame 0, while update chooses the frame index
 * each tick. setTransform must come before the addFrame calls, since each frame receives the
 * sprite's scale and base offset when it is created. setTexture fills the vertex and
 * texture-coordinate buffers. render mirrors, offsets and applies the current frame's transform,
 * or the last effective one, before drawing.
 */
package com.dortara.game.zombie.character;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComponentSprite extends Sprite implements Drawable {

	// 传入的纹理
	protected Texture texture;
	// 发生在整个 Sprite 上的变换
	protected float scaleX = 0f, scaleY = 0f;
	/**
	 * Extra translation applied in render before the frame transform; move adds to it rather than
	 * to the sprite position.
	 */
	protected float offsetX = 0f, offsetY = 0f;

	/**
	 * When set, render pushes an x scale of -1 so the part is drawn mirrored.
	 */
	protected boolean backward = false;

	/**
	 * Index into spriteFrames, set by update and reset to 0 by changeToAction; an index past the
	 * end makes getFrame return null.
	 */
	private int nowFrame = 0;
	private boolean exist = true;

	/**
	 * Starts as a default frame so render has a fallback pose before any effective frame has been
	 * drawn.
	 */
	CharacterFrame lastFrame = null;

	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
	
	// 关于从一张图片中截取子纹理的信息
	protected float[] componentSize = new float[4];
	/**
	 * Quad size; if either value is zero, prepareBuffer uses the full texture size instead.
	 */
	protected float[] vertexSize = new float[2];
	protected NativeBuffer vertexBuffer, texCoordBuffer, componentRotations;

	// 保存着所有动作帧的集合
	private ArrayList<CharacterFrame> spriteFrames;
	// 保存着所有动作的集合
	private Map<String, ArrayList<CharacterFrame>> actionList;
	// 从一张纹理中截取子区域的变换信息
	protected int baseX;
	protected int baseY;

	/**
	 * Stored as given, while setTransform puts their reciprocals into scaleX and scaleY.
	 */
	protected float sclX;
	protected float sclY;
	protected boolean isScaled;

	public ComponentSprite() {
		super(GameActivity.context);

		// Allocated once per sprite; prepareBuffer rewrites them from offset 0 on every
		// setTexture.
		this.vertexBuffer = NativeBuffer.alloc(32);
		this.texCoordBuffer = NativeBuffer.alloc(32);
		this.componentRotations = NativeBuffer.alloc(16);
		spriteFrames = new ArrayList<CharacterFrame>();
		actionList = new HashMap<String, ArrayList<CharacterFrame>>();
		this.lastFrame = new CharacterFrame();

		// Default source rectangle (0,0)-(1,1), used until setTexCoordBuffer or the five-argument
		// setTexture replaces it.
		this.componentSize[0] = 0.0f;
		this.componentSize[1] = 0.0f;
		this.componentSize[2] = 1.0f;
		this.componentSize[3] = 1.0f;
	}

	/**
	 * Only stores the rectangle; the buffer keeps its old contents until prepareBuffer runs.
	 */
	public void setTexCoordBuffer(float x, float y, float w, float h) {
		this.componentSize[0] = x;
		this.componentSize[1] = y;
		this.componentSize[2] = w;
		this.componentSize[3] = h;
	}

	public void setVertexBuffer(float w, float h) {
		this.vertexSize[0] = w;
		this.vertexSize[1] = h;
	}

	/**
	 * Starts a fresh list so the next addAction registers new frames; without it, a second action
	 * name would share the first action's list and collect both sets of frames.
	 */
	public void initFrames() {
		spriteFrames = new ArrayList<CharacterFrame>();
	}

	public void addAction(String action) {
		// Stores the list itself, so addFrame calls made after this still extend the registered
		// action.
		actionList.put(action, spriteFrames);
	}

	public void changeToAction(String action) {
		// A name that was never added leaves spriteFrames null, and the next frame lookup or
		// addFrame then throws.
		spriteFrames = actionList.get(action);
		nowFrame = 0;
	}

	public void setTransform(int tranX, int tranY, float sclX, float sclY) {
		baseX = tranX;
		baseY = tranY;
		this.sclX = sclX;
		this.sclY = sclY;
		// For example, sclX 2 gives scaleX 0.5, which each later addFrame hands to its new frame.
		setScaleRate(1.0f / sclX, 1.0f / sclY);
	}

	public void setOffset(float x, float y) 
	{ 
		offsetX = x; 
		offsetY = y; 
	}

	@Override
	public void move(float dx, float dy) { 
		offsetX += dx; 
		offsetY += dy;			
	}

	public void setExist(boolean e) { 
		exist = e; 
	}
	
	public boolean Exist() { 
		return exist; 
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
		// The texture must be non-null, because prepareBuffer reads its width and height.
		prepareBuffer();
	}

	/**
	 * 设置纹理子区域
	 * 
	 * @param texture
	 * @param x
	 *            子区域x坐标
	 * @param y
	 *            子区域y坐标
	 * @param w
	 *            子区域长度
	 * @param h
	 *            子区域宽度
	 */
	public void setTexture(Texture texture, float x, float y, float w, float h) {
		this.texture = texture;
		this.setTexCoordBuffer(x, y, w, h);
		prepareBuffer();
	}

	public void addFrame() {
		CharacterFrame cf = new CharacterFrame();
		spriteFrames.add(cf);
	}

	public void addFrame(CharacterFrame frame, String frameId) {
		spriteFrames.add(frame);
	}

	public void addFrame(int transX, int transY, String frameId) {
		CharacterFrame cf = new CharacterFrame();
		// The current scale and base values are passed as primitives, so later setTransform calls
		// do not reach frames already added.
		cf.setTransform(transX, transY, scaleX, scaleY, baseX, baseY);
		spriteFrames.add(cf);
	}

	public void addFrame(int transX, int transY, float scalX, float scalY,
			String frameId) {
		CharacterFrame cf = new CharacterFrame();
		cf.setTransform(transX, transY, scaleX, scaleY, baseX, baseY);
		cf.setScale(scalX, scalY);
		cf.computTrueRotate();
		spriteFrames.add(cf);
	}

	public void addFrame(int transX, int transY, float scalX, float scalY,
			float rotate0, float rotate1, String frameId) {
		CharacterFrame cf = new CharacterFrame();
		cf.setTransform(transX, transY, scaleX, scaleY, baseX, baseY);
		cf.setScale(scalX, scalY);
		cf.setRotate(rotate0, rotate1);
		cf.computTrueRotate();
		// Only this overload and modifyFrame mark a frame effective; render skips other frames and
		// reuses the last effective pose.
		cf.effetive = true;
		spriteFrames.add(cf);
	}

	public void modifyFrame(int transX, int transY, float scalX, float scalY,
			float rotate0, float rotate1, int frameId) {
		// frameId is a list index here; an index out of range throws.
		CharacterFrame cf = spriteFrames.get(frameId);
		cf.setTransform(transX, transY, scaleX, scaleY, baseX, baseY);
		cf.setScale(scalX, scalY);
		cf.setRotate(rotate0, rotate1);
		cf.computTrueRotate();
		cf.effetive = true;
	}

	public void setBackWard() {
		backward = true;
	}

	public void setForWard() {
		backward = false;
	}

	public CharacterFrame getFrame() {
		// Null is returned past the end, and render then falls back to lastFrame.
		return nowFrame < spriteFrames.size() ? spriteFrames.get(nowFrame)
				: null;
	}

	public CharacterFrame getFrame(int i) {
		return i < spriteFrames.size() ? spriteFrames.get(i) : null;
	}

	public void setScaleRate(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void prepareBuffer() {
		// 整个图片长 & 宽
		int width = texture.getTextureWidth();
		int height = texture.getTextureHeight();

		// 希望子区域截取的部分
		float x = componentSize[0];
		float y = componentSize[1];
		float w = componentSize[2];
		float h = componentSize[3];

		float vl = 0.0f;
		float vt = 0.0f;
		float vr = vl + width;
		float vb = vt + height;
		// Both sizes must be non-zero: with a 256x128 texture and vertexSize (0,0) the quad spans
		// (0,0)-(256,128), while vertexSize (64,32) gives (0,0)-(64,32).
		if (vertexSize[0] * vertexSize[1] != 0) {
			vr = vertexSize[0];
			vb = vertexSize[1];
		}

		this.vertexBuffer.writeRect2D(0, vl, vt, vr, vb);
		this.texCoordBuffer.writeRect2D(0, x, y, w, h);
	}

	public Texture getTexture() {
		return texture;
	}

	@Override
	public void activeResources() {
		if (texture != null)
			this.texture.active();
	}

	@Override
	public void unloadTexture() {
		if (this.texture.isActived()) {
			this.texture.onDeactive();
		}
	}

	// 以下这堆的Render都是父类Drawble要求的，注意对于类之间的重载包含关系

	@Override
	public void commit(RenderQueue rqm) {
		// The snapshot holds the colour and position at commit time, and render later draws with
		// those values rather than the current fields.
		SnapshotImpl s = allocSnapshot();
		s.drawable = this;
		s.x = this.x;
		s.y = this.y;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;

		rqm.add(s);
	}

	/**
	 * 渲染加入部屏幕位移量的frame动画 ,不考虑渲染闪烁特效
	 * 
	 * @param rqm
	 * @param camera_centerx
	 * @param camera_centery
	 */
	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		SnapshotImpl s = allocSnapshot();

		s.drawable = this;
		// Camera centre is subtracted, so a sprite at x 500 with the camera at 300 is queued at
		// 200.
		s.x = this.x - camera_centerx;
		s.y = this.y - camera_centery;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;

		rqm.add(s);
	}

	/**
	 * 加入摄像机位移信息渲染，a 同时用作角度和颜色/透明度
	 * 
	 * @param rqm
	 * @param camera_centerx
	 * @param camera_centery
	 * @param a
	 */
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery, float a) {
		SnapshotImpl s = allocSnapshot();

		s.drawable = this;
		s.x = this.x - camera_centerx;
		s.y = this.y - camera_centery;
		// For example, a of 0.5 sets every channel to 0.5 and draws the part half-dark and
		// half-transparent.
		s.a = a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = a;
		s.green = a;
		s.blue = a;
		s.alpha = a;

		rqm.add(s);
	}

	public void update(long timeSpan, int frameId) {
		super.update(timeSpan);
		// frameId is not range-checked; an index past the end yields no frame, so the last
		// effective pose is held.
		nowFrame = frameId;
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl) {
		if (this.exist == false)
			return;

		SnapshotImpl snapshot = (SnapshotImpl) snapshotImpl;

		CharacterFrame temp = this.getFrame();

		ms.push();
		if (backward) {
			ms.push_scale(-1f, 1f);
		}
		ms.push_translate(this.offsetX, this.offsetY);

		// 当前帧无效时沿用上一个有效帧的变换
		if (temp != null && temp.effetive) {
			// Remembered so that later ineffective or missing frames keep this pose instead of
			// snapping to the default.
			lastFrame = temp;
			ms.push_translate(temp.transformX, temp.transformY);
			ms.push_rotation(temp.rotate0);
			ms.push_scale(temp.scaleX, temp.scaleY);
		} else {
			ms.push_translate(lastFrame.transformX, lastFrame.transformY);
			ms.push_rotation(lastFrame.rotate0);
			ms.push_scale(lastFrame.scaleX, lastFrame.scaleY);
		}

		// The colour comes from the snapshot, so the tint applied is the one captured by the
		// matching commit.
		Util.nativeRenderRects(ms.getNativeObj(),
				this.vertexBuffer.getNativePointer(),
				this.texCoordBuffer.getNativePointer(),
				this.texture.getTextureId(), 1, snapshot.red, snapshot.green,
				snapshot.blue, snapshot.alpha);

		ms.pop();
	}
}
