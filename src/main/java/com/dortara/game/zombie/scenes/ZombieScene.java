/*
 * Runs one side-scrolling level of the game. It builds the on-screen controls and status panels on
 * layers that a subclass creates, and it advances the camera, the panel animations, the skill
 * cooldowns and the end-of-level script once per frame in update. It also turns touches into hero
 * movement, firing, weapon switching and skill use. The WeaponManager and SkillManager singletons
 * hold the hero's numbers (hp rate, ammo, mana boost, skill slots), and the Synchronize methods
 * copy those numbers into the hero sprite and the panels. MonsterManager and Clark report back
 * through the MonsterAction and LeadCallBack methods such as gotHit, gotMana and onClarkShoot.
 * Results go out through GameEvent, which must be set with setGameEvent before any frame, touch or
 * pickup reaches code that calls it. Play time is added into GAME_TIME in intervals that close on
 * pause, level completion and death.
 */
package com.dortara.game.zombie.scenes;

import android.view.MotionEvent;

import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.DynamicLayer;
import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.doodlemobile.basket.util.MotionHelper;
import com.dortara.game.zombie.Achievements;
import com.dortara.game.zombie.GameEvent;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.CharacterSprite;
import com.dortara.game.zombie.character.Clark;
import com.dortara.game.zombie.character.LeadCallBack;
import com.dortara.game.zombie.character.SlaveSprite;
import com.dortara.game.zombie.monster.MonsterAction;
import com.dortara.game.zombie.monster.MonsterManager;
import com.dortara.game.zombie.particle.ParticleSystem;
import com.dortara.game.zombie.resources.EffectsManager;
import com.dortara.game.zombie.resources.GameParameters;
import com.dortara.game.zombie.resources.Weapon;
import com.dortara.game.zombie.resources.WeaponManager;
import com.dortara.game.zombie.skill.SkillManager;

import java.util.Random;

/**
 * The constructor calls init, and init calls initLayers and then initSprites. A subclass's
 * initLayers therefore runs before that subclass's own field initializers, and it must leave at
 * least mWayLayer and mStaticLayer non-null, because initSprites adds sprites to both.
 */
public class ZombieScene extends GameScene implements MonsterAction,LeadCallBack{
	protected IContext context;	    //基本的运行参数
	/**
	 * The three scroll layers and two dynamic layers are only declared here. They are handed to
	 * the managers and filled with sprites in initSprites.
	 */
	protected ScrollLayer mMonsterLayer; //角色与怪物的层
	protected ScrollLayer mEffectLayer; //效果层
	protected ScrollLayer mBombLayer;//爆炸的层
	protected DynamicLayer mWayLayer;//路的层 包括主角
	protected DynamicLayer mStaticLayer; //控制按钮的层
	
	//基础游戏元素
	protected Clark clark;				//主角
	/**
	 * The monster manager receives this scene as its hit callback, along with the shared particle
	 * system, the bomb layer and the effects manager.
	 */
	protected MonsterManager mMonsterManger; //怪物manager
	protected EffectsManager mEffectsManager; //效果manager
	protected ParticleSystem mParticleSystem;	//粒子系统
	//拥有控制键(人物)	
	protected SlaveSprite sleft; //控制角色移动控制按钮   左移动按钮
	/**
	 * The three movement and fire buttons only show state through their tint. Their hit tests
	 * always return false, so presses are found by the rectangles further down.
	 */
	protected SlaveSprite sright;//控制角色移动控制按钮   右移动按钮
	protected SlaveSprite sshoot;//控制角色移动控制按钮   射击按钮
	AnimationSprite skillslot1;
	AnimationSprite skillslot2;
	AnimationSprite skillslot3;//控制角色技能按钮
	protected StaticImageSprite smanabottle0;
	protected StaticImageSprite smanabottle1;
	protected StaticImageSprite smanabottle2;
	/**
	 * The hand gun and shot gun textures are kept as fields, and the two CutableSprite arrays hold
	 * one entry per skill slot, indexed 0 to 2.
	 */
	protected Texture shotguntexture;  //霰弹枪图片（未用）
	protected Texture handguntexture;  //手枪图片（未用）
	protected AnimationSprite weaponShow; //武器图标显示动画
	protected CutableSprite hppanel; //血条
	protected CutableSprite hplightpanel; // 血条（深）
	protected StaticImageSprite money_icon; //金币
	/**
	 * CS_skillslot draws the shrinking cooldown overlay of each slot. SI_skillslot is a static
	 * image made from the same texture, and showManaBoost shows it over each filled slot while the
	 * mana boost is zero.
	 */
	protected CutableSprite[] CS_skillslot = new CutableSprite[3];//技能cd动画
	private StaticImageSprite[] SI_skillslot = new StaticImageSprite[3];//技能cd按钮
	
	//一些显示信息
	protected StaticImageSprite noammo;     //没子弹了
	/**
	 * Both banners start hidden and are shown by the boss script in update. Each then animates
	 * until its own timer runs out.
	 */
	protected StaticImageSprite gogogoSprite;	  //GO
	protected StaticImageSprite warningSprite; //boss来了！
	
	//本场景的一些参数
	protected float scrollSpeed = 0; //场景移动速度
	/**
	 * The camera scrolls by scrollSpeed only while the focus point stays between scrollLockLeft
	 * and the right bound. Outside that range the hero sprite moves instead. Once the boss has
	 * appeared, the right bound becomes bossLockRight, which is 9600 - 1000 = 8600.
	 */
	private boolean scrollLock = false; //锁定场景移动 tag
	private float scrollLockLeft = 0;	//锁定场景左侧位置
	private float scrollLockRight = 9600;//锁定场景右侧位置
	private float bossLockRight = scrollLockRight - 1000.0f; //boss出现后的右侧位置
	/**
	 * A slot's cooldown flag is set by its handleSkillNTouch method. update clears it once that
	 * slot's timer has run down from 5000 ms, and while it is set the slot cannot fire again.
	 */
	private boolean bskillslot1On = false; //第一个技能槽开关 CD标记
	private boolean bskillslot2On = false; //第二个技能槽开关
	private boolean bskillslot3On = false; //第三个技能槽开关
	private float[][] skill_icon = {{480,180},{290,126},{383,99},{580,76},{383,173},{580,150},{580,2}};
	private int scene_itemId[] = {R.id.shield,R.id.stimulant,R.id.wall,R.id.freezing,R.id.chaos,R.id.bomb,R.id.funnel};
	protected long skill_cooldown = 0; //技能cd time
	/**
	 * Each dry fire in handleFireTouch sets this flag. It starts the 800 ms black and white flash
	 * of the no-ammo sign in update, which clears the flag again.
	 */
	protected boolean bnoAmmo = false;//角色没子弹tag 闪烁用
	protected Random rand;	//随机数
	
	//预装载
	protected long preLoadTimeCount = 0;
	/**
	 * The preload counters are declared but never read or written anywhere in this class.
	 */
	protected boolean preLoadDone = false;
	
	//主角一些tag 
	private boolean hpHighLight = false;
	/**
	 * The two timers count milliseconds for the no-ammo flash and the hp panel blink. forward
	 * records the facing, and the camera dead zone, bullet direction and skill placement all read
	 * it.
	 */
	protected long noAmmoTimer = 0;
	protected long hpHighLightTimeCount = 0;
	protected boolean forward = true;//主角前进
	
	//基本游戏事件监听
	protected GameEvent gameEvent = null;
	/**
	 * start, paused and timeDelay are scene state. paused blocks touch handling, and timeDelay is
	 * written by pause_to_paly.
	 */
	protected boolean start = false;
	protected boolean paused = false;
	protected int timeDelay = 0; //暂停出来后片段长
	private boolean bcompleted = false; //游戏是否结束
	private boolean bgameover = false; //游戏是否结束
	private boolean bshowBoss = false; //游戏boss脚本
	protected boolean btrailerDone = false; //游戏动画
	
	/**
	 * receive holds the level parameters. It starts as {1} and is replaced by whatever
	 * GameParameters.getPara returns in LoadScenePara.
	 */
	protected int[] receive = {1};	//关卡参数返回信息包
	/**
	 * Times are in milliseconds. Each play interval runs from START_TIME to STOP_TIME, and its
	 * length is added to GAME_TIME.
	 */
	public  long GAME_TIME =0,STOP_TIME =0, START_TIME=0;
	/**
	 * These counters drive the result screen. After completion, update raises the kill, time and
	 * bonus figures toward their targets once per frame, but each figure first waits out its own
	 * delay of 3000, 4000 or 4500 ms. The delays are reset in GameStart and restart.
	 */
	public int tmp_kill_number=0;
	public int tmp_kill_number_timeSpan=3000;
	public int tmp_time_timeSpan=4000;
	public int tmp_time_minute=0;
	public int tmp_time_second=0;
	private long time_minute=0,time_second=0;
	public int tmp_bonus=0;
	public int tmp_bonus_timeSpan=4500;
	/**
	 * Both managers are process-wide singletons, so weapon, hp, ammo, mana and skill-slot state
	 * outlive this scene object.
	 */
	private WeaponManager _gweaponManger = WeaponManager.getInstance();//武器Manger
	private SkillManager _gskillManager = SkillManager.getInstance();//技能Manager
	/**
	 * Each slot's cooldown is measured in milliseconds and lasts 5000 ms. update counts it down
	 * and divides it by 5000 to get the cooldown overlay's cut line.
	 */
	private long skill_timer1 = 5000;
	private long skill_timer2 = 5000;
	private long skill_timer3 = 5000;
	/**
	 * The two phase counters drive the sine in the banner animations. They grow per frame, not per
	 * millisecond. The two timers are how long each banner stays visible, in milliseconds.
	 */
	private float count_warning = 0;
	private float count_gogogo = 0;
	private long warningTimer = 3000;
	private long gogogoTimer = 4000;
	/*向玩家堆几个按钮的事件范围*/
	private float[] leftTouch={-399,-275,150,239};
	/**
	 * Each rectangle is {left, right, top, bottom} for hitTest, in the same space as the sprite
	 * positions, with x running about -400 to 400 and y about -240 to 240. top is the smaller y
	 * value.
	 */
	private float[] rightTouch={-270,-140,150,239};
	private float[] fireTouch={280,399,120,239};
	private float[] weaponTouch={-380,-220,-220,-120};
	private float[] skill1Touch={-20,51,125,216};
	private float[] skill2Touch={64,136,125,216};
	private float[] skill3Touch={151,223,125,216};
	/**
	 * This flag keeps handleFireTouch from running again while a finger stays on the fire area. It
	 * is cleared when that finger lifts and in cancelAllTouch.
	 */
	private boolean bHandleFire=false;
	/**
	 * These are the positions of pointers 0 and 1 at the last down event. On a lift with two
	 * pointers, the lifting pointer's down position decides which button is being released, not
	 * where the finger is now.
	 */
	private float[][] down_pointer=new float[2][2];
	/**
	 * The base scene is constructed first, then init builds the layers and sprites. The game event
	 * is still null at this point.
	 */
	public ZombieScene(IContext context) {
		super(context);
		init(context);//初始化场景
	}
	/**
	 * This must be called before update, touches or pickups, because those paths call gameEvent
	 * without a null check.
	 */
	public void setGameEvent(GameEvent ge){
		gameEvent = ge;
	}
	/**
	 * The order of steps matters. Layers come before sprites, and sprites come before
	 * SynchronizeSkill, because it changes the actions of the skillslot sprites.
	 */
	private void init(IContext context) {
		/*初始化一些参数*/
		this.context = context;
		rand = new Random();
		// The scene is 800 by 480. The touch rectangles and sprite positions assume this size.
		setSize(800, 480);	//设置游戏大小
		/*调用自定义初始化*/
		initLayers();  //初始化层
		// initSprites dereferences mWayLayer and mStaticLayer, so initLayers must already have
		// created them.
		initSprites(context);  //初始化物体
		/*参数初始化*/
		SynchronizeSkill();
		// The level starts neither completed, lost nor at the boss, and the first play interval
		// starts now.
		bcompleted = false;bgameover=false;bshowBoss = false;
		START_TIME =  System.currentTimeMillis();
	}
	/**
	 * This is an empty hook. Subclasses override it to create the layers before initSprites uses
	 * them.
	 */
	protected void initLayers() {
		//初始化层
	}
	
	/**
	 * A single ParticleSystem is shared by the monster manager and the hero, and restart replaces
	 * it in both. The effects manager draws on mEffectLayer and is also handed to the monster
	 * manager.
	 */
	protected void initSprites(IContext context) {//初始化游戏元素（按钮，角色，背景等等）
		 mParticleSystem =new ParticleSystem();
		 	 //初始化怪物管理器
		 	mMonsterManger = new MonsterManager(context);
		 	mMonsterManger.setLayer(mMonsterLayer);
		 	mMonsterManger.setMonsterHit(this);
		 	mMonsterManger.setParticleSystem(mParticleSystem);
		 	mMonsterManger.setBombLayer(mBombLayer);
		 	
		 	//初始化效果管理器
		 	mEffectsManager = new EffectsManager(context);
		 	mEffectsManager.setLayer(mEffectLayer);
		 	mMonsterManger.setEffectManager(mEffectsManager);
		 	
		 	//初始化主角
			clark = new Clark();
			// The hero starts in the stand action and reports hits, shots and deaths back through
			// this scene as its LeadCallBack.
			clark.changeToAction("stand");
			clark.setLeadCallBack(this);
			clark.setParticleSystem(mParticleSystem);
			clark.setMonsterManger(mMonsterManger);
			mWayLayer.addSprite(clark);
		   
			//初始化金币		
			 Texture texture = Texture.loadResource(context, R.drawable.ui3_07);
			 // Every texture in this method is activated right after loading and before a sprite
			 // is built on it.
			 texture.active();
			 
			 money_icon = new StaticImageSprite(context, texture);
	         mStaticLayer.addSprite(money_icon);
			 
	         //初始化技能槽按钮
	         Texture skillcd_texture = Texture.loadResource(context, R.drawable.cd);
	         skillcd_texture.active();
			// For each of the three slots, a cut cooldown overlay (with a set to PI) and a plain
			// grey image are made from the cd texture. Both start hidden.
			for (int i=0;i<3;i++) {
				CS_skillslot[i] = new CutableSprite(skillcd_texture,true);
				CS_skillslot[i].a = (float)Math.PI;
				CS_skillslot[i].setVisible(false);
				SI_skillslot[i] = new StaticImageSprite(context, skillcd_texture);
				SI_skillslot[i].setVisible(false);
			}
			 
			 //初始化按钮
			   Texture Scenetexture = Texture.loadResource(context, R.drawable.scene_skill);
			   Scenetexture.active();
			   // The buttons are cut from regions of the scene_skill texture. Overriding hitTest
			   // and hitTest1 to return false keeps the layer from claiming touches for these
			   // sprites.
			   sleft = new SlaveSprite(Scenetexture, 480, 91, 98, 87) {
					public boolean hitTest(MotionHelper ev, Camera camera) {
						return false;
					}

					public boolean hitTest1(MotionHelper ev, Camera camera) {
						return false;
					}
				};
				sright = new SlaveSprite(Scenetexture, 480, 2, 98, 87) {
					public boolean hitTest(MotionHelper ev, Camera camera) {
						return false;
					}
					public boolean hitTest1(MotionHelper ev, Camera camera) {
						return false;
					}
				};
				sshoot = new SlaveSprite(Scenetexture, 383, 2, 95, 95) {
					public boolean hitTest(MotionHelper ev, Camera camera) {
						return false;
					}
					public boolean hitTest1(MotionHelper ev, Camera camera) {
						return false;
					}
				};
				// The skill icons are animations of weapons_animat. SynchronizeSkill picks each
				// icon's frame with changeAction, using an R.id value.
				skillslot1 = new AnimationSprite(context,R.drawable.weapons_animat){
					public boolean hitTest(MotionHelper ev, Camera camera) {
						return false;
					}
					public boolean hitTest1(MotionHelper ev, Camera camera) {
						return false;
					}
				};
				skillslot2 = new AnimationSprite(context,R.drawable.weapons_animat){
					public boolean hitTest(MotionHelper ev, Camera camera) {
						return false;
					}
					public boolean hitTest1(MotionHelper ev, Camera camera) {
						return false;
					}
				};
				skillslot3 = new AnimationSprite(context,R.drawable.weapons_animat){
					public boolean hitTest(MotionHelper ev, Camera camera) {
						return false;
					}
					public boolean hitTest1(MotionHelper ev, Camera camera) {
						return false;
					}
				};
			// The skill bar and main panel are backdrops. They are not kept in fields, so nothing
			// changes them after they are added.
			SlaveSprite sskill = new SlaveSprite(Scenetexture, 2, 126, 286, 96);
			SlaveSprite smainpanel = new SlaveSprite(Scenetexture, 2, 2, 379, 122);
			
			Texture noammotexture = Texture.loadResource(context, R.drawable.noammo);
		    noammotexture.active();
		    noammo = new StaticImageSprite(context, noammotexture);
		   
		    Texture warningtexture = Texture.loadResource(context, R.drawable.warning);
		    warningtexture.active();
		    warningSprite = new StaticImageSprite(context, warningtexture);
		    warningSprite.setVisible(false);
		    Texture gogogotexture = Texture.loadResource(context, R.drawable.go);
		    gogogotexture.active();
		    gogogoSprite = new StaticImageSprite(context, gogogotexture);
		    gogogoSprite.setVisible(false);
		    
		    Texture hptexture = Texture.loadResource(context, R.drawable.ui3_01);
		   hptexture.active();
		  // hppanel and hplightpanel sit at the same position. Both are cut to the current hp
		  // rate, and the light one is shown and hidden to make the hit blink.
		  hppanel = new CutableSprite(hptexture);
		  Texture hplighttexture = Texture.loadResource(context,R.drawable.ui3_03);
		  hplighttexture.active();
		   hplightpanel = new CutableSprite(hplighttexture);
		   hplightpanel.setVisible(false);
		   
			
		   Texture manabottletexture = Texture.loadResource(context, R.drawable.ui3_02);
		   manabottletexture.active();
		   // The three bottles share one texture. showManaBoost shows as many of them as the
		   // current mana boost, up to three.
		   smanabottle0 = new StaticImageSprite(context,manabottletexture);
		   smanabottle0.setVisible(false);
		   smanabottle1 = new StaticImageSprite(context,manabottletexture);
		   smanabottle1.setVisible(false);
		   smanabottle2 = new StaticImageSprite(context,manabottletexture);
		   smanabottle2.setVisible(false);
		   
		   Animation weaponsAnimation = Animation.loadResource(context,R.drawable.weapons_animat);
		    weaponShow = new AnimationSprite(context,weaponsAnimation){
				public boolean hitTest(MotionHelper ev, Camera camera) {
					return false;
				}
				public boolean hitTest1(MotionHelper ev, Camera camera) {
					return false;
				}
			};
		    // The weapon manager keeps this sprite and updates the weapon icon on it.
		    // SynchronizeWeapon hands the sprite over again after each weapon change.
		    _gweaponManger.setWeaponShow(weaponShow);
	    
			// The positions use the centered coordinate space of the touch rectangles. For
			// example, the fire button at (283,133) lies inside fireTouch's 280..399 by 120..239.
			money_icon.setPosition(20,-220);
			sleft.setPosition(-385, 137);//控制角色移动控制按钮   左移动按钮
			sright.setPosition(-259, 137);//控制角色移动控制按钮   右移动按钮
			sshoot.setPosition(283, 133);//控制角色移动控制按钮   射击按钮
			skillslot1.setPosition(15,180);//控制角色技能按钮
			skillslot2.setPosition(100,180);//控制角色技能按钮
			skillslot3.setPosition(187,180);//控制角色技能按钮
	        SI_skillslot[0].setPosition(15,180);//CD按钮
	        SI_skillslot[1].setPosition(100,180);
	        SI_skillslot[2].setPosition(187,180);
	        CS_skillslot[0].setPosition(51, 216);//技能cd动画
	        CS_skillslot[1].setPosition(136,216);
	        CS_skillslot[2].setPosition(223,216);
			sskill.setPosition(-43,132);//技能栏面板
			smainpanel.setPosition(-401,-243);
			
			hppanel.setPosition(-348,-235);
			hplightpanel.setPosition(-348,-235);
			
			smanabottle0.setPosition(-149,-160);
			smanabottle1.setPosition(-108,-160);
			smanabottle2.setPosition(-67,-160);
			weaponShow.setPosition(-295,-165);
			
			// The no-ammo sign sits on top of the weapon icon at the same position.
			noammo.setPosition(-295,-165);
			noammo.setVisible(false);
			
			warningSprite.setPosition(0, 0);
			gogogoSprite.setPosition(300, -60);
			
			// The movement and fire buttons start hidden. onTouchEvent returns early while any of
			// the three is hidden, so input stays off until they are made visible.
			sleft.setVisible(false);//控制角色移动控制按钮   左移动按钮
			sright.setVisible(false);//控制角色移动控制按钮   右移动按钮
			sshoot.setVisible(false);//控制角色移动控制按钮   射击按钮
			mStaticLayer.addSprite(sleft);//控制角色移动控制按钮   左移动按钮
			mStaticLayer.addSprite(sright);//控制角色移动控制按钮   右移动按钮
			mStaticLayer.addSprite(sshoot);//控制角色移动控制按钮   射击按钮
			mStaticLayer.addSprite(sskill);//技能栏面板
			mStaticLayer.addSprite(skillslot1);
			mStaticLayer.addSprite(skillslot2);
			mStaticLayer.addSprite(skillslot3);
			for (int i = 0; i < 3; i++) {
				// For each slot, the cooldown overlay is added before the grey image.
				mStaticLayer.addSprite(CS_skillslot[i]);
				mStaticLayer.addSprite(SI_skillslot[i]);
            }
			mStaticLayer.addSprite(smainpanel);		
			mStaticLayer.addSprite(hppanel);
			mStaticLayer.addSprite(hplightpanel);
			mStaticLayer.addSprite(smanabottle0);
			mStaticLayer.addSprite(smanabottle1);
			mStaticLayer.addSprite(smanabottle2);
			mStaticLayer.addSprite(weaponShow);   
			
			mStaticLayer.addSprite(noammo);
			mStaticLayer.addSprite(warningSprite);
			mStaticLayer.addSprite(gogogoSprite);
	}			
	
	//同步状态显示
	public void SynchronizeWeaponShow(){
		// This only forwards to the weapon manager, which refreshes the weapon icon it holds.
		_gweaponManger.synchronizeWeaponShow();
	}
	
	//同步武器信息
	public void SynchronizeWeapon(){
		// The hero is fitted with the weapon the manager currently has selected. SHOTGUN takes no
		// fire interval, and the hand gun and machine gun setups both take fireInterval.
		clark.setWeaponType(_gweaponManger.getWeaponType());				
		// SHOTGUN uses the shotgun path, HANDGUN and BAZOOKA the handgun path, and every other type
		// the machine-gun path.
		if(_gweaponManger.getWeaponType() == WeaponManager.SHOTGUN){
			//霰弹枪
			clark.setShotGun((CharacterSprite)_gweaponManger.getWeapon(),
					_gweaponManger.offsetX,_gweaponManger.offsetY);
		}else if(_gweaponManger.getWeaponType() == WeaponManager.HANDGUN ||
			_gweaponManger.getWeaponType() == WeaponManager.BAZOOKA){
			//玄幻枪或者手枪
			clark.setHandGun((CharacterSprite)_gweaponManger.getWeapon(),
					_gweaponManger.offsetX,_gweaponManger.offsetY,_gweaponManger.fireInterval);	
		}else{
			//机枪
			 clark.setMachineGun((CharacterSprite)_gweaponManger.getWeapon(),
					_gweaponManger.offsetX,_gweaponManger.offsetY,_gweaponManger.fireInterval);
		}
		// The muzzle effect comes from the manager. stopShoot follows so that a continuous weapon
		// does not keep firing after a switch.
		clark.setShootFire(_gweaponManger.getShootFire(),_gweaponManger.getShootAction(),
				_gweaponManger.getShootOffsetX(),_gweaponManger.getShootOffsetY());
		clark.stopShoot();
		mMonsterManger.setWeapon(_gweaponManger);
		_gweaponManger.setWeaponShow(weaponShow);
		// The ammo display is refreshed. The no-ammo sign shows when ammo is at or below zero,
		// except for hg and mggold. The else branch also resets the flash timer.
		gameEvent.setAmmoNum(_gweaponManger.getAmmoNumber());//显示子弹
		if(_gweaponManger.getAmmoNumber() <= 0 && !_gweaponManger.getWeaponName().equals("hg")
				&& !_gweaponManger.getWeaponName().equals("mggold")){
			noammo.setVisible(true);
		}else{
			noAmmoTimer = 0;
			noammo.setVisible(false);
		}
	}
	
	public void SynchronizeState(){//同步信息
		// Both hp bars are cut to the same rate. showManaBoost then updates the bottles and the
		// grey images on the skill slots.
		hppanel.setCutLine(_gweaponManger.getHpRate());//同步hppanel
		hplightpanel.setCutLine(_gweaponManger.getHpRate());//同步hplightpanel
		showManaBoost();
	}
	
	public void SynchronizeSkill(){
		// Each slot runs the same pattern. An empty slot (null name) gets the R.id.nothing frame,
		// and a named slot gets findSkillId's id.
		String name = _gskillManager.getSkillSlot(0);
    	if(name != null){
    		int skillID = findSkillId(name);
    		skillslot1.changeAction(skillID);
    		
    	}else{
    		skillslot1.changeAction(R.id.nothing);
    		//空技能槽
    	}
    	 name = _gskillManager.getSkillSlot(1);
    	if(name != null){
    		int skillID = findSkillId(name);
    		skillslot2.changeAction(skillID);
    	}else{
    		skillslot2.changeAction(R.id.nothing);
    	}
    	 name = _gskillManager.getSkillSlot(2);
    	if(name != null){
    		int skillID = findSkillId(name);
    		skillslot3.changeAction(skillID);
    	}else{
    		skillslot3.changeAction(R.id.nothing);
    	}		
	}
	/**
	 * The seven skill names map to their R.id frames, and any other name gives -1. The name must
	 * not be null, because equals is called on it, so callers check for null first.
	 */
	private int findSkillId(String name){
		return (name.equals("shield") ? R.id.shield :
			(name.equals("stimulant") ? R.id.stimulant :(name.equals("wall") ? R.id.wall : 
				(name.equals("freezing") ? R.id.freezing : (name.equals("chaos") ? R.id.chaos :
				(name.equals("bomb") ? R.id.bomb : (name.equals("funnel") ? R.id.funnel : -1)))))));
	}
	
	public void update(long timeSpan) {//游戏每帧体验的信息
		// The base scene and the achievements update before the scene's own per-frame steps run.
		super.update(timeSpan);
		Achievements.instance.update(this,timeSpan);//成就首先update 
		
		//Warning 闪烁
    	if(warningSprite.isVisible() && warningTimer > 0){
    		// The warning pulses its scale at 1.2 + 0.3·sin(0.1·count), so it ranges from 0.9 to
    		// 1.5 times the image size. For example, after 79 frames count is 15.8, sin(1.58) is
    		// about 1, and the scale is 1.5. Once 3000 ms have passed it hides and the timer is
    		// restored.
    		warningTimer  -= timeSpan;
    		count_warning += 0.2f;
    		float scale =(float) (1.2+Math.sin(count_warning*0.1)*0.3 );
    		warningSprite.setScale(warningSprite.getTexture().getImageWidth()*scale, 
    		warningSprite.getTexture().getImageHeight()*scale);//图片缩放
    		if(warningTimer <= 0){
    			warningSprite.setVisible(false);
    			warningTimer = 3000;
    		}	
    	}
    	//GO闪烁
    	if(gogogoSprite.isVisible() && gogogoTimer > 0){
    		// The GO alpha is |sin(0.02 rad per frame)|, so it fades in and out about every 157
    		// frames. The banner hides after 4000 ms, and its timer is restored for the next time
    		// it shows.
    		gogogoTimer  -= timeSpan;
    		count_gogogo += 0.2f;
    		gogogoSprite.alpha = (float)Math.abs((Math.sin(count_gogogo*0.1)));
    		if(gogogoTimer <= 0){
    			gogogoSprite.setVisible(false);
    			gogogoTimer = 4000;
    		}	
    	}
    	//没子弹闪烁
    	if(noammo.isVisible() && bnoAmmo == true){
    		// The flash runs in 200 ms steps: white, then black after 200, white after 400, black
    		// after 600. After 800 ms the sign goes back to white and the flash stops until
    		// another dry fire.
    		noAmmoTimer += timeSpan;
    		if(noAmmoTimer > 800){
    			noammo.red = 1; noammo.green = 1;noammo.blue = 1;
    			noAmmoTimer = 0;
    			bnoAmmo = false;
    		}else if(noAmmoTimer > 600){
    			noammo.red = 0; noammo.green = 0;noammo.blue = 0;
    		}else if(noAmmoTimer > 400){
    			noammo.red = 1; noammo.green = 1;noammo.blue = 1;
    		}else if(noAmmoTimer > 200){
    			noammo.red = 0; noammo.green = 0;noammo.blue = 0;
    		}
    	}
    	//技能cd
    	if(bskillslot1On && skill_timer1 > 0){
    		// While a slot is cooling, its cut line is the remaining time divided by 5000. For
    		// example, 2500 ms left gives 0.5. When the timer is no longer above zero, or the slot
    		// is idle, the else branch restores 5000 ms, hides the overlay and sets the cut line
    		// back to full. This runs every idle frame.
    		skill_timer1 -= timeSpan;
    		CS_skillslot[0].setCutLine(skill_timer1/5000.0f,true);
    	}else{
    		skill_timer1 = 5000;
    		bskillslot1On = false;
    		CS_skillslot[0].setVisible(false);
    		CS_skillslot[0].setCutLine(1, true);
    	}
    	if(bskillslot2On && skill_timer2 > 0){
    		skill_timer2 -= timeSpan;
    		CS_skillslot[1].setCutLine(skill_timer2/5000.0f,true);
    	}else{
    		skill_timer2 = 5000;
    		bskillslot2On = false;
    		CS_skillslot[1].setVisible(false);
    		CS_skillslot[1].setCutLine(1, true);
    	}
    	if(bskillslot3On && skill_timer3 > 0){
    		skill_timer3 -= timeSpan;
    		CS_skillslot[2].setCutLine(skill_timer3/5000.0f,true);
    	}else{
    		skill_timer3 = 5000;
    		bskillslot3On = false;
    		CS_skillslot[2].setVisible(false);
    		CS_skillslot[2].setCutLine(1, true);
    	}
			  
			  //--------------camera相关------------------------//
			  float diff; 
			  // diff is how far the hero stands beyond a dead zone on the side behind its facing.
			  // Facing forward, positions from -150 to 0 give 0, a position of 80 gives 80, and
			  // -200 gives -50. Facing backward the same rule is mirrored.
			  if(forward){
				  if(clark.getPos() > 0){
					  diff = clark.getPos();	  
				  }else if(clark.getPos() > -150){
				      diff = 0;	  
				  }else{		  
					  diff = clark.getPos() + 150;
				  }
			  }else{
				  if(clark.getPos() < 0){
					  diff = clark.getPos();
				  }
				  else if(clark.getPos() < 150){
					  diff = 0;
				  }else{
					  diff = clark.getPos() - 150;
				  }
			  }
			  //强制滚动
			  float focusPoint = camera.getX() + diff;
			  // The focus point is the camera x plus diff. If it falls outside the lock range, the
			  // hero walks by scrollSpeed on screen. Otherwise the camera scrolls by scrollSpeed
			  // and the hero stays in place on screen.
			  if(((!mMonsterManger.getBossAppeared()) && (focusPoint < scrollLockLeft || focusPoint > scrollLockRight))
					  ||(mMonsterManger.getBossAppeared() && (focusPoint < scrollLockLeft || focusPoint > bossLockRight))){//超出锁定范围时主角自己移动
				  	clark.move(scrollSpeed);//主角移动挪动
			  }else{
				  camera.moveCamera(scrollSpeed, 0);//Camera移动
			  }
			  //手动回退
			  if(((!mMonsterManger.getBossAppeared()) && camera.getX() > scrollLockLeft && camera.getX() < scrollLockRight)
					  ||(mMonsterManger.getBossAppeared() && camera.getX() > scrollLockLeft && camera.getX() < bossLockRight)){
				  // Inside the lock range, a hero ahead of screen center in its facing direction
				  // is moved back 4 per frame while the camera moves 4 the other way. camera x
				  // plus hero position stays the same, so the hero's world position does not
				  // change.
				  if(forward && clark.getPos() > 0){//面向右 & 主角位置在屏右
					clark.move(-4); //贴墙
					camera.moveCamera(4, 0);//贴墙
				  }else if(!forward && clark.getPos() < 0){//面向左&主角位置在屏左
					  clark.move(4); //贴墙
					  camera.moveCamera(-4, 0);
				  }
			  }
			 // The thresholds use scrollLockRight even after the boss appears. Past 10350 the
			 // walk-off ends. Past 9400 the level is completed once and the hero is walked out.
			 // Past 7600 the boss is started once.
			 if(focusPoint > scrollLockRight + 750){//走出地图后停下
				  sright.unlockInteract();//控制角色移动控制按钮   右移动按钮
				  sleft.unlockInteract();//控制角色移动控制按钮   左移动按钮
				  sshoot.unlockInteract();//控制角色移动控制按钮   射击按钮
				  scrollSpeed = 0;
				  clark.setForceMove(false);
				  clark.changeToAction("stand");
			  }else if(focusPoint > scrollLockRight - 200){//到达位置后开始走路
				  // Completion runs once. It closes the play interval and adds GAME_TIME in
				  // seconds to the total time, which unlocks achievement 31 at 7200 seconds or
				  // more, otherwise 30 at 3600 or more. It also fills time_minute and time_second
				  // for the result screen.
				  if(!bcompleted){
					  gameEvent.onGameComplete();//游戏完成
					  bcompleted = true;
					  STOP_TIME = System.currentTimeMillis();
	                  GAME_TIME = GAME_TIME + (STOP_TIME - START_TIME);
					  long tmptime=Achievements.instance.getTotal_time();
					 tmptime=tmptime+GAME_TIME/1000;
					 Achievements.instance.setTotal_time(tmptime);
					 if (tmptime>=7200){
						 Achievements.instance.unlockAchievementsById(31);
					 }else if (tmptime>=3600){
						 Achievements.instance.unlockAchievementsById(30);
					 }
					 time_minute();
					 time_second();
					  // The bonus is scaled by play time. Up to 90000 ms it stays the same, below
					  // 150000 ms it is times 0.8, and from 150000 ms on it is times 0.6. For
					  // example, a bonus of 500 after 120000 ms becomes 400.
					  if (GAME_TIME<=90000){
						//奖励金币
					    mMonsterManger.setBonus( mMonsterManger.getBonus());
					  }else if (GAME_TIME>90000 && GAME_TIME<150000){
						  mMonsterManger.setBonus((int)( mMonsterManger.getBonus()*0.8f));  
					  }else{
						  mMonsterManger.setBonus((int)( mMonsterManger.getBonus()*0.6f)); 
					  }
				      // The player loses control here. Continuous weapons stop, the buttons are
				      // hidden and locked, and the monsters are confused.
				      clark.changeToAction("walk");
					  if(_gweaponManger.getWeaponType() == WeaponManager.MACHINEGUN || _gweaponManger.getWeaponName().equals("wxq3")
							  ||(_gweaponManger.getWeaponName().equals("lasergun"))){
						clark.stopShoot();
					  }
					  sleft.setVisible(false);//控制角色移动控制按钮   左移动按钮
					  sright.setVisible(false);//控制角色移动控制按钮   右移动按钮
					  sshoot.setVisible(false);//控制角色移动控制按钮   射击按钮
					  mMonsterManger.ConfuseMonsters();
					  sright.lockInteract();//控制角色移动控制按钮   右移动按钮
					  sleft.lockInteract();//控制角色移动控制按钮   左移动按钮
					  sshoot.lockInteract();//控制角色移动控制按钮   射击按钮
				  }
				  // Every frame in this band forces a walk at speed 6. The focus point keeps
				  // growing until it passes the walk-off threshold.
				  scrollSpeed = 6;
				  clark.setForceMove(true);
				  
			  }else if(focusPoint > scrollLockRight - 2000){//到达位置后出boss
				   if(!bshowBoss){
					   // The boss is placed 700 past the hero's world position, after that
					   // position is multiplied by the monster layer's scroll speed. The appear
					   // event and the warning banner fire only once, guarded by bshowBoss.
					   mMonsterManger.addBoss((camera.getX() + clark.getPos())*mMonsterLayer.getScrollSpeed()+700);
					   gameEvent.onBossAppear();
					   bshowBoss = true;
					   warningSprite.setVisible(true);//显示boss来了
				   }
				   // GO is shown again each frame until the monster manager reports that the boss
				   // has appeared.
				   if(!mMonsterManger.getBossAppeared()){
					   gogogoSprite.setVisible(true);//GOGO GO 
				    }
			  }
			  //血量显示点要适合
			  if(hpHighLight){
				  hpHighLightTimeCount += timeSpan;
				  if(hpHighLightTimeCount > 100){
					  hplightpanel.setVisible(!hplightpanel.visible);
					  hpHighLightTimeCount = 0;
				  }
			  }
			  
			 mParticleSystem.update(timeSpan);
			 
			 //结算统计的逐步显示
			 if (bcompleted){
				 // After completion and a 3000 ms delay, the shown kill count rises by one per
				 // frame up to monster_totalNumber. Each step notifies statistic 1.
				 if (tmp_kill_number<kill_number()){
				  if (tmp_kill_number_timeSpan>0)
					  tmp_kill_number_timeSpan -=timeSpan;
				  else {tmp_kill_number++;	
				  gameEvent.onGameStatistic(1);
				  }
				 }
			 
		     // After 4000 ms, the shown minutes and seconds each rise by one per frame toward
		     // their targets. Statistic 2 is sent every frame after the delay, even once both
		     // targets are reached.
		     if (bcompleted){
				if (tmp_time_timeSpan>0)
				  tmp_time_timeSpan -=timeSpan;
				  else {
				  if (tmp_time_minute<time_minute) tmp_time_minute++;
				  if (tmp_time_second<time_second) tmp_time_second++;
				  gameEvent.onGameStatistic(2);
				  }
			 }
			 
		     // After 4500 ms, the shown bonus rises by 2 per frame while it is below the monster
		     // manager's bonus, and each step notifies statistic 3.
		     if (bcompleted && tmp_bonus<mMonsterManger.getBonus()){
		        if (tmp_bonus_timeSpan>0)
				   tmp_bonus_timeSpan -=timeSpan;
				else {
					tmp_bonus=tmp_bonus+2;
					gameEvent.onGameStatistic(3);
				}
			 }
			
			 }
			 
	}
	
	/**
	 * 显示瓶子
	 */
	public void showManaBoost(){
		
		// With no mana boost left, the grey image covers every filled slot to show skills cannot
		// be cast. Empty slots are skipped. Any other mana value hides all three grey images.
		if(_gweaponManger.getManaBoost() == 0){
			for(int i=0;i<3;i++){
				if(_gskillManager.getSkillSlot(i) == null) continue;
				
				SI_skillslot[i].setVisible(true);
			}
		}else{
			for(int i=0;i<3;i++){
				SI_skillslot[i].setVisible(false);
			}
		}
		// The number of visible bottles equals the mana boost. Values outside 0 to 3 match no case
		// and leave the bottles as they are.
		switch(_gweaponManger.getManaBoost()){
			case 0:
				smanabottle0.setVisible(false);
				smanabottle1.setVisible(false);
				smanabottle2.setVisible(false);
				break;
			case 1:
				smanabottle0.setVisible(true);
				smanabottle1.setVisible(false);
				smanabottle2.setVisible(false);
			    break;	
			case 2:
				smanabottle0.setVisible(true);
				smanabottle1.setVisible(true);
				smanabottle2.setVisible(false);
				break;
			case 3:
				smanabottle0.setVisible(true);
				smanabottle1.setVisible(true);
				smanabottle2.setVisible(true);
				break;
		}
		
		
	}
	
	
	/**
	 * This clears the way layer, the monsters and the static layer.
	 */
	public void destory(){//scene destory时做什么
		mWayLayer.clearAll();
		mMonsterManger.clearAll();
		mStaticLayer.clearAll();
	}
	/**
	 * pause closes the current play interval into GAME_TIME, and unpause opens a new one. Each
	 * pause is expected to be followed by an unpause before the next interval is closed.
	 */
	public void pause(){//暂停时做什么
		paused = true;
		STOP_TIME = System.currentTimeMillis();
        GAME_TIME = GAME_TIME + (STOP_TIME - START_TIME);
	}
	public void unpause(){//unpause时做什么
		paused = false;
		START_TIME =  System.currentTimeMillis();

	}
	/**
	 * timeDelay is the given length plus 500. For example, 1000 becomes 1500. The trailer is
	 * marked done and the monsters are confused.
	 */
	public void pause_to_paly(int timedelay){//片段结束后进入游戏
		timeDelay = timedelay + 500;
		btrailerDone = true;
        mMonsterManger.ConfuseMonsters();
        
	}
	/**
	 * After the hero dies, restart rebuilds the scene state in place. It resets the weapon state,
	 * refreshes the bottles and hp bar, and clears the monsters.
	 */
	public void restart(){//scene复活的时候
		//初始化参数
		scrollSpeed = 0; 
		_gweaponManger.resetState();//武器状态复原
		showManaBoost();//显示生命瓶
		hppanel.setCutLine(_gweaponManger.getHpRate());
		mMonsterManger.clearAll();//怪物清空
		// A fresh particle system goes to the monster manager and the hero, as in initSprites.
		mParticleSystem = new ParticleSystem();//粒子系统刷新
		// The new particle system must reach both the monster manager and the hero, or they would
		// draw into different systems.
		mMonsterManger.setParticleSystem(mParticleSystem);
		clark.setParticleSystem(mParticleSystem);
		clark.Resurrection();//主角复活
		// The hero faces forward, the camera goes back to its start, and a continuous weapon stops
		// firing.
		forward = true;
		camera.resetCamera();
		if(_gweaponManger.getWeaponType() == WeaponManager.MACHINEGUN || _gweaponManger.getWeaponName().equals("wxq3")
				||(_gweaponManger.getWeaponName().equals("lasergun"))){
			clark.stopShoot();
		}
		// The movement buttons are hidden again, which blocks touch input, and both banners are
		// hidden.
		sleft.setVisible(false);//角色移动控制按钮   左移动按钮
		sright.setVisible(false);//角色移动控制按钮   右移动按钮
		sshoot.setVisible(false);//角色移动控制按钮   射击按钮
		warningSprite.setVisible(false);
		gogogoSprite.setVisible(false);
		// Every flag and timer goes back to its initial value. The three result-screen delays are
		// restored too, and a new play interval starts.
		paused = false;
		bcompleted = false;
		bgameover = false;
		bshowBoss = false;
		bskillslot1On = false;
		bskillslot2On = false;
		bskillslot3On = false;
		bnoAmmo = false;
		count_warning = 0;
		count_gogogo = 0;
		warningTimer = 3000;
		gogogoTimer = 4000;
		tmp_kill_number_timeSpan=3000;
		tmp_time_timeSpan=4000;
		tmp_bonus_timeSpan=4500;
		skill_timer1 = 5000;
		skill_timer2 = 5000;
		skill_timer3 = 5000;
		noAmmoTimer = 0;
		START_TIME =  System.currentTimeMillis();

	}
	/**
	 * At the end of a challenge, this clears the monsters, revives the hero and resets the camera.
	 * It leaves the panels, flags and timers alone.
	 */
	public void clear(){//挑战结束清理scene
		//初始化参数
		scrollSpeed = 0;  
		mMonsterManger.clearAll();//怪物清空
		clark.Resurrection();
		camera.resetCamera();
		if(_gweaponManger.getWeaponType() == WeaponManager.MACHINEGUN || _gweaponManger.getWeaponName().equals("wxq3")
				||(_gweaponManger.getWeaponName().equals("lasergun"))){
			clark.stopShoot();
		}
	}
	/**
	 * A shield on the hero blocks the hit completely. hitTheLead returning true means the hero
	 * survived, so the bars are cut and the hit animation and blink start. Returning false empties
	 * the bars and starts the death once, and later hits are ignored because getDead is checked.
	 */
	public void gotHit(float attack){//当角色被打中的时候
		if(!clark.isfield()){//如果主角身上没有盾牌的话
			if(_gweaponManger.hitTheLead(attack)){
				hppanel.setCutLine(_gweaponManger.getHpRate());//血槽血量中断
				hplightpanel.setCutLine(_gweaponManger.getHpRate());//炫血槽血量中断
				clark.monsterhit();
				hpHighLight = true;
			}else if(!clark.getDead()){//主角尚未进入死亡状态 播死亡状态
				hppanel.setCutLine(0);
				hplightpanel.setCutLine(0);//炫血槽血量中断
				clark.die();
				scrollSpeed = 0;
			}
		}
	}
	/**
	 * Pickups do nothing once the hero is dead. A mana pickup adds one boost and refreshes the
	 * bottles and slot images.
	 */
	public void gotMana(){//吃到life的物品时
		if(!clark.getDead()){
			SoundManager.getInstance().playSound(R.raw.addlifemanaingame);
			_gweaponManger.addManaBoost();
			showManaBoost();
			clark.flash(1);
		}
	}
	/**
	 * A heal pack raises hp through the weapon manager, and then only the main hp bar is re-cut.
	 */
	public void gotHitPoint(){//吃到血包的时候
		if(!clark.getDead()){
			SoundManager.getInstance().playSound(R.raw.addlifemanaingame);
			_gweaponManger.getHealPack();
			hppanel.setCutLine(_gweaponManger.getHpRate());
			clark.flash(0);
		}
	}
	/**
	 * The gold amount is the monster manager's money_for_killMonster, passed on to the game event.
	 */
	public void gotGold(){//吃到金币的时候
		gameEvent.gotGold(mMonsterManger.money_for_killMonster);
		
	}
	/**
	 * Ammo per pickup depends on the weapon type, and the added amount is flashed above the hero
	 * as "+num". Any pickup also hides the no-ammo sign.
	 */
	public void gotBullet(){
		if(!clark.getDead()){
			int num = 0;
			SoundManager.getInstance().playSound(R.raw.addbulletingame);
			// Ammo per pickup depends on weapon type. Any other type adds 0.
			switch(_gweaponManger.getWeaponType()){
			case WeaponManager.SHOTGUN: num = 15; break;
			case WeaponManager.HANDGUN: num = 25; break;
			case WeaponManager.MACHINEGUN: num = 30; break;
			case WeaponManager.BAZOOKA: num = 10; break;
			}
			_gweaponManger.addAmmo(_gweaponManger.getWeaponName(), num);
			gameEvent.setAmmoNum(_gweaponManger.getAmmoNumber());//显示子弹
			noammo.setVisible(false);
			clark.setflashtext("+"+num);
			clark.flash(3);	
		}
	}
	
	/**
	 * This marks the game as over and raises the death count, unlocking achievement 26 only on
	 * exactly the 50th death. It then closes the play interval and updates the total time
	 * achievements the same way completion does.
	 */
	public void onClarkDead(){//clark死掉后进行的判定函数
		bgameover = true;
		gameEvent.onGameOver();//游戏结束
		int tmpdied=Achievements.instance.getDied_times();
		tmpdied++;
		Achievements.instance.setDied_times(tmpdied);
		if (tmpdied==50){
			Achievements.instance.unlockAchievementsById(26);
		}
		
		STOP_TIME = System.currentTimeMillis();
	    GAME_TIME = GAME_TIME + (STOP_TIME - START_TIME);
	    
		long tmptime=Achievements.instance.getTotal_time();
		tmptime=tmptime+GAME_TIME/1000;
		Achievements.instance.setTotal_time(tmptime);
		if (tmptime>=7200){
			 Achievements.instance.unlockAchievementsById(31);
		}else if (tmptime>=3600){
			 Achievements.instance.unlockAchievementsById(30);
		}
		
	}
    
	/**
	 * wxq1 and wxq2 fire particle bullets of kind 0 and 1 from the hero's world position, which is
	 * camera x plus hero position.
	 */
	public void onClarkShoot(){//clark射击后
		if(_gweaponManger.getWeaponName().equals("wxq1")){
			mMonsterManger.fireBullet(mParticleSystem,(camera.getX() + clark.getPos()),0,0,forward);
		}else if(_gweaponManger.getWeaponName().equals("wxq2")){
			mMonsterManger.fireBullet(mParticleSystem,(camera.getX() + clark.getPos()),0,1,forward);
		}else if(_gweaponManger.getWeaponName().equals("wxq3")){
			// wxq3 and lasergun strike an area at 0.6 times the world position, 300 ahead in the
			// facing direction, using the weapon's stats. For example, camera 1000, hero position
			// 100, facing forward gives 960.
			float diff;
			if(forward) diff = +300;
			else diff = -300;
			Weapon weapon = _gweaponManger.getWeapon(_gweaponManger.getWeaponName());
			mMonsterManger.hitMonster(0.6f*(camera.getX() + clark.getPos()) + diff,weapon.AoeRange,weapon.weaponPowerLow,
			weapon.weaponAttack,
			weapon.weaponPowerRange,weapon.weaponPowerCritical,1.5f,0);
		}else if(_gweaponManger.getWeaponName().equals("lasergun")){
			float diff;
			if(forward) diff = +300;
			else diff = -300;
			Weapon weapon = _gweaponManger.getWeapon(_gweaponManger.getWeaponName());
			mMonsterManger.hitMonster(0.6f*(camera.getX() + clark.getPos()) + diff,weapon.AoeRange,weapon.weaponPowerLow,
			weapon.weaponAttack,
			weapon.weaponPowerRange,weapon.weaponPowerCritical,1.5f,0);
		}else{
			// Every other weapon hits monsters along the facing direction from the world position.
			mMonsterManger.hitMonsters((camera.getX() + clark.getPos()),forward);
	    }
		// Each shot is counted, and its sound is chosen by weapon name.
		_gweaponManger.fire();//武器发射次数记录
		//发射了就加音效
		playSound(findSound(_gweaponManger.getWeaponName()));
		
		// A continuous weapon stops firing once ammo reaches zero. The ammo display is refreshed
		// after every shot.
		if((_gweaponManger.getWeaponType() == WeaponManager.MACHINEGUN || _gweaponManger.getWeaponName().equals("wxq3")
				||(_gweaponManger.getWeaponName().equals("lasergun"))) && _gweaponManger.getAmmoNumber() <= 0){
			clark.stopShoot();
		}
		gameEvent.setAmmoNum(_gweaponManger.getAmmoNumber());//显示子弹
	}
	
	public void onClarkHitedEnd(){//clark被打完就没红了
		hplightpanel.setVisible(false);
		hpHighLight = false;
	}
	/**
	 * Rage raises movement to the walk speed in the facing direction, but only if the hero was
	 * already moving. The monster manager is powered up either way.
	 */
	public void onClarkRage(){
		if(scrollSpeed != 0){
			if(forward)scrollSpeed = clark.getWalkSpeed();
			else scrollSpeed = -clark.getWalkSpeed();
		}
		mMonsterManger.powerUp();
	}
	
	/**
	 * During a charge, the static layer stops taking input, scrolling stops and the monsters are
	 * confused. onClarkEndCharge undoes all three and puts the hero back to stand.
	 */
	public void onClarkCharge(){
		
		mStaticLayer.lockInteract();
		scrollSpeed = 0;
		mMonsterManger.ConfuseMonsters();
	}
	//clark加速
	public void onClarkSpeedUp(float speed){
		// The speed is capped at 18.
		scrollSpeed += speed;
		if(scrollSpeed > 18){
			scrollSpeed = 18;
		}
	}
	//clark减速
	public void onClarkSpeedDown(float speed){
		// The speed never goes below 0, so a slowdown while walking left, with negative speed,
		// ends at 0. For example, -5 minus 1 becomes 0.
		scrollSpeed -= speed;
		if(scrollSpeed < 0){
			scrollSpeed = 0;
		}
	}
	
	public void onClarkEndCharge(){//charge结束后 恢复怪物与主角
		mStaticLayer.unlockInteract();
		scrollSpeed = 0;
		mMonsterManger.SoberMonsters();
        clark.changeToAction("stand");
	}
	
	//主角funnel被激活 攻击
	public void onFunnelShoot(float posx,float posy){
		// The funnel fires a particle bullet of kind 2 from the world position offset by posx, at
		// height posy.
		mMonsterManger.fireBullet(mParticleSystem,
				(camera.getX() + clark.getPos() + posx),posy,2,forward);
		playSound(R.raw.funnel);
	}
	
	//武器效果
	public void chooseWeaponEffect(float pos){
		// Weapon effects use effect type 0 keyed by the current weapon name, and loot effects pass
		// their own type.
		mEffectsManager.activeEffect(0,pos,_gweaponManger.getWeaponName());
	}
	
	public void chooseLootEffect(int type,float pos){
		mEffectsManager.activeEffect(type,pos);
	}
	
	/**
	 * The game event is told the game has started. The end flags and the result-screen delays are
	 * reset, but the counters already shown are not.
	 */
	public void GameStart(){//游戏开始后 告知gameEvent
		gameEvent.onGameStart();		
		bcompleted = false;
		bgameover = false;
		bshowBoss = false;
		tmp_kill_number_timeSpan=3000;
		tmp_time_timeSpan=4000;
		tmp_bonus_timeSpan=4500;
	}
	
	public boolean bGameCompleted(){
		return bcompleted;
	}
	public boolean bGameOver(){
		return bgameover;
	}
	
	public void MoneyAchievement(int money){
		//Achievements 金币成就
		  if (money>=5000){
				// Each threshold is checked separately, so 60000 money unlocks 27, 28 and 29 in
				// one call.
				Achievements.instance.unlockAchievementsById(27);
			  }
			  if (money>=10000){
				Achievements.instance.unlockAchievementsById(28);
			  }
			  if (money>=50000){
				Achievements.instance.unlockAchievementsById(29);
			  }
			  
	}
	
	/**
	 * The scene parameters are loaded, stored in receive and returned.
	 */
	public int[] LoadScenePara(int i){//读取关卡选择参数
		receive = GameParameters.getPara(i);
		return receive;      
	}
	
	public void registerMonster(){ //注册怪物与索引关系 未实现
	}
		
	/**
	 * The bonus returned here is the monster manager's value, after any time scaling from
	 * completion.
	 */
	public int gameBonus(){//游戏结束的时候送红包
		return mMonsterManger.getBonus();
	}
	
	/**
	 * Each known skill name triggers its action, and any other name does nothing. shield,
	 * stimulant, wall and funnel each raise a use counter that unlocks an achievement at 100, 200,
	 * 150 or 50 uses.
	 */
	public void ClarkSkill(String skill_name){//使用技能
		if("shield".equals(skill_name)){
			clark.field();
			 int tmpshield=Achievements.instance.getShieldTimes();
			 tmpshield++;
			 Achievements.instance.setShieldTimes(tmpshield);
			 if (tmpshield>=100){
					Achievements.instance.unlockAchievementsById(34);
			 }
		}else if("stimulant".equals(skill_name)){
			clark.rage();//主角狂暴
			 int tmpstimulant=Achievements.instance.getStimulantTimes();
			 tmpstimulant++;
			 Achievements.instance.setStimulantTimes(tmpstimulant);
			 if (tmpstimulant>=200){
					Achievements.instance.unlockAchievementsById(33);
			 }
		}else if("wall".equals(skill_name)){
			mMonsterManger.formTheWall(camera.getX() + clark.getPos(),forward);
			 int tmpwalltimes=Achievements.instance.getWallTimes();
			 tmpwalltimes++;
			 Achievements.instance.setWallTimes(tmpwalltimes);
			 if (tmpwalltimes>=150){
					Achievements.instance.unlockAchievementsById(32);
			 }
		}else if("freezing".equals(skill_name)){
			// The throwing skills set the bomb type (2, 3 or 4) before the throw, so the bomb the
			// hero throws uses that type.
			mMonsterManger.setBombType(2);
			clark.throwing(camera.getX());
		}else if("chaos".equals(skill_name)){
			mMonsterManger.setBombType(3);
			clark.throwing(camera.getX());
		}else if("bomb".equals(skill_name)){
			mMonsterManger.setBombType(4);
			clark.throwing(camera.getX());
		}else if("funnel".equals(skill_name)){
			clark.funnelShoot();
			clark.setFunnelTimer(0);
			 int tmpfunneltimes=Achievements.instance.getFunnelTimes();
			 tmpfunneltimes++;
			 Achievements.instance.setFunnelTimes(tmpfunneltimes);
			 if (tmpfunneltimes>=50){
					Achievements.instance.unlockAchievementsById(35);
			}
		}
	}
	/**
	 * This returns the monster manager's total monster count, which is the target for the kill
	 * counter on the result screen.
	 */
	private int kill_number(){
		return mMonsterManger.monster_totalNumber;
	}
	

	/**
	 * Both methods also cache their result for the result-screen counters. For example, GAME_TIME
	 * 125000 gives 2 minutes and 5 seconds.
	 */
	private long time_minute(){ 
		time_minute = GAME_TIME / 60000 ;
		return time_minute;
	}
	private long time_second(){
		time_second =  GAME_TIME / 1000 % 60;
		return time_second;
	}

	/**
	 * Sounds are played through the game event, not directly.
	 */
	private void playSound(int id){//发音效
		gameEvent.onPlaySound(id);
	}
	/**
	 * This maps weapon and skill names to sound resources. Names without a sound, such as
	 * freezing, chaos, bomb or funnel, give -1, which playSound passes on unchanged.
	 */
	private int findSound(String name){	
		return (name.equals("hg") ? R.raw.hg :
			(name.equals("zl") ? R.raw.zl :(name.equals("sy") ? R.raw.sy : 
				(name.equals("sg1") ? R.raw.sg1 : (name.equals("sg2") ? R.raw.sg2 :
				((name.equals("mg1") || name.equals("mggold")) ? R.raw.mg1 :(name.equals("mg2") ? R.raw.mg2 :
				(name.equals("hjt1") ? R.raw.hjt1 :(name.equals("hjt2") ? R.raw.hjt2 :
				(name.equals("wxq1") ? R.raw.wxq1 :(name.equals("wxq2") ? R.raw.wxq2 :
				((name.equals("wxq3") || name.equals("lasergun")) ? R.raw.wxq3 :(name.equals("shield") ? R.raw.shield :
				(name.equals("stimulant") ? R.raw.stimulant :(name.equals("wall") ? R.raw.wall : -1)))))))))))))));
	}
	
	public boolean dispatchTouchEvent(MotionHelper ev){//移动到射击按钮上时按抬起处理
		// Local coordinates are set before any hit test, so fireTouch is checked in the same space
		// as onTouchEvent uses.
		translateLocalEvent(ev);	
		boolean end;
	   	// While sliding onto the fire area with a weapon that does not fire continuously, the
	   	// children get a cancel and this scene then handles the same point as a lift. Continuous
	   	// weapons (MACHINEGUN, wxq3, lasergun) are excluded because they keep firing while held.
	   	if((ev.getAction() == MotionEvent.ACTION_MOVE)//移动
	   	 && _gweaponManger.getWeaponType() != WeaponManager.MACHINEGUN && !_gweaponManger.getWeaponName().equals("wxq3")
	   	&& (!_gweaponManger.getWeaponName().equals("lasergun"))
	   	 && hitTest(fireTouch[0],fireTouch[1],fireTouch[2],fireTouch[3],
				ev.getX(),ev.getY())){
			// The same event object is reused. Children get a cancel, and that result is
			// discarded. The point is set again and handed to this scene as a lift. With one
			// pointer, that lift reaches cancelAllTouch, which stops walking as well.
			ev.setAction(MotionEvent.ACTION_CANCEL);//取消
			end=super.dispatchTouchEvent(ev);
			ev.setLocation(ev.getX(),ev.getY());
			ev.setAction(MotionEvent.ACTION_UP);//抬起
			end= onTouchEvent(ev);
	   	}
	    else{ end=super.dispatchTouchEvent(ev);}
	   	   return end;
    }

	/**
	 * Touches are ignored and the controls are reset while paused, after completion, or while any
	 * movement button is hidden. A pause also removes the help overlay.
	 */
	public boolean onTouchEvent(MotionHelper helper){//触摸的时候
		if(paused || bcompleted 
				|| (!sleft.isVisible()) || (!sright.isVisible()) || (!sshoot.isVisible())){
			if(paused) gameEvent.removeHelp();
			//恢复3只手
			sleft.red = 1; sleft.green = 1;
			sright.red = 1; sright.green = 1;
			sshoot.blue = 1; sshoot.green = 1;
			cancelAllTouch();
			return  false;	
		}

		// Three or more pointers are ignored. The first two pointers are shifted by (+10, +6)
		// before testing.
		if(helper.getPointerCount() >= 3){return false;} ///两个以上按钮返回
	    		
	   	else{float x = helper.getX()+10; float y = helper.getY()+6;
					float xx = helper.getX(1)+10; float yy = helper.getY(1)+6;	   	
					//Touch Method
					int action=helper.getAction();
					// On a move, right wins only if neither pointer is on left and one is on
					// right. Left is the mirror case. If no pointer is on fire either, movement
					// stops. Otherwise a pointer is on fire, and firing starts unless it is
					// already held.
					if(action==MotionEvent.ACTION_MOVE){//移动
						if(!hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
								x,y) && 
						  !hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
								xx,yy) && 
						 (hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
								x,y)
						 ||hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
								xx,yy))){  //检测是不是在按右按钮
							// Turning or starting is allowed only when the hero faces the other
							// way or is standing, so holding the button while already walking that
							// way does nothing.
							if(!forward || clark.getMove() == false)
							  handleRightTouch();
					 }else if(!hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
								x,y) && 
						  !hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
								xx,yy) && 
						 (hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
								x,y)
						 ||hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
								xx,yy))){  //检测是不是在按左按钮
							if(forward || clark.getMove() == false)
							  handleLeftTouch();	
					  }else if(!hitTest(fireTouch[0],fireTouch[1],fireTouch[2],fireTouch[3],
								x,y) && 
						  !hitTest(fireTouch[0],fireTouch[1],fireTouch[2],fireTouch[3],
								xx,yy)){  //没有按在射击按钮上					  
						//按钮上的亮光特效
						    sleft.red = 1; sleft.green = 1;
							sright.red = 1; sright.green = 1;
							if(!clark.getDead() && bcompleted == false){
							   clark.changeToAction("stand");
							   clark.setMove(false);
							}
						    scrollSpeed = 0;	
					  }
					  else{
						  if(!bHandleFire){
							  handleFireTouch();
						  }
				     }
					}else if(action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN){//按下
						// Both pointer positions are stored for the later lift. Each button is
						// then tested on its own, so one down can trigger several handlers, such
						// as a move and a skill.
						down_pointer[0][0]=helper.getX();
						down_pointer[0][1]=helper.getY();
						down_pointer[1][0]=helper.getX(1);
						down_pointer[1][1]=helper.getY(1);
						 if((hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
									x,y) || hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
											xx,yy))
								 &&(forward || clark.getMove() == false)){
							 handleLeftTouch();
						 }
						 if((hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
									x,y) || hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
											xx,yy))
								 &&(!forward || clark.getMove() == false)){
							 handleRightTouch();
						 }
						 if((hitTest(fireTouch[0],fireTouch[1],fireTouch[2],fireTouch[3],
									x,y) || hitTest(fireTouch[0],fireTouch[1],fireTouch[2],fireTouch[3],
											xx,yy))&&!bHandleFire){
							 handleFireTouch();	
						  }
						 if((hitTest(weaponTouch[0],weaponTouch[1],weaponTouch[2],weaponTouch[3],
									x,y) || hitTest(weaponTouch[0],weaponTouch[1],weaponTouch[2],weaponTouch[3],
											xx,yy))){
							handleWeaponTouch();
						 }
						 if(hitTest(skill1Touch[0],skill1Touch[1],skill1Touch[2],skill1Touch[3],
									x,y) || hitTest(skill1Touch[0],skill1Touch[1],skill1Touch[2],skill1Touch[3],
											xx,yy)){
							handleSkill1Touch();
						 }
						 if(hitTest(skill2Touch[0],skill2Touch[1],skill2Touch[2],skill2Touch[3],
									x,y) || hitTest(skill2Touch[0],skill2Touch[1],skill2Touch[2],skill2Touch[3],
											xx,yy)){
							handleSkill2Touch();
					 	}
						 if(hitTest(skill3Touch[0],skill3Touch[1],skill3Touch[2],skill3Touch[3],
									x,y) || hitTest(skill3Touch[0],skill3Touch[1],skill3Touch[2],skill3Touch[3],
											xx,yy)){
							handleSkill3Touch();
					 	}
					}else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP){//抬起
						
						// Lifting the last pointer releases everything. With two pointers, only
						// the button under the lifting pointer's down position is released.
						if(helper.getPointerCount()==1){
							cancelAllTouch();
						}else{
							// Releasing fire clears the hold flag and restores the fire tint, and
							// a continuous weapon stops firing.
							if((hitTest(fireTouch[0],fireTouch[1],fireTouch[2],fireTouch[3],
									down_pointer[helper.getActionPointer()][0],  //获得触摸点
									down_pointer[helper.getActionPointer()][1]))){  //检测是不是在按射击按钮					  
								bHandleFire = false;
								sshoot.blue = 1; sshoot.green = 1;
								if(_gweaponManger.getWeaponType() == WeaponManager.MACHINEGUN || _gweaponManger.getWeaponName().equals("wxq3")
										||(_gweaponManger.getWeaponName().equals("lasergun"))){
									clark.stopShoot();
								}
							  }else if((hitTest(leftTouch[0],leftTouch[1],leftTouch[2],leftTouch[3],
											down_pointer[helper.getActionPointer()][0],  //获得触摸点
											down_pointer[helper.getActionPointer()][1]))){  //检测是不是在按左按钮					  
									if(!clark.getDead() && bcompleted == false){
										   clark.changeToAction("stand");
										   clark.setMove(false);
									}
								    scrollSpeed = 0;
								    //恢复按钮的亮度
									sleft.red = 1; sleft.green = 1;
							  }else if((hitTest(rightTouch[0],rightTouch[1],rightTouch[2],rightTouch[3],
										down_pointer[helper.getActionPointer()][0],  //获得触摸点
										down_pointer[helper.getActionPointer()][1]))){  //检测是不是在按右按钮					  
								if(!clark.getDead() && bcompleted == false){
									   clark.changeToAction("stand");
									   clark.setMove(false);
								}
							    scrollSpeed = 0;
							    //恢复按钮的亮度
								sright.red = 1; sright.green = 1;
						  }
						}
		
						// Lifts always report handled. Other actions report handled while any
						// pointer remains.
						return true;
					}	
					return helper.getPointerCount() != 0; 							
			   }
	}
	
	/**
	 * Right dims itself and restores left. While the hero lives it sets a positive walk speed and
	 * faces forward, and forward is set even if the hero is dead.
	 */
	private void handleRightTouch(){             

		    //按钮上的亮光特效
		    sleft.red = 1; sleft.green = 1;
			if(!clark.getDead()){
			   scrollSpeed = clark.getWalkSpeed();
			   clark.setForWard();
			   clark.changeToAction("walk");
			   clark.setMove(true);
			}
			forward = true;
		    sright.red = 0.5f; sright.green = 0.5f;
	}
	
	/**
	 * Left mirrors handleRightTouch with a negative walk speed and the backward facing.
	 */
	private void handleLeftTouch(){
			sright.red = 1; sright.green = 1;
			if(!clark.getDead()){
			   scrollSpeed = -clark.getWalkSpeed();	
			   clark.setBackWard();
			   clark.changeToAction("walk");
			   clark.setMove(true);
			}
			forward = false;
		    sleft.red = 0.5f; sleft.green = 0.5f;
	}
	
	/**
	 * Firing needs a living hero and ammo above zero, unless the weapon is hg. wxq3 and lasergun
	 * skip onClarkShoot here. Otherwise, ammo of exactly zero on a non-hg weapon plays the empty
	 * sound and starts the no-ammo flash.
	 */
	private void handleFireTouch(){
    	    bHandleFire = true;
			if(!clark.getDead() && (_gweaponManger.getAmmoNumber() > 0 || 
					_gweaponManger.getWeaponName().equals("hg"))){
				clark.shoot();
				if(!_gweaponManger.getWeaponName().equals("wxq3") && 
						!_gweaponManger.getWeaponName().equals("lasergun")){
					onClarkShoot();//wxq3激光枪不走这个
				}
			   sshoot.blue = 0.5f; sshoot.green = 0.5f;
			}else if(_gweaponManger.getAmmoNumber() == 0 && 
					!_gweaponManger.getWeaponName().equals("hg")){
				SoundManager.getInstance().playSound(R.raw.nobullet);
				noammo.setVisible(true);
				bnoAmmo = true;
			}
	}
	/**
	 * A weapon switch plays the equip sound and then copies the new weapon into the hero and the
	 * panels.
	 */
	private void handleWeaponTouch(){
		SoundManager.getInstance().playSound(R.raw.equip);
		_gweaponManger.changeWeapon();//玩家换枪
		SynchronizeWeapon();
	}
	/**
	 * A skill runs only if its slot is off cooldown and filled, and costManaBoost succeeds.
	 * Because && stops early, mana is spent only when the first two checks pass. The cooldown
	 * overlay and bottles are then refreshed.
	 */
	private void handleSkill1Touch(){
		if(!bskillslot1On && _gskillManager.getSkillSlot(0) != null && _gweaponManger.costManaBoost()){
	  		ClarkSkill(_gskillManager.getSkillSlot(0));
	  		playSound(findSound(_gskillManager.getSkillSlot(0)));
	  		bskillslot1On = true;
	  		CS_skillslot[0].setVisible(true);
	  		showManaBoost();
	  	}
	}
	private void handleSkill2Touch(){
		if(!bskillslot2On && _gskillManager.getSkillSlot(1) != null && _gweaponManger.costManaBoost()){
			ClarkSkill(_gskillManager.getSkillSlot(1));
	  		playSound(findSound(_gskillManager.getSkillSlot(1)));
	  		bskillslot2On = true;
	  		CS_skillslot[1].setVisible(true);
	  		showManaBoost();
	  	}
	}
	private void handleSkill3Touch(){
		if(!bskillslot3On && _gskillManager.getSkillSlot(2) != null && _gweaponManger.costManaBoost()){
			ClarkSkill(_gskillManager.getSkillSlot(2));
	  		playSound(findSound(_gskillManager.getSkillSlot(2)));
	  		bskillslot3On = true;
	  		CS_skillslot[2].setVisible(true);
	  		showManaBoost();
		}
	}
	/**
	 * All three button tints are restored and the hold flag is cleared. A living hero in a level
	 * not yet completed stops walking, and a continuous weapon stops firing.
	 */
	private void cancelAllTouch(){//恢复状态
		//恢复3个按钮的亮度
		bHandleFire = false;
		sleft.red = 1; sleft.green = 1;
		sright.red = 1; sright.green = 1;
		sshoot.blue = 1; sshoot.green = 1;
		if(!clark.getDead() && bcompleted == false){
		   clark.changeToAction("stand");
		   clark.setMove(false);
		   scrollSpeed = 0;
		}
		if(_gweaponManger.getWeaponType() == WeaponManager.MACHINEGUN || _gweaponManger.getWeaponName().equals("wxq3")
				||(_gweaponManger.getWeaponName().equals("lasergun"))){
			clark.stopShoot();
		}
	}
	
	 /**
	  * The bounds are inclusive. With fireTouch, (300,200) is inside, while (300,100) is outside
	  * because the top of 120 is greater than 100.
	  */
	 public boolean hitTest(float lf, float rt, float tp, float bm, float x, float y) 
	 {   
		   return !(lf>x || rt<x || tp>y || bm<y);   
	 }  
    
	//--------------------------------Resources----------------------------//
	public void activeResources(){
		
		//怪物
		Texture tmptexture = Texture.loadResource(context,R.drawable.zombie);
		// Monster, hero, hit and loot textures are loaded and activated ahead of use. tmptexture
		// is only reused as a handle between the steps.
		tmptexture.active();
		tmptexture = Texture.loadResource(context,R.drawable.alien);
		tmptexture.active();
		tmptexture = Texture.loadResource(context,R.drawable.archon);
		tmptexture.active();
		tmptexture = Texture.loadResource(context,R.drawable.stage);
		tmptexture.active();	
		//人物
		tmptexture = Texture.loadResource(context,R.drawable.scene_skill);
		tmptexture.active();
		tmptexture = Texture.loadResource(context,R.drawable.weapons);
		tmptexture.active();	
		//击中效果
		tmptexture = Texture.loadResource(context,R.drawable.monsterhit1);
		tmptexture.active();	
		tmptexture = Texture.loadResource(context,R.drawable.monsterhit2);
		tmptexture.active();	
		//道具相关
		tmptexture = Texture.loadResource(context,R.drawable.loot);
		tmptexture.active();	
		tmptexture = Texture.loadResource(context,R.drawable.looteffect);
		tmptexture.active();	
		tmptexture = Texture.loadResource(context,R.drawable.dropitem);
		tmptexture.active();	
		tmptexture = Texture.loadResource(context,R.drawable.weapons_attack1);
		tmptexture.active();	
	}
	public void unloadTexture(){
		// The hero's and the monster manager's textures are released. The panel textures are not
		// touched here.
		clark.unloadTexture();
		mMonsterManger.unloadTexture();
	}
	
}
