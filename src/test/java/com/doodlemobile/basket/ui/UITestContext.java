package com.doodlemobile.basket.ui;

import android.content.res.Resources;
import android.util.Xml;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

import java.io.StringReader;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * An engine context for UI tests: an 800x480 surface whose render messages go through a real
 * RenderQueue.
 */
public class UITestContext implements IContext {
	public final RenderQueue queue = new RenderQueue();

	public XmlPullParser getXmlResource(int resId) {
		return getResources().getXml(resId);
	}

	public Resources getResources() {
		return RuntimeEnvironment.getApplication().getResources();
	}

	public void postMessage(RenderQueue.RenderMessageHandler h, int what, int arg, Object obj) {
		queue.postMessage(h, what, arg, obj);
	}

	public int getSurfaceWidth() {
		return 800;
	}

	public int getSurfaceHeight() {
		return 480;
	}

	/**
	 * A text parser on xml; attributes like id="123" give resource ids as plain numbers.
	 */
	public static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		return parser;
	}

	/**
	 * Inflates xml, lays it out on the 800x480 surface.
	 */
	public UIView inflate(String xml) throws Exception {
		UIView root = new UIInflater(this).inflate(parser(xml));
		root.onSurfaceChanged(800, 480);
		root.update(16);
		return root;
	}

	/**
	 * A touch at surface pixel (x, y), as GameActivity hands it to the UI.
	 */
	public static MotionHelper touch(int action, float x, float y) {
		return new MotionHelper(android.view.MotionEvent.obtain(0, 0, action, x, y, 0), 800, 480);
	}
}
