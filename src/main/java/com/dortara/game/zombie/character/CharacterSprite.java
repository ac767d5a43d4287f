/*
 * Animates a character built from several ComponentSprite parts that share one frame counter: each
 * part keeps its own textures and per-frame transforms, while this class picks the current frame
 * index and passes it to every part on each update. Setup works through part indices and through
 * addAllFrame and addAction, which record how many frames each named action has. changeToAction,
 * or an action queued with addToActionStack, then selects what plays. Each update advances the
 * frame on a timer, wraps or holds at the end, notifies the callback and switches to any queued
 * action, while commit and render hand the parts to the render queue.
 */
package com.dortara.game.zombie.character;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CharacterSprite extends Sprite implements Drawable
{
	protected static final int COMPONENT_NUMBER=6;
	/**
	 * Index into the current action, kept within 0 to FrameNumber-1 after each advance.
	 */
	private int nowFrame=0;
	/**
	 * During setup this counts addAllFrame calls since the last addAction; once an action is
	 * selected it holds that action's frame count.
	 */
	private int FrameNumber=0;
	private long timeCount=0;
	private boolean repeat=true;
	/**
	 * Added to nowFrame on each advance: 1 while playing, 0 when stopped, so a stopped sprite
	 * keeps its frame while the timer still runs.
	 */
	private int framestep=1;
	private long timePerFrame=80;
	
	
	/**
	 * Mirrors components.size(); every loop here is bounded by it.
	 */
	private int componetsNumber=0;
	
	/**
	 * Holds one pending action only, so a later addToActionStack replaces an earlier one.
	 */
	private String nextAction=null;
	
	private CharacterCallBack callBack=null;
	
	/**
	 * Matters only for repeating playback, where it decides whether the callback fires at each
	 * wrap; a one-shot end always fires it.
	 */
	private boolean recall=false;
	private boolean backward=false;
	
	
	public float red = 1, green = 1, blue = 1, alpha = 1;
	
	
	
	private ArrayList<ComponentSprite> components=new ArrayList<ComponentSprite>();
	private Map<String, Integer> actionList;
	
	
	
	public CharacterSprite()
	{
		super(GameActivity.context);
		this.actionList=new HashMap<String, Integer>();
	}
	
	/*
	 * 是否重复播放
	 */
	public void setRepeat(boolean repeat)
	{
		this.repeat=repeat;
		// Turning repeat on also resumes advancing, but turning it off does not stop playback
		// until update reaches the last frame.
		if(this.repeat==true){
			this.start();
		}
	}
	
	
	/*
	 * 增加一个图元
	 */
	public void addComponent()
	{
		components.add(new ComponentSprite());
		componetsNumber++;
	}
	
	
	
	/*
	 * 设置刷新接口
	 */
	public void setCallBack(CharacterCallBack ccb)
	{
		this.callBack=ccb;
	}
	
	
	/*
	 * 通过编号找到对应的图元
	 */
	public ComponentSprite findComponent(int type){
		// The setters below call straight into the result, so the index must name an added part;
		// any other negative value reaches components.get and throws there.
		if(type==-1||type>=componetsNumber){
			return null;
		}
		return components.get(type);
	}
	
	/*
	 * 设置图元的纹理坐标
	 */
	public void setTexCoordBuffer(int type,float x,float y,float w,float h)
	{
		findComponent(type).setTexCoordBuffer(x,y,w,h);
	}
	
	
	/*
	 * 设置纹理
	 */
	public void setTexture(int type,int textureId){
		findComponent(type).setTexture(Texture.loadResource(GameActivity.context, textureId));
	}
	
	
	/*
	 * 设置顶点坐标
	 */
	public void setVertexBuffer(int type,float w,float h){
		findComponent(type).setVertexBuffer(w,h);
	}
	
	
	/*
	 * 设置缩放比率
	 */
	public void setScaleRate(int type,float scaleX,float scaleY){
		findComponent(type).setScaleRate(scaleX,scaleY);
	}
	
	/*
	 * 设置刷新回调
	 */
	public void setRecall(boolean recall){
		this.recall=recall;
	}
	

	/*
	 * 按时间刷新
	 */
	public void setFrameTime(long time){
		timePerFrame=time;
	}
	
	/*
	 * 初始化帧数据单元
	 */
	public void initFrames()
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).initFrames();
		}
	}
	
	
	/*
	 * 设置表情动作对应图元的偏移矩阵
	 */
	public void setOffset(float x,float y)
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).setOffset(x, y);
		}
	}
	
	/*
	 * 增加一个动作
	 */
	public void addAction(String action)
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).addAction(action);
		}
		// Three addAllFrame calls followed by addAction("walk") store 3 for "walk", and the reset
		// starts the next action's count from zero.
		this.actionList.put(action,this.FrameNumber );//添加动作对应的帧数
		this.FrameNumber=0;
	}
	
	
	/*
	 * 直接切换到一个动作
	 */
	public void changeToAction(String action)
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).changeToAction(action);
		}
		// The action must have been registered by addAction, or the null lookup fails when
		// unboxed; clearing timeCount gives the first frame a full delay.
		this.FrameNumber=actionList.get(action);
		nowFrame=0;
		timeCount=0;
	}
	
	/*
	 * 将动作增加到动作堆栈
	 */
	public void addToActionStack(String action)
	{
		nextAction=action;
	}
	
	/*
	 * 切换动作
	 */
	public void changeAction()
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).changeToAction(nextAction);
		}
		this.FrameNumber=actionList.get(nextAction);
		nowFrame=0;
		timeCount=0;
		nextAction=null;
		// A one-shot action that just ended has stopped the frames; the queued one plays.
		start();
	}
	
	
	
	
	/*
	 * 为组件增加一个图片帧
	 */
	
	public void addFrame(int type,CharacterFrame frame,String frameId)
	{
		findComponent(type).addFrame(frame,frameId);
	}
	
	public void addFrame(int type,int transX,int transY,String frameId)
	{
		findComponent(type).addFrame(transX,transY,frameId);
	}
	
	public void addFrame(int type,int transX,int transY,float scalX,float scalY,String frameId)
	{
		findComponent(type).addFrame(transX, transY,scalX,scalY,frameId);
	}
	
	public void addFrame(int type,int transX,int transY,float scalX,float scalY,float rs0,float rs1,String frameId)
	{
		findComponent(type).addFrame(transX, transY, scalX, scalY,rs0,rs1,frameId);
	}
	
	/*
	 * 为所有图元增加一个帧
	 */
	public void addAllFrame()
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).addFrame();
		}
		this.FrameNumber+=1;
	}
	
	/*
	 * 修改组件对应的帧
	 */
	
	public void modifyFrame(int type,int transX,int transY,float scalX,float scalY,float rs0,float rs1,int frameId)
	{
		findComponent(type).modifyFrame(transX, transY, scalX, scalY,rs0,rs1,frameId);
	}
	
	
	/*
	 * 设置图元位置
	 */
	public void setTransform(int type,int tranX,int tranY,float pivotX,float pivotY)
	{
		findComponent(type).setTransform( tranX,  tranY,  pivotX,  pivotY);
	}
	
	/*
	 * 设置图元可见性
	 */
	public void setExist(int type,boolean exist)
	{
		findComponent(type).setExist(exist);
	}
	
	
	
	
	
	protected void prepareBuffer(){
		for(int i=0;i<componetsNumber;i++){
			components.get(i).prepareBuffer();
		}
	}
	
	@Override
	public void activeResources()
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).activeResources();
		}
	}
	
	public void setBackWard()
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).setBackWard();
		}
		// The flag is only reported by getBackward; nowFrame here still counts upward.
		backward=true;
	}
	
	public void setForWard()
	{
		for(int i=0;i<componetsNumber;i++){
			components.get(i).setForWard();
		}
		backward=false;
	}
	
	public boolean getBackward()
	{
		return backward;
	}
	
	
	@Override
	public void commit(RenderQueue rqm)
	{
		SnapshotImpl s=allocSnapshot();
		s.drawable=this;
		
		s.x=x;
		s.y=y;
		s.a=a;
		s.sx=sx;
		s.sy=sy;
		s.red=red;
		s.green=green;
		s.blue=blue;
		s.alpha=alpha;
		
		rqm.add(s);
	}
	
	@Override
	public void commit(RenderQueue rqm, float camera_centerx, float camera_centery) {
		SnapshotImpl s=allocSnapshot();
		s.drawable=this;
		
		// Positions are made relative to the camera, so x=500 with the camera centre at 320 gives
		// 180.
		s.x=x-camera_centerx;
		s.y=y-camera_centery;
		s.a=a;
		s.sx=sx;
		s.sy=sy;
		s.red=red;
		s.green=green;
		s.blue=blue;
		s.alpha=alpha;
		
		rqm.add(s);
	}
	
	
	public void stop()
	{
		framestep=0;
	}
	
	public void start()
	{
		framestep=1;
	}
	
	public int getNowFrame(){
		return this.nowFrame;
	}
	

	
	
	
	@Override
	public void update(long timeSpan)
	{	
		super.update(timeSpan);
		
		// With timePerFrame 80 and 30 ms updates, timeCount goes 30, 60, 90 and the fourth call
		// advances, so a frame lasts 120 ms.
		if(this.timeCount>this.timePerFrame){
			this.nowFrame+=framestep;//下一帧
			if (this.nowFrame>=this.FrameNumber)//到达最后一帧
			{
				if(this.repeat){
					this.nowFrame=0;
					if(this.recall&&this.callBack!=null){
						this.callBack.onFrameEnd();
					}
				}
				else
				{
					// Steps back to the last valid frame so the one-shot action holds its final
					// pose.
					this.nowFrame--;
					this.stop();
					if(this.callBack!=null){
						this.callBack.onFrameEnd();
					}
				}
				
				// A queued action is taken only when an action reaches its end, so it waits for
				// the current loop or one-shot to finish.
				if(this.nextAction!=null){
					this.changeAction();
				}
			}
			this.timeCount=0;
		}else{
			this.timeCount+=timeSpan;
		}
		
		// Parts are updated on every call, not only when the frame advances, always with the
		// shared index.
		for(int i=0;i<componetsNumber;i++){
			components.get(i).update(timeSpan,nowFrame);
		}
	}
	
	
	@Override
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl)
	{
		// Parts are drawn in the order they were added.
		for(int i=0;i<componetsNumber;i++){
			components.get(i).render(gl, ms, snapshotImpl);
		}
	}
	
	public void render(GLCommon gl, MatrixStack ms, Object snapshotImpl,int componet)
	{
		// Draws a single part; the index is not range-checked.
		components.get(componet).render(gl, ms, snapshotImpl);
	}
}
