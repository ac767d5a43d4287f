package com.doodlemobile.basket.scene;

import com.doodlemobile.basket.graphics.Texture;

/**
 * Layer Item is used to store data in a layer.
 * It contains a Texture and an offset.
 * We can compute the highX and lowX of this item.
 */

public class layerItem {
    int lowX;   //Low X bound of the item. 
    int highX;  //High X bound of the item.
    int itemOffsetX;
    int itemOffsetY;
    int bgx, bgy;
    int w, h;
    
    /**
     * Compute the boundaries of the item.
     */
    public void computeBoundingBox()
    {
        int halfwidth ;
        
        
        if(w!=0) // use the explicit width if set, else the texture's
        {
            halfwidth = w/2;
        }else
        {
            // Requires itemTexture to be set whenever w is 0.
            halfwidth = itemTexture.getImageWidth() / 2;
        }
        
        
        // Bounds are centered on itemOffsetX, and the halving drops an odd pixel. For example, w
        // 101 at offset 50 gives 0 to 100.
        lowX = itemOffsetX - halfwidth;
        highX = itemOffsetX + halfwidth;
    }
    
    /**
     * The texture used for this layerItem.
     */
    Texture itemTexture;
}
