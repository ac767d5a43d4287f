/*
 * Holds an item's texture resource id, origin and source rectangle, and loads and activates the
 * texture lazily when active() is first called.
 */
package com.doodlemobile.basket.scene;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.graphics.Texture;

public class SceneItem {
    public Texture itemTexture;
    public int textureId;
    
    public int originX;
    public int originY;
    public int bgx;
    public int bgy;
    public int w, h;
    
    private boolean actived = false;
    
    public void active()
    {
       // Once a load succeeds, later calls do nothing.
       if(!actived)
       {
           itemTexture = Texture.loadResource(Basket.gCurrentActivity.context, textureId);
           
           itemTexture.active();
           
           actived = true;
       }
    }
}
