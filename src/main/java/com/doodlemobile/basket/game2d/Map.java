/*
 * Builds a scene's layers from the XML children of the element the parser is positioned on. Each
 * direct child tag is turned into a Layer, first by the optional factory and otherwise by one of
 * four built-in tag names, and the new layer then reads its own content from the parser. Layers
 * are gathered in a static growable buffer, copied into an array of exact length, and the buffer
 * is then emptied. The other methods forward resource calls to every layer in order or look one up
 * by id.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Map {
	private static final int ARRAY_INITIAL_CAPACITY = 32;
	private static final int ARRAY_CAPACITY_INCREMENT = 32;
	/**
	 * Shared by every Map; it grows as needed and keeps its size, but is emptied after each
	 * inflate so it holds no layers.
	 */
	private static Layer[] layerbuffer = new Layer[ARRAY_INITIAL_CAPACITY];
	
	protected Layer[] layers; //该场景中的层次
	/**
	 * Both arguments are ignored; layers stay null until rInflate runs.
	 */
	public Map(IContext mContext, AttributeSet mAttrs) {
	}
	
	protected void rInflate(MapInflater.Factory factory, IContext context, XmlPullParser parser, AttributeSet attributeSet) throws IOException, XmlPullParserException {
		int i = 0;//i指向临时顺序表buffer
		int tag;
		final int sdepth = parser.getDepth();

		// Stops at the end tag of the starting element or at the end of the document.
		while (((tag = parser.next()) != XmlPullParser.END_TAG//标签结束
				|| parser.getDepth() > sdepth)
			&& tag != XmlPullParser.END_DOCUMENT) {//文本结束

			if (tag != XmlPullParser.START_TAG) {
				continue;
			}

			// Only direct children become layers; deeper tags that a layer's rInflate leaves
			// unread are skipped here.
			if (parser.getDepth() > sdepth + 1) {
				continue;
			}
			
			final String name = parser.getName();
			final Layer layer = this.createLayer(factory, name, parser, 
						context, attributeSet);
			layer.rInflate(parser, context, attributeSet);
			
			// Grows by 32; e.g. the 33rd layer (i = 32) copies the 32-slot buffer into 64 slots.
			if (i >= layerbuffer.length) {
				layerbuffer = Util.copyOf(layerbuffer, i + ARRAY_CAPACITY_INCREMENT);
			}
			layerbuffer[i++] = layer;
		}
		layers = Util.copyOf(layerbuffer, i);
		Arrays.fill(layerbuffer, null);
	}
	
	protected Layer createLayer(MapInflater.Factory factory, String name, XmlPullParser parser, IContext context, AttributeSet attributeSet) {
		Layer layer = null;
		// A factory that returns null falls back to the built-in names rather than failing.
		if (factory != null) {
			layer = factory.onCreateLayer(name, context, attributeSet);
			if (layer != null) {
				return layer;
			}
		}
		return createLayer(name, parser, context, attributeSet);
	}
	
	protected Layer createLayer(String name, XmlPullParser parser, IContext context, AttributeSet attributeSet) {
		Layer layer;
		if (name.equals("BackgroundLayer")) {
			layer = new BackgroundLayer(context, attributeSet);
		}
		else if (name.equals("DynamicLayer")) {
			layer = new DynamicLayer(context, attributeSet);
		}
		else if (name.equals("TileLayer")) {
			layer = new TileLayer(context, attributeSet);
		}
		else if (name.equals("ScrollLayer")) {
			layer = new ScrollLayer(context, attributeSet);
		}
		else {
			// An unknown tag stops inflation, with the parser's position in the message.
			throw new InflateException(parser.getPositionDescription() + ": "
                    + "Cannot find layer class " + name);
		}
		return layer;
	}
	
	public Layer[] getLayers() {
		return layers;
	}
	
	/**
	 * Requires rInflate to have run first; otherwise layers is null and this throws.
	 */
	public void activeResources() {
		for (int i = 0; i < layers.length; ++i) {
			layers[i].activeResources();
		}
	}
	
	public void unloadTexture() {
		for (int i = 0; i < layers.length; ++i) {
			layers[i].unloadTexture();
		}
	}
	
	public void loadNeededResource(GLCommon gl) {
		for (int i = 0; i < layers.length; ++i) {
			layers[i].loadNeededResource(gl);
		}
	}
	
	public Layer findLayerById(int id) {
		// Returns the first layer with that id, or null; layers built without an id all share
		// NO_ID.
		for (int i = 0; i < layers.length; ++i) {
			if (layers[i].id == id)
				return layers[i];
		}
		return null;
	}
}
