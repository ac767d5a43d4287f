/*
 * Runs a zombie shooter game: it builds the start menu, the in-game HUD and the shop from XML
 * layouts, sends every button click and back key through onCommand, and saves progress to three
 * save slots plus a settings store in SharedPreferences. The static sp_ fields hold the active
 * slot in memory, and tmpsp/tmpspeditor point at the slot picked on the select panel, so a slot
 * must be picked before the shop, purchase or stage-complete code writes anything. Screens move
 * through changeScene: 1 starts the first stage on scene 0, values above 3 open the shop and build
 * the next scene if needed, and any other value moves to the next of the four scenes. UI
 * animations ("trailers") run one at a time, and later requests wait in a small fixed-size queue.
 */
package com.dortara.game.zombie;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.doodlemobile.basket.Basket;
import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.InputManager;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.ui.trailer.TrailerController;
import com.doodlemobile.basket.ui.trailer.TrailerInflater;
import com.doodlemobile.basket.ui.trailer.TrailerSet;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.MoreGamesActivity;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.inapp.DoodleInAppPurchase;
import com.doodlemobile.inapp.products.DProductList;
import com.flurry.android.FlurryAgent;
import com.dortara.game.zombie.character.CharacterManager;
import com.dortara.game.zombie.resources.GameParameters;
import com.dortara.game.zombie.resources.WeaponManager;
import com.dortara.game.zombie.scenes.LoadingScene;
import com.dortara.game.zombie.scenes.SceneFirst;
import com.dortara.game.zombie.scenes.SceneFourth;
import com.dortara.game.zombie.scenes.SceneSecond;
import com.dortara.game.zombie.scenes.SceneThird;
import com.dortara.game.zombie.scenes.StartScene;
import com.dortara.game.zombie.scenes.ZombieScene;
import com.dortara.game.zombie.skill.SkillManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

/**
 * Acts as the single controller for every screen. It receives back keys as the input manager's key
 * handler, clicks as each button's handler, and game callbacks (stage start and end, bonuses,
 * statistics, purchases, scene changes) as the GameEvent given to each scene, to the purchase
 * object and to the achievements object. Its three TrailerInflater.Factory methods all return
 * null.
 */
public class MainActivity extends GameActivity implements
		InputManager.IKeydownHandler, Button.IButtonClickHandler, GameEvent,
		TrailerInflater.Factory {
	/**
	 * sp1, sp2 and sp3 are the three save slots, stored under DATA1, DATA2 and DATA3. spother,
	 * stored under OTHER, holds settings shared by all slots: music, sound and the ad-free flag.
	 * CheckAchievement and the slot list behind the start button read sp1 to sp3 directly rather
	 * than through tmpsp.
	 */
	public SharedPreferences sp1, sp2, sp3, spother;
	public SharedPreferences.Editor speditor1, speditor2, speditor3;
	private final static String PREFS_OTHER = "OTHER";
	private final static String PREFS_NAME1 = "DATA1";
	private final static String PREFS_NAME2 = "DATA2";
	private final static String PREFS_NAME3 = "DATA3";
	/**
	 * Point at whichever slot was last picked with a new, continue or delete-confirm button, and
	 * almost every save in the class goes through tmpspeditor. Both are null until such a pick.
	 * saveSharedPrefenences checks for that, but costGold, savePurchase, the slot synchronizers
	 * and the game_complete branch write through tmpspeditor directly, so those paths require a
	 * slot to have been picked first.
	 */
	public SharedPreferences tmpsp;
	public SharedPreferences.Editor tmpspeditor;
	private final static String INT_TOTAL_MONEY = "total_money";
	private final static String INT_COLLECT_WEAPON = "collect_weapon";
	private final static String INT_COLLECT_ABILITY = "collect_ability";
	private final static String STAGE = "stage";
	private final static String MUSIC = "music";
	private final static String SOUND = "sound";
	private final static String B_FIRST_TUTORIAL = "Bfirst_tutorial";
	private final static String B_NEW_GAME = "Bnew_game";

	private final static String ADFREE = "ad_free";

	/**
	 * HP holds a float health rate where 1 means full: it is the default when the key is missing
	 * and the heal threshold in buyItem. MANA holds the number of mana bottles, which the energy
	 * purchase raises one at a time up to 3.
	 */
	private final static String HP = "hp";
	private final static String MANA = "mana";
	private final static String BULLET_ZL = "bullet_zl";
	private final static String BULLET_SY = "bullet_sy";
	private final static String BULLET_SG1 = "bullet_sg1";
	private final static String BULLET_SG2 = "bullet_sg2";
	private final static String BULLET_MG1 = "bullet_mg1";
	private final static String BULLET_MG2 = "bullet_mg2";
	private final static String BULLET_HJT1 = "bullet_hjt1";
	private final static String BULLET_HJT2 = "bullet_hjt2";
	private final static String BULLET_WXQ1 = "bullet_wxq1";
	private final static String BULLET_WXQ2 = "bullet_wxq2";
	private final static String BULLET_WXQ3 = "bullet_wxq3";
	private final static String BULLET_LASERGUN = "bullet_lasergun";
	private final static String BULLET_HG = "bullet_hg";
	/**
	 * The bought_ keys record, per weapon, that extra ammo was already bought in the shop since
	 * the last completed stage. Ownership of the weapon itself is stored under the bare weapon
	 * name instead (for example "zl"), not under these keys.
	 */
	private final static String BOUGHT_ZL = "bought_zl";
	private final static String BOUGHT_SY = "bought_sy";
	private final static String BOUGHT_SG1 = "bought_sg1";
	private final static String BOUGHT_SG2 = "bought_sg2";
	private final static String BOUGHT_MG1 = "bought_mg1";
	private final static String BOUGHT_MG2 = "bought_mg2";
	private final static String BOUGHT_HJT1 = "bought_hjt1";
	private final static String BOUGHT_HJT2 = "bought_hjt2";
	private final static String BOUGHT_WXQ1 = "bought_wxq1";
	private final static String BOUGHT_WXQ2 = "bought_wxq2";
	private final static String BOUGHT_WXQ3 = "bought_wxq3";
	private final static String BOUGHT_LASERGUN = "bought_lasergun";
	private final static String BOUGHT_HG = "bought_hg";

	/**
	 * Hold the active slot in memory: loadSharedPreferences fills them from a slot,
	 * saveSharedPrefenences writes them back, and commitAmmo_toSP and the game_complete branch
	 * update them during play. Being static, they are shared by every instance of the class,
	 * including _INSTANCE. The retry branch restores weapon ammo from the sp_bullet_ values, so
	 * those hold ammo as of the last commit, not the live count.
	 */
	static private float sp_hp = 0;
	static private int sp_mana = 0;
	static private int sp_money = 0;
	static private int sp_bullet_zl = 0;
	static private int sp_bullet_sy = 0;
	static private int sp_bullet_sg1 = 0;
	static private int sp_bullet_sg2 = 0;
	static private int sp_bullet_mg1 = 0;
	static private int sp_bullet_mg2 = 0;
	static private int sp_bullet_hjt1 = 0;
	static private int sp_bullet_hjt2 = 0;
	static private int sp_bullet_wxq1 = 0;
	static private int sp_bullet_wxq2 = 0;
	static private int sp_bullet_wxq3 = 0;
	static private int sp_bullet_lasergun = 0;
	static private boolean sp_bought_zl = false;
	static private boolean sp_bought_sy = false;
	static private boolean sp_bought_sg1 = false;
	static private boolean sp_bought_sg2 = false;
	static private boolean sp_bought_mg1 = false;
	static private boolean sp_bought_mg2 = false;
	static private boolean sp_bought_hjt1 = false;
	static private boolean sp_bought_hjt2 = false;
	static private boolean sp_bought_wxq1 = false;
	static private boolean sp_bought_wxq2 = false;
	static private boolean sp_bought_wxq3 = false;
	static private boolean sp_bought_lasergun = false;
	static private int sp_collect_weapon = 0;
	static private int sp_collect_ability = 0;
	static private boolean sp_ADfree = false;

	/**
	 * These short names play three roles at once: item names passed to WeaponManager and
	 * SkillManager, boolean ownership keys inside a slot's preferences, and the values stored
	 * under the slot keys below. Changing one of the strings changes which saved keys match it.
	 */
	private final static String WXQ1 = "wxq1";
	private final static String WXQ2 = "wxq2";
	private final static String WXQ3 = "wxq3";
	private final static String HG = "hg";
	private final static String ZL = "zl";
	private final static String SY = "sy";
	private final static String MG1 = "mg1";
	private final static String SG1 = "sg1";
	private final static String SG2 = "sg2";
	private final static String HJT1 = "hjt1";
	private final static String MG2 = "mg2";
	private final static String HJT2 = "hjt2";
	private final static String MGGOLD = "mggold";
	private final static String LASERGUN = "lasergun";

	/**
	 * Each slot key stores the name of the weapon or ability equipped in that position. An empty
	 * position is saved with putString(key, null), which removes the key, so reading it back with
	 * a null default yields null.
	 */
	private final static String WEAPON_SLOT1 = "weapon_slot1";
	private final static String WEAPON_SLOT2 = "weapon_slot2";
	private final static String WEAPON_SLOT3 = "weapon_slot3";
	private final static String ABILITY_SLOT1 = "ability_slot1";
	private final static String ABILITY_SLOT2 = "ability_slot2";
	private final static String ABILITY_SLOT3 = "ability_slot3";
	private final static String WALL = "wall";
	private final static String STIMULANT = "stimulant";
	private final static String FREEZING = "freezing";
	private final static String CHAOS = "chaos";
	private final static String BOMB = "bomb";
	private final static String SHIELD = "shield";
	private final static String FUNNEL = "funnel";
	/**
	 * What codes handled by mHandler. requesetPurchase posts messages with what equal to 1, so
	 * none of these codes may be 1.
	 */
	private final static int RATE_GAME = 103;
	private final static int GAMEOVER = 104;
	private final static int SHOW_FEATUREGAME = 107;
	private final static int SHOW_ADVERTISEMENT = 108;
	private final static int PURCHASE_NOT_PERMITTED = 109;
	private final static int NOT_ENOUGH_MONEY = 110;
	private final static int NOT_EQUIPT_WEAPON = 111;

	/**
	 * Mirrors window focus. Sound is resumed by onResume only if focus is already held, and
	 * otherwise by onWindowFocusChanged when focus arrives.
	 */
	boolean focus;

	private boolean musicOn = true;
	private boolean volumeOn = true;
	/**
	 * confirmOn tracks whether shopConfirmPanel is shown. switchConfirmPanel and the
	 * NOT_ENOUGH_MONEY handler both flip it rather than set it, so every open of the panel has to
	 * be matched by exactly one close to stay in step with what is on screen.
	 */
	private boolean confirmOn = false;
	/**
	 * Set true only inside costGold when a charge goes through. The shop_buy_button branch reads
	 * it right after buyItem to decide whether to close the confirm panel, then sets it back to
	 * false.
	 */
	private boolean buysucceed = false;
	/**
	 * True after a continue or retry and false after onGameComplete. While true, changeScene skips
	 * clear() on the current scene. After a continue from the menu, that entry of mGameScene may
	 * not have been built yet.
	 */
	private boolean bResumed = false;

	private AnimationView shopWeanponShow;

	private Button shopWeanponSlot1, shopWeanponSlot2, shopWeanponSlot3;
	private Button shopAbilitySlot1, shopAbilitySlot2, shopAbilitySlot3;
	private Button shopBuyBullet1, shopBuyBullet2, shopBuyBullet3;
	private Button shopBuy, shopEquip, shopUnequip;
	private Panel shopConfirmPanel, purchasePanel;
	private ITextView[] shop_item_priceView;
	private ITextView shopMoneyView, shop_item_descriptionView;
	private Button music_btn, sound_btn;

	/**
	 * currentScene indexes mGameScene (0 to 3). confirmItemId is the shop button id whose item the
	 * confirm panel describes, and the id that buyItem, equipItem and unEquipItem switch on.
	 */
	private int currentScene = 3, confirmItemId;

	/**
	 * Kinds passed to setConfirmState: weapons and skills check ownership and equip state,
	 * supplies (heal, energy, ammo) only offer Buy.
	 */
	private final static int SHOP_WEAPON = 1;
	private final static int SHOP_SKILL = 2;
	private final static int SHOP_SUPPLY = 3;

	/**
	 * shopitem_id, showitem_id and showitem_description are parallel arrays of 23 entries: 14
	 * weapons, then 7 abilities, then heal and energy. The position of a shop button id here picks
	 * the preview animation and the text at the same index. shop_item_priceView uses the same
	 * indices for positions 0 to 20, so all four must be reordered together.
	 */
	private int[] shopitem_id = { R.id.shop_hg_button, R.id.shop_zl_button,
			R.id.shop_sy_button, R.id.shop_sg1_button, R.id.shop_sg2_button,
			R.id.shop_mg1_button, R.id.shop_mg2_button, R.id.shop_hjt1_button,
			R.id.shop_hjt2_button, R.id.shop_wxq1_button,
			R.id.shop_wxq2_button, R.id.shop_lasergun_button,
			R.id.shop_wxq3_button, R.id.shop_mggold_button,
			R.id.shop_ability_wall_button, R.id.shop_ability_stimulant_button,
			R.id.shop_ability_freezing_button,
			R.id.shop_ability_chaos_button, R.id.shop_ability_bomb_button,
			R.id.shop_ability_shield_button, R.id.shop_ability_funnel_button,
			R.id.shop_heal_button, R.id.shop_energy_button

	};

	private int[] showitem_id = { R.id.hg, R.id.zl, R.id.sy, R.id.sg1, R.id.sg2,
			R.id.mg1, R.id.mg2, R.id.hjt1, R.id.hjt2, R.id.wxq1, R.id.wxq2,
			R.id.lasergun, R.id.wxq3, R.id.mggold, R.id.wall, R.id.stimulant,
			R.id.freezing, R.id.chaos, R.id.bomb, R.id.shield, R.id.funnel,
			R.id.life, R.id.energy

	};

	private String[] showitem_description = {
			"Initial weapon with low power for \n novice, but very durable.",
			"Classic easily-used repeater pistol,  \n reloads slowly with low power.",
			"Super powerful, extremely accurate \n and heavy pistol. Tough men's must \n have!",
			"Good shotgun, short firing range, but with fierce firepower.",
			"Great modified shotgun with big \n improvements on power and \n accuracy.",
			"General machine gun, with \n continuously fast attack of stable \n damage.",
			"Reformed powerful machine gun, with improved firepower.",
			"Portable antitank rocket launcher, \n with mass damage ability.",
			"Rocket launcher with modern \n technology, powerful and fast. Real \n super star!",
			"Alien-mad gun, launch shock waves \n with extremely strong power.",
			"Secret weapon of alien species melts monsters with green laser light!",
			"Convenient and handy alien laser \n gun,  burns monster into powder.",
			"Electric gun of latest alien style, with \n strong power, kills entire line of \n monsters.",
			"Machine gun made by pure gold, with strong power and unlimited ammos!",
			"Isolation wall blocks all monsters on one side away.",
			"Cordial makes you move and attack \n both faster.",
			"Frozen bomb freezes monsters in a \n period to stop them.",
			"Chaos bomb confuses monsters and makes them dog-eat-dog.",
			"Bomb causes large amounts of \n damage on monsters within certain \n distance.",
			"Protective shield makes you \n invincible",
			"Combat drone randomly calls a \n weapon helping attack automatically.",
			"Recover your life", "Recover your mana",

	};

	/**
	 * Every clip here is loaded once in onLogicThreadReady before any playSound call. Background
	 * tracks (menu, scene1 to scene4, boss) go through setBgMusic instead and are not in this
	 * list.
	 */
	private int[] soundsResource = { R.raw.hg, R.raw.zl, R.raw.sy, R.raw.sg1,
			R.raw.sg2, R.raw.mg1, R.raw.mg2, R.raw.hjt1, R.raw.hjt2,
			R.raw.wxq1, R.raw.wxq2, R.raw.wxq3, R.raw.wall, R.raw.stimulant,
			R.raw.freezing, R.raw.chaos, R.raw.bomb, R.raw.shield,
			R.raw.funnel, R.raw.warning, R.raw.herodie, R.raw.gamebutton,
			R.raw.generulbutton, R.raw.shoppurchase, R.raw.unequip,
			R.raw.equip, R.raw.addbulletingame, R.raw.addlifemanaingame,
			R.raw.nobullet, R.raw.baotou, R.raw.aliendie, R.raw.gameover,
			R.raw.complete, R.raw.laser, };

	/**
	 * mGameScene has four entries that are filled lazily. [0] is built in onLogicThreadReady, and
	 * [1] to [3] in the shop branch of changeScene just before each is first needed. onDestroy
	 * null-checks each entry.
	 */
	private StartScene mStartScene;
	private ZombieScene mGameScene[];
	private UIView startUIView, gameUIView, shopUIView;

	/**
	 * playTrailer and onTrailerEnd look trailer ids up in currentTrailerSet, so it must point at
	 * the set prepared against the UI on screen: mainTrailerSet for startUIView and
	 * gameSceneTrailerSet for gameUIView. The menu-return paths, the pause and game-over paths and
	 * onGameStart reassign it.
	 */
	private TrailerSet currentTrailerSet;
	private TrailerSet mainTrailerSet;
	private TrailerSet gameSceneTrailerSet;

	private ITextView moneyView;

	private Panel pausePanel;

	private ITextView time_minuteView, time_secondView;
	private ITextView killView;
	private ITextView bonusView;
	private ITextView ammoView;
	private ITextView hptextView;
	private ITextView select1_nodata, select2_nodata, select3_nodata;

	private ITextView select1_datadescrption3, select2_datadescrption3,
			select3_datadescrption3, select1_datadescrption2,
			select2_datadescrption2, select3_datadescrption2,
			select1_datadescrption1, select2_datadescrption1,
			select3_datadescrption1;

	private Button start_btn, moregame_btn, select_new1_btn, select_new2_btn,
			select_new3_btn, select_continue1_btn, select_continue2_btn,
			select_continue3_btn, select_delete1_btn, select_delete2_btn,
			select_delete3_btn, help_button, finish_button, gameComplete;

	private Panel selectPanel, newgamePanel, gameoverPanel, GameTutorialPanel,
			tutorialPanel, clearPanel, completePanel, achievementsPanel;

	private Panel stagePanel;

	private TextView text_stage;

	private int sp_stage_number;

	/**
	 * Capacity of pendingTrailer. A request made while five are already waiting is dropped.
	 */
	private final static int MAX_TRAILER_PENDING_COUNT = 5;

	private LoadingScene mLoading;
	private SoundManager mSoundmanager = SoundManager.getInstance();
	/**
	 * Set by the new-slot buttons so the tutorial's finish button starts the first stage. The
	 * tutorial button clears it, so finish then returns to the menu instead.
	 */
	boolean FirstTutorial;
	/**
	 * Slot number (1 to 3) chosen with a delete button; newgame_start_button clears that slot once
	 * the player confirms.
	 */
	private int deletewhich;
	private int[] pendingTrailer = new int[MAX_TRAILER_PENDING_COUNT];
	private int pendingTrailerCount;

	/**
	 * money is the live balance shown on the HUD and in the shop. sp_money is the copy saved to
	 * the slot. bonusmoney sums addBonus amounts and is reset to 0 on retry and on game_complete.
	 */
	private int money, bonusmoney;

	/**
	 * Phase counter for the finish button's pulsing scale in update.
	 */
	private float count;

	private DoodleInAppPurchase dIAP;

	/**
	 * Created with new when the class is initialised, and getInstance returns this object. It is a
	 * separate instance from the one the system creates and runs through onCreate.
	 */
	private static final MainActivity _INSTANCE = new MainActivity();

	private WeaponManager gweaponManager;
	private SkillManager gskillManager;

	public static final MainActivity getInstance() {
		return _INSTANCE;
	}

	/**
	 * Sets up everything that does not need the logic thread: the loading scene, key routing, the
	 * achievements object, the GL surface, the weapon and skill singletons, all four preference
	 * stores, in-app billing and, unless ad-free, a delayed advertisement.
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);


		mLoading = new LoadingScene(context);
		setLoading(mLoading);
		HWResourceManager.setMinumLoadingTime(3000);

		input_manager.setKeyHandler(this);
		Basket.gCharacterManager = CharacterManager.getInstance();

		// Built before createGLSurfaceView, because onLogicThreadReady uses Achievements.instance
		// to fill the achievements panel and later attaches panels to it.
		Achievements.instance = new Achievements(currentContext, context);

		Achievements.instance.setGameEvent(this);

		createGLSurfaceView(true);

		mGameScene = new ZombieScene[4];

		gweaponManager = WeaponManager.getInstance();
		gskillManager = SkillManager.getInstance();

		// Opened here because onLogicThreadReady reads spother in loadMusicAndSound and sp1 to sp3
		// in CheckAchievement.
		sp1 = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
		speditor1 = sp1.edit();
		sp2 = getSharedPreferences(PREFS_NAME2, Context.MODE_PRIVATE);
		speditor2 = sp2.edit();
		sp3 = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
		speditor3 = sp3.edit();
		spother = getSharedPreferences(PREFS_OTHER, Context.MODE_PRIVATE);


		DoodleMobileAnaylise.onCreate(this);

		// Binds the market service here and unbinds it in onDestroy. Because its GameEvent is this
		// activity, completed purchases come back through savePurchase.
		dIAP = new DoodleInAppPurchase(this);
		dIAP.bindMarketService();

		dIAP.setGameEvent(this);

		DoodleHelper.init(this);

		// With ads on, SHOW_ADVERTISEMENT is posted to mHandler after 2000 ms, while the feature
		// icon is shown at once.
		sp_ADfree = spother.getBoolean(ADFREE, false);

		if (!sp_ADfree) {
			mHandler.sendEmptyMessageDelayed(SHOW_ADVERTISEMENT, 2000);

			DoodleHelper.showFeatureIcon();
		}

	}

	/**
	 * Inflates the start, game and shop UIs, caches the views the class uses later and registers
	 * this activity as each button's click handler. A button whose handler is not set here never
	 * reaches onCommand. It ends by building the first scene, loading audio and showing the start
	 * screen.
	 */
	@Override
	public void onLogicThreadReady() {
		TrailerInflater tempTrailerInflater = new TrailerInflater(context, this);
		mStartScene = new StartScene(context);
		mStartScene.setCamera(new Camera(context));

		startUIView = new UIInflater(context).inflate(context
				.getXmlResource(R.xml.scene_start));
		// Panels start hidden; onCommand, back-key handling and the trailers show them later.
		selectPanel = (Panel) startUIView.findViewById(R.id.select_panel);
		selectPanel.setVisible(false);
		newgamePanel = (Panel) startUIView.findViewById(R.id.newgame_panel);
		newgamePanel.setVisible(false);
		tutorialPanel = (Panel) startUIView.findViewById(R.id.tutorial_panel);
		tutorialPanel.setVisible(false);
		achievementsPanel = (Panel) startUIView
				.findViewById(R.id.achievements_panel);
		Achievements.instance.initList(context, achievementsPanel);
		start_btn = (Button) startUIView.findViewById(R.id.start_button);
		start_btn.setHandler(this);
		moregame_btn = (Button) startUIView.findViewById(R.id.moregame_button);
		moregame_btn.setHandler(this);
		select_new1_btn = (Button) startUIView
				.findViewById(R.id.select_data1_new_button);
		select_new2_btn = (Button) startUIView
				.findViewById(R.id.select_data2_new_button);
		select_new3_btn = (Button) startUIView
				.findViewById(R.id.select_data3_new_button);
		select_new1_btn.setHandler(this);
		select_new2_btn.setHandler(this);
		select_new3_btn.setHandler(this);
		select_continue1_btn = (Button) startUIView
				.findViewById(R.id.select_data1_continue_button);
		select_continue2_btn = (Button) startUIView
				.findViewById(R.id.select_data2_continue_button);
		select_continue3_btn = (Button) startUIView
				.findViewById(R.id.select_data3_continue_button);
		select_continue1_btn.setHandler(this);
		select_continue2_btn.setHandler(this);
		select_continue3_btn.setHandler(this);
		select_delete1_btn = (Button) startUIView
				.findViewById(R.id.select_data1_delete_button);
		select_delete2_btn = (Button) startUIView
				.findViewById(R.id.select_data2_delete_button);
		select_delete3_btn = (Button) startUIView
				.findViewById(R.id.select_data3_delete_button);
		select_delete1_btn.setHandler(this);
		select_delete2_btn.setHandler(this);
		select_delete3_btn.setHandler(this);
		select1_nodata = (ITextView) startUIView
				.findViewById(R.id.data1_description_nodata);
		select1_datadescrption1 = (ITextView) startUIView
				.findViewById(R.id.data1_description1);
		select1_datadescrption2 = (ITextView) startUIView
				.findViewById(R.id.data1_description2);
		select1_datadescrption3 = (ITextView) startUIView
				.findViewById(R.id.data1_description3);
		select2_nodata = (ITextView) startUIView
				.findViewById(R.id.data2_description_nodata);
		select2_datadescrption1 = (ITextView) startUIView
				.findViewById(R.id.data2_description1);
		select2_datadescrption2 = (ITextView) startUIView
				.findViewById(R.id.data2_description2);
		select2_datadescrption3 = (ITextView) startUIView
				.findViewById(R.id.data2_description3);
		select3_nodata = (ITextView) startUIView
				.findViewById(R.id.data3_description_nodata);
		select3_datadescrption1 = (ITextView) startUIView
				.findViewById(R.id.data3_description1);
		select3_datadescrption2 = (ITextView) startUIView
				.findViewById(R.id.data3_description2);
		select3_datadescrption3 = (ITextView) startUIView
				.findViewById(R.id.data3_description3);

		Button btn_tmp = (Button) newgamePanel
				.findViewById(R.id.newgame_start_button);
		btn_tmp.setHandler(this);
		btn_tmp = (Button) newgamePanel.findViewById(R.id.newgame_cancel_button);
		btn_tmp.setHandler(this);

		btn_tmp = (Button) startUIView.findViewById(R.id.rate_button);
		btn_tmp.setHandler(this);
		help_button = (Button) startUIView.findViewById(R.id.tutorial_button);
		help_button.setHandler(this);
		btn_tmp = (Button) startUIView.findViewById(R.id.achievement_button);
		btn_tmp.setHandler(this);
		btn_tmp = (Button) startUIView.findViewById(R.id.skip_button);
		btn_tmp.setHandler(this);
		finish_button = (Button) startUIView.findViewById(R.id.finish_button);
		finish_button.setHandler(this);

		music_btn = (Button) startUIView.findViewById(R.id.music_button);
		sound_btn = (Button) startUIView.findViewById(R.id.volume_button);
		music_btn.setHandler(this);
		sound_btn.setHandler(this);

		gameUIView = new UIInflater(context).inflate(context
				.getXmlResource(R.xml.game_ui));

		pausePanel = (Panel) gameUIView.findViewById(R.id.pause_panel);

		Button resumeBtn = (Button) pausePanel.findViewById(R.id.resume_game);
		Button retryBtn = (Button) pausePanel.findViewById(R.id.retry);
		Button menuBtn = (Button) pausePanel.findViewById(R.id.return_menu);
		pausePanel.setVisible(false);

		resumeBtn.setHandler(this);
		retryBtn.setHandler(this);
		menuBtn.setHandler(this);

		GameTutorialPanel = (Panel) gameUIView
				.findViewById(R.id.tutorial_panel_inscene);
		GameTutorialPanel.setVisible(false);

		gameoverPanel = (Panel) gameUIView.findViewById(R.id.gameover_panel);
		Button menuBtn_gameover = (Button) gameoverPanel
				.findViewById(R.id.gameover_menu);
		Button retryBtn_gameover = (Button) gameoverPanel
				.findViewById(R.id.gameover_retry);
		gameoverPanel.setVisible(false);
		menuBtn_gameover.setHandler(this);
		retryBtn_gameover.setHandler(this);

		stagePanel = (Panel) gameUIView.findViewById(R.id.stage_panel);
		stagePanel.setVisible(false);
		text_stage = (TextView) gameUIView.findViewById(R.id.stage_front);
		// Shows the stage as 1-based: sp_stage_number 0 displays "1". onGameStart sets it again
		// once a slot has been loaded.
		text_stage.setText("" + (sp_stage_number + 1));

		clearPanel = (Panel) gameUIView.findViewById(R.id.clear_panel);
		clearPanel.setVisible(false);

		completePanel = (Panel) gameUIView.findViewById(R.id.complete_panel);
		completePanel.setVisible(false);

		gameComplete = (Button) gameUIView.findViewById(R.id.game_complete);
		gameComplete.setHandler(this);

		Button pause_button = (Button) gameUIView.findViewById(R.id.game_pause);
		pause_button.setHandler(this);

		Button tutorial_button = (Button) gameUIView
				.findViewById(R.id.tutorial_button_inscene);
		tutorial_button.setHandler(this);

		moneyView = (ITextView) gameUIView.findViewById(R.id.money_show);

		ammoView = (ITextView) gameUIView.findViewById(R.id.ammo_show);

		time_minuteView = (ITextView) gameUIView
				.findViewById(R.id.text_time_mimute);
		time_secondView = (ITextView) gameUIView
				.findViewById(R.id.text_time_second);
		killView = (ITextView) gameUIView.findViewById(R.id.text_killnumber);
		bonusView = (ITextView) gameUIView.findViewById(R.id.text_bonus);
		hptextView = (ITextView) gameUIView.findViewById(R.id.addhp_show);
		hptextView.setVisible(false);

		// prepare ties each trailer set to one view tree, which is why currentTrailerSet has to
		// match the UI on screen.
		mainTrailerSet = tempTrailerInflater.inflate(context
				.getXmlResource(R.xml.trailer_main));
		mainTrailerSet.prepare(startUIView);

		gameSceneTrailerSet = tempTrailerInflater.inflate(context
				.getXmlResource(R.xml.trailer_game));
		gameSceneTrailerSet.prepare(gameUIView);

		Achievements.instance.achievementPanel = (Panel) gameUIView
				.findViewById(R.id.panel_achievement);

		// 22 entries, of which indices 0 to 20 are filled below in shopitem_id order.
		// resetShop_item_priceView and loadSharedPreferences write prices and "owned" by these
		// same indices.
		shop_item_priceView = new ITextView[22];
		shopUIView = new UIInflater(context).inflate(context
				.getXmlResource(R.xml.shop_ui));

		shopMoneyView = (ITextView) shopUIView.findViewById(R.id.shop_money);

		shop_item_descriptionView = (ITextView) shopUIView
				.findViewById(R.id.shop_item_description);

		shop_item_priceView[0] = (ITextView) shopUIView
				.findViewById(R.id.shop_hg_price);

		shop_item_priceView[1] = (ITextView) shopUIView
				.findViewById(R.id.shop_zl_price);

		shop_item_priceView[2] = (ITextView) shopUIView
				.findViewById(R.id.shop_sy_price);

		shop_item_priceView[3] = (ITextView) shopUIView
				.findViewById(R.id.shop_sg1_price);

		shop_item_priceView[4] = (ITextView) shopUIView
				.findViewById(R.id.shop_sg2_price);

		shop_item_priceView[5] = (ITextView) shopUIView
				.findViewById(R.id.shop_mg1_price);

		shop_item_priceView[6] = (ITextView) shopUIView
				.findViewById(R.id.shop_mg2_price);

		shop_item_priceView[7] = (ITextView) shopUIView
				.findViewById(R.id.shop_hjt1_price);

		shop_item_priceView[8] = (ITextView) shopUIView
				.findViewById(R.id.shop_hjt2_price);

		shop_item_priceView[9] = (ITextView) shopUIView
				.findViewById(R.id.shop_wxq1_price);

		shop_item_priceView[10] = (ITextView) shopUIView
				.findViewById(R.id.shop_wxq2_price);

		shop_item_priceView[11] = (ITextView) shopUIView
				.findViewById(R.id.shop_lasergun_price);

		shop_item_priceView[12] = (ITextView) shopUIView
				.findViewById(R.id.shop_wxq3_price);

		shop_item_priceView[13] = (ITextView) shopUIView
				.findViewById(R.id.shop_mggold_price);

		shop_item_priceView[14] = (ITextView) shopUIView
				.findViewById(R.id.shop_wall_price);

		shop_item_priceView[15] = (ITextView) shopUIView
				.findViewById(R.id.shop_stimulant_price);

		shop_item_priceView[16] = (ITextView) shopUIView
				.findViewById(R.id.shop_freezing_price);

		shop_item_priceView[17] = (ITextView) shopUIView
				.findViewById(R.id.shop_chaos_price);

		shop_item_priceView[18] = (ITextView) shopUIView
				.findViewById(R.id.shop_bomb_price);

		shop_item_priceView[19] = (ITextView) shopUIView
				.findViewById(R.id.shop_shield_price);

		shop_item_priceView[20] = (ITextView) shopUIView
				.findViewById(R.id.shop_funnel_price);

		shopConfirmPanel = (Panel) shopUIView
				.findViewById(R.id.shop_confirm_panel);
		shopConfirmPanel.setVisible(false);

		purchasePanel = (Panel) shopUIView.findViewById(R.id.shop_purchase_panel);

		purchasePanel.setVisible(false);

		shopWeanponShow = (AnimationView) shopUIView
				.findViewById(R.id.shop_weapon_show);

		shopWeanponSlot1 = (Button) shopUIView
				.findViewById(R.id.shop_weapon_slot1);
		shopWeanponSlot2 = (Button) shopUIView
				.findViewById(R.id.shop_weapon_slot2);
		shopWeanponSlot3 = (Button) shopUIView
				.findViewById(R.id.shop_weapon_slot3);
		// Placeholder icons until SynchronizeWeaponSlot and SynchronizeSkillSlot redraw the slots
		// from the loaded save.
		shopWeanponSlot1.changeAction(R.id.hg);
		shopWeanponSlot2.changeAction(R.id.nothing);
		shopWeanponSlot3.changeAction(R.id.hg);
		shopWeanponSlot1.setHandler(this);
		shopWeanponSlot2.setHandler(this);
		shopWeanponSlot3.setHandler(this);

		shopAbilitySlot1 = (Button) shopUIView
				.findViewById(R.id.shop_ability_slot1);
		shopAbilitySlot2 = (Button) shopUIView
				.findViewById(R.id.shop_ability_slot2);
		shopAbilitySlot3 = (Button) shopUIView
				.findViewById(R.id.shop_ability_slot3);
		shopAbilitySlot1.changeAction(R.id.nothing);
		shopAbilitySlot2.changeAction(R.id.nothing);
		shopAbilitySlot3.changeAction(R.id.nothing);
		shopAbilitySlot1.setHandler(this);
		shopAbilitySlot2.setHandler(this);
		shopAbilitySlot3.setHandler(this);

		// One ammo-buy button per weapon slot. SynchronizeWeaponSlot decides whether each is
		// visible.
		shopBuyBullet1 = (Button) shopUIView
				.findViewById(R.id.shop_weapon_slot1_buy);
		shopBuyBullet2 = (Button) shopUIView
				.findViewById(R.id.shop_weapon_slot2_buy);
		shopBuyBullet3 = (Button) shopUIView
				.findViewById(R.id.shop_weapon_slot3_buy);

		shopBuyBullet1.setHandler(this);
		shopBuyBullet2.setHandler(this);
		shopBuyBullet3.setHandler(this);

		shopBuy = (Button) shopUIView.findViewById(R.id.shop_buy_button);
		shopBuy.setHandler(this);
		shopEquip = (Button) shopUIView.findViewById(R.id.shop_equip_button);
		shopEquip.setHandler(this);
		// Equip and Unequip start hidden; setConfirmState shows one of Buy, Equip or Unequip for
		// weapons and skills.
		shopEquip.setVisible(false);
		shopUnequip = (Button) shopUIView
				.findViewById(R.id.shop_unequip_button);
		shopUnequip.setHandler(this);
		shopUnequip.setVisible(false);
		Button shop_start_button = (Button) shopUIView
				.findViewById(R.id.shop_start_button);
		shop_start_button.setHandler(this);
		Button shop_heal_button = (Button) shopUIView
				.findViewById(R.id.shop_heal_button);
		shop_heal_button.setHandler(this);
		Button shop_energy_button = (Button) shopUIView
				.findViewById(R.id.shop_energy_button);
		shop_energy_button.setHandler(this);

		Button shop_hg_button = (Button) shopUIView
				.findViewById(R.id.shop_hg_button);
		shop_hg_button.setHandler(this);
		Button shop_sy_button = (Button) shopUIView
				.findViewById(R.id.shop_sy_button);
		shop_sy_button.setHandler(this);
		Button shop_zl_button = (Button) shopUIView
				.findViewById(R.id.shop_zl_button);
		shop_zl_button.setHandler(this);
		Button shop_sg1_button = (Button) shopUIView
				.findViewById(R.id.shop_sg1_button);
		shop_sg1_button.setHandler(this);
		Button shop_sg2_button = (Button) shopUIView
				.findViewById(R.id.shop_sg2_button);
		shop_sg2_button.setHandler(this);
		Button shop_mg1_button = (Button) shopUIView
				.findViewById(R.id.shop_mg1_button);
		shop_mg1_button.setHandler(this);
		Button shop_mg2_button = (Button) shopUIView
				.findViewById(R.id.shop_mg2_button);
		shop_mg2_button.setHandler(this);
		Button shop_hjt1_button = (Button) shopUIView
				.findViewById(R.id.shop_hjt1_button);
		shop_hjt1_button.setHandler(this);
		Button shop_hjt2_button = (Button) shopUIView
				.findViewById(R.id.shop_hjt2_button);
		shop_hjt2_button.setHandler(this);
		Button shop_wxq1_button = (Button) shopUIView
				.findViewById(R.id.shop_wxq1_button);
		shop_wxq1_button.setHandler(this);
		Button shop_wxq2_button = (Button) shopUIView
				.findViewById(R.id.shop_wxq2_button);
		shop_wxq2_button.setHandler(this);
		Button shop_wxq3_button = (Button) shopUIView
				.findViewById(R.id.shop_wxq3_button);
		shop_wxq3_button.setHandler(this);
		Button shop_mggold_button = (Button) shopUIView
				.findViewById(R.id.shop_mggold_button);
		shop_mggold_button.setHandler(this);
		Button shop_lasergun_button = (Button) shopUIView
				.findViewById(R.id.shop_lasergun_button);
		shop_lasergun_button.setHandler(this);

		Button shop_cancel_button = (Button) shopUIView
				.findViewById(R.id.shop_cancel_button);
		shop_cancel_button.setHandler(this);

		Button shop_ability_shield_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_shield_button);
		shop_ability_shield_button.setHandler(this);
		Button shop_ability_stimulant_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_stimulant_button);
		shop_ability_stimulant_button.setHandler(this);
		Button shop_ability_wall_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_wall_button);
		shop_ability_wall_button.setHandler(this);
		Button shop_ability_freezing_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_freezing_button);
		shop_ability_freezing_button.setHandler(this);
		Button shop_ability_chaos_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_chaos_button);
		shop_ability_chaos_button.setHandler(this);
		Button shop_ability_bomb_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_bomb_button);
		shop_ability_bomb_button.setHandler(this);
		Button shop_ability_funnel_button = (Button) shopUIView
				.findViewById(R.id.shop_ability_funnel_button);
		shop_ability_funnel_button.setHandler(this);
		
		Button shop_purchase_button = (Button) shopUIView
				.findViewById(R.id.shop_purchase_button);
		shop_purchase_button.setHandler(this);

		// Six coin-pack buttons; onCommand maps them in order to DProductList.moneyStr[0] to [5].
		Button shop_cash01_button = (Button) shopUIView
				.findViewById(R.id.shop_cash01_button);
		shop_cash01_button.setHandler(this);
		Button shop_cash02_button = (Button) shopUIView
				.findViewById(R.id.shop_cash02_button);
		shop_cash02_button.setHandler(this);
		Button shop_cash03_button = (Button) shopUIView
				.findViewById(R.id.shop_cash03_button);
		shop_cash03_button.setHandler(this);
		Button shop_cash04_button = (Button) shopUIView
				.findViewById(R.id.shop_cash04_button);
		shop_cash04_button.setHandler(this);
		Button shop_cash05_button = (Button) shopUIView
				.findViewById(R.id.shop_cash05_button);
		shop_cash05_button.setHandler(this);
		Button shop_cash06_button = (Button) shopUIView
				.findViewById(R.id.shop_cash06_button);
		shop_cash06_button.setHandler(this);
		
		Achievements.instance.shop_achievementPanel = (Panel) shopUIView.findViewById(R.id.shop_achievement_panel);


		// Only the first scene is built here; changeScene builds the rest on first use.
		mGameScene[0] = new SceneFirst(context);
		mGameScene[0].setCamera(new Camera(context));
		mGameScene[0].setGameEvent(this);

		// Must run after music_btn and sound_btn are found, because it sets their images from the
		// saved settings.
		loadMusicAndSound();

		mSoundmanager.setBgMusic(this, R.raw.menu, true);

		for (int i = 0; i < soundsResource.length; i++) {
			mSoundmanager.loadSound(this, soundsResource[i]);
		}

		// The start screen is shown only after every view exists. CheckAchievement then scans all
		// three slots for achievements earned in saved data.
		switchCurrentUI(startUIView, mStartScene);

		currentTrailerSet = mainTrailerSet;
		CheckAchievement();

	}

	/**
	 * Unlocks achievements earned in any of the three slots. Each test ORs the same condition over
	 * sp1, sp2 and sp3: id 0 needs zl and sy, 1 sg1 and sg2, 2 mg1 and mg2, 3 hjt1 and hjt2, 4 all
	 * of wxq1, wxq2, wxq3 and lasergun, and 5 mggold. The string keys must match the name
	 * constants used by buyItem.
	 */
	public void CheckAchievement() {
		if ((sp1.getBoolean("zl", false) && sp1.getBoolean("sy", false))
				|| (sp2.getBoolean("zl", false) && sp2.getBoolean("sy", false))
				|| (sp3.getBoolean("zl", false) && sp3.getBoolean("sy", false))) {
			Achievements.instance.checkAchievementsById(0);
		}
		if ((sp1.getBoolean("sg1", false) && sp1.getBoolean("sg2", false))
				|| (sp2.getBoolean("sg1", false) && sp2.getBoolean("sg2", false))
				|| (sp3.getBoolean("sg1", false) && sp3
						.getBoolean("sg2", false))) {
			Achievements.instance.checkAchievementsById(1);
		}
		if ((sp1.getBoolean("mg1", false) && sp1.getBoolean("mg2", false))
				|| (sp2.getBoolean("mg1", false) && sp2.getBoolean("mg2", false))
				|| (sp3.getBoolean("mg1", false) && sp3.getBoolean("mg2", false))) {
			Achievements.instance.checkAchievementsById(2);
		}
		if ((sp1.getBoolean("hjt1", false) && sp1.getBoolean("hjt2", false))
				|| (sp2.getBoolean("hjt1", false) && sp2.getBoolean("hjt2",
						false))
				|| (sp3.getBoolean("hjt1", false) && sp3
						.getBoolean("hjt2", false))) {
			Achievements.instance.checkAchievementsById(3);
		}
		if ((sp1.getBoolean("wxq1", false) && sp1.getBoolean("wxq2", false)
				&& sp1.getBoolean("wxq3", false) && sp1.getBoolean("lasergun",
				false))
				|| (sp2.getBoolean("wxq1", false)
						&& sp2.getBoolean("wxq2", false)
						&& sp2.getBoolean("wxq3", false) && sp2.getBoolean(
						"lasergun", false))
				|| (sp3.getBoolean("wxq1", false)
						&& sp3.getBoolean("wxq2", false)
						&& sp3.getBoolean("wxq3", false) && sp3.getBoolean(
						"lasergun", false))) {
			Achievements.instance.checkAchievementsById(4);
		}
		if (sp1.getBoolean("mggold", false) || sp2.getBoolean("mggold", false)
				|| sp3.getBoolean("mggold", false)) {
			Achievements.instance.checkAchievementsById(5);
		}
		// Exact matches: buyItem counts each of the 13 buyable weapons once (hg is never bought)
		// and each of the 6 paid abilities once (wall is not counted). A count of 13 weapons or 6
		// abilities in any slot unlocks ids 6 and 7.
		if (sp1.getInt("collect_weapon", 0) == 13
				|| sp2.getInt("collect_weapon", 0) == 13
				|| sp3.getInt("collect_weapon", 0) == 13) {
			Achievements.instance.checkAchievementsById(6);
		}
		if (sp1.getInt("collect_ability", 0) == 6
				|| sp2.getInt("collect_ability", 0) == 6
				|| sp3.getInt("collect_ability", 0) == 6) {
			Achievements.instance.checkAchievementsById(7);
		}

	}
	
	/**
	 * Remembers focus and resumes sound only on gaining it, so audio does not restart while
	 * another window covers the game.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		focus = hasFocus;
		if (focus) {
			mSoundmanager.onResume();
		}
	}

	/**
	 * Renders at a fixed logical size of 800x480 whatever the surface size, adding bars to keep
	 * 5:3, and sets MotionHelper offsets and factors so touches map back into the 800x480 space.
	 */
	@Override
	public void onSurfaceChanged(GLCommon gl, int w, int h) {

		super.onSurfaceChanged(gl, 800, 480);

		// Keep a 5:3 viewport and map touch input into the 800x480 space.
		float fac = 1.0f;
		MotionHelper.globalMotionAdjustY = 0;
		MotionHelper.globalMotionAdjustX = 0;

		// Wider than 5:3: bars go left and right. For 1280x720, 1280*3=3840 > 720*5=3600, so
		// needw=1200, dw=80, fac=480/720≈0.667, the X offset is -40*0.667≈-26.7 and the viewport
		// is (40, 0, 1200, 720).
		if (w * 3 > h * 5) {
			int needw = h * 5 / 3;
			int dw = w - needw;

			if (h != 480) {
				fac = 480.0f / h;

			}

			MotionHelper.globalMotionAdjustX = -(dw / 2) * fac;

			gl.glViewport(dw / 2, 0, needw, h);

		} else if (w * 3 < h * 5) {
			// Taller than 5:3: bars go top and bottom. For 800x600, needh=480 and dh=120; w is 800
			// so fac stays 1, the Y offset is -60 and the viewport is (0, 60, 800, 480).
			int needh = w * 3 / 5;
			int dh = h - needh;

			if (w != 800) {
				fac = 800.0f / w;
			}

			MotionHelper.globalMotionAdjustY = -(dh / 2) * fac;

			gl.glViewport(0, dh / 2, w, needh);
		} else {

			// Exactly 5:3 only needs scaling; 1000x600 gives fac=0.8 and no offsets.
			if (h != 480) {
				fac = 480.0f / h;
			}

			gl.glViewport(0, 0, w, h);
		}

		// Both factors are written on every call, so a later surface change does not keep stale
		// values.
		if (fac != 1) {

			MotionHelper.globalMotionFactorY = fac;
			MotionHelper.globalMotionFactorX = fac;

		} else {

			MotionHelper.globalMotionFactorY = 1.0f;
			MotionHelper.globalMotionFactorX = 1.0f;
		}
	}

	/**
	 * Runs once per logic update. Achievement animations advance only while the shop is showing,
	 * and the finish button pulses while visible.
	 */
	protected void update(long timespan) {
		super.update(timespan);

		if (mView == shopUIView)
			Achievements.instance.update(timespan);

		FeatureScreen.setInactiveThisTime();

		if (finish_button.isVisible()) {
			count += 0.2f;

			// count grows by 0.2 per update, so the scale 0.9 + 0.1*sin(0.1*count) swings between
			// 0.8 and 1.0 and repeats every 2π/0.02 ≈ 314 updates.
			finish_button.setScale((float) (0.9 + Math.sin(count * 0.1) * 0.1));
		}

	}

	/**
	 * Starts the analytics sessions, which onStop ends.
	 */
	protected void onStart() {
		super.onStart();

		FlurryAgent
				.onStartSession(this, "FLURRY_API_KEY");

		DoodleMobile.onStartSession(this, "DOODLEMOBILE_APP_ID",
				true);

	}

	public void onResume() {
		super.onResume();

		if (focus) {
			mSoundmanager.onResume();
		}
	}

	/**
	 * Pauses the audio, and auto-pauses a running stage under the same conditions as the back key:
	 * game UI showing, no pause or game-over panel, no trailer playing and the stage not
	 * completed.
	 */
	public void onPause() {
		super.onPause();

		mSoundmanager.onPause();

		if (mView != null && mView == gameUIView && !pausePanel.isVisible()
				&& !gameoverPanel.isVisible() && currentTrailer == null
				&& !mGameScene[currentScene].bGameCompleted()) {
			onCommand(R.id.game_pause);
		}
	}

	/**
	 * Saves the active slot before ending the analytics sessions.
	 */
	protected void onStop() {
		super.onStop();

		saveSharedPrefenences();

		mSoundmanager.onPause();

		FlurryAgent.onEndSession(this);

		DoodleMobile.onEndSession(this);

		DoodleMobileAnaylise.onStop(this);

		DoodleHelper.onStop();

	}

	/**
	 * Unbinds billing and destroys the scenes (null-checked, since scenes 1 to 3 may never have
	 * been built) before the framework teardown.
	 */
	@Override
	public void onDestroy() {
		if (dIAP != null) {
			dIAP.unBindMarketService();
			dIAP = null;
		}

		for (int i = 0; i < mGameScene.length; ++i) {
			if (mGameScene[i] != null)
				mGameScene[i].destory();
		}

		if (mStartScene != null) {
			mStartScene.destory();
		}

		super.onDestroy();
	}

	/**
	 * Buttons carry their layout id as their command, so clicks and direct onCommand calls share
	 * one dispatcher.
	 */
	@Override
	public void onButtonClick(Button button) {
		onCommand(button.getId());
	}

	/**
	 * Single dispatcher for every button id, also called directly by onPause, onKeyEvent and other
	 * branches. Some branches need views from onLogicThreadReady, and the slot and shop branches
	 * need a slot bound to tmpsp.
	 */
	public void onCommand(int command) {
		switch (command) {
		case R.id.game_pause:
		
			// Ignored while the in-scene tutorial is showing, because that overlay has already
			// paused the scene and the back key closes it.
			if (!GameTutorialPanel.isVisible()) {

				mSoundmanager.playSound(R.raw.gamebutton);

				// Finishes any running trailer and empties the queue, so the pause panel animates
				// at once instead of waiting behind it.
				clearTrailer();
				currentTrailerSet = gameSceneTrailerSet;
				playTrailer(R.id.show_pause_panel);
				mGameScene[currentScene].pause();

				if (!sp_ADfree)
					DoodleHelper.showFeatureGame();
			}
			break;
		case R.id.tutorial_button_inscene:

			// The scene stays paused until the back key or removeHelp hides the overlay and
			// unpauses it.
			GameTutorialPanel.setVisible(true);
			mGameScene[currentScene].pause();

			break;

		case R.id.resume_game:
			mSoundmanager.playSound(R.raw.gamebutton);

			DoodleHelper.hideFeatureGame();

			// Queued behind show_pause_panel if that is still animating, so the panel opens and
			// then closes in order.
			playTrailer(R.id.hide_pause_panel);
			mGameScene[currentScene].unpause();
			break;
		// Retry from the pause or game-over panel. The scene is restarted, ammo is rolled back to
		// the last saved values and in-stage bonus tracking is reset before the next screen is
		// chosen.
		case R.id.gameover_retry:
		case R.id.retry:
			mSoundmanager.playSound(R.raw.gamebutton);

			DoodleHelper.hideFeatureGame();

			mGameScene[currentScene].restart();
			pausePanel.setVisible(false);
			gameoverPanel.setVisible(false);

			mLoading = new LoadingScene(context);
			setLoading(mLoading);
			bResumed = true;
			bonusmoney = 0;

			// Restoring from the sp_bullet_ values returns ammo to what it was at the last save or
			// stage completion.
			gweaponManager.getWeapon("zl").bulletNumber = sp_bullet_zl;
			gweaponManager.getWeapon("sy").bulletNumber = sp_bullet_sy;
			gweaponManager.getWeapon("sg1").bulletNumber = sp_bullet_sg1;
			gweaponManager.getWeapon("sg2").bulletNumber = sp_bullet_sg2;
			gweaponManager.getWeapon("mg1").bulletNumber = sp_bullet_mg1;
			gweaponManager.getWeapon("mg2").bulletNumber = sp_bullet_mg2;
			gweaponManager.getWeapon("hjt1").bulletNumber = sp_bullet_hjt1;
			gweaponManager.getWeapon("hjt2").bulletNumber = sp_bullet_hjt2;
			gweaponManager.getWeapon("wxq1").bulletNumber = sp_bullet_wxq1;
			gweaponManager.getWeapon("wxq2").bulletNumber = sp_bullet_wxq2;
			gweaponManager.getWeapon("wxq3").bulletNumber = sp_bullet_wxq3;
			gweaponManager.getWeapon("lasergun").bulletNumber = sp_bullet_lasergun;
			// With stages completed, currentScene is set one behind the stage's scene and the shop
			// opens, so its start button advances into the right scene. For sp_stage_number 5:
			// currentScene = 4 % 4 = 0, and changeScene(0) later moves to scene 1 = 5 % 4. Stage 0
			// restarts directly in scene 0.
			if (sp_stage_number > 0) {
				currentScene = (sp_stage_number - 1) % 4;
				changeScene(4);
			} else {
				changeScene(1);
			}
			break;
		// Leaving a stage to the menu: the slot is saved first, then the menu UI, music and
		// trailer set return and the stage is restarted so it does not keep its state.
		case R.id.gameover_menu:
		case R.id.return_menu:
			mSoundmanager.playSound(R.raw.gamebutton);

			saveSharedPrefenences();

			mSoundmanager.setBgMusic(this, R.raw.menu, true);
			mLoading = new LoadingScene(context);
			setLoading(mLoading);
			switchCurrentUI(startUIView, mStartScene);
			currentTrailerSet = mainTrailerSet;
			mGameScene[currentScene].restart();
			pausePanel.setVisible(false);
			gameoverPanel.setVisible(false);

			if (!sp_ADfree) {
				DoodleHelper.showFeatureIcon();

				DoodleHelper.hideFeatureGame();
			}
			break;
		// Stage cleared: money and the incremented stage are saved, along with the ammo of every
		// equipped weapon, the six slot names and the health and mana carried forward. The
		// per-stage ammo-bought flags are then reset and the shop opens.
		case R.id.game_complete:

			DoodleHelper.hideFeatureGame();

			mSoundmanager.playSound(R.raw.gamebutton);
			sp_money = money;
			bonusmoney = 0;
			// Incremented before onGameCompleted and before saving, so both see the new count of
			// completed stages.
			sp_stage_number++;
			Achievements.instance.onGameCompleted(sp_stage_number);

			tmpspeditor.putInt(INT_TOTAL_MONEY, sp_money).commit();
			tmpspeditor.putInt(STAGE, sp_stage_number).commit();
			// Only equipped weapons changed ammo during the stage, so only they are committed;
			// empty slots return null and are skipped.
			for (int i = 0; i < 3; i++) {
				if (gweaponManager.getWeaponSlot(i) != null) {
					commitAmmo_toSP(gweaponManager.getWeaponSlot(i));
				}
			}
			tmpspeditor.putString(WEAPON_SLOT1, gweaponManager.getWeaponSlot(0))
					.commit();
			tmpspeditor.putString(WEAPON_SLOT2, gweaponManager.getWeaponSlot(1))
					.commit();
			tmpspeditor.putString(WEAPON_SLOT3, gweaponManager.getWeaponSlot(2))
					.commit();
			tmpspeditor.putString(ABILITY_SLOT1,
					gskillManager.getSkillSlot(0)).commit();
			tmpspeditor.putString(ABILITY_SLOT2,
					gskillManager.getSkillSlot(1)).commit();
			tmpspeditor.putString(ABILITY_SLOT3,
					gskillManager.getSkillSlot(2)).commit();
			// Health and mana carry over from the stage into the shop and the next stage, since
			// the shop branch of changeScene sets them back from these values.
			sp_hp = gweaponManager.getHpRate();
			sp_mana = gweaponManager.getManaBoost();
			// Clearing the bought flags lets each equipped weapon's ammo be bought again at the
			// next shop visit.
			gweaponManager.resetShopBullet();
			sp_bought_zl = false;
			sp_bought_sy = false;
			sp_bought_sg1 = false;
			sp_bought_sg2 = false;
			sp_bought_mg1 = false;
			sp_bought_mg2 = false;
			sp_bought_hjt1 = false;
			sp_bought_hjt2 = false;
			sp_bought_wxq1 = false;
			sp_bought_wxq2 = false;
			sp_bought_wxq3 = false;
			sp_bought_lasergun = false;

			// bResumed was cleared by onGameComplete, so changeScene clears the finished scene
			// before building the next one.
			changeScene(4);
			clearPanel.setVisible(false);
			completePanel.setVisible(false);
			gameComplete.setVisible(false);
			break;

		// Opens the slot picker and fills its three rows. A row shows continue and delete only
		// when its stored stage is above 0, meaning at least one stage has been completed in that
		// slot.
		case R.id.start_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			selectPanel.setVisible(true);

			if (sp1.getInt(STAGE, 0) > 0) {
				select_continue1_btn.setVisible(true);
				select_delete1_btn.setVisible(true);
				select_new1_btn.setVisible(false);
				select1_nodata.setVisible(false);
				select1_datadescrption1.setVisible(true);
				select1_datadescrption1.setText("Stage " + sp1.getInt(STAGE, 0));
				select1_datadescrption2.setVisible(true);
				// The date line comes from Calendar at the time the list is shown, formatted
				// year/month/day without padding; MONTH is zero-based, hence the +1.
				select1_datadescrption2
						.setText(Calendar.getInstance()
								.get(Calendar.YEAR)
								+ "/"
								+ (Calendar.getInstance().get(Calendar.MONTH) + 1)
								+ "/"
								+ Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH));
				select1_datadescrption3.setVisible(true);
				select1_datadescrption3.setText("$ "
						+ sp1.getInt(INT_TOTAL_MONEY, 0));
			} else {
				select_continue1_btn.setVisible(false);
				select_delete1_btn.setVisible(false);
				select_new1_btn.setVisible(true);
				select1_nodata.setVisible(true);
				select1_datadescrption1.setVisible(false);
				select1_datadescrption2.setVisible(false);
				select1_datadescrption3.setVisible(false);
			}
			if (sp2.getInt(STAGE, 0) > 0) {
				select_continue2_btn.setVisible(true);
				select_delete2_btn.setVisible(true);
				select_new2_btn.setVisible(false);
				select2_nodata.setVisible(false);
				select2_datadescrption1.setVisible(true);
				select2_datadescrption1.setText("Stage " + sp2.getInt(STAGE, 0));
				select2_datadescrption2.setVisible(true);
				select2_datadescrption2
						.setText(Calendar.getInstance()
								.get(Calendar.YEAR)
								+ "/"
								+ (Calendar.getInstance().get(Calendar.MONTH) + 1)
								+ "/"
								+ Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH));
				select2_datadescrption3.setVisible(true);
				select2_datadescrption3.setText("$ "
						+ sp2.getInt(INT_TOTAL_MONEY, 0));
			} else {
				select_continue2_btn.setVisible(false);
				select_delete2_btn.setVisible(false);
				select_new2_btn.setVisible(true);
				select2_nodata.setVisible(true);
				select2_datadescrption1.setVisible(false);
				select2_datadescrption2.setVisible(false);
				select2_datadescrption3.setVisible(false);
			}
			if (sp3.getInt(STAGE, 0) > 0) {
				select_continue3_btn.setVisible(true);
				select_delete3_btn.setVisible(true);
				select_new3_btn.setVisible(false);
				select3_nodata.setVisible(false);
				select3_datadescrption1.setVisible(true);
				select3_datadescrption1.setText("Stage " + sp3.getInt(STAGE, 0));
				select3_datadescrption2.setVisible(true);
				select3_datadescrption2
						.setText(Calendar.getInstance()
								.get(Calendar.YEAR)
								+ "/"
								+ (Calendar.getInstance().get(Calendar.MONTH) + 1)
								+ "/"
								+ Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH));
				select3_datadescrption3.setVisible(true);
				select3_datadescrption3.setText("$ "
						+ sp3.getInt(INT_TOTAL_MONEY, 0));
			} else {
				select_continue3_btn.setVisible(false);
				select_delete3_btn.setVisible(false);
				select_new3_btn.setVisible(true);
				select3_nodata.setVisible(true);
				select3_datadescrption1.setVisible(false);
				select3_datadescrption2.setVisible(false);
				select3_datadescrption3.setVisible(false);
			}

			// Swaps the feature icon for the feature game overlay while the picker is open; the
			// back key swaps them back.
			if (!sp_ADfree) {
				DoodleHelper.hideFeatureIcon();

				DoodleHelper.showFeatureGame();
			}

			break;
		case R.id.moregame_button:
			mSoundmanager.playSound(R.raw.generulbutton);

			startActivity(new Intent(this, MoreGamesActivity.class));
			break;

		// Toggles background music, shows the pressed image when off and saves the choice in
		// spother at once.
		case R.id.music_button:
			mSoundmanager.playSound(R.raw.generulbutton);

			musicOn = !musicOn;

			mSoundmanager.setMusicOn(musicOn);
			music_btn.changeAction(musicOn ? R.id.ui_main_music
					: R.id.ui_main_music_press);

			spother.edit().putBoolean(MUSIC, musicOn).commit();
			break;

		// Same pattern as music, for sound effects.
		case R.id.volume_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			volumeOn = !volumeOn;
			mSoundmanager.setSoundOn(volumeOn);
			sound_btn.changeAction(volumeOn ? R.id.ui_main_sound
					: R.id.ui_main_sound_press);
			spother.edit().putBoolean(SOUND, volumeOn).commit();
			break;
		// Opening the tutorial from the menu clears FirstTutorial so its finish button returns to
		// the menu.
		case R.id.tutorial_button:
			FirstTutorial = false;
			DoodleHelper.hideFeatureIcon();

			mSoundmanager.playSound(R.raw.generulbutton);
			playTrailer(R.id.trailer_mainmenu_to_tutorial);
			break;
		// Fills the counter label as "achieved/total " before refreshing descriptions.
		case R.id.achievement_button:
			
			playTrailer(R.id.show_achievements_page);
			
			DoodleHelper.hideFeatureIcon();
			
			((ITextView) achievementsPanel.findViewById(R.id.label_achi_count))
					.setText(String.format("%d/%d ",
							Achievements.instance.getAchievedCount(),
							Achievements.instance.getAchievementsTotalCount()));

			Achievements.instance.updateDescs();
			break;
		// Posts RATE_GAME; the handler opens the store page.
		case R.id.rate_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			mHandler.sendEmptyMessage(RATE_GAME);
			break;
		// New game in slot 1: the slot is emptied, bound as active and loaded, so all sp_ values
		// take their defaults. The binding must come before loadSharedPreferences, because the
		// slot synchronizers it calls write through tmpspeditor. The tutorial then plays, and
		// FirstTutorial makes its finish button start stage 1.
		case R.id.select_data1_new_button:
			FirstTutorial = true;
			tmpsp = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
			tmpspeditor = tmpsp.edit();
			tmpspeditor.clear().commit();

			loadSharedPreferences(tmpsp);

			playTrailer(R.id.trailer_mainmenu_to_tutorial);
			
			DoodleHelper.hideFeatureGame();	
			break;
		// Continue slot 1: the previously active slot is saved before tmpspeditor is rebound,
		// otherwise its in-memory sp_ values would be lost. The new slot is then loaded and the
		// shop opens with bResumed set.
		case R.id.select_data1_continue_button:

			saveSharedPrefenences();
			tmpsp = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
			tmpspeditor = tmpsp.edit();
			loadSharedPreferences(tmpsp);
			// One behind the scene for the stage, for the same reason as in retry: stage 3 gives
			// currentScene 2, and the shop's start advances to scene 3.
			currentScene = (sp_stage_number - 1) % 4;
			bResumed = true;
			changeScene(4);
			selectPanel.setVisible(false);
			
			DoodleHelper.hideFeatureGame();	
			break;
		// Only records the slot and asks for confirmation; newgame_start_button does the clearing.
		case R.id.select_data1_delete_button:
			deletewhich = 1;
			newgamePanel.setVisible(true);
			break;
		case R.id.select_data2_new_button:
			FirstTutorial = true;
			tmpsp = getSharedPreferences(PREFS_NAME2, Context.MODE_PRIVATE);
			tmpspeditor = tmpsp.edit();
			tmpspeditor.clear().commit();

			loadSharedPreferences(tmpsp);

			playTrailer(R.id.trailer_mainmenu_to_tutorial);
			
			DoodleHelper.hideFeatureGame();	
			break;
		case R.id.select_data2_continue_button:
			saveSharedPrefenences();
			tmpsp = getSharedPreferences(PREFS_NAME2, Context.MODE_PRIVATE);
			tmpspeditor = tmpsp.edit();
			loadSharedPreferences(tmpsp);
			currentScene = (sp_stage_number - 1) % 4;
			bResumed = true;
			changeScene(4);
			selectPanel.setVisible(false);
			
			DoodleHelper.hideFeatureGame();	
			break;
		case R.id.select_data2_delete_button:
			deletewhich = 2;
			newgamePanel.setVisible(true);
			break;
		case R.id.select_data3_new_button:
			FirstTutorial = true;
			tmpsp = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
			tmpspeditor = tmpsp.edit();
			tmpspeditor.clear().commit();

			loadSharedPreferences(tmpsp);


			playTrailer(R.id.trailer_mainmenu_to_tutorial);
			
			DoodleHelper.hideFeatureGame();	
			break;
		case R.id.select_data3_continue_button:
			saveSharedPrefenences();
			tmpsp = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
			tmpspeditor = tmpsp.edit();
			loadSharedPreferences(tmpsp);
			currentScene = (sp_stage_number - 1) % 4;
			bResumed = true;
			changeScene(4);
			selectPanel.setVisible(false);
			
			DoodleHelper.hideFeatureGame();	
			break;
		case R.id.select_data3_delete_button:
			deletewhich = 3;
			newgamePanel.setVisible(true);
			break;
		// Confirmed delete: the chosen slot's store is emptied, bound as active and its row reset
		// to the empty state.
		case R.id.newgame_start_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			switch (deletewhich) {
			case 1:
				sp1.edit().clear().commit();
				tmpsp = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
				tmpspeditor = tmpsp.edit();

				select_continue1_btn.setVisible(false);
				select_delete1_btn.setVisible(false);
				select_new1_btn.setVisible(true);
				select1_nodata.setVisible(true);
				select1_datadescrption1.setVisible(false);
				select1_datadescrption2.setVisible(false);
				select1_datadescrption3.setVisible(false);
				break;
			case 2:
				sp2.edit().clear().commit();
				tmpsp = getSharedPreferences(PREFS_NAME2, Context.MODE_PRIVATE);
				tmpspeditor = tmpsp.edit();
				select_continue2_btn.setVisible(false);
				select_delete2_btn.setVisible(false);
				select_new2_btn.setVisible(true);
				select2_nodata.setVisible(true);
				select2_datadescrption1.setVisible(false);
				select2_datadescrption2.setVisible(false);
				select2_datadescrption3.setVisible(false);
				break;
			case 3:
				sp3.edit().clear().commit();
				tmpsp = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
				tmpspeditor = tmpsp.edit();
				select_continue3_btn.setVisible(false);
				select_delete3_btn.setVisible(false);
				select_new3_btn.setVisible(true);
				select3_nodata.setVisible(true);
				select3_datadescrption1.setVisible(false);
				select3_datadescrption2.setVisible(false);
				select3_datadescrption3.setVisible(false);
				break;
			}
			// tmpspeditor now writes to the emptied slot, so the sp_ values must be its own.
			loadSharedPreferences(tmpsp);
			newgamePanel.setVisible(false);

			break;
		case R.id.newgame_cancel_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			newgamePanel.setVisible(false);
			break;

		// Moves from the first tutorial page to the second.
		case R.id.skip_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			playTrailer(R.id.trailer_tutorial1_to_2);
			break;
		// From a new slot, finishing the tutorial starts stage 1 with fresh weapon and skill
		// managers and default price labels. Otherwise it animates back to the menu.
		case R.id.finish_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			if (FirstTutorial) {
				tutorialPanel.setVisible(false);
				selectPanel.setVisible(false);
				DoodleHelper.hideFeatureGame();
				mLoading = new LoadingScene(context);
				setLoading(mLoading);

				gweaponManager.reset();
				gskillManager.reset();
				resetShop_item_priceView();
				FirstTutorial = false;
				changeScene(1);
			} else {
				if (!sp_ADfree)
					DoodleHelper.showFeatureIcon();

				playTrailer(R.id.trailer_tutorial_to_mainmenu);
			}

			break;
		// Every shop item button follows one pattern: click sound, setConfirmState to choose Buy,
		// Equip or Unequip, then switchConfirmPanel(id) to record the item and open the panel with
		// its preview.
		case R.id.shop_hg_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(HG, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_hg_button);
			break;
		case R.id.shop_zl_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(ZL, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_zl_button);
			break;
		case R.id.shop_sy_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(SY, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_sy_button);
			break;
		case R.id.shop_sg1_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(SG1, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_sg1_button);
			break;
		case R.id.shop_sg2_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(SG2, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_sg2_button);
			break;
		case R.id.shop_mg1_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(MG1, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_mg1_button);
			break;
		case R.id.shop_mg2_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(MG2, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_mg2_button);
			break;
		case R.id.shop_hjt1_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(HJT1, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_hjt1_button);
			break;
		case R.id.shop_hjt2_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(HJT2, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_hjt2_button);
			break;
		case R.id.shop_wxq1_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(WXQ1, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_wxq1_button);
			break;
		case R.id.shop_wxq2_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(WXQ2, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_wxq2_button);
			break;
		case R.id.shop_lasergun_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(LASERGUN, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_lasergun_button);
			break;
		case R.id.shop_wxq3_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(WXQ3, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_wxq3_button);
			break;
		case R.id.shop_mggold_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(MGGOLD, SHOP_WEAPON);
			switchConfirmPanel(R.id.shop_mggold_button);
			break;
		// setConfirmState shows Buy first, then it is hidden when health is above 0.99, so the
		// order of these two calls matters.
		case R.id.shop_heal_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(null, SHOP_SUPPLY);
			if (gweaponManager.getHpRate() > 0.99f)
				shopBuy.setVisible(false);
			switchConfirmPanel(R.id.shop_heal_button);
			break;
		// Buy is hidden when all 3 mana bottles are full.
		case R.id.shop_energy_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(null, SHOP_SUPPLY);
			if (gweaponManager.getManaBoost() == 3)
				shopBuy.setVisible(false);
			switchConfirmPanel(R.id.shop_energy_button);
			break;
		case R.id.shop_ability_wall_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(WALL, SHOP_SKILL);

			switchConfirmPanel(R.id.shop_ability_wall_button);
			break;
		case R.id.shop_ability_stimulant_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(STIMULANT, SHOP_SKILL);

			switchConfirmPanel(R.id.shop_ability_stimulant_button);
			break;
		case R.id.shop_ability_freezing_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(FREEZING, SHOP_SKILL);

			switchConfirmPanel(R.id.shop_ability_freezing_button);
			break;
		case R.id.shop_ability_chaos_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(CHAOS, SHOP_SKILL);

			switchConfirmPanel(R.id.shop_ability_chaos_button);
			break;
		case R.id.shop_ability_bomb_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(BOMB, SHOP_SKILL);

			switchConfirmPanel(R.id.shop_ability_bomb_button);
			break;
		case R.id.shop_ability_shield_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(SHIELD, SHOP_SKILL);

			switchConfirmPanel(R.id.shop_ability_shield_button);
			break;
		case R.id.shop_ability_funnel_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(FUNNEL, SHOP_SKILL);
			switchConfirmPanel(R.id.shop_ability_funnel_button);
			break;
		// Tapping an occupied weapon slot unequips it at once, without a confirm panel, and
		// redraws the slots.
		case R.id.shop_weapon_slot1:
			mSoundmanager.playSound(R.raw.unequip);
			gweaponManager.unequipWeapon(0);
			SynchronizeWeaponSlot();
			break;
		// Opens the confirm panel for the ammo of the weapon in slot 1; Shop_BuyWeapon_Show fills
		// in the price and amount.
		case R.id.shop_weapon_slot1_buy:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(null, SHOP_SUPPLY);
			switchConfirmPanel(R.id.shop_weapon_slot1_buy);
			break;
		case R.id.shop_weapon_slot2:
			mSoundmanager.playSound(R.raw.unequip);
			gweaponManager.unequipWeapon(1);
			SynchronizeWeaponSlot();
			break;
		case R.id.shop_weapon_slot2_buy:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(null, SHOP_SUPPLY);
			switchConfirmPanel(R.id.shop_weapon_slot2_buy);
			break;
		case R.id.shop_weapon_slot3:
			mSoundmanager.playSound(R.raw.unequip);
			gweaponManager.unequipWeapon(2);
			SynchronizeWeaponSlot();
			break;
		case R.id.shop_weapon_slot3_buy:
			mSoundmanager.playSound(R.raw.generulbutton);
			setConfirmState(null, SHOP_SUPPLY);
			switchConfirmPanel(R.id.shop_weapon_slot3_buy);
			break;
		case R.id.shop_ability_slot1:
			mSoundmanager.playSound(R.raw.unequip);
			gskillManager.unequipSkill(0);
			SynchronizeSkillSlot();
			break;
		case R.id.shop_ability_slot2:
			mSoundmanager.playSound(R.raw.unequip);
			gskillManager.unequipSkill(1);
			SynchronizeSkillSlot();
			break;
		case R.id.shop_ability_slot3:
			mSoundmanager.playSound(R.raw.unequip);
			gskillManager.unequipSkill(2);
			SynchronizeSkillSlot();
			break;
		// A stage cannot start with every weapon slot empty; a toast explains why. Otherwise
		// achievements are saved and changeScene(0) advances to the next scene.
		case R.id.shop_start_button:
			
			mSoundmanager.playSound(R.raw.generulbutton);
			
			if(gweaponManager.WeaponSlotisEnpty()){
				
				mHandler.sendEmptyMessage(NOT_EQUIPT_WEAPON);
				
			}else{

				Achievements.instance.save(this);
				mLoading = new LoadingScene(context);
				setLoading(mLoading);
				changeScene(0);
			}
			break;
			
		// Shows the coin-pack panel; the back key or a purchase request hides it.
		case R.id.shop_purchase_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			
			purchasePanel.setVisible(true);
			break;
		
		// Closes the confirm panel by toggling it.
		case R.id.shop_cancel_button:
			mSoundmanager.playSound(R.raw.generulbutton);
			switchConfirmPanel();
			break;
		// buyItem sets buysucceed only if costGold charged money, and only then is the panel
		// closed here. When the charge fails, the NOT_ENOUGH_MONEY handler closes it and opens the
		// coin-pack panel instead.
		case R.id.shop_buy_button:

			buyItem();

			if (buysucceed) {
				switchConfirmPanel();
			}
           
			// Buy is made visible again and the flag cleared, ready for the next item;
			// setConfirmState fixes the buttons when the panel next opens.
			shopBuy.setVisible(true);
			buysucceed = false;
			break;
		// Equip or unequip the item on the panel, then close it; both helpers redraw and save the
		// slots.
		case R.id.shop_equip_button:
			mSoundmanager.playSound(R.raw.equip);
			equipItem();
			switchConfirmPanel();
			break;
		case R.id.shop_unequip_button:
			mSoundmanager.playSound(R.raw.unequip);
			unEquipItem();
			switchConfirmPanel();
			break;
			
		// Each coin pack is requested through mHandler only when billing is supported; otherwise a
		// "Not supported!" toast is shown.
		case R.id.shop_cash01_button:
			
			if (dIAP.isBillingSupported()) {

				requesetPurchase(DProductList.moneyStr[0]);
			} else {
				mHandler.sendEmptyMessage(PURCHASE_NOT_PERMITTED);
			}
			
						
			break;
			
		case R.id.shop_cash02_button:

			if (dIAP.isBillingSupported()) {
				requesetPurchase(DProductList.moneyStr[1]);
			} else {
				mHandler.sendEmptyMessage(PURCHASE_NOT_PERMITTED);
			}
			
			
			break;
		case R.id.shop_cash03_button:
			
			if (dIAP.isBillingSupported()) {
				requesetPurchase(DProductList.moneyStr[2]);
			} else {
				mHandler.sendEmptyMessage(PURCHASE_NOT_PERMITTED);
			}
			

			
			break;
		case R.id.shop_cash04_button:
			
			if (dIAP.isBillingSupported()) {
				requesetPurchase(DProductList.moneyStr[3]);
			} else {
				mHandler.sendEmptyMessage(PURCHASE_NOT_PERMITTED);
			}
			
		
			
			break;
		case R.id.shop_cash05_button:
			
			if (dIAP.isBillingSupported()) {
				requesetPurchase(DProductList.moneyStr[4]);
			} else {
				mHandler.sendEmptyMessage(PURCHASE_NOT_PERMITTED);
			}
			
			
			break;
		case R.id.shop_cash06_button:
			
			if (dIAP.isBillingSupported()) {
				requesetPurchase(DProductList.moneyStr[5]);
			} else {
				mHandler.sendEmptyMessage(PURCHASE_NOT_PERMITTED);
			}
			
			break;
		}


	}

	/**
	 * Handles the back key per screen. The feature screen may consume the key first, and only
	 * key-down events act, so each press is handled once.
	 */
	public void onKeyEvent(KeyEvent key) {

		int action = key.getAction();

		int keycode = key.getKeyCode();

		if(FeatureScreen.onKeyDown(keycode, key))
			return;

		if (action == KeyEvent.ACTION_DOWN) {

			if (mView == startUIView && keycode == KeyEvent.KEYCODE_BACK) {
				// Back closes the topmost overlay first, and the activity finishes only when no
				// panel is open. The delete prompt sits above the slot list.
				if (!tutorialPanel.isVisible() && !newgamePanel.isVisible()
						&& !achievementsPanel.isVisible()
						&& !selectPanel.isVisible())
					finish();
				else if (achievementsPanel.isVisible()) {
					playTrailer(R.id.hide_achievements_page);
					if (!sp_ADfree)
						DoodleHelper.showFeatureIcon();
				} else if (tutorialPanel.isVisible()) {
					playTrailer(R.id.trailer_reset_tutorial);
					if (!sp_ADfree) {
						if(selectPanel.isVisible())
							DoodleHelper.showFeatureGame();
						else
							DoodleHelper.showFeatureIcon();
					}
				} else if (selectPanel.isVisible() && !newgamePanel.isVisible()) {
					selectPanel.setVisible(false);
					if (!sp_ADfree) {
						DoodleHelper.showFeatureIcon();

						DoodleHelper.hideFeatureGame();
					}
				} else if (newgamePanel.isVisible()) {
					onCommand(R.id.newgame_cancel_button);
				}

			} else if (mView == shopUIView && keycode == KeyEvent.KEYCODE_BACK) {
				// In the shop, back closes the coin-pack panel first, then the confirm panel, and
				// only then returns to the start menu.
				if (purchasePanel.isVisible()) {
					purchasePanel.setVisible(false);
				} else if (shopConfirmPanel.isVisible()) {
					onCommand(R.id.shop_cancel_button);
				} else {
					switchCurrentUI(startUIView, mStartScene);
					if (!sp_ADfree)
						DoodleHelper.showFeatureIcon();
					currentTrailerSet = mainTrailerSet;
				}

			} else if (mView == gameUIView && keycode == KeyEvent.KEYCODE_BACK) {
				// In a stage, back closes the in-scene tutorial first, pauses a running stage
				// under the same conditions as onPause, or resumes when the pause panel is open.
				// While the game-over panel is showing it does nothing.
				if (GameTutorialPanel.isVisible()) {
					GameTutorialPanel.setVisible(false);
					mGameScene[currentScene].unpause();
				} else if (!pausePanel.isVisible() && !gameoverPanel.isVisible()
						&& currentTrailer == null
						&& !mGameScene[currentScene].bGameCompleted()) {
					onCommand(R.id.game_pause);
				} else if (pausePanel.isVisible()) {
					onCommand(R.id.resume_game);
				}
			}

		}

	}

	/**
	 * Drops queued trailers and jumps the running one to its end before resetting and forgetting
	 * it, so the next playTrailer starts at once instead of queuing.
	 */
	private void clearTrailer() {
		pendingTrailerCount = 0;
		if (currentTrailer != null) {
			currentTrailer.playToEnd();
			currentTrailer.reset();
			currentTrailer = null;
		}
	}

	/**
	 * Starts the trailer at once if none is running, otherwise queues its id. The id is looked up
	 * in currentTrailerSet only when it starts, so the set in force at that moment decides which
	 * trailer plays.
	 */
	private void playTrailer(int trailerId) {
		if (currentTrailer != null) {
			if (pendingTrailerCount < MAX_TRAILER_PENDING_COUNT) {
				pendingTrailer[pendingTrailerCount] = trailerId;
				++pendingTrailerCount;
			}
		} else {
			currentTrailer = currentTrailerSet.getTrailer(trailerId);
			currentTrailer.start();
		}
	}

	/**
	 * Starts the oldest queued trailer by shifting the queue left: with [A, B, C] and count 3, A
	 * starts, the count becomes 2 and the queue becomes [B, C]. A null lookup leaves nothing
	 * started.
	 */
	@Override
	public void onTrailerEnd(Trailer trailer) {
		if (pendingTrailerCount != 0) {
			int trailerId = pendingTrailer[0];
			--pendingTrailerCount;
			for (int i = 0; i < pendingTrailerCount; ++i) {
				pendingTrailer[i] = pendingTrailer[i + 1];
			}

			currentTrailer = currentTrailerSet.getTrailer(trailerId);
			if (currentTrailer != null) {
				currentTrailer.start();
			}
		}
	}

	/**
	 * GameEvent request to show the pause panel. Like onCommand's pause branch, it finishes any
	 * running trailer first and switches to the game trailer set.
	 */
	@Override
	public void pauseGame() {
		clearTrailer();
		currentTrailerSet = gameSceneTrailerSet;
		playTrailer(R.id.show_pause_panel);

	}

	/**
	 * No custom trailer classes; all three factory callbacks return null.
	 */
	@Override
	public TrailerSet onCreateTrailerSet(String name, IContext context,
			AttributeSet attrs) {

		return null;
	}

	@Override
	public Trailer onCreateTrailer(String name, IContext context,
			AttributeSet attrs) {

		return null;
	}

	@Override
	public TrailerController onCreateTrailerController(String name,
			IContext context, AttributeSet attrs) {
		return null;
	}

	/**
	 * Purchase callback: the coins are added to the live and saved balances, both money labels are
	 * refreshed and the slot is saved. Any purchase also sets the ad-free flag in spother for
	 * good. A slot must be bound.
	 */
	@Override
	public void savePurchase(int Purchasemoney) {

		money = money + Purchasemoney;
		sp_money = money;
		shopMoneyView.setText("" + money);
		moneyView.setText("" + money);

		tmpspeditor.putInt(INT_TOTAL_MONEY, sp_money).commit();

		sp_ADfree = true;
		spother.edit().putBoolean(ADFREE, sp_ADfree).commit();

	}

	@Override
	public void onPlaySound(int SoundId) {
		mSoundmanager.playSound(SoundId);
	}

	/**
	 * Called when the game asks to close help; it acts only while the in-scene tutorial is shown,
	 * and then unpauses the scene it paused.
	 */
	@Override
	public void removeHelp() {
		if (GameTutorialPanel.isVisible()) {
			GameTutorialPanel.setVisible(false);
			mGameScene[currentScene].unpause();
		}

	}

	/**
	 * Resets the stage's statistics and HUD labels, shows the 1-based stage number over the game
	 * trailer set and picks the scene's background music.
	 */
	@Override
	public void onGameStart() {
		clearTrailer();
		
		Achievements.instance.clearTrailer();
		
		currentTrailerSet = gameSceneTrailerSet;


		text_stage.setText("" + (sp_stage_number + 1));
		playTrailer(R.id.show_stage_panel);

		// Keeps the scene from playing for 3000 while the stage panel is shown; START_TIME then
		// marks the start of timing.
		mGameScene[currentScene].pause_to_paly(3000);
		mGameScene[currentScene].START_TIME = System.currentTimeMillis();
		mGameScene[currentScene].tmp_bonus = 0;
		mGameScene[currentScene].tmp_kill_number = 0;
		mGameScene[currentScene].tmp_time_minute = 0;
		mGameScene[currentScene].tmp_time_second = 0;

		killView.setText("");
		time_minuteView.setText("");
		time_secondView.setText("");
		bonusView.setText("");

		// One background track per scene index; onBossAppear later replaces it.
		switch (currentScene) {
		case 0:
			mSoundmanager.setBgMusic(this, R.raw.scene1, true);
			break;
		case 1:
			mSoundmanager.setBgMusic(this, R.raw.scene2, true);
			break;
		case 2:
			mSoundmanager.setBgMusic(this, R.raw.scene3, true);
			break;
		case 3:
			mSoundmanager.setBgMusic(this, R.raw.scene4, true);
			break;
		}

	}

	@Override
	public void onBossAppear() {
		mSoundmanager.playSound(R.raw.warning);
		mSoundmanager.setBgMusic(this, R.raw.boss, true);
	}

	/**
	 * Stage won: the clear panel animates, bResumed is cleared so the next changeScene clears this
	 * scene, the stage bonus is added and money achievements are checked. Unless ad-free, the
	 * feature game overlay appears after 2000 ms.
	 */
	@Override
	public void onGameComplete() {
		clearTrailer();
		currentTrailerSet = gameSceneTrailerSet;
		playTrailer(R.id.show_clear_panel);
		bResumed = false;
		mSoundmanager.playSound(R.raw.complete);

		// Adds to the live balance only; game_complete copies money into sp_money and saves it.
		money += mGameScene[currentScene].gameBonus();
		mGameScene[currentScene].MoneyAchievement(money);

		mHandler.sendEmptyMessageDelayed(SHOW_FEATUREGAME, 2000);
	}

	/**
	 * Reveals the end-of-stage figures one at a time: 1 kills, 2 time as minutes' seconds", 3
	 * bonus. The complete button appears only with the last, so it cannot be pressed before all
	 * figures are shown.
	 */
	@Override
	public void onGameStatistic(int statistic) {


		switch (statistic) {
		case 1:
			killView.setText("" + mGameScene[currentScene].tmp_kill_number);
			break;
		case 2:
			time_minuteView.setText(mGameScene[currentScene].tmp_time_minute
					+ "'");
			time_secondView.setText(mGameScene[currentScene].tmp_time_second
					+ "\"");
			break;
		case 3:
			bonusView.setText("" + mGameScene[currentScene].tmp_bonus);
			gameComplete.setVisible(true);
			break;

		}
	}

	/**
	 * Waits 1000 ms before the game-over panel, pause and sound, posted through mHandler.
	 */
	@Override
	public void onGameOver() {
		mHandler.sendEmptyMessageDelayed(GAMEOVER, 1000);
	}

	/**
	 * Unlocks an achievement only if it is still locked, so repeated triggers from buyItem,
	 * costGold and the scenes are harmless.
	 */
	@Override
	public void onAchievement(int AchieveId) {

		if (!Achievements.instance.Unlocked(Achievements.instance
				.findItemById(AchieveId))) {
			Achievements.instance.unlockAchievementsById(AchieveId);
		}

	}

	/**
	 * Adds to the live balance, the stage bonus tally and the saved balance together, so bonuses
	 * survive a retry. The scene may be null, hence the check before money achievements.
	 */
	@Override
	public void addBonus(int BonusMoney) {
		money += BonusMoney;
		bonusmoney += BonusMoney;
		sp_money += BonusMoney;

		shopMoneyView.setText("" + money);

		moneyView.setText("" + money);

		if (mGameScene[currentScene] != null)
			mGameScene[currentScene].MoneyAchievement(money);

	}

	/**
	 * Charges goldNumber if money covers it: both balances and labels are updated, buysucceed is
	 * set, total spending is recorded and the slot is saved. It returns false with nothing changed
	 * when short. A price of 0 always succeeds. A slot must be bound.
	 */
	public boolean costGold(int goldNumber) {
		boolean success = true;
		if (money < goldNumber) {
			success = false;
		} else {
			money -= goldNumber;
			sp_money = money;
			shopMoneyView.setText("" + money);
			moneyView.setText("" + money);
			buysucceed = true;

			int tmpcash = Achievements.instance.getSpend_cash();

			tmpcash += goldNumber;

			Achievements.instance.setSpend_cash(tmpcash);

			// Each threshold is tested separately, so one purchase crossing several unlocks them
			// all. Spending 4800 then 300 gives 5100 and unlocks only id 19; a total of 50000 or
			// more unlocks 21, 20 and 19.
			if (tmpcash >= 50000) {
				onAchievement(21);
			}
			if (tmpcash >= 10000) {
				onAchievement(20);
			}
			if (tmpcash >= 5000) {
				onAchievement(19);
			}

			tmpspeditor.putInt(INT_TOTAL_MONEY, sp_money).commit();
		}
		return success;
	}

	/**
	 * Unlike addBonus, it changes only money and leaves sp_money and bonusmoney alone. The gain
	 * reaches the save when money is next copied into sp_money, in game_complete, costGold or the
	 * advancing branch of changeScene.
	 */
	@Override
	public void gotGold(int goldNumber) {
		money += goldNumber;
		moneyView.setText("" + money);
		mGameScene[currentScene].MoneyAchievement(money);

	}

	/**
	 * hg and mggold show an infinity sign at size 35. Other weapons show "MAX" at size 18 when the
	 * weapon's stored bulletNumber equals WeaponManager.MAXBULLET, or the passed count at size 20
	 * otherwise. The MAX test reads the weapon, not the argument.
	 */
	@Override
	public void setAmmoNum(int ammoNumber) {
		if (!gweaponManager.getWeaponName().equals(HG)
				&& !gweaponManager.getWeaponName().equals(MGGOLD)) {
			ammoView.setTextSize(20);
			if (gweaponManager
					.getWeapon(gweaponManager.getWeaponName()).bulletNumber == WeaponManager.MAXBULLET) {
				ammoView.setTextSize(18);
				ammoView.setText("MAX");
			} else
				ammoView.setText("" + ammoNumber);
		} else {
			ammoView.setTextSize(35);
			ammoView.setText("\u221E");
		}
	}

	/**
	 * Price labels for a fresh game. Index 14 (wall) reads "owned" because loadSharedPreferences
	 * grants wall to every slot.
	 */
	private void resetShop_item_priceView() {

		shop_item_priceView[1].setText("300");
		shop_item_priceView[2].setText("800");
		shop_item_priceView[3].setText("1500");
		shop_item_priceView[4].setText("2700");
		shop_item_priceView[5].setText("4000");
		shop_item_priceView[6].setText("6000");
		shop_item_priceView[7].setText("8000");
		shop_item_priceView[8].setText("12000");
		shop_item_priceView[9].setText("18000");
		shop_item_priceView[10].setText("25000");
		shop_item_priceView[11].setText("40000");
		shop_item_priceView[12].setText("60000");
		shop_item_priceView[13].setText("100000");
		shop_item_priceView[14].setText("owned");
		shop_item_priceView[15].setText("500");
		shop_item_priceView[16].setText("1000");
		shop_item_priceView[17].setText("1500");
		shop_item_priceView[18].setText("2500");
		shop_item_priceView[19].setText("3500");
		shop_item_priceView[20].setText("5000");
	}

	/**
	 * Opens or closes the confirm panel by flipping confirmOn, and refreshes the preview for
	 * confirmItemId either way.
	 */
	private void switchConfirmPanel() {
		confirmOn = !confirmOn;
		shopConfirmPanel.setVisible(confirmOn);
		Shop_BuyWeapon_Show(confirmItemId);

	}


	/**
	 * Fills the confirm panel's preview and text. Shop item ids are found in shopitem_id and use
	 * the matching showitem_id and description; heal and energy show current values. The three
	 * slot ammo-buy ids instead describe the equipped weapon's ammo and look up its icon by name.
	 */
	private void Shop_BuyWeapon_Show(int weapon_id) {
		int i;
		boolean find = false;

		for (i = 0; i < shopitem_id.length; i++) {
			if (weapon_id == shopitem_id[i]) {
				find = true;
				break;
			}
		}
		if (find) {
			shopWeanponShow.changeAction(showitem_id[i]);
			if (weapon_id == R.id.shop_heal_button) {
				// Shows health as a percentage to two decimals: a rate of 0.123456 gives 12.3456,
				// then round(1234.56) / 100 = 12.35.
				float tmp = gweaponManager.getHpRate() * 100f;
				tmp = Math.round(tmp * 100f) / 100f;
				shop_item_descriptionView
						.setText("Recover to full health. \n Your current life is: "
								+ tmp + "%");
			} else if (weapon_id == R.id.shop_energy_button) {
				shop_item_descriptionView
						.setText("Refill 1 bottle of mana. \n Your current mana is: "
								+ gweaponManager.getManaBoost());
			} else {
				shop_item_descriptionView.setText(showitem_description[i]);
			}
		} else {
			// Reached only for the ammo-buy ids, which SynchronizeWeaponSlot shows only for
			// occupied slots, so getWeaponSlot returns a name here. find is still false from the
			// first search, so the icon search starts clean.
			if (weapon_id == R.id.shop_weapon_slot1_buy) {
				shop_item_descriptionView
						.setText("Current ammo: "
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(0)).bulletNumber
								+ "\n Spend $"
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(0)).bulletPrice
								+ "  for +"
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(0)).bulletaddNumber
								+ " ammo.");

				confirmItemId = R.id.shop_weapon_slot1_buy;

				for (i = 0; i < shopitem_id.length; i++) {
					if (findWeaponId(gweaponManager.getWeaponSlot(0)) == showitem_id[i]) {
						find = true;
						break;
					}
				}
				if (find) {
					shopWeanponShow.changeAction(showitem_id[i]);
				}

				return;
			} else if (weapon_id == R.id.shop_weapon_slot2_buy) {
				shop_item_descriptionView
						.setText("Current ammo: "
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(1)).bulletNumber
								+ "\n Spend $"
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(1)).bulletPrice
								+ "  for +"
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(1)).bulletaddNumber
								+ " ammo.");
				confirmItemId = R.id.shop_weapon_slot2_buy;
				for (i = 0; i < shopitem_id.length; i++) {
					if (findWeaponId(gweaponManager.getWeaponSlot(1)) == showitem_id[i]) {
						find = true;
						break;
					}
				}
				if (find) {
					shopWeanponShow.changeAction(showitem_id[i]);
				}
				return;
			} else if (weapon_id == R.id.shop_weapon_slot3_buy) {
				shop_item_descriptionView
						.setText("Current ammo: "
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(2)).bulletNumber
								+ "\n Spend $"
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(2)).bulletPrice
								+ "  for +"
								+ gweaponManager.getWeapon(
										gweaponManager.getWeaponSlot(2)).bulletaddNumber
								+ " ammo.");

				for (i = 0; i < shopitem_id.length; i++) {
					if (findWeaponId(gweaponManager.getWeaponSlot(2)) == showitem_id[i]) {
						find = true;
						break;
					}
				}
				if (find) {
					shopWeanponShow.changeAction(showitem_id[i]);
				}

				return;
			}

		}
	}

	/**
	 * Records which item the panel is for before opening it, because switchConfirmPanel refreshes
	 * the preview from confirmItemId.
	 */
	private void switchConfirmPanel(int id) {
		confirmItemId = id;
		switchConfirmPanel();
	}

	/**
	 * Shows exactly one of Buy, Equip or Unequip. Weapons and skills count as owned by their
	 * boolean key in the active slot; unowned shows Buy, owned but not equipped shows Equip, and
	 * equipped shows Unequip. Supplies show Buy, and every supply caller passes a null name.
	 */
	private void setConfirmState(String name, int kind) {

		switch (kind) {
		case SHOP_WEAPON:
		
			if (!tmpsp.getBoolean(name, false)) {
				shopBuy.setVisible(true);
				shopEquip.setVisible(false);
				shopUnequip.setVisible(false);

			} else {
				if (!gweaponManager.getWeapon(name).equiped) {
					shopBuy.setVisible(false);
					shopEquip.setVisible(true);
					shopUnequip.setVisible(false);
				} else {
					shopBuy.setVisible(false);
					shopEquip.setVisible(false);
					shopUnequip.setVisible(true);
				}

			}
			break;
		case SHOP_SKILL:
			if (!tmpsp.getBoolean(name, false)) {
				shopBuy.setVisible(true);
				shopEquip.setVisible(false);
				shopUnequip.setVisible(false);
				break;
			} else {
				if (!gskillManager.getSkill(name).equiped) {
					shopBuy.setVisible(false);
					shopEquip.setVisible(true);
					shopUnequip.setVisible(false);
				} else {
					shopBuy.setVisible(false);
					shopEquip.setVisible(false);
					shopUnequip.setVisible(true);
				}

			}

			break;

		case SHOP_SUPPLY:
			if (name == null) {
				shopBuy.setVisible(true);
				shopEquip.setVisible(false);
				shopUnequip.setVisible(false);
			}
			break;
		}

	}

	/**
	 * Refreshes the three ability buttons and saves each slot's name; putString with null removes
	 * the key of an empty slot.
	 */
	private void SynchronizeSkillSlot() {
		int skillID;
		String name;
		name = gskillManager.getSkillSlot(0);
		if (name != null) {
			skillID = findSkillId(name);
			shopAbilitySlot1.changeAction(skillID);
			tmpspeditor.putString(ABILITY_SLOT1, gskillManager.getSkillSlot(0))
					.commit();
		} else {
			shopAbilitySlot1.changeAction(R.id.nothing);
			tmpspeditor.putString(ABILITY_SLOT1, null).commit();
		}
		name = gskillManager.getSkillSlot(1);
		if (name != null) {
			skillID = findSkillId(name);
			shopAbilitySlot2.changeAction(skillID);
			tmpspeditor.putString(ABILITY_SLOT2, gskillManager.getSkillSlot(1))
					.commit();
		} else {
			shopAbilitySlot2.changeAction(R.id.nothing);
			tmpspeditor.putString(ABILITY_SLOT2, null).commit();
		}
		name = gskillManager.getSkillSlot(2);
		if (name != null) {
			skillID = findSkillId(name);
			shopAbilitySlot3.changeAction(skillID);
			tmpspeditor.putString(ABILITY_SLOT3, gskillManager.getSkillSlot(2))
					.commit();
		} else {
			shopAbilitySlot3.changeAction(R.id.nothing);
			tmpspeditor.putString(ABILITY_SLOT3, null).commit();
		}

	}

	/**
	 * Redraws the three weapon slot icons and saves each slot's name, removing the key for an
	 * empty slot. It also decides whether each slot's ammo-buy button is shown.
	 */
	private void SynchronizeWeaponSlot() {
		int weaponID;
		String name;

		name = gweaponManager.getWeaponSlot(0);
		if (name != null) {
			weaponID = findWeaponId(name);
			shopWeanponSlot1.changeAction(weaponID);
			tmpspeditor
					.putString(WEAPON_SLOT1, gweaponManager.getWeaponSlot(0))
					.commit();
			// Ammo can be bought only for a weapon whose ammo has not already been bought since
			// the last completed stage, that is not unlimited (hg, mggold) and that is below
			// MAXBULLET. Empty slots never show the button.
			if (gweaponManager.getWeapon(name).bought
					|| name.equals(HG)
					|| name.equals(MGGOLD)
					|| gweaponManager.getWeapon(name).bulletNumber >= WeaponManager.MAXBULLET){
				shopBuyBullet1.setVisible(false);

			}
			else
				shopBuyBullet1.setVisible(true);

		} else {
			shopWeanponSlot1.changeAction(R.id.nothing);
			shopBuyBullet1.setVisible(false);
			tmpspeditor.putString(WEAPON_SLOT1, null).commit();

		}

		name = gweaponManager.getWeaponSlot(1);
		if (name != null) {
			weaponID = findWeaponId(name);
			shopWeanponSlot2.changeAction(weaponID);
			tmpspeditor
					.putString(WEAPON_SLOT2, gweaponManager.getWeaponSlot(1))
					.commit();
			if (gweaponManager.getWeapon(name).bought
					|| name.equals(HG)
					|| name.equals(MGGOLD)
					|| gweaponManager.getWeapon(name).bulletNumber >= WeaponManager.MAXBULLET) {
				shopBuyBullet2.setVisible(false);
			} else
				shopBuyBullet2.setVisible(true);

		} else {
			shopWeanponSlot2.changeAction(R.id.nothing);
			shopBuyBullet2.setVisible(false);
			tmpspeditor.putString(WEAPON_SLOT2, null).commit();

		}
		name = gweaponManager.getWeaponSlot(2);
		if (name != null) {
			weaponID = findWeaponId(name);
			shopWeanponSlot3.changeAction(weaponID);
			tmpspeditor
					.putString(WEAPON_SLOT3, gweaponManager.getWeaponSlot(2))
					.commit();
			if (gweaponManager.getWeapon(name).bought
					|| name.equals(HG)
					|| name.equals(MGGOLD)
					|| gweaponManager.getWeapon(name).bulletNumber >= WeaponManager.MAXBULLET) {
				shopBuyBullet3.setVisible(false);
			} else
				shopBuyBullet3.setVisible(true);

		} else {
			shopWeanponSlot3.changeAction(R.id.nothing);
			shopBuyBullet3.setVisible(false);
			tmpspeditor.putString(WEAPON_SLOT3, null).commit();

		}

	}

	/**
	 * Maps a skill name to its layout id, or -1 for an unknown name.
	 */
	private int findSkillId(String name) {

		return name.equals(SHIELD) ? R.id.shield
				: name.equals(STIMULANT) ? R.id.stimulant
						: name.equals(WALL) ? R.id.wall
								: name.equals(FREEZING) ? R.id.freezing : name
										.equals(CHAOS) ? R.id.chaos : name
										.equals(BOMB) ? R.id.bomb : name
										.equals(FUNNEL) ? R.id.funnel : -1;
	}

	/**
	 * Maps a weapon name to its layout id, or R.id.nothing for an unknown name. The result serves
	 * both as a slot icon and as the value searched for in showitem_id.
	 */
	private int findWeaponId(String name) {

		return name.equals(SY) ? R.id.sy
				: name.equals(ZL) ? R.id.zl
						: name.equals(SG1) ? R.id.sg1
								: name.equals(SG2) ? R.id.sg2
										: name.equals(MG1) ? R.id.mg1
												: name.equals(MG2) ? R.id.mg2
														: name.equals(HJT1) ? R.id.hjt1
																: name.equals(HJT2) ? R.id.hjt2
																		: name.equals(HG) ? R.id.hg
																				: name.equals(WXQ1) ? R.id.wxq1
																						: name.equals(WXQ2) ? R.id.wxq2
																								: name.equals(WXQ3) ? R.id.wxq3
																										: name.equals(MGGOLD) ? R.id.mggold
																												: name.equals(LASERGUN) ? R.id.lasergun
																														:

																														R.id.nothing;


	}

	/**
	 * Equips the item on the confirm panel, chosen by confirmItemId, then redraws and saves both
	 * slot rows.
	 */
	private void equipItem() {
		switch (confirmItemId) {
		case R.id.shop_hg_button:
			gweaponManager.equipWeapon(HG);
			break;
		case R.id.shop_zl_button:
			gweaponManager.equipWeapon(ZL);
			break;
		case R.id.shop_sy_button:
			gweaponManager.equipWeapon(SY);
			break;
		case R.id.shop_sg1_button:
			gweaponManager.equipWeapon(SG1);
			break;
		case R.id.shop_sg2_button:
			gweaponManager.equipWeapon(SG2);
			break;
		case R.id.shop_mg1_button:
			gweaponManager.equipWeapon(MG1);
			break;
		case R.id.shop_mg2_button:
			gweaponManager.equipWeapon(MG2);
			break;
		case R.id.shop_hjt1_button:
			gweaponManager.equipWeapon(HJT1);
			break;
		case R.id.shop_hjt2_button:
			gweaponManager.equipWeapon(HJT2);
			break;
		case R.id.shop_wxq1_button:
			gweaponManager.equipWeapon(WXQ1);
			break;
		case R.id.shop_wxq2_button:
			gweaponManager.equipWeapon(WXQ2);
			break;
		case R.id.shop_lasergun_button:
			gweaponManager.equipWeapon(LASERGUN);
			break;
		case R.id.shop_wxq3_button:
			gweaponManager.equipWeapon(WXQ3);
			break;
		case R.id.shop_mggold_button:
			gweaponManager.equipWeapon(MGGOLD);
			break;
		case R.id.shop_ability_wall_button:
			gskillManager.equipSkill(WALL);
			break;
		case R.id.shop_ability_stimulant_button:
			gskillManager.equipSkill(STIMULANT);
			break;
		case R.id.shop_ability_freezing_button:
			gskillManager.equipSkill(FREEZING);
			break;
		case R.id.shop_ability_chaos_button:
			gskillManager.equipSkill(CHAOS);
			break;
		case R.id.shop_ability_bomb_button:
			gskillManager.equipSkill(BOMB);
			break;
		case R.id.shop_ability_shield_button:
			gskillManager.equipSkill(SHIELD);
			break;
		case R.id.shop_ability_funnel_button:
			gskillManager.equipSkill(FUNNEL);
			break;
		// Any other id equips the handgun.
		default:
			gweaponManager.equipWeapon(HG);
		}
		SynchronizeWeaponSlot();
		SynchronizeSkillSlot();

	}

	/**
	 * Unequips the panel's item by name. Ids outside the switch change nothing, but both slot rows
	 * are still redrawn and saved.
	 */
	private void unEquipItem() {
		switch (confirmItemId) {
		case R.id.shop_hg_button:
			gweaponManager.unequipWeapon(HG);
			break;
		case R.id.shop_zl_button:
			gweaponManager.unequipWeapon(ZL);
			break;
		case R.id.shop_sy_button:
			gweaponManager.unequipWeapon(SY);
			break;
		case R.id.shop_sg1_button:
			gweaponManager.unequipWeapon(SG1);
			break;
		case R.id.shop_sg2_button:
			gweaponManager.unequipWeapon(SG2);
			break;
		case R.id.shop_mg1_button:
			gweaponManager.unequipWeapon(MG1);
			break;
		case R.id.shop_mg2_button:
			gweaponManager.unequipWeapon(MG2);
			break;
		case R.id.shop_hjt1_button:
			gweaponManager.unequipWeapon(HJT1);
			break;
		case R.id.shop_hjt2_button:
			gweaponManager.unequipWeapon(HJT2);
			break;
		case R.id.shop_wxq1_button:
			gweaponManager.unequipWeapon(WXQ1);
			break;
		case R.id.shop_wxq2_button:
			gweaponManager.unequipWeapon(WXQ2);
			break;
		case R.id.shop_lasergun_button:
			gweaponManager.unequipWeapon(LASERGUN);
			break;
		case R.id.shop_wxq3_button:
			gweaponManager.unequipWeapon(WXQ3);
			break;
		case R.id.shop_mggold_button:
			gweaponManager.unequipWeapon(MGGOLD);
			break;

		case R.id.shop_ability_wall_button:
			gskillManager.unequipSkill(WALL);
			break;
		case R.id.shop_ability_stimulant_button:
			gskillManager.unequipSkill(STIMULANT);
			break;
		case R.id.shop_ability_freezing_button:
			gskillManager.unequipSkill(FREEZING);
			break;
		case R.id.shop_ability_chaos_button:
			gskillManager.unequipSkill(CHAOS);
			break;
		case R.id.shop_ability_bomb_button:
			gskillManager.unequipSkill(BOMB);
			break;
		case R.id.shop_ability_shield_button:
			gskillManager.unequipSkill(SHIELD);
			break;
		case R.id.shop_ability_funnel_button:
			gskillManager.unequipSkill(FUNNEL);
			break;

		}
		SynchronizeWeaponSlot();
		SynchronizeSkillSlot();
	}

	/**
	 * Buys the item on the confirm panel. For weapons and abilities, costGold runs only when the
	 * manager's owned check returns true (short-circuit ||), and any failure posts
	 * NOT_ENOUGH_MONEY. Success records ownership in the slot, updates counters, labels and sound,
	 * and checks achievements; the slot rows are then redrawn.
	 */
	private void buyItem() {

		switch (confirmItemId) {
		case R.id.shop_zl_button:
			// The collection count rises before the achievement checks, so buying the 13th weapon
			// sees 13 and unlocks id 6. The zl and sy pair unlocks id 0 in whichever order they
			// are bought.
			if (!gweaponManager.weaponOwned(ZL) || !costGold(300)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(ZL);

				tmpspeditor.putBoolean(ZL, true).commit();

				shop_item_priceView[1].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);
				if (tmpsp.getBoolean(ZL, false) && tmpsp.getBoolean(SY, false)) {
					onAchievement(0);
				}
				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}

			}

			break;
		case R.id.shop_sy_button:
			if (!gweaponManager.weaponOwned(SY) || !costGold(800)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(SY);

				tmpspeditor.putBoolean(SY, true).commit();

				shop_item_priceView[2].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(ZL, false) && tmpsp.getBoolean(SY, false)) {
					onAchievement(0);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}

			}
			break;
		case R.id.shop_sg1_button:
			if (!gweaponManager.weaponOwned(SG1) || !costGold(1500)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(SG1);

				tmpspeditor.putBoolean(SG1, true).commit();
				// Starting ammo is written to the slot at purchase, matching the defaults
				// loadSharedPreferences uses: 100 for shotguns, 250 for machine guns, 80 for
				// rocket launchers, 50 for wxq1 and wxq2, 40 for lasergun and wxq3.
				tmpspeditor.putInt(BULLET_SG1, 100).commit();
				shop_item_priceView[3].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(SG1, false) && tmpsp.getBoolean(SG2, false)) {
					onAchievement(1);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}
			break;
		case R.id.shop_sg2_button:
			if (!gweaponManager.weaponOwned(SG2) || !costGold(2700)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(SG2);

				tmpspeditor.putBoolean(SG2, true).commit();
				tmpspeditor.putInt(BULLET_SG2, 100).commit();

				shop_item_priceView[4].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(SG1, false) && tmpsp.getBoolean(SG2, false)) {
					onAchievement(1);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}

			break;
		case R.id.shop_mg1_button:
			if (!gweaponManager.weaponOwned(MG1) || !costGold(4000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(MG1);

				tmpspeditor.putBoolean(MG1, true).commit();
				tmpspeditor.putInt(BULLET_MG1, 250).commit();

				shop_item_priceView[5].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(MG1, false) && tmpsp.getBoolean(MG2, false)) {
					onAchievement(2);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}
			break;
		case R.id.shop_mg2_button:
			if (!gweaponManager.weaponOwned(MG2) || !costGold(6000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(MG2);

				tmpspeditor.putBoolean(MG2, true).commit();
				tmpspeditor.putInt(BULLET_MG2, 250).commit();

				shop_item_priceView[6].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(MG1, false) && tmpsp.getBoolean(MG2, false)) {
					onAchievement(2);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}
			break;
		case R.id.shop_hjt1_button:
			if (!gweaponManager.weaponOwned(HJT1) || !costGold(8000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(HJT1);

				tmpspeditor.putBoolean(HJT1, true).commit();
				tmpspeditor.putInt(BULLET_HJT1, 80).commit();

				shop_item_priceView[7].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(HJT1, false)
						&& tmpsp.getBoolean(HJT2, false)) {
					onAchievement(3);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}

			}
			break;
		case R.id.shop_hjt2_button:
			if (!gweaponManager.weaponOwned(HJT2) || !costGold(12000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(HJT2);

				tmpspeditor.putBoolean(HJT2, true).commit();
				tmpspeditor.putInt(BULLET_HJT2, 80).commit();

				shop_item_priceView[8].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(HJT1, false)
						&& tmpsp.getBoolean(HJT2, false)) {
					onAchievement(3);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}

			}
			break;
		case R.id.shop_wxq1_button:
			if (!gweaponManager.weaponOwned(WXQ1) || !costGold(18000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(WXQ1);

				tmpspeditor.putBoolean(WXQ1, true).commit();
				tmpspeditor.putInt(BULLET_WXQ1, 50).commit();

				shop_item_priceView[9].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(WXQ1, false)
						&& tmpsp.getBoolean(WXQ2, false)
						&& tmpsp.getBoolean(WXQ3, false)
						&& tmpsp.getBoolean(LASERGUN, false)) {
					onAchievement(4);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}

			}

			break;
		case R.id.shop_wxq2_button:
			if (!gweaponManager.weaponOwned(WXQ2) || !costGold(25000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(WXQ2);
				tmpspeditor.putBoolean(WXQ2, true).commit();
				tmpspeditor.putInt(BULLET_WXQ2, 50).commit();

				shop_item_priceView[10].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(WXQ1, false)
						&& tmpsp.getBoolean(WXQ2, false)
						&& tmpsp.getBoolean(WXQ3, false)
						&& tmpsp.getBoolean(LASERGUN, false)) {
					onAchievement(4);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}

			break;
		case R.id.shop_lasergun_button:
			if (!gweaponManager.weaponOwned(LASERGUN) || !costGold(40000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(LASERGUN);
				tmpspeditor.putBoolean(LASERGUN, true).commit();
				tmpspeditor.putInt(BULLET_LASERGUN, 40).commit();

				shop_item_priceView[11].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(WXQ1, false)
						&& tmpsp.getBoolean(WXQ2, false)
						&& tmpsp.getBoolean(WXQ3, false)
						&& tmpsp.getBoolean(LASERGUN, false)) {
					onAchievement(4);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}

			break;
		case R.id.shop_wxq3_button:
			if (!gweaponManager.weaponOwned(WXQ3) || !costGold(60000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(WXQ3);
				tmpspeditor.putBoolean(WXQ3, true).commit();
				tmpspeditor.putInt(BULLET_WXQ3, 40).commit();

				shop_item_priceView[12].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(WXQ1, false)
						&& tmpsp.getBoolean(WXQ2, false)
						&& tmpsp.getBoolean(WXQ3, false)
						&& tmpsp.getBoolean(LASERGUN, false)) {
					onAchievement(4);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}
			}

			break;
		case R.id.shop_mggold_button:
			if (!gweaponManager.weaponOwned(MGGOLD) || !costGold(100000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				sp_collect_weapon += 1;
				tmpspeditor.putInt(INT_COLLECT_WEAPON, sp_collect_weapon)
						.commit();
				gweaponManager.addWeapon(MGGOLD);
				tmpspeditor.putBoolean(MGGOLD, true).commit();

				shop_item_priceView[13].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				if (tmpsp.getBoolean(MGGOLD, false)) {
					onAchievement(5);
				}

				if (sp_collect_weapon == 13) {
					onAchievement(6);
				}

			}

			break;

		// Healing costs 100 and is offered only below full health. The new rate is saved at once,
		// and id 8 is unlocked on every successful heal.
		case R.id.shop_heal_button:
			if (gweaponManager.getHpRate() < 1) {
				if (!costGold(100)) {
					mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
				} else {
					gweaponManager.getHealed();
					sp_hp = gweaponManager.getHpRate();
					tmpspeditor.putFloat(HP, sp_hp).commit();
					mSoundmanager.playSound(R.raw.shoppurchase);
					shopBuy.setVisible(false);

					onAchievement(8);
				}
			}
			break;
		// Each refill costs 100 and adds one bottle, up to 3. Reaching 3 hides Buy and unlocks id
		// 9; going from 1 to 2 keeps Buy visible.
		case R.id.shop_energy_button:
			if (gweaponManager.getManaBoost() < 3) {
				if (!costGold(100)) {
					mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
				} else {
					gweaponManager.addManaBoost();
					sp_mana = gweaponManager.getManaBoost();
					tmpspeditor.putInt(MANA, sp_mana).commit();
					mSoundmanager.playSound(R.raw.shoppurchase);
					if (gweaponManager.getManaBoost() == 3) {
						shopBuy.setVisible(false);
						onAchievement(9);
					}
				}
			}
			break;
		// Wall costs 0, so costGold always succeeds, and it is not added to the ability count.
		case R.id.shop_ability_wall_button:
			if (!gskillManager.skillOwned(WALL) || !costGold(0)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(WALL);
				tmpspeditor.putBoolean(WALL, true).commit();

				shop_item_priceView[14].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

			}
			break;
		// Each of the six paid abilities raises the ability count once; the sixth reaches 6 and
		// unlocks id 7.
		case R.id.shop_ability_stimulant_button:
			if (!gskillManager.skillOwned(STIMULANT) || !costGold(500)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(STIMULANT);
				tmpspeditor.putBoolean(STIMULANT, true).commit();

				shop_item_priceView[15].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				sp_collect_ability += 1;
				tmpspeditor.putInt(INT_COLLECT_ABILITY, sp_collect_ability)
						.commit();

				if (sp_collect_ability == 6) {
					onAchievement(7);
				}

			}
			break;
		case R.id.shop_ability_freezing_button:
			if (!gskillManager.skillOwned(FREEZING) || !costGold(1000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(FREEZING);
				tmpspeditor.putBoolean(FREEZING, true).commit();

				shop_item_priceView[16].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				sp_collect_ability += 1;
				tmpspeditor.putInt(INT_COLLECT_ABILITY, sp_collect_ability)
						.commit();

				if (sp_collect_ability == 6) {
					onAchievement(7);
				}

			}
			break;
		case R.id.shop_ability_chaos_button:
			if (!gskillManager.skillOwned(CHAOS) || !costGold(1500)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(CHAOS);
				tmpspeditor.putBoolean(CHAOS, true).commit();

				shop_item_priceView[17].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				sp_collect_ability += 1;
				tmpspeditor.putInt(INT_COLLECT_ABILITY, sp_collect_ability)
						.commit();

				if (sp_collect_ability == 6) {
					onAchievement(7);
				}

			}
			break;
		case R.id.shop_ability_bomb_button:
			if (!gskillManager.skillOwned(BOMB) || !costGold(2500)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(BOMB);
				tmpspeditor.putBoolean(BOMB, true).commit();

				shop_item_priceView[18].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				sp_collect_ability += 1;
				tmpspeditor.putInt(INT_COLLECT_ABILITY, sp_collect_ability)
						.commit();

				if (sp_collect_ability == 6) {
					onAchievement(7);
				}

			}
			break;

		case R.id.shop_ability_shield_button:
			if (!gskillManager.skillOwned(SHIELD) || !costGold(3500)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(SHIELD);
				tmpspeditor.putBoolean(SHIELD, true).commit();

				shop_item_priceView[19].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				sp_collect_ability += 1;
				tmpspeditor.putInt(INT_COLLECT_ABILITY, sp_collect_ability)
						.commit();

				if (sp_collect_ability == 6) {
					onAchievement(7);
				}
			}
			break;
		case R.id.shop_ability_funnel_button:
			if (!gskillManager.skillOwned(FUNNEL) || !costGold(5000)) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gskillManager.addSkill(FUNNEL);
				tmpspeditor.putBoolean(FUNNEL, true).commit();

				shop_item_priceView[20].setText("owned");
				mSoundmanager.playSound(R.raw.shoppurchase);

				sp_collect_ability += 1;
				tmpspeditor.putInt(INT_COLLECT_ABILITY, sp_collect_ability)
						.commit();
				if (sp_collect_ability == 6) {
					onAchievement(7);
				}

			}
			break;
		// Buys bulletaddNumber rounds for the weapon in slot 1 at its bulletPrice. Marking it
		// bought hides the slot's ammo button until game_complete clears the flag. commitAmmo_toSP
		// saves the new count and flag.
		case R.id.shop_weapon_slot1_buy:
			if (!costGold(gweaponManager.getWeapon(
					gweaponManager.getWeaponSlot(0)).bulletPrice)
					|| gweaponManager
							.getWeapon(gweaponManager.getWeaponSlot(0)).bought) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gweaponManager.addAmmo(gweaponManager.getWeaponSlot(0),
						gweaponManager.getWeapon(
								gweaponManager.getWeaponSlot(0)).bulletaddNumber);
				gweaponManager.getWeapon(gweaponManager.getWeaponSlot(0)).bought = true;
				commitAmmo_toSP(gweaponManager.getWeaponSlot(0));
				mSoundmanager.playSound(R.raw.shoppurchase);

				onAchievement(10);
			}
			break;
		case R.id.shop_weapon_slot2_buy:
			if (!costGold(gweaponManager.getWeapon(
					gweaponManager.getWeaponSlot(1)).bulletPrice)
					|| gweaponManager
							.getWeapon(gweaponManager.getWeaponSlot(1)).bought) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gweaponManager.addAmmo(gweaponManager.getWeaponSlot(1),
						gweaponManager.getWeapon(
								gweaponManager.getWeaponSlot(1)).bulletaddNumber);
				gweaponManager.getWeapon(gweaponManager.getWeaponSlot(1)).bought = true;
				commitAmmo_toSP(gweaponManager.getWeaponSlot(1));
				mSoundmanager.playSound(R.raw.shoppurchase);

				onAchievement(10);
			}
			break;
		case R.id.shop_weapon_slot3_buy:
			if (!costGold(gweaponManager.getWeapon(
					gweaponManager.getWeaponSlot(2)).bulletPrice)
					|| gweaponManager
							.getWeapon(gweaponManager.getWeaponSlot(2)).bought) {
				mHandler.sendEmptyMessage(NOT_ENOUGH_MONEY);
			} else {
				gweaponManager.addAmmo(gweaponManager.getWeaponSlot(2),
						gweaponManager.getWeapon(
								gweaponManager.getWeaponSlot(2)).bulletaddNumber);
				gweaponManager.getWeapon(gweaponManager.getWeaponSlot(2)).bought = true;
				commitAmmo_toSP(gweaponManager.getWeaponSlot(2));
				mSoundmanager.playSound(R.raw.shoppurchase);

				onAchievement(10);
			}
			break;

		}
		// Every purchase ends by redrawing and saving both slot rows, so ammo buttons and labels
		// match the new state.
		SynchronizeWeaponSlot();
		SynchronizeSkillSlot();

	}

	/**
	 * Switches screens. Values above 3 open the shop for the current slot, 1 starts the first
	 * stage in scene 0, and any other value (0 from the shop) moves to the next scene index modulo
	 * 4 and starts it.
	 */
	@Override
	public void changeScene(int scene) {
		if (scene > 3) {

			// The shop reloads the live balance, health and mana from the sp_ values, so anything
			// gained only in money is replaced by the saved balance here.
			money = sp_money;
			gweaponManager.setHpRate(sp_hp);
			gweaponManager.setManaBoost(sp_mana);
			shopMoneyView.setText("" + money);
			shopBuyBullet1.setEnabled(true);
			shopBuyBullet2.setEnabled(true);
			shopBuyBullet3.setEnabled(true);
			SynchronizeWeaponSlot();
			SynchronizeSkillSlot();

			mLoading = new LoadingScene(context);
			setLoading(mLoading);
			switchCurrentUI(shopUIView, null);

			mSoundmanager.setBgMusic(this, R.raw.menu, true);

			// While bResumed is true, a continue or retry has set currentScene without playing it,
			// and that scene may not exist yet, so it is not cleared.
			if (!bResumed)
				mGameScene[currentScene].clear();
			// Builds the next scene if missing: currentScene 0 builds SceneSecond in [1], 1 builds
			// [2], 2 builds [3]. From 3 the next is [0], which always exists.
			if (mGameScene[(currentScene + 1) % 4] == null) {
				if (currentScene == 0) {
					mGameScene[1] = new SceneSecond(context);
					mGameScene[1].setCamera(new Camera(context));
					mGameScene[1].setGameEvent(this);
				}
				if (currentScene == 1) {
					mGameScene[2] = new SceneThird(context);
					mGameScene[2].setCamera(new Camera(context));
					mGameScene[2].setGameEvent(this);
				}
				if (currentScene == 2) {
					mGameScene[3] = new SceneFourth(context);
					mGameScene[3].setCamera(new Camera(context));
					mGameScene[3].setGameEvent(this);
				}
			}

		} else if (scene == 1) {
			// First stage: scene 0 is synced with the weapon and skill managers, shown, given the
			// parameters for sp_stage_number, filled with monsters and started.
			currentScene = 0;
			money = sp_money;

			moneyView.setText("" + money);
			mGameScene[currentScene].SynchronizeState();
			mGameScene[currentScene].SynchronizeWeapon();
			mGameScene[currentScene].SynchronizeSkill();
			switchCurrentUI(gameUIView, mGameScene[currentScene]);
			mGameScene[currentScene].LoadScenePara(sp_stage_number);
			mGameScene[currentScene].registerMonster();
			mGameScene[currentScene].GameStart();

		} else {
			// Saves the live balance before advancing, then clears the old scene unless resuming
			// and starts the next one the same way as the first stage, plus its weapon display
			// sync.
			sp_money = money;

			moneyView.setText("" + money);
			if (!bResumed)
				mGameScene[currentScene].clear();
			currentScene = (currentScene + 1) % 4;
			mGameScene[currentScene].SynchronizeState();
			mGameScene[currentScene].SynchronizeWeaponShow();
			mGameScene[currentScene].SynchronizeWeapon();
			mGameScene[currentScene].SynchronizeSkill();
			switchCurrentUI(gameUIView, mGameScene[currentScene]);
			mGameScene[currentScene].LoadScenePara(sp_stage_number);
			mGameScene[currentScene].registerMonster();
			mGameScene[currentScene].GameStart();
		}

	}

	/**
	 * Scenes call this to get the parameters for the active slot's stage number.
	 */
	@Override
	public int[] onLoadScenePara() {
		return GameParameters.getPara(sp_stage_number);
	}

	/**
	 * Makes the given slot active in memory: counters, money, stage, health (default 1, full) and
	 * mana (default 3) are read. Price labels follow ownership, and the stored slot names are
	 * re-equipped; ammo and ammo-bought flags are loaded into the weapons. The slot synchronizers
	 * it calls write through tmpspeditor, so that must already point at the same slot.
	 */
	private void loadSharedPreferences(SharedPreferences sp) {
		// The managers outlive a slot: what another slot bought must not count as owned here.
		gweaponManager.reset();
		gskillManager.reset();
		sp_collect_weapon = sp.getInt(INT_COLLECT_WEAPON, 0);
		sp_collect_ability = sp.getInt(INT_COLLECT_ABILITY, 0);
		sp_money = sp.getInt(INT_TOTAL_MONEY, 0);
		money = sp_money;

		sp_stage_number = sp.getInt(STAGE, 0);

		sp_hp = sp.getFloat(HP, 1f);
		sp_mana = sp.getInt(MANA, 3);
		gweaponManager.setHpRate(sp_hp);
		gweaponManager.setManaBoost(sp_mana);

		// Every slot is given the handgun as owned, so the handgun always shows Equip or Unequip
		// rather than Buy.
		sp.edit().putBoolean(HG, true).commit();


		Log.w("123", "ZL is: " + sp.getBoolean(ZL, false));
		if (sp.getBoolean(ZL, false)) {
			shop_item_priceView[1].setText("owned");
		} else {
			shop_item_priceView[1].setText("300");
		}
		if (sp.getBoolean(SY, false)) {
			shop_item_priceView[2].setText("owned");
		} else {
			shop_item_priceView[2].setText("800");
		}
		if (sp.getBoolean(SG1, false)) {
			shop_item_priceView[3].setText("owned");
		} else {
			shop_item_priceView[3].setText("1500");
		}
		if (sp.getBoolean(SG2, false)) {
			shop_item_priceView[4].setText("owned");
		} else {
			shop_item_priceView[4].setText("2700");
		}

		if (sp.getBoolean(MG1, false)) {
			shop_item_priceView[5].setText("owned");
		} else {
			shop_item_priceView[5].setText("4000");
		}
		if (sp.getBoolean(MG2, false)) {
			shop_item_priceView[6].setText("owned");
		} else {
			shop_item_priceView[6].setText("6000");
		}
		if (sp.getBoolean(HJT1, false)) {
			shop_item_priceView[7].setText("owned");
		} else {
			shop_item_priceView[7].setText("8000");
		}
		if (sp.getBoolean(HJT2, false)) {
			shop_item_priceView[8].setText("owned");
		} else {
			shop_item_priceView[8].setText("12000");

		}
		if (sp.getBoolean(WXQ1, false)) {
			shop_item_priceView[9].setText("owned");
		} else {
			shop_item_priceView[9].setText("18000");

		}
		if (sp.getBoolean(WXQ2, false)) {
			shop_item_priceView[10].setText("owned");
		} else {
			shop_item_priceView[10].setText("25000");

		}
		if (sp.getBoolean(WXQ3, false)) {
			shop_item_priceView[12].setText("owned");
		} else {
			shop_item_priceView[12].setText("60000");

		}
		if (sp.getBoolean(MGGOLD, false)) {
			shop_item_priceView[13].setText("owned");
		} else {
			shop_item_priceView[13].setText("100000");
		}
		if (sp.getBoolean(LASERGUN, false)) {
			shop_item_priceView[11].setText("owned");
		} else {
			shop_item_priceView[11].setText("40000");
		}

		// Every slot is given the wall ability as owned in the same way.
		sp.edit().putBoolean(WALL, true).commit();

		if (sp.getBoolean(STIMULANT, false)) {
			shop_item_priceView[15].setText("owned");
		} else {
			shop_item_priceView[15].setText("500");

		}
		if (sp.getBoolean(FREEZING, false)) {
			shop_item_priceView[16].setText("owned");
		} else {
			shop_item_priceView[16].setText("1000");

		}
		if (sp.getBoolean(CHAOS, false)) {
			shop_item_priceView[17].setText("owned");
		} else {
			shop_item_priceView[17].setText("1500");

		}
		if (sp.getBoolean(BOMB, false)) {
			shop_item_priceView[18].setText("owned");
		} else {
			shop_item_priceView[18].setText("2500");

		}
		if (sp.getBoolean(SHIELD, false)) {
			shop_item_priceView[19].setText("owned");
		} else {
			shop_item_priceView[19].setText("3500");

		}
		if (sp.getBoolean(FUNNEL, false)) {
			shop_item_priceView[20].setText("owned");
		} else {
			shop_item_priceView[20].setText("5000");

		}

		// All three positions are emptied before re-equipping, so slots left over from a previous
		// slot's load do not remain. Each restored weapon is also passed to setWeapon in order,
		// slot 3 last.
		gweaponManager.unequipWeapon(0);
		gweaponManager.unequipWeapon(1);
		gweaponManager.unequipWeapon(2);

		String tmp_name = sp.getString(WEAPON_SLOT1, null);
		if (tmp_name != null) {
			gweaponManager.equipWeapon(tmp_name, 0);
			gweaponManager.setWeapon(tmp_name);
		}

		tmp_name = sp.getString(WEAPON_SLOT2, null);

		if (tmp_name != null) {
			gweaponManager.equipWeapon(tmp_name, 1);
			gweaponManager.setWeapon(tmp_name);
		}

		tmp_name = sp.getString(WEAPON_SLOT3, null);
		if (tmp_name != null) {
			gweaponManager.equipWeapon(tmp_name, 2);
			gweaponManager.setWeapon(tmp_name);
		}

		// Writes the equipped names back to the slot, removing keys for empty positions.
		SynchronizeWeaponSlot();

		gskillManager.unequipSkill(0);
		gskillManager.unequipSkill(1);
		gskillManager.unequipSkill(2);

		tmp_name = sp.getString(ABILITY_SLOT1, null);
		if (tmp_name != null)
			gskillManager.equipSkill(tmp_name, 0);
		tmp_name = sp.getString(ABILITY_SLOT2, null);
		if (tmp_name != null)
			gskillManager.equipSkill(tmp_name, 1);
		tmp_name = sp.getString(ABILITY_SLOT3, null);
		if (tmp_name != null)
			gskillManager.equipSkill(tmp_name, 2);

		SynchronizeSkillSlot();

		// Ammo defaults for weapons never saved; they match the amounts buyItem writes at
		// purchase. zl and sy start with 150.
		sp_bullet_zl = sp.getInt(BULLET_ZL, 150);
		sp_bullet_sy = sp.getInt(BULLET_SY, 150);
		sp_bullet_sg1 = sp.getInt(BULLET_SG1, 100);
		sp_bullet_sg2 = sp.getInt(BULLET_SG2, 100);
		sp_bullet_mg1 = sp.getInt(BULLET_MG1, 250);
		sp_bullet_mg2 = sp.getInt(BULLET_MG2, 250);
		sp_bullet_hjt1 = sp.getInt(BULLET_HJT1, 80);
		sp_bullet_hjt2 = sp.getInt(BULLET_HJT2, 80);
		sp_bullet_wxq1 = sp.getInt(BULLET_WXQ1, 50);
		sp_bullet_wxq2 = sp.getInt(BULLET_WXQ2, 50);
		sp_bullet_wxq3 = sp.getInt(BULLET_WXQ3, 40);
		sp_bullet_lasergun = sp.getInt(BULLET_LASERGUN, 40);

		gweaponManager.getWeapon("zl").bulletNumber = sp_bullet_zl;
		gweaponManager.getWeapon("sy").bulletNumber = sp_bullet_sy;
		gweaponManager.getWeapon("sg1").bulletNumber = sp_bullet_sg1;
		gweaponManager.getWeapon("sg2").bulletNumber = sp_bullet_sg2;
		gweaponManager.getWeapon("mg1").bulletNumber = sp_bullet_mg1;
		gweaponManager.getWeapon("mg2").bulletNumber = sp_bullet_mg2;
		gweaponManager.getWeapon("hjt1").bulletNumber = sp_bullet_hjt1;
		gweaponManager.getWeapon("hjt2").bulletNumber = sp_bullet_hjt2;
		gweaponManager.getWeapon("wxq1").bulletNumber = sp_bullet_wxq1;
		gweaponManager.getWeapon("wxq2").bulletNumber = sp_bullet_wxq2;
		gweaponManager.getWeapon("wxq3").bulletNumber = sp_bullet_wxq3;
		gweaponManager.getWeapon("lasergun").bulletNumber = sp_bullet_lasergun;

		sp_bought_zl = sp.getBoolean(BOUGHT_ZL, false);
		sp_bought_sy = sp.getBoolean(BOUGHT_SY, false);
		sp_bought_sg1 = sp.getBoolean(BOUGHT_SG1, false);
		sp_bought_sg2 = sp.getBoolean(BOUGHT_SG2, false);
		sp_bought_mg1 = sp.getBoolean(BOUGHT_MG1, false);
		sp_bought_mg2 = sp.getBoolean(BOUGHT_MG2, false);
		sp_bought_hjt1 = sp.getBoolean(BOUGHT_HJT1, false);
		sp_bought_hjt2 = sp.getBoolean(BOUGHT_HJT2, false);
		sp_bought_wxq1 = sp.getBoolean(BOUGHT_WXQ1, false);
		sp_bought_wxq2 = sp.getBoolean(BOUGHT_WXQ2, false);
		sp_bought_wxq3 = sp.getBoolean(BOUGHT_WXQ3, false);
		sp_bought_lasergun = sp.getBoolean(BOUGHT_LASERGUN, false);

		gweaponManager.getWeapon("zl").bought = sp_bought_zl;
		gweaponManager.getWeapon("sy").bought = sp_bought_sy;
		gweaponManager.getWeapon("sg1").bought = sp_bought_sg1;
		gweaponManager.getWeapon("sg2").bought = sp_bought_sg2;
		gweaponManager.getWeapon("mg1").bought = sp_bought_mg1;
		gweaponManager.getWeapon("mg2").bought = sp_bought_mg2;
		gweaponManager.getWeapon("hjt1").bought = sp_bought_hjt1;
		gweaponManager.getWeapon("hjt2").bought = sp_bought_hjt2;
		gweaponManager.getWeapon("wxq1").bought = sp_bought_wxq1;
		gweaponManager.getWeapon("wxq2").bought = sp_bought_wxq2;
		gweaponManager.getWeapon("wxq3").bought = sp_bought_wxq3;
		gweaponManager.getWeapon("lasergun").bought = sp_bought_lasergun;

	}

	/**
	 * Reads the ad-free flag and both sound settings from spother (on by default) and applies them
	 * to the sound manager and the two menu buttons.
	 */
	private void loadMusicAndSound() {

		sp_ADfree = spother.getBoolean(ADFREE, false);
		musicOn = spother.getBoolean(MUSIC, true);
		volumeOn = spother.getBoolean(SOUND, true);

		mSoundmanager.setMusicOn(spother.getBoolean(MUSIC, true));
		mSoundmanager.setSoundOn(spother.getBoolean(SOUND, true));
		music_btn.changeAction(spother.getBoolean(MUSIC, true) ? R.id.ui_main_music
				: R.id.ui_main_music_press);
		sound_btn.changeAction(spother.getBoolean(SOUND, true) ? R.id.ui_main_sound
				: R.id.ui_main_sound_press);
	}

	/**
	 * Saves achievements, then, if a slot is bound, writes the stage, balance, health, mana, every
	 * weapon's ammo and every ammo-bought flag. Each commit() writes synchronously on the calling
	 * thread.
	 */
	private void saveSharedPrefenences() {
		Achievements.instance.save(this);

		if (tmpspeditor != null) {
			tmpspeditor.putInt(STAGE, sp_stage_number).commit();
			Log.w("123", "stage is: " + sp_stage_number);



			tmpspeditor.putInt(INT_TOTAL_MONEY, sp_money).commit();
			tmpspeditor.putFloat(HP, sp_hp).commit();
			tmpspeditor.putInt(MANA, sp_mana).commit();

			tmpspeditor.putInt(BULLET_ZL, sp_bullet_zl).commit();
			tmpspeditor.putInt(BULLET_SY, sp_bullet_sy).commit();
			tmpspeditor.putInt(BULLET_SG1, sp_bullet_sg1).commit();
			tmpspeditor.putInt(BULLET_SG2, sp_bullet_sg2).commit();
			tmpspeditor.putInt(BULLET_MG1, sp_bullet_mg1).commit();
			tmpspeditor.putInt(BULLET_MG2, sp_bullet_mg2).commit();
			tmpspeditor.putInt(BULLET_HJT1, sp_bullet_hjt1).commit();
			tmpspeditor.putInt(BULLET_HJT2, sp_bullet_hjt2).commit();
			tmpspeditor.putInt(BULLET_WXQ1, sp_bullet_wxq1).commit();
			tmpspeditor.putInt(BULLET_WXQ2, sp_bullet_wxq2).commit();
			tmpspeditor.putInt(BULLET_WXQ3, sp_bullet_wxq3).commit();
			tmpspeditor.putInt(BULLET_LASERGUN, sp_bullet_lasergun).commit();

			tmpspeditor.putBoolean(BOUGHT_ZL, sp_bought_zl).commit();
			tmpspeditor.putBoolean(BOUGHT_SY, sp_bought_sy).commit();
			tmpspeditor.putBoolean(BOUGHT_SG1, sp_bought_sg1).commit();
			tmpspeditor.putBoolean(BOUGHT_SG2, sp_bought_sg2).commit();
			tmpspeditor.putBoolean(BOUGHT_MG1, sp_bought_mg1).commit();
			tmpspeditor.putBoolean(BOUGHT_MG2, sp_bought_mg2).commit();
			tmpspeditor.putBoolean(BOUGHT_HJT1, sp_bought_hjt1).commit();
			tmpspeditor.putBoolean(BOUGHT_HJT2, sp_bought_hjt2).commit();
			tmpspeditor.putBoolean(BOUGHT_WXQ1, sp_bought_wxq1).commit();
			tmpspeditor.putBoolean(BOUGHT_WXQ2, sp_bought_wxq2).commit();
			tmpspeditor.putBoolean(BOUGHT_WXQ3, sp_bought_wxq3).commit();
			tmpspeditor.putBoolean(BOUGHT_LASERGUN, sp_bought_lasergun)
					.commit();

		}

	}

	/**
	 * Saves one weapon's live ammo to the slot and copies its ammo count and bought flag into the
	 * sp_ fields that retry and saveSharedPrefenences read. Names without a branch, such as hg and
	 * mggold, change nothing.
	 */
	private void commitAmmo_toSP(String name) {
		if (name.equals(SY)) {
			tmpspeditor.putInt(BULLET_SY,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_sy = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_sy = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(ZL)) {
			tmpspeditor.putInt(BULLET_ZL,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_zl = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_zl = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(SG1)) {
			tmpspeditor.putInt(BULLET_SG1,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_sg1 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_sg1 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(SG2)) {
			tmpspeditor.putInt(BULLET_SG2,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_sg2 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_sg2 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(MG1)) {
			tmpspeditor.putInt(BULLET_MG1,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_mg1 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_mg1 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(MG2)) {
			tmpspeditor.putInt(BULLET_MG2,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_mg2 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_mg2 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(HJT1)) {
			tmpspeditor.putInt(BULLET_HJT1,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_hjt1 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_hjt1 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(HJT2)) {
			tmpspeditor.putInt(BULLET_HJT2,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_hjt2 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_hjt2 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(HG)) {
			// the handgun has unlimited ammo, nothing to store
		} else if (name.equals(WXQ1)) {
			tmpspeditor.putInt(BULLET_WXQ1,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_wxq1 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_wxq1 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(WXQ2)) {
			tmpspeditor.putInt(BULLET_WXQ2,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_wxq2 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_wxq2 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(WXQ3)) {
			tmpspeditor.putInt(BULLET_WXQ3,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_wxq3 = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_wxq3 = gweaponManager.getWeapon(name).bought;

		} else if (name.equals(LASERGUN)) {
			tmpspeditor.putInt(BULLET_LASERGUN,
					gweaponManager.getWeapon(name).bulletNumber).commit();
			sp_bullet_lasergun = gweaponManager.getWeapon(name).bulletNumber;

			sp_bought_lasergun = gweaponManager.getWeapon(name).bought;

		}
	}

	/**
	 * Posts the product id as what 1, so the purchase is started from mHandler's thread rather
	 * than the caller's.
	 */
	public void requesetPurchase(String item) {
		
		Message msg = mHandler.obtainMessage(1);
		msg.obj = item;
		mHandler.sendMessage(msg);

	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs the activity. It carries delayed overlays, the game-over panel, shop messages,
	 * the store page and purchase requests.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_ADVERTISEMENT) {
				FeatureScreen.SetOnFeatureScreen(MainActivity.this, 10);
			} else if (msg.what == SHOW_FEATUREGAME) {
				if (!sp_ADfree)
					DoodleHelper.showFeatureGame();
			} else if (msg.what == GAMEOVER) {
				clearTrailer();
				currentTrailerSet = gameSceneTrailerSet;

				playTrailer(R.id.show_gameover_panel);
				mGameScene[currentScene].pause();

				mSoundmanager.playSound(R.raw.gameover);
				
				if (!sp_ADfree)
					DoodleHelper.showFeatureGame();
			} else if (msg.what == NOT_ENOUGH_MONEY) {
				// Flips the confirm panel closed and opens the coin-pack panel, offering coins in
				// place of the failed purchase.
				confirmOn = !confirmOn;
				shopConfirmPanel.setVisible(confirmOn);
				purchasePanel.setVisible(true);

			} else if (msg.what == RATE_GAME) {

				// Runs on the UI thread and shows a toast if no activity can open the store page.
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						final String referrer = "market://details?id=com.dortara.game.zombie";
						intent.setData(Uri.parse(referrer));
						try {
							startActivity(intent);
						} catch (final Exception e) {
							Toast.makeText(getBaseContext(), "Market Not Work", Toast.LENGTH_LONG).show();
						}

					}
				});

			} else if (msg.what == 1) {
				// Starts the billing flow for the posted product id and hides the coin-pack panel.
				dIAP.requestPurchase((String) msg.obj, null);

				purchasePanel.setVisible(false);

			} else if (msg.what == PURCHASE_NOT_PERMITTED) {
				Toast.makeText(getBaseContext(), "Not supported!",
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == NOT_EQUIPT_WEAPON) {
				Toast.makeText(getBaseContext(), "Not equip any weapon!",
						Toast.LENGTH_SHORT).show();

			}

		}
	};

	/**
	 * Formats the available system memory from ActivityManager as a readable size.
	 */
	private String getAvailMemory() {

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);
	}

	/**
	 * Reads the first line of /proc/meminfo, takes its second field in kB and multiplies by 1024:
	 * "MemTotal: 1024000 kB" gives 1048576000 bytes. On an IOException it formats 0.
	 */
	private String getTotalMemory() {
		String path = "/proc/meminfo";
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			String[] fields = reader.readLine().split("\\s+");
			for (String num : fields) {

			}
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024;
			reader.close();
		} catch (IOException e) {

		}
		return Formatter.formatFileSize(getBaseContext(), initial_memory);

	}

}
