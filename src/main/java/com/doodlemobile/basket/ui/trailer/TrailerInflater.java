/*
 * Builds a TrailerSet from trailer XML in one pass of the pull parser: the first start tag becomes
 * the set, each tag at depth 2 becomes a Trailer added to it, and each deeper tag becomes a
 * controller added to the latest Trailer. For every element the optional Factory is asked first,
 * and built-in construction is used when the factory is absent or returns null.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads trailer XML: a TrailerSet of Trailers of controllers (TrailerController, Translate,
 * TweenColor). The factory is asked first; a null from it falls back to these tags.
 */
public class TrailerInflater {

	public interface Factory {
		TrailerSet onCreateTrailerSet(String name, IContext context, AttributeSet attrs);

		Trailer onCreateTrailer(String name, IContext context, AttributeSet attrs);

		TrailerController onCreateTrailerController(String name, IContext context, AttributeSet attrs);
	}

	private final IContext mContext;
	private final Factory mFactory;

	public TrailerInflater(IContext context, Factory factory) {
		mContext = context;
		mFactory = factory;
	}

	public TrailerSet inflate(XmlPullParser parser) {
		// Made once and reads the attributes of the current tag, so each constructor must take
		// what it needs before the next parser.next().
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		TrailerSet set = null;
		Trailer trailer = null;
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG)
					continue;
				final String name = parser.getName();
				// The first start tag is taken as the root, whatever its name.
				if (set == null) {
					set = mFactory == null ? null : mFactory.onCreateTrailerSet(name, mContext, attrs);
					if (set == null)
						set = new TrailerSet();
				} else if (parser.getDepth() == 2) {
					trailer = mFactory == null ? null : mFactory.onCreateTrailer(name, mContext, attrs);
					if (trailer == null)
						trailer = new Trailer(mContext, attrs);
					set.addTrailer(trailer);
				} else {
					// A tag deeper than depth 2 counts as a controller of the latest Trailer.
					TrailerController c = mFactory == null ? null
							: mFactory.onCreateTrailerController(name, mContext, attrs);
					if (c == null)
						c = createController(name, attrs);
					trailer.addController(c);
				}
			}
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
		// Null when the document holds no start tag.
		return set;
	}

	private TrailerController createController(String name, AttributeSet attrs) {
		if (name.equals("TrailerController"))
			return new TrailerController(mContext, attrs);
		if (name.equals("Translate"))
			return new Translate(mContext, attrs);
		if (name.equals("TweenColor"))
			return new TweenColor(mContext, attrs);
		// A tag with no built-in match fails the whole inflate.
		throw new InflateException("unknown trailer controller " + name);
	}
}
