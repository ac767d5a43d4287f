package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a view tree from UI XML: each tag is the simple name of a view class of the ui or font
 * package, made through its (IContext, AttributeSet) constructor and added to the enclosing tag's
 * view.
 */
public class UIInflater {

	private static final String[] PACKAGES = { "com.doodlemobile.basket.ui.", "com.doodlemobile.basket.font." };

	private final IContext mContext;

	public UIInflater(IContext context) {
		mContext = context;
	}

	public UIView inflate(XmlPullParser parser) {
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
				;
			if (type != XmlPullParser.START_TAG)
				throw new InflateException(parser.getPositionDescription() + ": no start tag found");
			final UIView root = createView(parser.getName(), attrs);
			rInflate(parser, root, attrs);
			return root;
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * Reads the children of the tag the parser is on, up to its end tag.
	 */
	private void rInflate(XmlPullParser parser, UIView parent, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG)
				continue;
			final UIView view = createView(parser.getName(), attrs);
			if (!(parent instanceof UIViewGroup))
				throw new InflateException(parser.getPositionDescription() + ": parent cannot hold views");
			((UIViewGroup) parent).addView(view);
			rInflate(parser, view, attrs);
		}
	}

	private UIView createView(String name, AttributeSet attrs) {
		for (String pkg : PACKAGES) {
			final Class<?> c;
			try {
				c = Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			try {
				return (UIView) c.getConstructor(IContext.class, AttributeSet.class).newInstance(mContext, attrs);
			} catch (Exception e) {
				InflateException ex = new InflateException("cannot create " + name);
				ex.initCause(e);
				throw ex;
			}
		}
		throw new InflateException("unknown view " + name);
	}
}
