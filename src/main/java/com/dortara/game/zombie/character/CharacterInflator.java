/*
 * Builds a CharacterSprite from an XML resource whose root element is Character, containing
 * Components, Positions and Frames sections. parseCharacter walks the root's children and hands
 * each section to its parser; these read attributes through an AttributeSet over the same parser,
 * so each read takes values from the tag the parser sits on, and pass them to CharacterSprite
 * setters. The public overloads then call prepareBuffer, and one of them setScale. Failures inside
 * the parse loop reach callers as the unchecked InflateException; the public overloads catch only
 * IOException and XmlPullParserException, returning null for those.
 */
package com.dortara.game.zombie.character;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.GameActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CharacterInflator {
	
	public static CharacterSprite inflateCharacterFromXml(int resId) {
    	try {
			CharacterSprite sprite = parseCharacter(resId);
			// prepareBuffer runs only after the whole document has filled the sprite.
			sprite.prepareBuffer();
			return sprite;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		}
    	return null;
	}
	
	
	public static CharacterSprite inflateCharacterFromXml(int resId, float xratio, float yratio) {
    	try {
			CharacterSprite sprite = parseCharacter(resId);
			sprite.prepareBuffer();
			// The scale is applied after prepareBuffer, on the prepared sprite.
			sprite.setScale(xratio, yratio);
			return sprite;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		}
    	return null;
	}
	
	private static CharacterSprite parseCharacter(int resId) throws IOException,
		XmlPullParserException {
		CharacterSprite sprite = new CharacterSprite();
        
		// Uses the static GameActivity.context to open the compiled XML resource.
		XmlPullParser parser = GameActivity.context.getXmlResource(resId);
		// The set reads the attributes of whichever tag the parser is on, so each attribute read
		// below must happen before parser.next() moves on.
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			// Skips the prolog and any text up to the first start tag.
			while ((type = parser.next()) != XmlPullParser.START_TAG &&
					type != XmlPullParser.END_DOCUMENT) {
			}

			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription()
					+ ": No start tag found!");
			}

			String name = parser.getName();
			// Any other root is skipped whole and the still-empty sprite is returned.
			if ("Character".equals(name)) {
				int d = parser.getDepth();
				while (true) {
					int type1 = parser.next();
					// Stops at the Character end tag or the end of the document; deeper end tags
					// belong to its sections.
					if (type1 == XmlPullParser.END_TAG && parser.getDepth() <= d
							|| type1 == XmlPullParser.END_DOCUMENT)
						break;
					switch (type1) {
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("Components".equals(name)) {
							int depth = parser.getDepth();
							
							// Read from the Components tag itself before descending: width and
							// height are the sheet size used to normalise texcoords, and a
							// non-zero texture overrides each component's own.
							int width = attrs.getAttributeIntValue(null, "width", 0);
	            		    int height = attrs.getAttributeIntValue(null, "height", 0);
	            		    int textureId = attrs.getAttributeResourceValue(null, "texture", 0);
							
	            		    parseComponent(parser, attrs, sprite, depth, textureId, width, height);
						} else if ("Positions".equals(name)) {
							int depth = parser.getDepth();
							parsePosition(parser, attrs, sprite, depth);
						} else if ("Frames".equals(name)) {
							// Each Frames section is one action: initFrames runs first, its frame
							// tags are parsed, and addAction then receives the section's id text.
							sprite.initFrames();
							
	            		    // The id is read now because after parseFrame the parser has left this
	            		    // tag.
	            		    String actionName = attrs.getAttributeValue(null, "id");
	            		    
							int depth = parser.getDepth();
							parseFrame(parser, attrs, sprite, depth);
							
							sprite.addAction(actionName);
						}
						break;
					default:
						break;
					}
				}
			}
			else
				ignoreTag(parser);
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(
				parser.getPositionDescription()
				+ ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
		return sprite;
	}
	
	private static void parseComponent(XmlPullParser parser, AttributeSet attrs, 
			CharacterSprite sprite, final int depth, int textureId, int width, int height) throws IOException,
			XmlPullParserException {
		
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// addComponent runs before the type check, so a component whose type is -1 is
				// still added but gets no data.
				if ("component".equals(name)) {
					sprite.addComponent();
					
					// type names the component slot that the later setters address; a missing type
					// means 0.
					int component = attrs.getAttributeIntValue(null, "type", 0);
					if(component == -1)
						break;
					parseComponents(attrs, sprite, component, textureId, width, height);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private static void parsePosition(XmlPullParser parser, AttributeSet attrs, 
			CharacterSprite sprite, final int depth) throws IOException,
			XmlPullParserException {
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Positions children are consumed here so the Character loop does not see them; no
				// sprite data is set from them.
				if ("position".equals(name)) {

					int component = attrs.getAttributeIntValue(null, "type", 0);
					if(component == -1)
						break;
				}
				break;
			default:
				break;
			}
		}
	}
	
	private static void parseFrame(XmlPullParser parser, AttributeSet attrs, 
			CharacterSprite sprite, final int depth) throws IOException,
			XmlPullParserException {
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Each frame tag calls addAllFrame before its positions are read; frameid defaults
				// to 0 when absent.
				if ("frame".equals(name)) {
					parseAllFrame(sprite);
					
					int frameid = attrs.getAttributeIntValue(null, "id", 0);
					
					int d = parser.getDepth();
					parseFramePosition(parser, attrs, sprite, d, frameid);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private static void parseAllFrame(CharacterSprite sprite) {
		sprite.addAllFrame();
	}
	
	private static void parseFramePosition(XmlPullParser parser, AttributeSet attrs, 
			CharacterSprite sprite, final int depth, int frameid) throws IOException,
			XmlPullParserException {
		
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("position".equals(name)) {

					// Positions with type -1 are skipped; the rest update that component within
					// frameid.
					int component = attrs.getAttributeIntValue(null, "type", 0);
					if(component == -1)
						break;
					parseFramePositions(attrs, sprite, component, frameid);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private static void parseFramePositions(AttributeSet attrs, 
			CharacterSprite sprite, int type, int frameId) {
		int tranX = attrs.getAttributeIntValue(null, "x", 0);
        int tranY = attrs.getAttributeIntValue(null, "y", 0);
        
        String ssx = attrs.getAttributeValue(null, "sx");
        String ssy = attrs.getAttributeValue(null, "sy");
        
        // sx, sy, rs0 and rs1 are required: a missing one reaches parseFloat as null and throws
        // NullPointerException, and bad text throws NumberFormatException, and neither is caught
        // by the inflator.
        float sx = Float.parseFloat(ssx);
        float sy = Float.parseFloat(ssy);
        
        String srs0 = attrs.getAttributeValue(null, "rs0");
        String srs1 = attrs.getAttributeValue(null, "rs1");
        
        float rs0 = Float.parseFloat(srs0);
        float rs1 = Float.parseFloat(srs1);
        
        sprite.modifyFrame(type, tranX, tranY, sx, sy, rs0, rs1, frameId);
	}
	
	private static void parseComponents(AttributeSet attrs, 
			CharacterSprite sprite, int type, int textureId, int width, int height) {
		int x = attrs.getAttributeIntValue(null, "x", 0);
        int y = attrs.getAttributeIntValue(null, "y", 0);
        
        String ssx = attrs.getAttributeValue(null, "sx");
        String ssy = attrs.getAttributeValue(null, "sy");
        
        int texture = attrs.getAttributeResourceValue(null, "texture", 0);
        
        int w = attrs.getAttributeIntValue(null, "w", 0);
        int h = attrs.getAttributeIntValue(null, "h", 0);
        
        int bgx = attrs.getAttributeIntValue(null, "bgx", 0);
        int bgy = attrs.getAttributeIntValue(null, "bgy", 0);
        
        // sx and sy are required here too, as in parseFramePositions.
        float sx = Float.parseFloat(ssx);
        float sy = Float.parseFloat(ssy);
        
        float texLeft = 0.0f;
        float texTop = 0.0f;
        float texRight = 1.0f;
        float texBottom = 1.0f;
        
        sprite.setTransform(type, x, y, sx, sy);
        
        // texRight and texBottom are edges, not sizes. For example, bgx 64, w 32 and width 256
        // give texLeft 0.25 and texRight 0.375.
        if (width != 0 && height != 0) {
        	texLeft = (float)bgx / width;
        	texTop = (float)bgy / height;
        	texRight = (float)w / width + texLeft;
        	texBottom = (float)h / height + texTop;
        }
        sprite.setTexCoordBuffer(type, texLeft, texTop, 
        		texRight, texBottom);
        
        // The vertex buffer is sized from the component's own w and h.
        sprite.setVertexBuffer(type, w, h);
        
        // A texture given on the Components tag wins; otherwise the component's own texture
        // attribute, default 0, is used.
        if (textureId != 0)
        	sprite.setTexture(type, textureId);
        else 
        	sprite.setTexture(type, texture);
        
        // Marks the slot as existing only after all its data is set.
        sprite.setExist(type, true);
	}
	
	private static void parserPosition(AttributeSet attrs, 
			CharacterSprite sprite, int type) {
		int tranX = attrs.getAttributeIntValue(null, "x", 0);
        int tranY = attrs.getAttributeIntValue(null, "y", 0);
        
        int pivotX = attrs.getAttributeIntValue(null, "pivot_x", 0);
        int pivotY = attrs.getAttributeIntValue(null, "pivot_y", 0);
        
        sprite.setTransform(type, tranX, tranY, pivotX, pivotY);
	}
	
	protected static void ignoreTag(XmlPullParser parser) throws IOException,
		XmlPullParserException {
		// Called on a start tag, it consumes events through that element's end tag.
		int depth = parser.getDepth();

		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
			.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
		// no-op
		}
	}

}
