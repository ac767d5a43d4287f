package com.doodlemobile.basket.scene;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ScrollLayer extends Layer {
  
    final public static int scrollLength = 10000;
  

    protected Collection<Sprite> collection;
 
	protected ArrayList<Sprite> sprites;
	
	public ArrayList<ItemSet> itemSets;
	protected ArrayList<SetList> itemSetList;
	protected ArrayList<Texture> scrollTile = null;
	protected ArrayList<ItemSet> item_recycles = null;
	protected ArrayList<RoadTile_new> tile_recycles = null;
	protected Random rand;
	protected float LeftBoard = 0, rightBoard = 0;
	protected float lowCap = 0, highCap = 0;
	protected int tileWidth = 0;
	protected float tileHeight = 0;
	private boolean repeatTile= false;
	private int curRightTile = 0;
	private int curLeftTile = 0;
	private boolean locked = false;
	private int itemsetGapLow = 0;
	/**
	 * Used as the exclusive bound of nextInt, so gaps run from itemsetGapLow to itemsetGapLow +
	 * itemsetGapRange - 1.
	 */
	private int itemsetGapRange = 400;
	protected float tile_bgx = 0, tile_bgy = 0, tile_w = 1, tile_h = 1;
	protected Sprite mMotionTarget;

	public ScrollLayer(IContext c) {
		super(c);
	}

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param attrs
	 */
	public ScrollLayer(IContext c, AttributeSet attrs) {
		super(c,attrs);
		sprites = new ArrayList<Sprite>();
		
		itemSets = new ArrayList<ItemSet>();
		itemSetList = new ArrayList<SetList>();
		scrollTile = new ArrayList<Texture>();
		item_recycles = new ArrayList<ItemSet>();
		tile_recycles = new ArrayList<RoadTile_new>();
		rand = new Random();
		
		int resId = attrs.getAttributeResourceValue(null, "image", -1);
		String layerName = attrs.getAttributeValue(null, "name");;
		
		// The camera's x moves this layer and its y is ignored, so the layer only scrolls
		// sideways.
		camera_factoryx = 1;
		camera_factoryy = 0;
		
		// Runs last because inflation may add item sets and tiles, so the lists above must already
		// exist. resId is -1 when the "image" attribute is absent.
		SceneManager.createScene(this, resId, layerName);
		
	}

	/**
	 * Add sprite. This will add it to the end of the list.
	 * 
	 * @param sprite
	 */
	public void addSprite(Sprite sprite) {
		// A sprite can belong to only one layer at a time.
		if (sprite.layer != null)
			throw new RuntimeException("Sprite already added to layer!");
		if (sprite.isDead())
			throw new RuntimeException("Sprite is already dead. It's dangerous.");
		sprites.add(sprite);
		sprite.assignLayer(this);
	}
	
	public void sortSprite(){
		if(!sprites.isEmpty()){
			Collections.sort(sprites, new Comparator<Sprite>() {
                
				@Override
				public int compare(Sprite obj1, Sprite obj2) {
					Float y1 = obj1.getY();
					Float y2 = obj2.getY();
					
					// Sprites at y 0 go first. The rest are ordered by ascending y.
					return y1.floatValue()==0?(y2.floatValue()==0?0:-1):(y2.floatValue()==0?1:y1.compareTo(y2));
				}
			});
		}
	}

	public void addItemSet(ItemSet is) {
		itemSets.add(is);
	}
	
	public void initSetList()
	{
		int setNum = itemSets.size();
		if (setNum > 0)
		{
			// get a random itemSet.
			Random rand = new Random();
			int setid = rand.nextInt(setNum);
			// The first set's center starts 0 to 399 units left of the origin.
			int setPostion = - rand.nextInt(400);
			itemSetList.add(new SetList(setid, setPostion));
			// Sets are chained until the current set's right edge reaches scrollLength * camera_factoryx.
			// Each new center is the previous right edge, plus a gap, plus half the new width. For
			// example, width 200 at -100 ends at 0; with a gap of 50 and a next width of 300, the
			// next center is 0 + 50 + 150 = 200.
			while (itemSets.get(setid).width/2 + setPostion < scrollLength * camera_factoryx)
			{
				int thePos = setPostion + itemSets.get(setid).width/2;;
				setid = rand.nextInt(setNum);
				setPostion = itemsetGapLow + rand.nextInt(itemsetGapRange);
				setPostion = thePos + setPostion + itemSets.get(setid).width/2;
				itemSetList.add(new SetList(setid, setPostion));
			}
			
		}
	}
	
	public void setGaps(int gapLow, int gapRange)
	{
		itemsetGapLow = gapLow;
		// The +1 makes gapRange inclusive. For example, setGaps(100, 200) gives gaps from 100 to
		// 300.
		itemsetGapRange = gapRange+1;
	}

	@Override
	public void commit(RenderQueue rqm){
		super.commit(rqm);
		
	}
	
	@Override
	public void commitSprites(RenderQueue rqm) {
		Camera camera = logic_camera;
		int sprites_size = sprites.size();
		if (camera == null) {
			for (int i = 0; i < sprites_size; i++) {
				Sprite sprite = sprites.get(i);
				if (!sprite.bDead && sprite.isVisible())
					sprite.commit(rqm);
			}
		} else {

			float cix = camera.getX(camera_factoryx, camera_basex);
			float ciy = camera.getY(camera_factoryy, camera_basey);

			for (int i = 0; i < sprites_size; i++) {
				Sprite sprite = sprites.get(i);

				if (!sprite.bDead && sprite.isVisible())
					sprite.commit(rqm, cix, ciy);
			}
		}
		
	}

	@Override
	protected void update(long timeSpan, Camera camera) {
		int sprites_size = sprites.size();
		for (int i = 0; i < sprites_size; i++) {
			sprites.get(i).update(timeSpan);
		}

		// The camera x is scaled by the scroll factor, matching the positions used in
		// updateScroll.
		killOutScreenSprites(400,camera.getX()*camera_factoryx);
		removeDeadSprites();
		sortSprites();
	}

	/**
	 * kill sprites out of screen
	 * 
	 * @param screenWidth
	 * @param cameraX
	 *            The x index of camera
	 */
	protected void killOutScreenSprites(float screenWidth, float cameraX) {
		// Once lockClean has been called, nothing is hidden or recycled here again.
		if (!locked)
		{
			int sprites_size = sprites.size();
			for (int i = 0; i < sprites_size; i++) {
				Sprite s = sprites.get(i);
				if (s.isVisible()) { 
					// remove road tile which is outside the screen
					if (s instanceof RoadTile_new)
					{
						RoadTile_new tile = (RoadTile_new)s;
						// A tile is hidden when its center is more than highCap from the camera.
						// It stays in the sprite list, and the visibility check keeps it from
						// being queued twice.
						if (Math.abs(tile.getX() + tile.getWidth() / 2.0f
								- cameraX) > highCap) {
							tile.setVisible(false);
							tile_recycles.add(tile);
						}
						
					} else 
					// remove itemSet which is outside the screen
					if (s instanceof ItemSet)
					{
						ItemSet is = (ItemSet) s;
						// With screenWidth 400 this hides a set at half its width + 505, just
						// beyond the half width + 500 where updateScroll clears its added flag.
						if (Math.abs(is.getPosition() - cameraX)  > is.width / 2 + screenWidth + 105.0f ) {
							is.setVisible(false);
							// add to the recycle list
							item_recycles.add(is);
						}
					}
				}
			} 
		}
	}	
	
	public void lockClean()
	{
		locked = true;
	}
	/*
	 * Sort the sprites.
	 */
	protected void sortSprites() {
	}

	/**
	 * remove sprite from sprite list
	 * 
	 * @param sprite
	 */
	public void removeSprite(Sprite sprite) {
		if (sprite.getLayer() != this)
			throw new RuntimeException(
					"Removing sprite that does not belong to this layer!");
		sprite.remove();
	}

	public int getSpriteCount() {
		return sprites.size();
	}

	public Sprite getSprite(int i) {
		return sprites.get(i);
	}

	/**
	 * Remove dead sprites internally.
	 */
	public void removeDeadSprites() {
		int sprites_size = sprites.size();
		int i, j;
		// Live sprites are compacted down to index j in place. Dead ones are detached and
		// released.
		for (i = j = 0; i < sprites_size; i++) {
			Sprite sprite = sprites.get(i);
			if (sprite.bDead){
				sprites.set(i, null);
				sprite.layer = null;
				sprite.release();
			}
			else{
				if(j!=i)
					sprites.set(j, sprite);
				j++;
			}
		}

		if (j < i) {
			// Trims the tail from the end so each remove shifts nothing.
			for (i--; i >= j; i--) {
				sprites.remove(i);
			}
		}

	}

	/**
	 * Remove all sprites.
	 */
	public void clearAll() {
		// Releases every sprite, dead or alive.
		int sprites_size = sprites.size();
		for (int i = 0; i < sprites_size; i++) {
			Sprite sprite = sprites.get(i);
			sprite.layer = null;
			sprite.release();
		}
		sprites.clear();
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionHelper ev) {

		final int action = ev.getAction();
		final float xf = ev.getX();
		final float yf = ev.getY();
		boolean handled = true;
		boolean isUpOrCancel = false;

		if (action == MotionEvent.ACTION_DOWN) {
			if (mMotionTarget != null) {
				// we got a pen down, but we thought it was already down
				mMotionTarget = null;
			}
			// Let this layer intercept events before its sprites get them
			if (!onInterceptTouchEvent(ev)) {
				translateLocalEvent(ev);
				
				int children_count = sprites.size();
				// Walks from last to first so the sprite drawn on top gets the first chance.
				for (int i = children_count - 1; i >= 0; i--) {
					Sprite sprite = sprites.get(i);
					if (sprite != null && sprite.visible && 
							sprite.hitTest(ev, camera)) {
						if(sprite.dispatchTouchEvent(ev)) {
							mMotionTarget = sprite;
							return true;
						}
					}
				}
				// Restores the coordinates that translateLocalEvent may have changed before the
				// layer handles the event itself.
				ev.setLocation(xf, yf);
			}
			
		}

		// The event didn't hit our children
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isUpOrCancel = true;
		}
		Sprite target = mMotionTarget;
		if (target == null) {
			// We weren't over anything interesting. Pass to our own onTouch.
			handled = super.dispatchTouchEvent(ev);
		} else {
			// reset motion target, if necessary
			if (isUpOrCancel) {
				// The target still receives this final up or cancel event below.
				mMotionTarget = null;
			}
			// not for any of our children, but for us
			if (onInterceptTouchEvent(ev)) {
				mMotionTarget = null;
			}else{
				translateLocalEvent(ev);
				handled = target.dispatchTouchEvent(ev);
			}
		}

		return handled;
	}
	
	
	/**
	 * Give the opportunity to intercept all touch events before dispatching to
	 * the rest of the layers.
	 * 
	 * @param ev
	 * @return true if we want to consume this event
	 */
	protected boolean onInterceptTouchEvent(MotionHelper ev) {
		return false;
	}
	
	/**
	 * put any transformation code that need to run this layer when dispatching touch event
	 * Usually we do layer offset here.
	 * @param ev
	 */
	protected void translateLocalEvent(MotionHelper ev){
		
	}

	@Override
	public void activeResources() {
		for(int i=0; i<sprites.size();++i){
			sprites.get(i).activeResources();
		}
	}

	@Override
	public void unloadTexture() {
		for(int i=0; i<sprites.size();++i){
			sprites.get(i).unloadTexture();
		}
	}
	
	@Override
	public float translateToScreenX(float x, float y){
		// Subtracts the unscaled camera position, unlike the factor-scaled position used for
		// scrolling.
		float xf = x - logic_camera.getX();
		float yf = y - logic_camera.getY();
		return scene.translateToScreenX(xf, yf);
	}
	
	@Override
	public float translateToScreenY(float x, float y){
		float xf = x - logic_camera.getX();
		float yf = y - logic_camera.getY();
		return scene.translateToScreenY(xf, yf);
	}
	
	/**
	 * move camera directly, using actual movement on screen us unit
	 * @param dx
	 * @param dy
	 */
	public void moveCamera(int dx, int dy) {
		// With camera_factoryy at 0, vertical moves have no effect.
		camera_basex += dx*camera_factoryx;
		camera_basey += dy*camera_factoryy;
	}
	
	/**
	 * Sets the horizontal scroll speed.
	 * @param speed : camera_factoryx
	 */
	public void setScrollSpeed(float speed){
		camera_factoryx = speed;
	}
	
	public float getScrollSpeed(){
		return camera_factoryx;
	}
	
	
	public void setScrollTile(Texture tile)
	{
		scrollTile.add(tile);
		// Caps use integer halving. For example, an image width of 203 gives tileWidth 200, lowCap
		// 305 and highCap 510.
		tileWidth = tile.getImageWidth() - 3;
		
		lowCap = 400 - tileWidth/2+5.0f;
		highCap = tileWidth/2 + 400+10.0f;
	}
	
	public void setScrollTile(Texture tile,float height)
	{
		scrollTile.add(tile);
		tileWidth = tile.getImageWidth() - 3;
		
		lowCap = 400 - tileWidth/2+5.0f;
		highCap = tileWidth/2 + 400+10.0f;
		tileHeight = height;
		
	}
	
	
	public void setScrollTile(Texture tile,int width,float height)
	{
		scrollTile.add(tile);
		tileWidth = width;
		
		// The explicit-width overloads use a fixed lowCap of 405 and a highCap of tileWidth + 410.
		lowCap = 405;
		highCap = tileWidth + 400+10.0f;
		
		tileHeight = height;
		
	}
	
	public void setScrollTile(Texture tile, float bgx, float bgy, float w, float h, int width,float height)
	{
		scrollTile.add(tile);
		tileWidth = width;
		
		lowCap = 405;
		highCap = tileWidth + 400+10.0f;
		
		tileHeight = height;
		tile_bgx = bgx;
		tile_bgy = bgy;
		tile_w = w;
		tile_h = h;
	}
	
	public void setBoard(float left, float right)
	{
		LeftBoard = left;
		rightBoard = right;
	}
	
	public void updateScroll() {
		float camerax = camera.getX()*camera_factoryx;
		if (scrollTile.size() > 0) 
		{
			// When the camera comes within lowCap of the right edge, one tile is added there. A
			// hidden tile with the same texture index is reused first.
			if (camerax > rightBoard - lowCap) 
			{
				int randomTexture = rand.nextInt(scrollTile.size());
				boolean found = false;
				for (int i = 0; i < tile_recycles.size(); i++) 
				{
					if (tile_recycles.get(i).getId() != randomTexture)
						continue;
					found = true;
					tile_recycles.get(i).changePosition(
							rightBoard + tileWidth - tile_w / 2);		
					tile_recycles.get(i).setVisible(true);
					// The removal is followed at once by break, so the loop index is never used
					// after the list shifts.
					tile_recycles.remove(i);
					rightBoard += tileWidth;
					break;
				}
				if (!found) 
				{ // need to create new Tile
					// active scrollTiles
					scrollTile.get(randomTexture).active();
					// create new tile
					if (tile_bgx != 0) {
						RoadTile_new roadTile = new RoadTile_new(
								scrollTile.get(randomTexture), tile_bgx,
								tile_bgy, tile_w, tile_h, randomTexture);
						roadTile.setPosition(rightBoard + tileWidth - tile_w / 2,
								tileHeight - tile_h/2);
						this.addSprite(roadTile);
					}
					rightBoard += tileWidth;
					
				} 
						
			}
			// The edge pulls back one tile without hiding anything, because hiding is left to
			// killOutScreenSprites.
			if (camerax < rightBoard - highCap) rightBoard -= tileWidth;
			
			// Mirrors the right-edge logic for the left edge.
			if (camerax < LeftBoard + lowCap) // change left tiles
			{
				int randomTexture = rand.nextInt(scrollTile.size());
				boolean found = false;
				for (int i = 0; i < tile_recycles.size(); i++)
				{
					if (tile_recycles.get(i).getId() != randomTexture)
						continue;			
					found = true;
					tile_recycles.get(i).changePosition(
							LeftBoard - tileWidth - tile_w / 2);
					tile_recycles.get(i).setVisible(true);
					tile_recycles.remove(i);
					LeftBoard -= tileWidth;
					break;
				}
				if (!found) 
				{ // need to create new Tile
					if (tile_bgx != 0) {
						RoadTile_new roadTile = new RoadTile_new(
								scrollTile.get(randomTexture), tile_bgx,
								tile_bgy, tile_w, tile_h, randomTexture);
						roadTile.setPosition(LeftBoard - tileWidth - tile_w / 2,
								tileHeight - tile_h/2);
						this.addSprite(roadTile);
				
					}
					Log.w("ScrollLayer updateScroll", "leftBoard is: " + LeftBoard + "camerax is:" + camerax);
					LeftBoard -= tileWidth;
				}

			}
			if (camerax > LeftBoard + highCap) LeftBoard += tileWidth;
			
		}		
		
		for (int i = 0; i < itemSetList.size(); i++)
		{
			SetList sl = itemSetList.get(i);
			if (!sl.added)
			{
				// A set is shown within half its width + 410 of the camera and unflagged beyond
				// half its width + 500. The 90-unit band stops it toggling at one distance.
				if (Math.abs(camerax - sl.setPosition) < itemSets.get(sl.itemSet).width / 2 + 400 + 10)
				{
					boolean found = false;
					for (int j = 0; j < item_recycles.size(); j++) {
						// Only a recycled set built from the same itemSets index is reused.
						if (item_recycles.get(j).itemSetId != sl.itemSet)
							continue;
						found = true;
						item_recycles.get(j).changePosition(sl.setPosition);
						item_recycles.get(j).setVisible(true);
						item_recycles.remove(j);
						sl.added = true;
						break;
					}
					if (!found) { // need to create new ItemSet
						ItemSet is = new ItemSet(itemSets.get(sl.itemSet), sl.itemSet);
						is.addToLayer(this, context, sl.setPosition);
						sl.added = true;
					}
				}
			}else
			{
				if (Math.abs(camerax - sl.setPosition) > itemSets.get(sl.itemSet).width / 2 + 400 + 100)
				{
					sl.added = false;
				}
			}
		}
	}
}
