/*
 * Drives the player character, which is built from many sprites: body, head, arms, guns, muzzle
 * fire, shadow and effect overlays. It switches between alive, dying and throwing states. Each
 * frame, update advances the animations and the timers for shooting, hit, rage, force field and
 * funnel. Then commit queues draw work, and in the alive state the queued snapshot points back at
 * this object, so render assembles gun, body, head and teeth from the offsets of the body's
 * current frame. Horizontal position is kept in posX at 0.6 scale and handed to child commits as a
 * negated camera x. Game events go out through the LeadCallBack, which must be set before die,
 * rage, hits or firing reach it.
 */
package com.dortara.game.zombie.character;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.font.ITextSprite;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.loot.LootAnimat;
import com.dortara.game.zombie.monster.MonsterManager;
import com.dortara.game.zombie.particle.ParticleSystem;
import com.dortara.game.zombie.resources.Funnel;
import com.dortara.game.zombie.resources.FunnelCallback;
import com.dortara.game.zombie.resources.WeaponManager;

import java.util.Random;

public class Clark extends Sprite implements Drawable, CharacterCallBack,
        FunnelCallback {

    /**
     * States of the main state machine; update and commit branch on them, and only ALIVE draws the
     * full body and its effects.
     */
    private static final int ALIVE = 0;
    private static final int DYING = 1;
    private static final int CHARGING = 2;
    private static final int THROWING = 3;

    /**
     * Weapon kinds compared against weaponType; render uses them to choose which gun sprite and
     * which arm to draw.
     */
    public static final int SHOTGUN = 0;
    public static final int HANDGUN = 1;
    public static final int MACHINEGUN = 2;
    public static final int BAZOOKA = 3;

    /**
     * Edge guard so throwingbomb runs once per throw: it is set when frame 3 is reached, and
     * cleared at frame 4, by throwing or by Resurrection.
     */
    private boolean bombLock = false;

    private CharacterSprite body, die, throwbomb;

    private SlaveSprite head, headhit, twoArms;
    private CharacterSprite shotgun = null;
    private CharacterSprite handgun = null;
    private float gunOffsetX, gunOffsetY;

    /**
     * shooting selects the gun's fire frames in render; shootTeeth keeps the teeth overlay a few
     * ticks longer; shoottime counts ticks of the fire cycle.
     */
    private boolean shooting = false;
    private boolean shootTeeth = false;
    private int shoottime = 0;
    /**
     * Milliseconds per toggle of the repeating fire cycle; setMachineGun and setHandGun replace
     * it.
     */
    private int fireInterval = 83;
    private long shoottimecount = 0;
    private long machineshoottime = 0;
    /**
     * Charge time for the energy weapons; shoot and stopShoot reset it to 0.
     */
    private long alienguntimer = 0;
    private boolean dead = false;
    private boolean moveable = false;

    private LeadCallBack leadCall = null;
    private int weaponType = SHOTGUN;
    private int state = ALIVE;
    private boolean hitted = false;
    private long hittime = 0;
    private boolean raging = false;
    private long rageTimeCount = 0;

    /**
     * Holds 0.6 times the logical position; getPos divides by 0.6 to undo the scaling.
     */
    private float posX = 0;
    private float walkSpeed = 4f;
    private boolean forceMove = false;

    private boolean fieldon = false;
    private long fieldTimer = 0;

    private boolean funnelon = false;
    private long funnelTimer = 0;
    private SlaveSprite handgunFire;
    private CharacterSprite spareArm;
    private SlaveSprite teeth;
    private SlaveSprite shadow;
    private float cameraX;
    private AnimationSprite bleed, redflash;

    private LootAnimat lootHP, lootMANA, lootBULLET;
    private ITextSprite itexthp, itextmana, itextbullet;

    private AnimationSprite hitAmimat;

    private Funnel funnel;

    private SlaveSprite field;

    public float shootOffsetX, shootOffsetY;
    private AnimationSprite shoot;

    private ParticleSystem psystem = null;
    private int shootAction;

    private MonsterManager mMonsterManger = null;

    public Clark(CharacterSprite character) {
        super(GameActivity.context);
        body = character;

    }

    public void setParticleSystem(ParticleSystem ps) {
        psystem = ps;
    }

    public void setMonsterManger(MonsterManager mArg) {
        mMonsterManger = mArg;
    }

    public void setFunnelTimer(long time) {
        funnelTimer = time;
    }

    /**
     * Returns to ALIVE, facing forward at posX 0, and clears bomb, field, rage, funnel, loot and
     * hit-effect state. The rage tint, scale, height and speed are undone here directly, because
     * update only reverts them when the rage timer runs out.
     */
    public void Resurrection() {
        moveable = false;
        state = ALIVE;
        changeToAction("stand");
        setForWard();
        die.setVisible(false);
        dead = false;

        posX = 0;
        bombLock = false;
        // Component 1 of the throw animation is hidden at each reset, throw start and bomb
        // release.
        throwbomb.findComponent(1).setExist(false);

        fieldon = false;
        fieldTimer = 0;

        raging = false;
        rageTimeCount = 0;
        green = 1f;
        blue = 1f;
        sx = 1f;
        sy = 1f;
        setY(0f);
        walkSpeed = 4f;
        alienguntimer = 0;

        funnelon = false;
        funnelTimer = 0;

        lootBULLET.reset();
        lootHP.reset();
        lootMANA.reset();
        hitAmimat.changeAction(R.id.nohit);
    }

    /**
     * Creates every sprite except the gun sprites and the muzzle fire. setShootFire must run
     * before setBackWard, setForWard, shoot, stopShoot, update or commit, because all of them
     * dereference shoot.
     */
    public Clark() {
        super(GameActivity.context);
        rand = new Random();

        body = Basket.gCharacterManager.createCharacter(R.xml.clark);

        body.setOffset(-32, 0);

        die = Basket.gCharacterManager.createCharacter(R.xml.die);
        die.setOffset(-147.2f, -68.2f);
        // die and throwbomb play once and report their end through onFrameEnd, because this object
        // is their callback.
        die.setRepeat(false);
        die.changeToAction("die");
        die.setVisible(false);
        die.setCallBack(this);

        throwbomb = Basket.gCharacterManager
                .createCharacter(R.xml.throwbomb_action);
        throwbomb.setOffset(-108.8f, -109.3f);
        throwbomb.setRepeat(false);
        throwbomb.changeToAction("throw");
        throwbomb.setCallBack(this);
        throwbomb.setFrameTime(40);

        Texture clarktexture = Texture.loadResource(context, R.drawable.clark);
        clarktexture.active();
        // head, headhit, twoArms, handgunFire and teeth are all cut from the one clark texture
        // loaded here.
        head = new SlaveSprite(clarktexture, 91, 2, 89, 91);

        headhit = new SlaveSprite(clarktexture, 2, 2, 87, 97);
        twoArms = new SlaveSprite(clarktexture, 140, 149, 106, 51);

        spareArm = Basket.gCharacterManager.createCharacter(R.xml.shakearm);
        spareArm.changeToAction("stand");
        handgunFire = new SlaveSprite(clarktexture, 140, 202, 72, 47);

        teeth = new SlaveSprite(clarktexture, 182, 73, 28, 18);

        Texture shadowtexture = Texture.loadResource(context, R.drawable.yz);
        shadowtexture.active();
        shadow = new SlaveSprite(shadowtexture);
        shadow.setTranslation(-45f, 20f);

        Animation animation = null;

        animation = Animation.loadResource(context, R.drawable.blood_animat);
        bleed = new AnimationSprite(context, animation);
        bleed.activeResources();

        animation = Animation
                .loadResource(context, R.drawable.flashred_animat);
        redflash = new AnimationSprite(context, animation);
        redflash.activeResources();
        redflash.setPosition(10f, -60f);

        // add power up
        Texture loothp_texture = Texture.loadResource(context, R.drawable.loot);
        // The three loot icons share one texture and start hidden; flash triggers them.
        lootHP = new LootAnimat(loothp_texture, 2f, 2f, 45f, 45f);
        lootHP.activeResources();
        lootHP.setPosition(-40f, -100f);
        lootHP.setVisible(false);

        lootMANA = new LootAnimat(loothp_texture, 49f, 2f, 45f, 45f);
        lootMANA.setPosition(-40f, -100f);
        lootMANA.setVisible(false);

        lootBULLET = new LootAnimat(loothp_texture, 2f, 49f, 45f, 45f);
        lootBULLET.setPosition(-40f, -100f);
        lootBULLET.setVisible(false);

        // The labels sit beside their icons; update keeps each label's y 22 below its icon's y.
        itexthp = new ITextSprite(context, "+25%", 26);
        itexthp.setPosition(40f, -100f);

        itextmana = new ITextSprite(context, "+1", 26);
        itextmana.setPosition(40f, -100f);

        itextbullet = new ITextSprite(context, "+50", 26);
        itextbullet.setPosition(40f, -100f);

        // add hit animation
        animation = Animation.loadResource(context, R.drawable.gethit_animat);
        hitAmimat = new AnimationSprite(context, animation);
        hitAmimat.activeResources();

        funnel = new Funnel(context);
        // The funnel calls back into funnelShoot.
        funnel.setCallBack(this);

        Texture fieldtexture = Texture.loadResource(context,
                R.drawable.force_field);
        fieldtexture.active();
        field = new SlaveSprite(fieldtexture);
        field.setTranslation(-122f, -105f);
    }

    public void setHead(SlaveSprite s) {
        head = s;
    }

    public void setGun(SlaveSprite s) {
        twoArms = s;
    }

    public int getWeaponType() {
        return weaponType;
    }

    public void setWeaponType(int type) {
        weaponType = type;
    }

    /**
     * The new gun copies the facing of head, so a weapon swap keeps the current direction.
     */
    public void setShotGun(CharacterSprite s, float offsetx, float offsety) {
        shotgun = s;
        gunOffsetX = offsetx;
        gunOffsetY = offsety;
        if (head.getBackward()) {
            shotgun.setBackWard();
        } else {
            shotgun.setForWard();
        }
    }

    /**
     * The machine gun reuses the shotgun slot; render tells the two apart by weaponType.
     */
    public void setMachineGun(CharacterSprite s, float offsetx, float offsety,
            int interval) {
        shotgun = s;
        gunOffsetX = offsetx;
        gunOffsetY = offsety;
        if (head.getBackward()) {
            shotgun.setBackWard();
        } else {
            shotgun.setForWard();
        }
        fireInterval = interval;
    }

    /**
     * The handgun sprite is also the one drawn for BAZOOKA.
     */
    public void setHandGun(CharacterSprite s, float offsetx, float offsety,
            int interval) {
        handgun = s;
        gunOffsetX = offsetx;
        gunOffsetY = offsety;
        if (head.getBackward()) {
            handgun.setBackWard();
        } else {
            handgun.setForWard();
        }
        fireInterval = interval;
    }

    public void setShootFire(AnimationSprite a, int action, float offsetx,
            float offsety) {
        shoot = a;
        shootAction = action;
        shootOffsetX = offsetx;
        shootOffsetY = offsety;
        // Facing backward mirrors the fire sprite by negating both its x scale and its x offset.
        if (head.getBackward()) {
            shoot.setScale(-1, 1);
            shoot.setPosition(-shootOffsetX, shootOffsetY);
        } else {
            shoot.setScale(1, 1);
            shoot.setPosition(shootOffsetX, shootOffsetY);
        }

        // Machine-gun fire starts hidden until shoot makes it visible.
        if (MACHINEGUN == weaponType) {
            shoot.setVisible(false);
        }
    }

    /**
     * Mirrors every part; bleed and redflash move to fixed mirrored positions instead of having
     * their offsets negated.
     */
    public void setBackWard() {
        body.setBackWard();
        die.setBackWard();
        head.setBackWard();
        headhit.setBackWard();
        twoArms.setBackWard();
        if (shotgun != null)
            shotgun.setBackWard();
        spareArm.setBackWard();
        if (handgun != null)
            handgun.setBackWard();
        handgunFire.setBackWard();
        teeth.setBackWard();
        shadow.setBackWard();

        shoot.setScale(-1f, 1f);
        shoot.setPosition(-shootOffsetX, shootOffsetY);

        bleed.setScale(-1f, 1f);
        bleed.setPosition(-100f, 40f);
        redflash.setScale(-1f, 1f);
        redflash.setPosition(-10f, -60f);

        throwbomb.setBackWard();
        field.setBackWard();

        funnel.setScale(-1f, 1f);
        funnel.setbackward();
    }

    /**
     * Undoes setBackWard, restoring the unmirrored scales and positions.
     */
    public void setForWard() {
        body.setForWard();
        die.setForWard();
        head.setForWard();
        headhit.setForWard();
        twoArms.setForWard();
        if (shotgun != null)
            shotgun.setForWard();
        spareArm.setForWard();
        if (handgun != null)
            handgun.setForWard();
        handgunFire.setForWard();
        teeth.setForWard();
        shadow.setForWard();

        shoot.setScale(1f, 1f);
        shoot.setPosition(shootOffsetX, shootOffsetY);

        bleed.setScale(1f, 1f);
        bleed.setPosition(100f, 40f);
        redflash.setScale(1f, 1f);
        redflash.setPosition(10f, -60f);

        throwbomb.setForWard();
        field.setForWard();

        funnel.setScale(1f, 1f);
        funnel.setforward();
    }

    /**
     * Only body and spareArm take the named action; the guns get their actions in render from the
     * shooting state.
     */
    public void changeToAction(String str) {
        body.changeToAction(str);
        spareArm.changeToAction(str);
    }

    public void setMove(boolean bmove) {
        moveable = bmove;
    }

    public boolean getMove() {
        return moveable;
    }

    public boolean getDead() {
        return dead;
    }

    /**
     * Enters DYING: starts the die animation and the bleed, plays the sound, and notifies
     * leadCall. dead stays true until Resurrection.
     */
    public void die() {
        die.changeToAction("die");
        die.start();
        bleed.changeAction(R.id.bleed);
        die.setVisible(true);

        dead = true;
        state = DYING;
        SoundManager.getInstance().playSound(R.raw.herodie);
        leadCall.onClarkDead();
    }

    @Override
    public void funnelShoot() {
        // Divides funnel.x by 0.6 to undo position scaling, then shifts 160 to one side by
        // direction. For example, funnel.x 60 facing true gives 60/0.6 - 160 = -60.
        funnelon = true;
        if (funnel.getDirection()) {
            leadCall.onFunnelShoot(funnel.x / 0.6f - 160f, funnel.y - 2f);
        } else
            leadCall.onFunnelShoot(funnel.x / 0.6f + 160f, funnel.y - 2f);
    }

    /**
     * Starts a fire cycle. update clears the flags after a fixed tick count for single-shot
     * weapons; repeating weapons keep firing until stopShoot.
     */
    public void shoot() {
        shooting = true;
        shootTeeth = true;

        shoot.setVisible(true);
        shoot.changeAction(shootAction);

        alienguntimer = 0;

    }

    public void stopShoot() {
        shooting = false;
        shootTeeth = false;
        machineshoottime = 0;
        shoot.setVisible(false);
        alienguntimer = 0;
    }

    public boolean getShooting() {
        return shooting;
    }

    // positions are stored scaled by 0.6; movement stops at the edges unless forced
    public void move(float dx) {
        // The bounds check the scaled posX before the step, so one step can overshoot. From posX
        // 348 with dx 10, the result is 354; a further positive dx is then refused, but a negative
        // one is allowed. forceMove skips the check.
        if (forceMove
                || (!(posX < -350 && dx < 0) && (!(posX > 350f && dx > 0f))))
            posX += 0.6f * dx;
    }

    public void setForceMove(boolean bool) {
        forceMove = bool;
    }

    public float getPos() {
        return posX / 0.6f;
    }

    /**
     * Enters THROWING and saves the camera x so throwingbomb can compute the bomb's world
     * position.
     */
    public void throwing(float cx) {
        state = THROWING;
        throwbomb.findComponent(1).setExist(false);
        throwbomb.changeToAction("throw");
        throwbomb.start();
        bombLock = false;
        cameraX = cx;
    }

    /**
     * Lowers green and blue to 0.7 for a red tint, scales by 1.2, lifts by 20, and raises speed to
     * 6. update reverts all of this after more than 4000 ms of rage and calls onClarkRage again.
     */
    public void rage() {
        raging = true;
        green = 0.7f;
        blue = 0.7f;
        sx = 1.2f;
        sy = 1.2f;
        setY(getY() - 20f);
        walkSpeed = 6f;
        leadCall.onClarkRage();
        flash(2);
    }

    public void field() {
        // The field timer restarts on each call, so a second field extends the effect rather than
        // stacking.
        fieldon = true;
        fieldTimer = 0;
    }

    public boolean isfield() {
        return fieldon;
    }

    /**
     * Type 0 is HP, 1 mana, 2 the red flash, and 3 bullets; any other value does nothing.
     */
    public void flash(int type) {
        switch (type) {
        case 0:
            lootHP.addHP();
            break;
        case 1:
            lootMANA.addMANA();
            break;
        case 2:
            redflash.red = 1f;
            redflash.green = 1f;
            redflash.blue = 1f;
            redflash.changeAction(R.id.redflash);
            break;
        case 3:
            lootBULLET.addBULLET();
            break;
        }
    }

    public void setflashtext(String s) {
        // Only the bullet label text is replaceable; the HP and mana labels keep their constructor
        // text.
        itextbullet.setText(s);
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setLeadCallBack(LeadCallBack leadCall) {
        this.leadCall = leadCall;
    }

    @Override
    public void onFrameEnd() {
        // Called when a non-repeating animation ends; only a throw goes back to ALIVE, while DYING
        // stays until Resurrection.
        if (state == THROWING) {
            state = ALIVE;
        }
    }

    @Override
    public void commit(RenderQueue rqm, float camera_centerx,
            float camera_centery) {
        // Children get -posX as the camera x so they move with the character, while this object's
        // own snapshot adds posX to x.
        if (state == DYING) {
            bleed.commit(rqm, -posX, camera_centery);
            die.commit(rqm, -posX, camera_centery);
        } else if (state == ALIVE) {
            // Bazooka fire is queued before the body so it draws behind it; other fire is queued
            // after the body, in front.
            if (shoot.visible && weaponType == BAZOOKA)
                shoot.commit(rqm, -posX, camera_centery);
            shadow.commit(rqm, -posX, camera_centery);
            SnapshotImpl s = allocSnapshot();
            // The snapshot's drawable is this object, so the queue later calls render with it.
            s.drawable = this;
            s.x = x + posX;
            s.y = y;
            s.a = a;
            s.sx = sx;
            s.sy = sy;

            s.red = red;
            s.green = green;
            s.blue = blue;
            s.alpha = alpha;

            rqm.add(s);

            if (shoot.visible && weaponType != BAZOOKA)
                shoot.commit(rqm, -posX, camera_centery);

            redflash.commit(rqm, -posX, camera_centery);

            // Each loot icon and its label are queued only while that loot's add flag is set.
            if (lootHP.isaddHP()) {
                lootHP.commit(rqm, -posX, camera_centery);
                itexthp.commit(rqm, -posX, camera_centery);
            }

            if (lootMANA.isaddMANA()) {
                lootMANA.commit(rqm, -posX, camera_centery);
                itextmana.commit(rqm, -posX, camera_centery);
            }
            if (lootBULLET.isaddBULLET()) {
                lootBULLET.commit(rqm, -posX, camera_centery);
                itextbullet.commit(rqm, -posX, camera_centery);
            }

            if (funnelon) {
                funnel.commit(rqm, -posX, camera_centery);
            }

            if (fieldon) {
                field.commit(rqm, -posX, camera_centery);
            }

            if (hitted) {
                hitAmimat.commit(rqm, -posX, camera_centery);
            }

        } else if (state == THROWING) {
            throwbomb.commit(rqm, -posX, camera_centery);
        }
    }

    @Override
    public void update(long timespan) {
        super.update(timespan);

        if (state == DYING) {
            die.update(timespan);
            bleed.update(timespan);
        } else if (state == THROWING) {
            throwbomb.update(timespan);
            // Bomb release is tied to animation frame 3 of the throw; bombLock stops repeated
            // release while that frame lasts.
            if (throwbomb.getNowFrame() == 3 && !bombLock) {
                throwingbomb();
                bombLock = true;
            } else if (throwbomb.getNowFrame() == 4 && bombLock) {
                bombLock = false;
            }
        } else if (state == ALIVE) {
            shoot.update(timespan);
            body.update(timespan);
            head.update(timespan);
            twoArms.update(timespan);
            if (shotgun != null)
                shotgun.update(timespan);
            spareArm.update(timespan);
            if (handgun != null)
                handgun.update(timespan);
            handgunFire.update(timespan);
            teeth.update(timespan);
            shadow.update(timespan);
            hitAmimat.update(timespan);
            redflash.update(timespan);

            lootHP.update(timespan);
            lootMANA.update(timespan);
            lootBULLET.update(timespan);

            itexthp.setY(lootHP.getY() + 22f);
            itextmana.setY(lootMANA.getY() + 22f);
            itextbullet.setY(lootBULLET.getY() + 22f);

            // The funnel ends after more than 10000 ms, counted only while ALIVE.
            if (funnelon) {
                funnel.update(timespan);
                funnelTimer += timespan;
                if (funnelTimer > 10000) {
                    funnelon = false;
                    funnelTimer = 0;
                }
            }
        }

        // The field timer runs in every state, so the field can expire during a throw or death.
        if (fieldon) {
            fieldTimer += timespan;
            if (fieldTimer > 4000) {
                fieldon = false;
                fieldTimer = 0;
            }
        }

        // Three fire modes: single-shot weapons, the machine gun, and the energy weapons named
        // wxq3 and lasergun.
        if (shooting || shootTeeth) {
            if (MACHINEGUN != weaponType
                    && (!WeaponManager.getInstance().getWeaponName()
                            .equals("wxq3"))
                    && (!WeaponManager.getInstance().getWeaponName()
                            .equals("lasergun"))) {
                // At most one tick per frame, taken once more than 10 ms have built up. At tick 7,
                // shooting stops (shoottime > 6). At tick 9, shoottime returns to 0 and the teeth
                // hide. render shows fire1 for ticks 0–2, fire2 for 3–4 and fire3 after that.
                shoottimecount += timespan;
                if (shoottimecount > 10) {
                    shoottime++;
                    if (shoottime > 8) {
                        shoottime = 0;
                        shootTeeth = false;
                    } else if (shoottime > 6) {
                        shooting = false;
                    }
                    shoottimecount = 0;
                }
            } else if (!WeaponManager.getInstance().getWeaponName()
                    .equals("wxq3")
                    && !WeaponManager.getInstance().getWeaponName()
                            .equals("lasergun")) {
                machineshoottime += timespan;
                if (machineshoottime > fireInterval) {
                    // shoottime toggles between 0 and 1 each interval, and onClarkShoot fires on
                    // the return to 0. With an interval of 83, one shot comes per two intervals,
                    // roughly every 166 ms or more.
                    shoottime = (shoottime + 1) % 2;
                    machineshoottime = 0;
                    if (shoottime < 1) {
                        leadCall.onClarkShoot();
                    }
                }
            } else {
                // energy weapons charge up before firing repeatedly
                if (alienguntimer > 200) {
                    machineshoottime += timespan;

                    if (machineshoottime > fireInterval) {
                        shoottime = (shoottime + 1) % 2;
                        machineshoottime = 0;

                        if (shoottime < 1) {
                            leadCall.onClarkShoot();

                        }
                    }

                } else {
                    if (alienguntimer > 126) {
                        if (WeaponManager.getInstance().getWeaponName()
                                .equals("wxq3")) {
                            shoot.changeAction(R.id.wxq3effect);
                        } else {
                            shoot.changeAction(R.id.laserguneffect);
                        }
                        alienguntimer = 250;
                    } else {
                        alienguntimer += timespan;
                    }
                }
            }
        }

        // A hit lasts until more than 500 ms pass; meanwhile render shows headhit and monsterhit
        // ignores new hits.
        if (hitted) {
            hittime += timespan;

            if (hittime > 500) {
                hitted = false;
                leadCall.onClarkHitedEnd();
            }

        }

        // Ending rage restores the default tint, scale, height and speed; onClarkRage is called
        // both at start and at end.
        if (raging) {
            rageTimeCount += timespan;

            if (rageTimeCount > 4000) {
                raging = false;
                rageTimeCount = 0;
                green = 1f;
                blue = 1f;
                sx = 1f;
                sy = 1f;
                setY(getY() + 20f);
                walkSpeed = 4f;
                leadCall.onClarkRage();
            }
        }
    }

    @Override
    public void render(GLCommon gl, MatrixStack ms, Object snapshot) {
        SnapshotImpl s = (SnapshotImpl) snapshot;

        // Component 2's frame transform moves the head, teeth, guns and spare arm along with the
        // body's animation.
        CharacterFrame tempframe = body.findComponent(2).getFrame();

        // Handgun and bazooka sprites render before the body so they appear behind it.
        if (HANDGUN == weaponType || BAZOOKA == weaponType) {
            if (shooting) {
                if (shoottime < 3)
                    handgun.changeToAction("fire1");
                else if (shoottime < 5)
                    handgun.changeToAction("fire2");
                else
                    handgun.changeToAction("fire3");
            } else {
                handgun.changeToAction("beforefire");
            }

            handgun.setOffset(gunOffsetX + tempframe.transformX, gunOffsetY
                    + tempframe.transformY);
            handgun.render(gl, ms, snapshot);
        }

        body.render(gl, ms, snapshot);

        // The head gets its own matrix push, mirrored when facing backward; pop restores the stack
        // for the parts drawn after it.
        ms.push();
        if (head.getBackward()) {
            ms.push_scale(-1, 1);
        }
        ms.push_translate(-42.2f + tempframe.transformX, -71.2f
                + tempframe.transformY);

        if (hitted) {
            headhit.render(gl, ms, snapshot);
        } else {
            head.render(gl, ms, snapshot);
        }
        ms.pop();

        if (shootTeeth) {
            ms.push();
            if (teeth.getBackward()) {
                ms.push_scale(-1, 1);
            }
            ms.push_translate(-10.1f + tempframe.transformX, -10.35f
                    + tempframe.transformY);
            teeth.render(gl, ms, snapshot);
            ms.pop();
        }

        // Shotgun and machine gun render after the body, in front of it; handgun and bazooka draw
        // the spare arm there instead.
        if (weaponType == SHOTGUN) {
            if (shooting) {
                if (shoottime < 3)
                    shotgun.changeToAction("fire1");
                else if (shoottime < 5)
                    shotgun.changeToAction("fire2");
                else
                    shotgun.changeToAction("fire3");
            } else {
                shotgun.changeToAction("beforefire");
            }

            shotgun.setOffset(gunOffsetX + tempframe.transformX, gunOffsetY
                    + tempframe.transformY);
            shotgun.render(gl, ms, snapshot);
        } else if (HANDGUN == weaponType || BAZOOKA == weaponType) {

            spareArm.setOffset(-70.05f + tempframe.transformX, -19.3f
                    + tempframe.transformY);

            spareArm.render(gl, ms, snapshot);
        } else if (MACHINEGUN == weaponType) {
            if (shooting) {
                // Machine-gun flash shows only while shoottime is 0, so it blinks once per two
                // fire intervals.
                if (shoottime < 1)
                    shotgun.changeToAction("fire1");
                else
                    shotgun.changeToAction("beforefire");
            } else {
                shotgun.changeToAction("beforefire");
            }

            shotgun.setOffset(gunOffsetX + tempframe.transformX, gunOffsetY
                    + tempframe.transformY);
            shotgun.render(gl, ms, snapshot);
        }
    }

    public void throwingbomb() {
        throwbomb.findComponent(1).setExist(false);

        // The world x is the camera x saved in throwing plus the logical position; the flag is
        // true when the throw faces forward.
        mMonsterManger.throwingbomb(cameraX + getPos(),
                !throwbomb.getBackward());
    }

    @Override
    public void unloadTexture() {
        head.unloadTexture();
        shadow.unloadTexture();
        bleed.unloadTexture();
        redflash.unloadTexture();
        lootHP.unloadTexture();
        hitAmimat.unloadTexture();
        field.unloadTexture();
    }

    public void monsterhit() {
        // While a hit is active, new hits are ignored. Each new hit places the effect at a random
        // offset, x in [-25, 25) and y in [-30, 70).
        if (!hitted) {
            hitted = true;
            hittime = 0;
            hitPosX = rand.nextFloat() * 50f - 25f;
            hitPosY = rand.nextFloat() * 100f - 30f;
            hitAmimat.setPosition(hitPosX, hitPosY);
            hitAmimat.changeAction(R.id.hitred);
        }
    }

    private float hitPosX, hitPosY;

    /**
     * Tint and alpha are copied into this object's snapshot in commit; rage changes green and
     * blue.
     */
    public float red = 1, green = 1, blue = 1, alpha = 1;
    private Random rand;

}
