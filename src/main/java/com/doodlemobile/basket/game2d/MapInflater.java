/*
 * Skips to the first start tag, requires it to be Map, builds the Map from that tag's attributes
 * and lets Map.rInflate read the child layers. IO and parse errors are rethrown as
 * InflateException, so callers handle one exception type.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a Map from map XML: root tag Map, one child tag per layer.
 */
public class MapInflater {
	public interface Factory {
		/**
		 * Returns null to fall back to the built-in layer tags.
		 */
		Layer onCreateLayer(String tagName, IContext context, AttributeSet attrs);
	}

	private final IContext mContext;

	public MapInflater(IContext context) {
		mContext = context;
	}

	public Map inflate(XmlPullParser parser) {
		// The attribute set follows the parser's current tag, so it gives the root's attributes
		// once the parser reaches Map.
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			// Skips the prologue, comments and text. An empty document ends on END_DOCUMENT and
			// fails the Map check below.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG || !"Map".equals(parser.getName())) {
				throw new InflateException(parser.getPositionDescription() + ": Map expected");
			}
			Map map = new Map(mContext, attrs);
			map.rInflate(null, mContext, parser, attrs);
			return map;
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}
}
