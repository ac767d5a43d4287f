package com.doodlemobile.basket.interfaces;

import android.content.res.Resources;

import com.doodlemobile.basket.RenderQueue;

import org.xmlpull.v1.XmlPullParser;

/**
 * The engine context handed to scenes, layers, sprites and views.
 */
public interface IContext {
	/**
	 * A parser on a compiled XML resource of res/xml or res/drawable (Resources.getXml).
	 */
	XmlPullParser getXmlResource(int resId);

	/**
	 * Resources for images (Texture decodes drawables through it).
	 */
	Resources getResources();

	/**
	 * Queues h.handleRenderMessage(what, arg, obj) for the render thread, delivered in order before
	 * the next committed frame is drawn.
	 */
	void postMessage(RenderQueue.RenderMessageHandler h, int what, int arg, Object obj);

	/**
	 * The logical surface size (800x480 in this game).
	 */
	int getSurfaceWidth();

	int getSurfaceHeight();
}
