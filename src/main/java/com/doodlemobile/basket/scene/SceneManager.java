/*
 * Keeps a static map from string id to SceneItem that createScene empties before SceneInflator
 * fills it. addItem stores items with unloaded textures, and findItem activates an item's texture
 * on lookup.
 */
package com.doodlemobile.basket.scene;

import java.util.HashMap;

public class SceneManager {
    /**
     * This initializer must come before _INSTANCE, because the constructor creates the map; in the
     * other order the null assignment would overwrite it.
     */
    private static HashMap<String, SceneItem> gCachedItems=null;
    
    
    private static final SceneManager _INSTANCE = new SceneManager();
    
    private SceneManager()
    {
        gCachedItems = new HashMap<String, SceneItem>();
    }
    
    public static final SceneManager getInstance()
    {
        return _INSTANCE;
    }
    
    
    /**
     * Clears the cached items; called whenever a new scene is created.
     */
    private static void clearCache()
    {
        gCachedItems.clear();
    }
    
    /**
     * Create a scene;
     * @param layer
     * @param id
     * @param firstLevel
     */
    public static void createScene(ScrollLayer layer, int id, String firstLevel)
    {
        // Clearing first stops ids from an earlier scene resolving in the new one.
        clearCache();
        SceneInflator.inflateSceneFromXml(layer, id, firstLevel);
    }
    
    
    /**
     * Create and add a new item to the manager.
     * @param id 
     */
    public static void addItem(String id, int textureId, int originX, int originY)
    {
        SceneItem si = new SceneItem();
        si.textureId = textureId;
        si.originX = originX;
        si.originY = originY;
        
        // A duplicate id replaces the earlier item.
        gCachedItems.put(id, si);
    }
    
    public static void addItem(String id, int textureId, int originX, int originY,int beginx, int beginy, int width, int height)
    {
        SceneItem si = new SceneItem();
        si.textureId = textureId;
        si.originX = originX;
        si.originY = originY;
        
        si.bgx = beginx;
        si.bgy = beginy;
        si.w = width;
        si.h = height;
        
        gCachedItems.put(id, si);
    }
    
    public static boolean containItem(String id)
    {
        return gCachedItems.containsKey(id);
    }
    
    public static SceneItem findItem(String id)
    {
        SceneItem theItem = null;
        // An unknown id returns null and loads nothing.
        if (gCachedItems.containsKey(id))
        {
            theItem = gCachedItems.get(id);
            theItem.active();
        } 
        
        return theItem;
    }
    
   
}
