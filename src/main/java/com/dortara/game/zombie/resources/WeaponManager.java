/*
 * Keeps one shared record of the player's guns, equip slots, health and mana boosts. When the
 * instance is built, it creates one Weapon entry per gun, each with its own fire sprite, flash
 * animation and stats, stored under a short name in two maps. Callers add or equip guns by name
 * into three slots, and setWeapon then copies the chosen entry's sprite and numbers into the
 * manager's own fields, which the rest of the game reads through getters and public fields. fire
 * and addAmmo change each gun's own bullet count, and reset returns everything to the starting hg.
 */
package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.CharacterSprite;

import java.util.HashMap;
import java.util.Iterator;

public class WeaponManager {
	/**
	 * Weapon type codes stored in Weapon.weaponType and chosen in setWeapon; SHOTGUN and
	 * MACHINEGUN use the shotgun sprite field, HANDGUN and BAZOOKA the handgun field.
	 */
	public static final int SHOTGUN = 0;
	public static final int HANDGUN = 1;
	public static final int MACHINEGUN = 2;
	public static final int BAZOOKA = 3;
	
	/**
	 * Cap applied by addAmmo to a single gun's bulletNumber.
	 */
	public static final int MAXBULLET = 999;
	private static final int WeaponLimit = 2;
	
	/**
	 * Built eagerly when the class is first loaded, so GameActivity.context and
	 * Basket.gCharacterManager must already be set by then, since the constructor reads both.
	 */
	private static final WeaponManager _INSTANCE = new WeaponManager();

	/**
	 * Sprite of the last SHOTGUN or MACHINEGUN weapon made current; setWeapon writes only the
	 * field matching the chosen type, so the other field keeps its older sprite.
	 */
	private CharacterSprite shotgun;
	private CharacterSprite handgun;
	
	private AnimationSprite shootfire;
	
	/**
	 * Copied from the current Weapon entry by setWeapon; the public offsets are also read directly
	 * by other code.
	 */
	private int shootAction;
	public float shootOffsetX, shootOffsetY, offsetX, offsetY;
	
	private String weaponName;
	private int weaponType;
	public float AoeRange = 0;
	public int fireInterval; 
	/**
	 * Index 0..2 into weaponSlot of the slot in use.
	 */
	private int currentWeapon = 0;
	/**
	 * Raised on every addWeapon call, including when slot 2 is replaced, and never lowered here.
	 */
	private int weaponNumber = 0;
	
	// three equip slots; the last one is replaced when all are taken
	private String[] weaponSlot; 
	
	/**
	 * Health as a fraction of clarkHP, kept between 0 and 1 by hitTheLead, getHealPack and
	 * getHealed; setHpRate does no clamping.
	 */
	protected float hprate = 1;
	/**
	 * Count of mana boosts, held at most 3 by addManaBoost; setManaBoost does no clamping.
	 */
	protected int manaboost = 0 ;
	protected int clarkHP = 600;
	
	/**
	 * Stats of the current weapon, copied from its Weapon entry by setWeapon.
	 */
	public int weaponPowerLow = 0;
	public int weaponPowerRange = 0;
	public int weaponPowerCritical = 0;
	public float weaponFireRange = 0;
	public float weaponAttackPower = 0;
	
	/**
	 * Both maps use the same keys: weapons holds the entry and weaponIds the action id used by
	 * setWeaponShow. Passing a name that is missing from weapons makes most methods here throw
	 * NullPointerException.
	 */
	private HashMap<String, Weapon> weapons;
	private HashMap<String, Integer> weaponIds;
	
	private IContext context;
	
	/**
	 * Order matters: the maps and slots must exist and both loaders must have run before
	 * addWeapon, because addWeapon and setWeapon look the name up in weapons.
	 */
	private WeaponManager() {
		weaponType = SHOTGUN;
		context = GameActivity.context;
		weapons = new HashMap<String, Weapon>();
		weaponIds = new HashMap<String, Integer>();
		weaponSlot = new String[3];
		initWeaponSlot();
		
		loadTwohandsGuns();
		loadOnehandsGuns();
		
		addWeapon("hg");
		setWeapon("hg");
	}
	
	public static final WeaponManager getInstance() {
			return _INSTANCE;
	}
	public int getWeaponType(){
		return weaponType;
	}
	
	public String getWeaponName(){
		return weaponName;
	}
    /**
     * Gives a full set of 3 mana boosts and full health.
     */
    public void resetState()
    {
    	manaboost = 3 ;
    	hprate =1;
    }
    
    public void addManaBoost()
    {
    	if (manaboost<3)manaboost++;
    }
    
    /**
     * Spends one boost and returns true if any are left; with zero it returns false and leaves the
     * count at 0.
     */
    public boolean costManaBoost()
    {
    	if (manaboost>0){manaboost--;return true;}
    	else
    		return false;
    }
    
    public int getManaBoost()
    {return manaboost;}
    
    public float getHpRate()
    {
    	return hprate;
    }
    
    public void setHpRate(float hp)
    {
    	hprate = hp;
    }
    
    public void setManaBoost(int mana)
    {
    	manaboost = mana;
    }
    /**
     * Subtracts hitPower scaled by clarkHP, so a hit of 60 at full health leaves 1 - 60/600 = 0.9.
     * Returns true while health stays above 0. On the hit that empties it, health is clamped to 0
     * and false is returned. Once health is below 0.0001, it returns false without any change.
     */
    public boolean hitTheLead(float hitPower)
    {
    	if (hprate >= 0.0001f)
    	{
    		hprate -= (hitPower)/clarkHP;
    		if ( hprate <= 0){hprate =0 ;return false;}
    		return true;
    	}
    	return false;
    }
    
    /**
     * Adds a quarter of full health, capped at 1: 0.9 becomes 1.15 and is cut to 1.
     */
    public void getHealPack()
    {
    	hprate += .25f;
    	if (hprate > 1) hprate = 1;
    }
    
    public void getHealed()
    {
    	hprate = 1;
    }

	/**
	 * Clears all slots and flags first, so addWeapon puts hg back into slot 0 as the only owned
	 * and equipped weapon; health and mana are refilled last.
	 */
	public void reset(){
		initWeaponSlot();
		resetWeaponState();
		addWeapon("hg");
		setWeapon("hg",HANDGUN);
		resetState();
	}
	
	/**
	 * Clears the flags on every registered weapon, including hg, whose owned flag addWeapon sets
	 * again during reset.
	 */
	private void resetWeaponState()
	{
		Iterator<Weapon> i = weapons.values().iterator();
		while(i.hasNext())
		{
			Weapon w = i.next();
				w.owned = false;
				w.equiped = false;
				w.bought = false;
		}
	}
	
	/**
	 * Clears only the bought flags; owned, equipped and bullet counts are kept.
	 */
	public void resetShopBullet()
	{
		Iterator<Weapon> i = weapons.values().iterator();
		while(i.hasNext())
		{
			Weapon w = i.next();
			w.bought = false;
		}	
	}
	
	/**
	 * Bullet count of the current weapon, read from its entry by weaponName.
	 */
	public int getAmmoNumber(){
		return getWeapon(getWeaponName()).bulletNumber;		
	}
	
	/**
	 * The count lives in each Weapon entry, so switching guns keeps each gun's remaining bullets.
	 */
	public void fire(){
		//if gun is not handgun or freefire
		if(!getWeaponName().equals("hg")&&!getWeaponName().equals("mggold"))
		getWeapon(getWeaponName()).bulletNumber--;
	}
	
	/**
	 * Adds num bullets to the named gun and clamps at MAXBULLET: 950 + 100 = 1050 becomes 999.
	 */
	public void addAmmo(String name, int num){
		getWeapon(name).bulletNumber+=num;
		if(getWeapon(name).bulletNumber>MAXBULLET)
			getWeapon(name).bulletNumber=MAXBULLET;
	}
	
	/**
	 * Fills the first empty slot, or replaces slot 2 when all three are full and clears the
	 * equipped flag of the gun it pushes out. Either way the new gun is marked owned and equipped
	 * and becomes the current weapon at once.
	 */
	public void addWeapon(String name) {
		for (int i = 0; i < 3; i++) {
			if (weaponSlot[i] == null) {
				weaponSlot[i] = name;
				weapons.get(name).owned = true;
				weapons.get(name).equiped = true;
				weaponNumber++;
				currentWeapon = i;
				setWeapon(weaponSlot[currentWeapon]);
				return;
			}
		}
		weapons.get(weaponSlot[2]).equiped = false;
		weaponSlot[2] = name;
		weapons.get(name).owned = true;
		weapons.get(name).equiped = true;
		weaponNumber++;
		currentWeapon = 2;
		setWeapon(weaponSlot[currentWeapon]);
	}
	
	/**
	 * Chooses the slot the same way as addWeapon, but leaves the owned flag and weaponNumber
	 * untouched.
	 */
	public void equipWeapon(String name) {
		for (int i = 0; i < 3; i++) {
			if (weaponSlot[i] == null) {
				weaponSlot[i] = name;
				weapons.get(name).equiped = true;
				currentWeapon = i;
				setWeapon(weaponSlot[currentWeapon]);
				return ;
			}
		}
		weapons.get(weaponSlot[2]).equiped = false;
		weaponSlot[2] = name;
		weapons.get(name).equiped = true;
		currentWeapon = 2;
		setWeapon(weaponSlot[currentWeapon]);
	}	
	
	/**
	 * Puts the gun straight into the given slot (0..2) without calling setWeapon, so the current
	 * weapon and its stats stay as they were.
	 */
	public void equipWeapon(String name,int slot) {
		weaponSlot[slot] = name;
		weapons.get(name).equiped = true;
	}
	
	/**
	 * An empty slot is left as it is; slot must be 0..2.
	 */
	public void unequipWeapon(int slot) {
		if (weaponSlot[slot] != null) {
			weapons.get(weaponSlot[slot]).equiped = false;
			weaponSlot[slot] = null;
		}
	}
	
	/**
	 * Clears only the first slot holding this name; a name found in no slot changes nothing.
	 */
	public void unequipWeapon(String name) {
		for (int i = 0; i < 3; i++) {
			if((weaponSlot[i] != null) && weaponSlot[i].equals(name))
			{
				weapons.get(name).equiped = false;
				weaponSlot[i] = null;
				break;
			}
		}
	}
	/**
	 * True only when all three slots are null.
	 */
	public boolean WeaponSlotisEnpty() {
		for (int i = 0; i < 3; i++) {
			if (weaponSlot[i] != null)
				return false;
		}
		return true;
	}
	
	/**
	 * slot must be 0..2; an empty slot gives null.
	 */
	public String getWeaponSlot(int slot){
			return weaponSlot[slot];
	}
	
	public boolean weaponOwned(String name){
		return !weapons.get(name).owned;
	}
	
	public void setWeaponType(int type){
		this.weaponType = type;
	}
	/**
	 * Switches the given sprite to the action id registered in weaponIds for the current
	 * weaponName.
	 */
	public void setWeaponShow(AnimationSprite show)
	{
		show.changeAction(weaponIds.get(weaponName));
	}
	
	/**
	 * Looks up the gun's own type and passes it to the two-argument form.
	 */
	public void setWeapon(String name) {
		int type = weapons.get(name).weaponType;
		setWeapon(name, type);
	}
	
	/**
	 * Copies the named entry's sprite, flash, offsets and stats into this manager and records the
	 * name and type. The type argument picks which sprite field is written and becomes weaponType,
	 * even when it differs from the entry's own type. Only the HANDGUN and MACHINEGUN cases copy
	 * fireInterval, so the other two cases leave the previous value in place. An unknown type code
	 * changes nothing.
	 */
	public void setWeapon(String name, int type) {
		switch (type) {
		case SHOTGUN:
			shotgun = weapons.get(name).shotgun;
			shootfire = weapons.get(name).shootfire;
			shootAction = weapons.get(name).shootAction;
			shootOffsetX = weapons.get(name).shootOffsetX;
			shootOffsetY = weapons.get(name).shootOffsetY;
			offsetX = weapons.get(name).offsetX;
			offsetY = weapons.get(name).offsetY;
			AoeRange = weapons.get(name).AoeRange;
			weaponPowerLow = weapons.get(name).weaponPowerLow;
			weaponPowerRange = weapons.get(name).weaponPowerRange;
			weaponPowerCritical = weapons.get(name).weaponPowerCritical;
			weaponFireRange = weapons.get(name).fireRange;
			weaponAttackPower = weapons.get(name).weaponAttack;
			weaponName = name;
			weaponType = SHOTGUN;
			break;
		case HANDGUN:
			handgun = weapons.get(name).handgun;
			shootfire = weapons.get(name).shootfire;
			shootAction = weapons.get(name).shootAction;
			shootOffsetX = weapons.get(name).shootOffsetX;
			shootOffsetY = weapons.get(name).shootOffsetY;
			offsetX = weapons.get(name).offsetX;
			offsetY = weapons.get(name).offsetY;
			AoeRange = weapons.get(name).AoeRange;
			weaponPowerLow = weapons.get(name).weaponPowerLow;
			weaponPowerRange = weapons.get(name).weaponPowerRange;
			weaponPowerCritical = weapons.get(name).weaponPowerCritical;
			weaponFireRange = weapons.get(name).fireRange;
			weaponAttackPower = weapons.get(name).weaponAttack;
			fireInterval = weapons.get(name).fireInterval;
			weaponName = name;
			weaponType = HANDGUN;
			break;
		case MACHINEGUN:
			shotgun = weapons.get(name).shotgun;
			shootfire = weapons.get(name).shootfire;
			shootAction = weapons.get(name).shootAction;
			shootOffsetX = weapons.get(name).shootOffsetX;
			shootOffsetY = weapons.get(name).shootOffsetY;
			offsetX = weapons.get(name).offsetX;
			offsetY = weapons.get(name).offsetY;
			AoeRange = weapons.get(name).AoeRange;
			weaponPowerLow = weapons.get(name).weaponPowerLow;
			weaponPowerRange = weapons.get(name).weaponPowerRange;
			weaponPowerCritical = weapons.get(name).weaponPowerCritical;
			weaponFireRange = weapons.get(name).fireRange;
			weaponAttackPower = weapons.get(name).weaponAttack;
			fireInterval = weapons.get(name).fireInterval;
			weaponName = name;
			weaponType = MACHINEGUN;
			break;
		case BAZOOKA:
			handgun = weapons.get(name).handgun;
			shootfire = weapons.get(name).shootfire;
			shootAction = weapons.get(name).shootAction;
			shootOffsetX = weapons.get(name).shootOffsetX;
			shootOffsetY = weapons.get(name).shootOffsetY;
			offsetX = weapons.get(name).offsetX;
			offsetY = weapons.get(name).offsetY;
			AoeRange = weapons.get(name).AoeRange;
			weaponPowerLow = weapons.get(name).weaponPowerLow;
			weaponPowerRange = weapons.get(name).weaponPowerRange;
			weaponPowerCritical = weapons.get(name).weaponPowerCritical;
			weaponFireRange = weapons.get(name).fireRange;
			weaponAttackPower = weapons.get(name).weaponAttack;
			weaponName = name;
			weaponType = BAZOOKA;
			break;
			default:
				break;
		}
	}
	public AnimationSprite getShootFire()
	{
		return shootfire;
	}
	public int getShootAction()
	{
		return shootAction;
	}
	public float getShootOffsetX()
	{
		return shootOffsetX;
	}
	
	
	public float getShootOffsetY()
	{
		return shootOffsetY;
	}
	
	/**
	 * Steps to the next filled slot, wrapping from 2 to 0, and makes it current; at least one slot
	 * must be filled or the loop never ends. With only slot 0 filled, it comes back to slot 0.
	 */
	public void changeWeapon() {
		currentWeapon = (currentWeapon + 1) % 3;
		while (weaponSlot[currentWeapon] == null) {
			currentWeapon = (currentWeapon + 1) % 3;
		}
		setWeapon(weaponSlot[currentWeapon]);
	}
	
	/**
	 * Unlike changeWeapon, it keeps the current slot when that slot is filled, moves forward only
	 * past empty slots, and then applies that gun's data again.
	 */
	public void synchronizeWeaponShow() {
		while(weaponSlot[currentWeapon] == null) {
			currentWeapon = (currentWeapon + 1) % 3;
		}
		setWeapon(weaponSlot[currentWeapon]);
	}
	
	public Weapon getWeapon(String name){
		return weapons.get(name);
	}
	
	/**
	 * Returns the sprite field matching weaponType as a plain Object: the shotgun field for
	 * SHOTGUN and MACHINEGUN, the handgun field for HANDGUN and BAZOOKA, and null for any other
	 * code.
	 */
	public Object getWeapon(){//get whatever back
		switch (weaponType) {
		case HANDGUN:
			return handgun;
		case MACHINEGUN:
			return shotgun;
		case BAZOOKA:
			return handgun;
		case SHOTGUN:
			return shotgun;
		}
		return null;
	}

	/**
	 * Builds the entries that use the shotgun sprite field. Each gets a fire sprite put into its
	 * beforefire action, a flash AnimationSprite with its resources activated, its stats, and a
	 * key shared by both maps. sg1, sg2 and wxq2 are SHOTGUN, and mg1, mg2 and mggold are
	 * MACHINEGUN.
	 */
	private void loadTwohandsGuns() {
		CharacterSprite Twohandsgun=Basket.gCharacterManager.createCharacter(R.xml.sg_fire);
		Twohandsgun.changeToAction("beforefire");
		Animation animation = Animation.loadResource(context, R.drawable.sgfire_animat);
		AnimationSprite s = new AnimationSprite(context, animation);
		s.activeResources();
		Weapon w = new Weapon();
		w.handgun = null;
		w.shotgun = Twohandsgun;
		w.weaponType = SHOTGUN;
		w.shootfire = s;
		// Action id handed out by getShootAction once this gun is current.
		w.shootAction = R.id.sgopenfire;
		w.shootOffsetX = 150;
		w.shootOffsetY = 25;
		w.weaponPowerLow = 300;
		w.weaponPowerRange = 15;
		w.weaponPowerCritical = 20;
		w.fireRange = 375;
		w.weaponAttack = 2.0f;
		w.offsetX = -128.9f;
		w.offsetY = -74.7f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange =  100;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 300;
		w.bulletaddNumber = 50;
		
		weapons.put("sg1", w);
		weaponIds.put("sg1", R.id.sg1);
	
		Twohandsgun=Basket.gCharacterManager.createCharacter(R.xml.sg2_fire);
		Twohandsgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.sgfire2_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = null;
		w.shotgun = Twohandsgun;
		w.weaponType = SHOTGUN;
		w.shootfire = s;
		w.shootAction = R.id.sg2openfire;
		w.shootOffsetX = 205;
		w.shootOffsetY = 10;
		w.weaponPowerLow = 325;
		w.weaponPowerRange = 30;
		w.weaponPowerCritical = 25;
		w.fireRange = 375;
		w.weaponAttack = 2.0f;
		w.offsetX = -111.85f;
		w.offsetY = -82.4f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange =  100;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 400;
		w.bulletaddNumber = 50;
		
		weapons.put("sg2", w);
		weaponIds.put("sg2", R.id.sg2);
		
		Twohandsgun=Basket.gCharacterManager.createCharacter(R.xml.wxq2_fire);
		Twohandsgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.wxqfire2_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = null;
		w.shotgun = Twohandsgun;
		w.weaponType = SHOTGUN;
		w.shootfire = s;
		w.shootAction = R.id.wxq2openfire;
		w.shootOffsetX = 110f;
		w.shootOffsetY = 18f;
		w.weaponPowerLow = 1800;
		w.weaponPowerRange = 15;
		w.weaponPowerCritical = 0;
		w.fireRange = 450;
		w.weaponAttack = 2.5f;
		w.offsetX = -102.2f;
		w.offsetY = -81.65f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange =  0;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 2000;
		w.bulletaddNumber = 100;
		
		weapons.put("wxq2", w);
		weaponIds.put("wxq2", R.id.wxq2);

		Twohandsgun = Basket.gCharacterManager.createCharacter(R.xml.mg_fire);
		Twohandsgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.mgfire_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = null;
		w.shotgun = Twohandsgun;
		w.weaponType = MACHINEGUN;
		w.shootfire = s;
		w.shootAction = R.id.mgopenfire;
		w.shootOffsetX = 164;
		w.shootOffsetY = 25;
		w.weaponPowerLow = 350;
		w.weaponPowerRange = 6;
		w.weaponPowerCritical = 0;
		w.fireRange = 375;
		w.weaponAttack = 1.0f;
		w.offsetX = -105.55f;
		w.offsetY = -84.95f;
		// fireInterval is copied by setWeapon only for HANDGUN and MACHINEGUN types, so it takes
		// effect for this gun.
		w.fireInterval = 83;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 80;
		w.bulletNumber = 250;
		w.bought = false;
		w.bulletPrice= 500;
		w.bulletaddNumber = 200;
		
		weapons.put("mg1", w);
		weaponIds.put("mg1", R.id.mg1);
		
		
		 Twohandsgun = Basket.gCharacterManager.createCharacter(R.xml.mg2_fire);
			Twohandsgun.changeToAction("beforefire");
			animation = Animation.loadResource(context, R.drawable.mgfire2_animat);
			s = new AnimationSprite(context, animation);
			s.activeResources();
			w = new Weapon();
			w.handgun = null;
			w.shotgun = Twohandsgun;
			w.weaponType = MACHINEGUN;
			w.shootfire = s;
			w.shootAction = R.id.mg2openfire;
			w.shootOffsetX = 158;
			w.shootOffsetY = 19;
			w.weaponPowerLow = 400;
			w.weaponPowerRange = 5;
			w.weaponPowerCritical = 0;
			w.fireRange = 375;
			w.weaponAttack = 1.0f;
			w.offsetX = -110.8f;
			w.offsetY = -70.55f;
			w.fireInterval = 21;
			w.owned = false;
			w.equiped = false;
			w.AoeRange = 80;
			w.bulletNumber = 250;
			w.bought = false;
			w.bulletPrice= 1000;
			w.bulletaddNumber = 200;
			
			weapons.put("mg2", w);
			weaponIds.put("mg2", R.id.mg2);
		
			Twohandsgun = Basket.gCharacterManager.createCharacter(R.xml.goldak_fire);
			Twohandsgun.changeToAction("beforefire");
			animation = Animation.loadResource(context, R.drawable.goldakfire_animat);
			s = new AnimationSprite(context, animation);
			s.activeResources();
			w = new Weapon();
			w.handgun = null;
			w.shotgun = Twohandsgun;
			w.weaponType = MACHINEGUN;
			w.shootfire = s;
			w.shootAction = R.id.goldakopenfire;
			w.shootOffsetX = 164;
			w.shootOffsetY = 25;
			w.weaponPowerLow = 1000;
			w.weaponPowerRange = 6;
			w.weaponPowerCritical = 0;
			w.fireRange = 375;
			w.weaponAttack = 1.0f;
			w.offsetX = -105.55f;
			w.offsetY = -84.95f;
			w.fireInterval = 83;
			w.owned = false;
			w.equiped = false;
			w.AoeRange = 100;
			w.bulletNumber = 250;
			w.bought = false;
			w.bulletPrice= 500;
			w.bulletaddNumber = 200;
			
			weapons.put("mggold", w);
			weaponIds.put("mggold", R.id.mggold);
			
	}
	
	/**
	 * Builds the entries that use the handgun sprite field in the same way: hg, sy and zl as
	 * HANDGUN, and wxq1, wxq3, lasergun, hjt1 and hjt2 as BAZOOKA. The local variable named
	 * handgun hides the field of the same name, so nothing here changes the current sprite.
	 */
	private void loadOnehandsGuns() {
		
		CharacterSprite handgun=Basket.gCharacterManager.createCharacter(R.xml.hg_fire);
		handgun.changeToAction("beforefire");
		Animation animation = Animation.loadResource(context, R.drawable.hgfire_animat);
		AnimationSprite s = new AnimationSprite(context, animation);//then we loaded the AnimationSprite shootfire
		s.activeResources();
		Weapon w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.shootfire = s;
		w.shootAction = R.id.hgopenfire;
		w.shootOffsetX = 175;
		w.shootOffsetY = 0;
		w.weaponType = HANDGUN;
		w.weaponPowerLow = 180;
		w.weaponPowerRange = 5;
		w.weaponPowerCritical = 5;
		w.fireRange = 300;
		w.weaponAttack = 1.5f;
		w.offsetX = 0.7f;
		w.offsetY = -60.1f;
		w.owned = true;//handgun is default weapon
		w.equiped = false;
		w.AoeRange = 0;
		w.fireInterval = 0;
		
		weapons.put("hg", w);
		weaponIds.put("hg", R.id.hg);
		
		 handgun = Basket.gCharacterManager.createCharacter(R.xml.sy_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.syfire_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = HANDGUN;
		w.shootfire = s;
		w.shootAction = R.id.syopenfire;
		w.shootOffsetX = 188;
		w.shootOffsetY = 5;
		w.weaponPowerLow = 240;
		w.weaponPowerRange = 5;
		w.weaponPowerCritical = 25;
		w.fireRange = 300;
		w.weaponAttack = 2.5f;
		w.offsetX = 2.7f;
		w.offsetY = -79.25f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 0;
		w.fireInterval = 0;
		w.bulletNumber = 150;
		w.bought = false;
		w.bulletPrice= 200;
		w.bulletaddNumber = 100;
		
		weapons.put("sy", w);
		weaponIds.put("sy", R.id.sy);
		
		handgun = Basket.gCharacterManager.createCharacter(R.xml.zl_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.zlfire_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = HANDGUN;
		w.shootfire = s;
		w.shootAction = R.id.zlopenfire;
		w.shootOffsetX = 210;
		w.shootOffsetY = 10;
		w.weaponPowerLow = 210;
		w.weaponPowerRange = 5;
		w.weaponPowerCritical = 15;
		w.fireRange = 300;
		w.weaponAttack = 2.0f;
		w.offsetX = 2.7f;
		w.offsetY = -79.25f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 0;
		w.fireInterval = 0;
		w.bulletNumber = 150;
		w.bought = false;
		w.bulletPrice= 150;
		w.bulletaddNumber = 100;
		
		weapons.put("zl", w);
		weaponIds.put("zl", R.id.zl);
		
		handgun = Basket.gCharacterManager.createCharacter(R.xml.wxq1_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.wxqfire1_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = BAZOOKA;
		w.shootfire = s;
		w.shootAction = R.id.wxq1openfire;
		w.shootOffsetX = 150f;
		w.shootOffsetY = 30f;
		w.weaponPowerLow = 1500;
		w.weaponPowerRange = 15;
		w.weaponPowerCritical = 10;
		w.fireRange = 450;
		w.weaponAttack = 2.0f;
		w.offsetX = -3.5f;
		w.offsetY = -59.5f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange =  0;
		w.fireInterval = 0;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 1500;
		w.bulletaddNumber = 80;
		
		weapons.put("wxq1", w);
		weaponIds.put("wxq1", R.id.wxq1);
		
		handgun = Basket.gCharacterManager.createCharacter(R.xml.wxq3_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.wxqfire3_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = BAZOOKA;
		w.shootfire = s;
		w.shootAction = R.id.wxq3openfire;
		w.shootOffsetX = 365;
		w.shootOffsetY = 10;
		w.weaponPowerLow = 1500;
		w.weaponPowerRange = 1;
		w.weaponPowerCritical = 0;
		w.fireRange = 450;
		w.weaponAttack = 1.0f;
		w.offsetX = -17.55f;
		w.offsetY = -59.25f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 300;
		w.fireInterval = 100;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 3000;
		w.bulletaddNumber = 80;
		
		weapons.put("wxq3", w);
		weaponIds.put("wxq3", R.id.wxq3);
		
		handgun = Basket.gCharacterManager.createCharacter(R.xml.lazergun_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.lasergunfire_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = BAZOOKA;
		w.shootfire = s;
		w.shootAction = R.id.lasergunopenfire;
		w.shootOffsetX = 400;
		w.shootOffsetY = 20;
		w.weaponPowerLow = 1200;
		w.weaponPowerRange = 1;
		w.weaponPowerCritical = 0;
		w.fireRange = 450;
		w.weaponAttack = 1.0f;
		w.offsetX = -17.55f;
		w.offsetY = -59.25f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 300;
		w.fireInterval = 100;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 2400;
		w.bulletaddNumber = 80;
		
		weapons.put("lasergun", w);
		weaponIds.put("lasergun", R.id.lasergun);
		
		handgun = Basket.gCharacterManager.createCharacter(R.xml.hjt1_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.hjtfire_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = BAZOOKA;
		w.shootfire = s;
		w.shootAction = R.id.hjtopenfire;
		w.shootOffsetX = 95f;
		w.shootOffsetY = -25f;
		w.weaponPowerLow = 425;
		w.weaponPowerRange = 1;
		w.weaponPowerCritical = 10;
		w.fireRange = 500;
		w.offsetX = -80.0f;
		w.offsetY = -104.85f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 150.0f;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 1000;
		w.bulletaddNumber = 80;
		
		weapons.put("hjt1", w);
		weaponIds.put("hjt1", R.id.hjt1);
		
		handgun = Basket.gCharacterManager.createCharacter(R.xml.hjt2_fire);
		handgun.changeToAction("beforefire");
		animation = Animation.loadResource(context, R.drawable.hjtfire2_animat);
		s = new AnimationSprite(context, animation);
		s.activeResources();
		w = new Weapon();
		w.handgun = handgun;
		w.shotgun = null;
		w.weaponType = BAZOOKA;
		w.shootfire = s;
		w.shootAction = R.id.hjt2openfire;
		w.shootOffsetX = 95f;
		w.shootOffsetY = -25f;
		w.weaponPowerLow = 500;
		w.weaponPowerRange = 1;
		w.weaponPowerCritical = 20;
		w.fireRange = 500;
		w.offsetX = -80f;
		w.offsetY = -104.85f;
		w.owned = false;
		w.equiped = false;
		w.AoeRange = 200.0f;
		w.bulletNumber = 100;
		w.bought = false;
		w.bulletPrice = 1500;
		w.bulletaddNumber = 90;
		
		weapons.put("hjt2", w);
		weaponIds.put("hjt2", R.id.hjt2);
	}
	
	/**
	 * Empties all three slots without touching any Weapon flags; resetWeaponState handles those.
	 */
	private void initWeaponSlot() {
		for (int i = 0; i < 3; i++) {
			weaponSlot[i] = null;
		}
	}
	
	/**
	 * Releases the flash textures of every registered weapon; the fire sprites are not touched
	 * here.
	 */
	public void unloadTexture()
	{
		Iterator<Weapon> i = weapons.values().iterator();
		while(i.hasNext())
		{
			Weapon w = i.next();
				w.shootfire.unloadTexture();
		}
	}
}
