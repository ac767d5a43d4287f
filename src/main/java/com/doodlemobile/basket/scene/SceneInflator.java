/*
 * Builds the sprites of one named scroll layer from an XML resource. parseLayer finds the root
 * and, for a Scene root, walks its children: each Items block registers texture regions in
 * SceneManager through parseItem. Inside Layers, only the layer and itemset tags whose name
 * matches layerName are built, and the rest are skipped with ignoreTag. Objects look up their item
 * id in SceneManager when they are read, after any earlier Items blocks have been registered. Each
 * sub-parser gets the depth of its start tag and consumes input through the matching end tag, so
 * the calling loop resumes at the next sibling.
 */
package com.doodlemobile.basket.scene;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SceneInflator {

	
	public static void inflateSceneFromXml(ScrollLayer layer, int resId, String layerName) {	
		try {
			parseLayer(layer, resId, layerName);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
    private static void parseLayer(ScrollLayer layer, int resId, String layerName) throws IOException, XmlPullParserException {
    	IContext context = Basket.gCurrentActivity.context;
        XmlPullParser parser = context.getXmlResource(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;

        try {
	        // Skips the prolog and any other events up to the first start tag; reaching the end
	        // first means the document has no root.
	        while ((type=parser.next()) != XmlPullParser.START_TAG &&
	                   type != XmlPullParser.END_DOCUMENT) {
	                // Empty loop
	        }
	   
	        if (type != XmlPullParser.START_TAG) {
	            throw new InflateException(parser.getPositionDescription()
	                    + ": No start tag found!");
	        }

	        String name = parser.getName();
	
			// Any other root element is read no further, and nothing is added.
			if ("Scene".equals(name)) {
				
				int sceneDepth;
				int depth;
				int itemTexture;//int texture of the tag items
				int layersDepth;
				
				sceneDepth = parser.getDepth();

				// Loops until the END_TAG at depth sceneDepth, which is Scene's own closing tag. Nested
				// end tags are deeper and do not stop it. The loops below use the same pattern.
				while ( ((type = parser.next()) != XmlPullParser.END_TAG ||
                           parser.getDepth() > sceneDepth) && type != XmlPullParser.END_DOCUMENT) {
                    
					if (type == XmlPullParser.START_TAG) {
		               name = parser.getName();
		                
		               if ("Items".equals(name)) {
		            	    depth = parser.getDepth();
		                   	// attrs is a view over the parser, so it reads the attributes of the
		                   	// tag the parser is on now; a missing texture yields 0.
		                   	itemTexture=attrs.getAttributeResourceValue(null, "texture", 0);//texture
		                   	parseItems(parser, attrs, depth, itemTexture);
		                   	
		               } else if ("Layers".equals(name)) {
		                    
		            	   layersDepth = parser.getDepth();
		            	   
		                   while ( ((type = parser.next()) != XmlPullParser.END_TAG ||
	                                parser.getDepth() > layersDepth) && type != XmlPullParser.END_DOCUMENT) {
	        
		        				// Text and end tags of deeper elements are passed over.
		        				if (type != XmlPullParser.START_TAG) continue;
		        				
		        				name = parser.getName();
		        				if ("layer".equals(name)) {
		        					String layername = attrs.getAttributeValue(null, "Name");
		        					if(layername.equals(layerName))
		        					{
		        					    String layerSpeed = attrs.getAttributeValue(null, "Speed");
		        					    // A Speed such as "0.5" becomes the layer's scroll speed
		        					    // before any of its objects are added.
		        					    float speed = Float.parseFloat(layerSpeed);
                                        layer.setScrollSpeed(speed);
		        					    depth = parser.getDepth();
		        						parseObjects(layer, parser, attrs, depth);
		        					}
		        					else
		        						ignoreTag(parser);        					
		        				} 
		        				else if ("itemset".equals(name)) {
		        					String layername = attrs.getAttributeValue(null, "layer");
		        					if(layername.equals(layerName))
		        					{
		        						depth = parser.getDepth();
		        						ItemSet iset = parseItemObjects(layer, parser, attrs, depth);
		        						// Centres the set's items on its horizontal midpoint
		        						// before the layer receives it.
		        						iset.computBoundingBox();
		        						layer.addItemSet(iset);
		        					}
		        					else	ignoreTag(parser);        					
		        				} 
		        				else	ignoreTag(parser);        					
		        			}
		                   
		               }
                    }
				}
			}        	        	   
		} catch (XmlPullParserException e) {
            // Both parse and I/O failures are rethrown as InflateException with the original as
            // cause; the I/O case also carries the parser position.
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

    }
    
    private static void parseItems(XmlPullParser parser, AttributeSet attrs, int depth, int texture)
    throws IOException, XmlPullParserException {    
    	int type;
		String name;
    	
    	while ( ((type = parser.next()) != XmlPullParser.END_TAG ||
       			parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
   		
    		if (type != XmlPullParser.START_TAG) continue;
    		
    		name = parser.getName();
    		// Tags other than item are not skipped but stepped into, so item tags nested deeper
    		// inside them are still registered; parseObjects and parseItemObjects behave the same
    		// way.
    		if ("item".equals(name)) {
    			parseItem(attrs, texture);
			}
    	}    	
    }
    
    private static void parseObjects(ScrollLayer layer, XmlPullParser parser, AttributeSet attrs, int depth)
    throws IOException, XmlPullParserException {    
    	int type;
		String name;
    	
    	while ( ((type = parser.next()) != XmlPullParser.END_TAG ||
       			parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
   		
    		if (type != XmlPullParser.START_TAG) continue;
    		
    		name = parser.getName();    	
    		if ("object".equals(name)) {
    			Sprite sprite = parseObject(attrs);
    			layer.addSprite(sprite);
			}
    	}    	
    }
    
    private static ItemSet parseItemObjects(ScrollLayer layer, XmlPullParser parser, AttributeSet attrs, int depth)
    throws IOException, XmlPullParserException {    
    	int type;
		String name;
    	
    	ItemSet iset = new ItemSet();
    	while ( ((type = parser.next()) != XmlPullParser.END_TAG ||
       			parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
   		
    		if (type != XmlPullParser.START_TAG) continue;
    		
    		name = parser.getName();    	
    		if ("object".equals(name)) {
    			layerItem lItem = parseItemObject(attrs);
    			iset.addItem(lItem);
			}
    	}    
    	return iset;
    }
    
    /*definition of the item in tex2d*/
    private static void parseItem(AttributeSet attrs, int textureId) {

    	String itemId = attrs.getAttributeValue(null, "id");
    	// Registers only when containItem is false for the id; otherwise the tag adds nothing.
    	if(SceneManager.containItem(itemId)==false)
    	{
		// Missing attributes default to 0.
		int x = attrs.getAttributeIntValue(null, "x", 0);
		int y = attrs.getAttributeIntValue(null, "y", 0);
		int w = attrs.getAttributeIntValue(null, "w", 0);
		int h = attrs.getAttributeIntValue(null, "h", 0);

		int bgx = attrs.getAttributeIntValue(null, "bgx", 0);
        int bgy = attrs.getAttributeIntValue(null, "bgy", 0);
		
		SceneManager.addItem(itemId, textureId, x, y, bgx, bgy, w, h);
    	}
		
    }
    
    /*position of the item, local coordinate*/
    private static Sprite parseObject(AttributeSet attrs) {
    	
    	Sprite sprite;
    	
		String itemId = attrs.getAttributeValue(null, "item");
		int x = attrs.getAttributeIntValue(null, "x", 0);
		int y = attrs.getAttributeIntValue(null, "y", 0);
		
		SceneItem item = SceneManager.findItem(itemId);

		// A non-empty region gets an ItemSprite centred on (x, y): w 40, h 20 at (100, 50) sets
		// its position to (80, 40). A zero width or height falls back to a StaticImageSprite of
		// the texture, placed at (x, y) unshifted.
		if (item.w*item.h != 0) {
    		ItemSprite itemSprite = new ItemSprite(item.itemTexture, item.bgx, item.bgy, item.w, item.h);
    		sprite = itemSprite;
    		itemSprite.setPosition(x-item.w/2, y-item.h/2);  
    		
    	}
    	else {
    		StaticImageSprite staticSprite = new StaticImageSprite(Basket.gCurrentActivity.context,item.itemTexture);
    		sprite = staticSprite;
    		staticSprite.setPosition(x,y);
    	}
    	
		return sprite;
    }
    
    private static layerItem parseItemObject(AttributeSet attrs) {

    	layerItem lItem = new layerItem();
		String itemId = attrs.getAttributeValue(null, "item");
		int x = attrs.getAttributeIntValue(null, "x", 0);
		int y = attrs.getAttributeIntValue(null, "y", 0);
		
		SceneItem item = SceneManager.findItem(itemId);
		lItem.itemTexture = item.itemTexture;
		// x and y are kept as offsets within the set; ItemSet.computBoundingBox and addToLayer do
		// the centring later.
		lItem.itemOffsetX = x;
		lItem.itemOffsetY = y;
		lItem.bgx = item.bgx;
		lItem.bgy = item.bgy;
		lItem.w = item.w;
		lItem.h = item.h;
    	
		return lItem;
    }
    
    /**
     * Must be called with the parser on a start tag; it reads through that element's matching end
     * tag, which has the same depth, skipping all content.
     */
    protected static void ignoreTag(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
        }
    }
}
