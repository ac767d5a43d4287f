/*
 * Pairs an item-set index with its x position and an added flag.
 */
package com.doodlemobile.basket.scene;

public class SetList {
	int setPosition;
	int itemSet;
	boolean added = false;
	public SetList(int setid, int setpos)
	{
		itemSet = setid;
		setPosition = setpos;
	}
}
