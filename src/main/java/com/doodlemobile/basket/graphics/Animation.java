package com.doodlemobile.basket.graphics;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.character.CharacterAnimation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Frame animation read from XML (res/drawable). The Animation itself is shared and immutable;
 * each sprite plays it through its own State.
 */
public abstract class Animation {
	public interface State {
		Animation getAnimation();

		void tick(long timeSpan);

		/**
		 * Starts the action (an R.id value) from its first key; -1 or an unknown id shows nothing.
		 */
		void changeAction(int actionId);

		int getAction();

		/**
		 * The frame to draw, or -1 for nothing.
		 */
		int getFrameId();

		void setParam(int paramId, int value);

		int getParam(int paramId);
	}

	private static final SparseArray<Animation> animations = new SparseArray<Animation>();

	protected Animation() {
	}

	/**
	 * The animation of an XML resource (one shared instance per id), or null when there is no such
	 * resource.
	 */
	public static synchronized Animation loadResource(IContext ctx, int resId) {
		Animation animation = animations.get(resId);
		if (animation != null)
			return animation;

		XmlPullParser parser;
		try {
			parser = ctx.getXmlResource(resId);
		} catch (Resources.NotFoundException e) {
			return null;
		}
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG || !"Animation".equals(parser.getName())) {
				throw new InflateException(parser.getPositionDescription()
						+ ": Animation expected");
			}
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
		animation = new CharacterAnimation(ctx, attrs);
		animation.rInflate(ctx, parser, attrs);
		animations.put(resId, animation);
		return animation;
	}

	public abstract State createState();

	/**
	 * Reads the children of the root tag; the parser stands on the root tag.
	 */
	protected void rInflate(IContext context, XmlPullParser parser, AttributeSet attrs) {
	}

	public abstract void activeResources();

	public abstract void unloadTexture();

	public abstract void loadNeededResource(GLCommon gl);

	public abstract void render(GLCommon gl, MatrixStack matrixStack, int frameId);

	public abstract void render(GLCommon gl, MatrixStack matrixStack, int frameId, float red,
			float green, float blue, float alpha);
}
