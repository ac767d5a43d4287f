/*
 * Owns three animation sprites, two for weapon hits and one for loot, loaded and activated in the
 * constructor. setLayer puts them on a scroll layer, and load passes that layer to each registered
 * PreLoading, so setLayer has to come first or each receives null. Each activeEffect call only
 * moves a sprite and switches its action; nothing here hides or times the effects.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.loot.Loot;

import java.util.ArrayList;
import java.util.Random;

public class EffectsManager {
    private ScrollLayer effectLayer = null;
    private AnimationSprite boomEffect1;
    private AnimationSprite boomEffect2;
    private AnimationSprite lootEffect;
    private Random rand = null;
    /**
     * Kept in insertion order; load can run again and preloads every entry again.
     */
    private ArrayList<PreLoading> loadingList = null;

    public EffectsManager(IContext context) {
        rand = new Random();
        loadingList = new ArrayList<PreLoading>();
        Animation boomAnimation = Animation.loadResource(context, R.drawable.monsterhit1_animat);
        boomEffect1 = new AnimationSprite(context, boomAnimation);
        boomEffect1.activeResources();
        boomAnimation = Animation.loadResource(context, R.drawable.monsterhit2_animat);
        boomEffect2 = new AnimationSprite(context, boomAnimation);
        boomEffect2.activeResources();
        Animation lootAnimation = Animation.loadResource(context, R.drawable.looteffect_animat);
        lootEffect = new AnimationSprite(context, lootAnimation);
        lootEffect.activeResources();
    }

    /**
     * Each call adds all three sprites to the given layer.
     */
    public void setLayer(ScrollLayer mEffectLayer) {
        effectLayer = mEffectLayer;
        effectLayer.addSprite(boomEffect1);
        effectLayer.addSprite(boomEffect2);
        effectLayer.addSprite(lootEffect);
    }

    public void load() {
        for (int i = 0; i < loadingList.size(); i++) {
            loadingList.get(i).preload(effectLayer);
        }
    }

    public void addPreloading(PreLoading preloading) {
        loadingList.add(preloading);
    }

    /**
     * type is unused; weaponName alone picks the action, and it must be non-null because equals is
     * called on it.
     */
    public void activeEffect(int type, float pos, String weaponName) {
        // Offsets range over [-20, 0) in x and [-20, 40) in y; nextFloat = 0.5 gives (-10, 10), so
        // pos = 300 places both sprites at (290, 10).
        float diffx = rand.nextFloat() * 20.0f - 20.0f;
        float diffy = rand.nextFloat() * 60.0f - 20.0f;
        // Both hit sprites move on every call, though at most one has its action changed.
        boomEffect1.setPosition(pos + diffx, 0 + diffy);
        boomEffect2.setPosition(pos + diffx, 0 + diffy);
        // mg2, lasergun, hjt1 and hjt2 drive the second sprite, and the other listed names drive
        // the first; an unlisted name leaves both actions as they were.
        if (weaponName.equals("sy") || weaponName.equals("mg1") || weaponName.equals("mggold")) {
            boomEffect1.changeAction(R.id.aksyhit);
        } else if (weaponName.equals("mg2")) {
            boomEffect2.changeAction(R.id.mg2hit);
        } else if (weaponName.equals("wxq1")) {
            boomEffect1.changeAction(R.id.wxq1hit);
        } else if (weaponName.equals("wxq2")) {
            boomEffect1.changeAction(R.id.wxq2hit);
        } else if (weaponName.equals("wxq3")) {
            boomEffect1.changeAction(R.id.wxq3hit);
        } else if (weaponName.equals("lasergun")) {
            boomEffect2.changeAction(R.id.lasergunhit);
        } else if (weaponName.equals("zl")) {
            boomEffect1.changeAction(R.id.zlhit);
        } else if (weaponName.equals("hjt1")) {
            boomEffect2.changeAction(R.id.bazookahit);
        } else if (weaponName.equals("hjt2")) {
            boomEffect2.changeAction(R.id.bbazookahit);
        } else if (weaponName.equals("hg") || weaponName.equals("sg1") || weaponName.equals("sg2")) {
            boomEffect1.changeAction(R.id.hghit);
        }
    }

    /**
     * Loot flash at a fixed y of 70. LOOT_HEAL shows red and LOOT_MANA shows blue; any other type
     * only moves the sprite.
     */
    public void activeEffect(int type, float pos) {
        lootEffect.setPosition(pos, 70);
        if (type == Loot.LOOT_HEAL)
            lootEffect.changeAction(R.id.lootred);
        else if (type == Loot.LOOT_MANA)
            lootEffect.changeAction(R.id.lootblue);
    }
}
