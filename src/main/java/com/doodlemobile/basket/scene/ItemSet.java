/*
 * Groups items given in local coordinates into one movable set. Items are added, centred on the
 * set's horizontal midpoint by computBoundingBox, then turned into one ItemSprite each by
 * addToLayer at a world x position. Moving and committing the set forwards to every sprite, so
 * addToLayer must run before changePosition or commit, which index sprites up to itemNumber.
 */
package com.doodlemobile.basket.scene;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.interfaces.IContext;

import java.util.ArrayList;

public class ItemSet extends Sprite {
	public int itemSetId = -1;
	public int itemNumber = 0;
	public int width = 0;
	public ArrayList<layerItem> items;//local coordinate
	private int lowX = 9999;
	private int highX = -9999;//no need for y
	private int offset = 0;
	
	private ArrayList<ItemSprite> sprites;
	private float position = 0.f;//current x world coordinate
	public float red = 1.f;
	public float green = 1.f;
	public float blue = 1.f;
	public float alpha = 1.f;

	public ItemSet() {
		super(GameActivity.context);
		items = new ArrayList<layerItem>();
		sprites = new ArrayList<ItemSprite>();
	}

	public ItemSet(ItemSet is, int id) {// copy items, not sprites
		super(GameActivity.context);
		itemSetId = id;
		width = is.width;
		itemNumber = is.itemNumber;
		// Only the list is new; the layerItem objects are shared with the source set, so offsets
		// changed through one set show in the other.
		items = new ArrayList<layerItem>(is.items);
		sprites = new ArrayList<ItemSprite>();
	}

	public void addItem(layerItem li) {
		items.add(li);
		itemNumber++;
	}

	public void computBoundingBox() {// offsetX is the center of the pic, and
										// let the items center at the set
		for (int i = 0; i < itemNumber; i++) {
			layerItem li = items.get(i);
			li.computeBoundingBox();
			lowX = Math.min(lowX, li.lowX);
			highX = Math.max(highX, li.highX);
		}
		// Example: items spanning lowX -10 to highX 50 give width 60 and offset 20, so each
		// itemOffsetX drops by 20 and the span becomes -30 to 30.
		width = highX - lowX;
		offset = lowX + width / 2;
		for (int i = 0; i < itemNumber; i++) {
			items.get(i).itemOffsetX -= offset;
		}
	}

	public void addToLayer(ScrollLayer layer, IContext context, float position) {
		//bgx,bgy only refers tex2d, w,h both tex2d and pos2d
		//offsetX,offsetY only refers pos2d
		this.position = position;
		for (int i = 0; i < itemNumber; i++) {
			layerItem li = items.get(i);
			li.itemTexture.active();
			ItemSprite item = new ItemSprite(li.itemTexture, li.bgx, li.bgy,
					li.w, li.h);
			// Centres each sprite on its item: with position 100, itemOffsetX -30 and w 40, the
			// sprite's x is 50.
			item.setPosition(li.itemOffsetX + position - li.w / 2,
					li.itemOffsetY - li.h / 2);
			item.activeResources();
			sprites.add(item);
		}
		// The set itself, not its sprites, goes on the layer; commit then passes each sprite to
		// the queue.
		layer.addSprite(this);
	}

	public void changePosition(float pos) {
		// Moves by the difference: going from 40 to 100 shifts every sprite by 60.
		float offset = pos - position;
		for (int i = 0; i < itemNumber; i++) {
			sprites.get(i).moveX(offset);
		}
		position = pos;
	}

	public float getPosition() {
		return position;
	}

	public void commit(RenderQueue rqm) {
		for (int i = 0; i < itemNumber; i++) {
			sprites.get(i).commit(rqm);
		}
	}

	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		for (int i = 0; i < itemNumber; i++) {
			sprites.get(i).commit(rqm, camera_centerx, camera_centery);
		}
	}

	public void update(long timeSpan) {
		super.update(timeSpan);
	}

}
