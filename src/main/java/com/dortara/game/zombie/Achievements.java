/*
 * Loads achievement definitions from an XML resource into Item records, restores progress counters
 * and unlock flags from shared preferences, and writes them back in save. Unlocking a locked item
 * marks it, refreshes its list row, queues its index for a pop-up banner and adds its bonus
 * through the game event. One of the two update methods runs each frame with the elapsed
 * milliseconds and moves that queue into a banner panel that fades in, holds and fades out; both
 * share the alpha, state and queue fields. initList must run before any unlock, check, reset or
 * updateDescs call, because those calls touch the row views it creates.
 */
package com.dortara.game.zombie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.font.IText;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.MaskPanel;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.basket.ui.ScrollView;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;
import com.doodlemobile.basket.ui.trailer.TweenColor;
import com.dortara.game.zombie.scenes.ZombieScene;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Achievements {

	protected GameEvent gameEvent = null;

	/**
	 * Shared static reference read by getInstance; the constructor shown here does not assign it.
	 */
	public static Achievements instance;
	public static final String fileName = "ACHIEVEMENTS";
	/**
	 * Type codes read from each item's "type" attribute; ChangeIcon maps them to icons, and
	 * getItemDesc shows progress for the counter types.
	 */
	public static final int ACHIEVE_WEAPON_COLLECTOR = 1;
	public static final int ACHIEVE_ZOMBIE_KILL = 2;
	public static final int ACHIEVE_SPEND_CASH = 3;
	public static final int ACHIEVE_BOSS_KILL = 4;
	public static final int ACHIEVE_GAME_COMPLETED = 5;
	public static final int ACHIEVE_GAME_OVER = 6;
	public static final int ACHIEVE_TOTAL_TIME = 7;
	public static final int ACHIEVE_WALL_TIMES = 8;
	public static final int ACHIEVE_STIMULANT_TIMES = 9;
	public static final int ACHIEVE_SHIELD_TIMES = 10;
	public static final int ACHIEVE_FUNNEL_TIMES = 11;
	public static final int ACHIEVE_ABILITY_COLLECTOR = 12;
	public static final int ACHIEVE_TOTAL_CASH = 13;
	public static final int ACHIEVE_BUY_SUPPLY = 14;

	/**
	 * Equals items.length once loadAchievements has run.
	 */
	private int achievementCount;
	public Item[] items;
	/**
	 * FIFO of item indices waiting for a banner, with pendingCount live entries at the front; it
	 * has one slot per item.
	 */
	int[] pendingAchievements;
	int pendingCount = 0;

	/**
	 * Progress counters persisted by save and loadPreference under fixed keys; reel_save is only
	 * stored and restored here.
	 */
	int completed_games = 0;
	int gameover_times = 0;
	int reel_save = 0;
	int zombie_kill = 0;
	int spend_cash = 0;
	long total_time = 0;
	int wall_times = 0;
	int stimulant_times = 0;
	int shield_times = 0;
	int funnel_times = 0;

	Panel achievementPanel;
	Panel shop_achievementPanel;

	/**
	 * alpha is the banner opacity from 0 to 1; state is 0 idle, 1 fading in, 2 holding, 3 fading
	 * out; holdTimer counts down the hold in milliseconds.
	 */
	float alpha = 0;
	int state = 0;
	int holdTimer = 0;

	/**
	 * Loaded lazily by initList and reused by later calls.
	 */
	private Animation ach_icons;
	private Animation titles;
	private Animation frame_bg;

	/**
	 * The XML is parsed first so that items exists when loadPreference reads each unlock flag by
	 * id.
	 */
	public Achievements(Context context, IContext mContext) {
		loadAchievements(mContext.getXmlResource(R.xml.achievements));
		loadPreference(context);
	}

	public void setGameEvent(GameEvent ge) {
		gameEvent = ge;
	}

	/**
	 * When nothing has been assigned, this prints a stack trace and still returns null.
	 */
	public Achievements getInstance() {
		if (instance == null) {
			new RuntimeException().printStackTrace();
		}
		return instance;
	}

	public int getDied_times() {
		return gameover_times;
	}

	public void setDied_times(int times) {
		gameover_times = times;
	}

	public int getZombie_kill() {
		return zombie_kill;
	}

	public void setZombie_kill(int kill) {
		zombie_kill = kill;
	}

	public int getSpend_cash() {
		return spend_cash;
	}

	public void setSpend_cash(int cash) {
		spend_cash = cash;
	}

	public long getTotal_time() {
		return total_time;
	}

	public void setTotal_time(long time) {
		total_time = time;
	}

	public int getWallTimes() {
		return wall_times;
	}

	public void setWallTimes(int times) {
		wall_times = times;
	}

	public int getStimulantTimes() {
		return stimulant_times;
	}

	public void setStimulantTimes(int times) {
		stimulant_times = times;
	}

	public int getShieldTimes() {
		return shield_times;
	}

	public void setShieldTimes(int times) {
		shield_times = times;
	}

	public int getFunnelTimes() {
		return funnel_times;
	}

	public void setFunnelTimes(int times) {
		funnel_times = times;
	}

	/**
	 * Only a locked item of a counter type gets a progress line, e.g. zombie_kill 37 with arg0 100
	 * gives the description plus "\n(37/100)". Unlocked items and other types return the plain
	 * description.
	 */
	String getItemDesc(Item item) {
		String str = item.describe;
		if (item.state) {

		} else {
			switch (item.type) {
			case ACHIEVE_ZOMBIE_KILL:
				str += "\n(" + zombie_kill + "/" + item.arg0 + ")";
				break;
			case ACHIEVE_SPEND_CASH:
				str += "\n(" + spend_cash + "/" + item.arg0 + ")";
				break;
			case ACHIEVE_GAME_COMPLETED:
				str += "\n(" + completed_games + "/" + item.arg0 + ")";
				break;
			case ACHIEVE_GAME_OVER:
				str += "\n(" + gameover_times + "/" + item.arg0 + ")";
				break;
			// Both values go through FormatTime, so total_time and arg0 are taken as seconds.
			case ACHIEVE_TOTAL_TIME:
				str 
						+= "\n("
						+ FormatTime(total_time)
						+ "/"
						+ FormatTime(item.arg0) + ")";
				break;
			case ACHIEVE_WALL_TIMES:
				str += "\n(" + wall_times + "/" + item.arg0 + ")";
				break;
			case ACHIEVE_STIMULANT_TIMES:
				str += "\n(" + stimulant_times + "/" + item.arg0 + ")";
				break;
			case ACHIEVE_SHIELD_TIMES:
				str += "\n(" + shield_times + "/" + item.arg0 + ")";
				break;
			case ACHIEVE_FUNNEL_TIMES:
				str += "\n(" + funnel_times + "/" + item.arg0 + ")";
				break;
			}
		}
		return str;
	}

	/**
	 * Returns null when no item has this id.
	 */
	String getItemDescById(int id) {
		if (-1 != findItemById(id)) {
			Achievements.Item item = items[findItemById(id)];
			return getItemDesc(item);
		} else
			return null;
	}

	public int getItemBonus(Achievements.Item item) {
		return item.bonus;
	}

	/**
	 * Returns 0 when no item has this id.
	 */
	public int getItemBonusById(int id) {
		int bonus = 0;
		if (-1 != findItemById(id)) {
			Achievements.Item item = items[findItemById(id)];
			bonus = getItemBonus(item);
		}

		return bonus;
	}

	/**
	 * Rewrites the progress text of every locked counter item; it needs the describeview that
	 * initList creates.
	 */
	void updateDescs() {
		for (int i = 0; i < items.length; ++i) {
			Item item = items[i];
			if (!item.state) {
				switch (item.type) {
				case ACHIEVE_SPEND_CASH:
				case ACHIEVE_ZOMBIE_KILL:
				case ACHIEVE_GAME_COMPLETED:
				case ACHIEVE_GAME_OVER:
				case ACHIEVE_TOTAL_TIME:
				case ACHIEVE_WALL_TIMES:
				case ACHIEVE_STIMULANT_TIMES:
				case ACHIEVE_SHIELD_TIMES:
				case ACHIEVE_FUNNEL_TIMES:
					item.describeview.setText(getItemDesc(item));
					break;
				}
			}
		}
	}

	/**
	 * Only the highest tier reached is unlocked by one call: going from 4 to 12 completions
	 * unlocks id 23 but not id 22.
	 */
	public void onGameCompleted(int completed_times) {
		completed_games = completed_times;

		if (completed_games >= 50)
			unlockAchievementsById(25);
		else if (completed_games >= 25)
			unlockAchievementsById(24);
		else if (completed_games >= 10)
			unlockAchievementsById(23);
		else if (completed_games >= 5)
			unlockAchievementsById(22);
	}

	/**
	 * In-game banner cycle. Fade-in adds 0.003 per ms, about 333 ms, halved when the game is over.
	 * The hold lasts 2500 ms. Fade-out takes 0.0008 per ms, about 1250 ms; after game over it is
	 * 0.0013, or 0.0043 (about 233 ms) while more banners wait.
	 */
	public void update(ZombieScene scene, long timeSpan) {

		switch (state) {
		case 0:

			if (pendingCount > 0) {
				// Dequeues the front entry by shifting the rest one slot to the left.
				Item item = items[pendingAchievements[0]];
				pendingCount--;
				for (int i = 0; i < pendingCount; ++i) {
					pendingAchievements[i] = pendingAchievements[i + 1];
				}
				achievementPanel.setVisible(true);

				((ITextView) (achievementPanel.getChildAt(1)))
						.setText(item.describe);

				((AnimationView) (achievementPanel.getChildAt(2)))
						.changeAction(ChangeIcon(item.type));

				// Sets alpha to zero before showing the banner, so it starts fully transparent.
				alpha = 0;
				setPanelAlpha(achievementPanel);
				state = 1;
			}

			break;
		case 1:
			alpha += timeSpan * 0.003f;

			if (scene.bGameOver())
				alpha += timeSpan * 0.003f;

			// Clamps the overshoot from large frame steps before the hold starts.
			if (alpha > 1) {
				alpha = 1;
				state = 2;
				holdTimer = 2500;
			}

			setPanelAlpha(achievementPanel);
			break;
		case 2:
			holdTimer -= timeSpan;
			if (holdTimer < 0)
				state = 3;
			break;
		case 3:
			alpha -= timeSpan * 0.0008f;

			if (scene.bGameOver()) {
				alpha -= timeSpan * 0.0005f;

				if (pendingCount > 0) {
					alpha -= timeSpan * 0.003f;
				}

			}

			// The break skips setPanelAlpha; the hidden panel keeps its last alpha until the next
			// banner resets it to 0.
			if (alpha < 0) {
				alpha = 0;
				state = 0;
				achievementPanel.setVisible(false);
				break;
			}

			setPanelAlpha(achievementPanel);
			break;
		}
	}

	/**
	 * Shop banner cycle, the same as the in-game one without the game-over speed-ups; the fade-out
	 * speeds up to 0.0038 per ms, about 263 ms, only while more banners wait.
	 */
	public void update(long timeSpan) {

		switch (state) {
		case 0:

			if (pendingCount > 0) {
				Item item = items[pendingAchievements[0]];
				pendingCount--;
				for (int i = 0; i < pendingCount; ++i) {
					pendingAchievements[i] = pendingAchievements[i + 1];
				}
				shop_achievementPanel.setVisible(true);

				((ITextView) (shop_achievementPanel.getChildAt(1)))
						.setText(item.describe);

				((AnimationView) (shop_achievementPanel.getChildAt(2)))
						.changeAction(ChangeIcon(item.type));

				alpha = 0;
				setPanelAlpha(shop_achievementPanel);
				state = 1;
			}

			break;
		case 1:
			alpha += timeSpan * 0.003f;

			if (alpha > 1) {
				alpha = 1;
				state = 2;
				holdTimer = 2500;
			}

			setPanelAlpha(shop_achievementPanel);
			break;
		case 2:
			holdTimer -= timeSpan;
			if (holdTimer < 0)
				state = 3;
			break;
		case 3:
			alpha -= timeSpan * 0.0008f;

			if (pendingCount > 0) {
				alpha -= timeSpan * 0.003f;
			}

			if (alpha < 0) {
				alpha = 0;
				state = 0;
				shop_achievementPanel.setVisible(false);
				break;
			}

			setPanelAlpha(shop_achievementPanel);
			break;
		}
	}

	/**
	 * Walks the whole view subtree and sets the shared alpha on each view that implements
	 * TweenColor.Target.
	 */
	private void setPanelAlpha(UIView target) {
		if (target instanceof TweenColor.Target) {
			TweenColor.Target t = (TweenColor.Target) target;
			t.setAlpha(alpha);
		}
		if (target instanceof UIViewGroup) {
			UIViewGroup vg = (UIViewGroup) target;
			for (int i = 0; i < vg.getChildCount(); ++i) {
				setPanelAlpha(vg.getChildAt(i));
			}
		}
	}

	/**
	 * Linear search that returns the index of the first item with this id, or -1.
	 */
	public int findItemById(int id) {
		for (int i = 0; i < items.length; ++i) {
			if (items[i].id == id)
				return i;
		}
		return -1;
	}

	/**
	 * Marks an item unlocked and updates its row without queueing a banner or adding a bonus.
	 */
	public void checkAchievementsById(int id) {
		int index = findItemById(id);
		if (-1 != index) {
			Item item = items[index];
			if (!item.state) {
				item.state = true;
				item.iconview.changeAction(ChangeIcon(item.type));
				item.stateview.changeAction(R.id.champion_up);
				item.describeview.setText(getItemDesc(item));
			}
		}
	}

	public void unlockAchievementsById(int id) {
		if (-1 != findItemById(id))
			unlockAchievement(findItemById(id));
	}

	/**
	 * Takes an array index, not an id. The state check gives one banner and one bonus per unlock,
	 * and gameEvent must be set before the first unlock.
	 */
	public void unlockAchievement(int index) {
		Item item = items[index];
		if (!item.state) {
			item.state = true;
			item.iconview.changeAction(ChangeIcon(item.type));
			item.stateview.changeAction(R.id.champion_up);
			item.describeview.setText(getItemDesc(item));
			pendingAchievements[pendingCount++] = index;
			gameEvent.addBonus(item.bonus);
		}
	}
	
	/**
	 * Takes an array index, like unlockAchievement.
	 */
	public boolean Unlocked(int index) {
        Item item = items[index];

        return item.state;
    }

	/**
	 * Rebuilds the scroll list from scratch, one 100-unit-high row per item across the list's
	 * width. Each call rebinds the view fields of every item to new views.
	 */
	public void initList(IContext context, Panel achievementsPanel) {
		ScrollView achievementsList = (ScrollView) achievementsPanel
				.findViewById(R.id.scroll_view);

		achievementsList.clearChildren();

			
		if (ach_icons == null)
			ach_icons = Animation.loadResource(context, R.drawable.ach_icon_xml);

		if (titles == null)
			titles = Animation.loadResource(context,
					R.drawable.animation_champion);

		if (frame_bg == null)
			frame_bg = Animation.loadResource(context, R.drawable.ach_bg_xml);

		float width = achievementsList.getLayoutParams().width;
		float height = 100;
		{
			for (int i = 0; i < achievementCount; i++) {
				MaskPanel panel = new MaskPanel(context, 0, 0, 0, 0, false);

				LayoutParams layoutParams = new LayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				panel.setLayoutParams(layoutParams);

				initItem(context, panel, items[i]);
				achievementsList.addView(panel);
			}
		}

		achievementsList.requestLayout();
	}
	
	/**
	 * Hides both banners and drops every queued banner. Alpha keeps its value, but the next
	 * dequeue resets it.
	 */
	public void clearTrailer(){
		achievementPanel.setVisible(false);
		shop_achievementPanel.setVisible(false);
	 	 
		pendingCount = 0;
		state = 0;
		
	}
	

	

	/**
	 * Builds one row: background, type icon (or lock icon while locked), status badge, description
	 * text and the bonus shown as "$n" in yellow. The description starts without progress;
	 * updateDescs adds it.
	 */
	public void initItem(IContext context, Panel panel, Item item) {
		AnimationView bg = new AnimationView(context, frame_bg);
		bg.changeAction(R.id.achieve_bg);

		LayoutParams lp = new LayoutParams();
		lp.anchorx = 0;
		lp.parentanchorx = 0;
		lp.rx = 0;
		lp.width = 600;
		bg.setLayoutParams(lp);

		panel.addView(bg);
		item.bgview = bg;

		AnimationView icon_view = new AnimationView(context, ach_icons);
		int changedId = ChangeIcon(item.type);
		if (item.state)
			icon_view.changeAction(changedId);
		else
			icon_view.changeAction(R.id.ach_icon_lock);

		LayoutParams lp1 = new LayoutParams();
		lp1.parentanchorx = -0.4f;
		lp1.rx = 0;
		lp1.width = 60;
		icon_view.setLayoutParams(lp1);

		panel.addView(icon_view);

		item.iconview = icon_view;

		AnimationView state = new AnimationView(context, titles);
		state.changeAction(item.state ? R.id.champion_up : R.id.champion_down);

		LayoutParams lp2 = new LayoutParams();
		lp2.parentanchorx = 0.5f;
		lp2.rx = -80;
		state.setLayoutParams(lp2);

		panel.addView(state);
		item.stateview = state;

		LayoutParams lp3 = new LayoutParams();
		lp3.anchorx = -0.5f;
		lp3.parentanchorx = -0.5f;
		lp3.anchory = -0.5f;
		lp3.parentanchory = -0.5f;
		lp3.rx = 104;
		lp3.ry = 48;
		lp3.width = 400;

		ITextView tw = new ITextView(context, item.describe, 24, lp3);
		tw.setText(item.describe);
		tw.setAlignment(IText.Alignment.LEFT);
		tw.setColorMask(1, 1, 1);
		panel.addView(tw);
		item.describeview = tw;

		LayoutParams lp4 = new LayoutParams();
		lp4.anchorx = 0.5f;
		lp4.parentanchorx = 0.5f;
		lp4.anchory = -0.5f;
		lp4.parentanchory = -0.5f;
		lp4.rx = -60;
		lp4.ry = 48;
		lp4.width = 100;
		ITextView text = new ITextView(context, "$" + item.bonus, 24, lp4);
		text.setAlignment(IText.Alignment.LEFT);
		text.setColorMask(1, 1, 0);
		panel.addView(text);
	}

	/**
	 * Each <item> start tag at any depth becomes an Item. Missing int attributes default to 0, and
	 * id defaults to -1. A parse or read error is rethrown as InflateException with the original
	 * as its cause.
	 */
	private void loadAchievements(XmlPullParser parser) {
		AttributeSet attrs = Xml.asAttributeSet(parser);
		ArrayList<Item> list = new ArrayList<Item>();
		int type;

		try {
			// read every <item> start tag up to the end of the document
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG)
					continue;

				if (parser.getName().equals("item")) {
					Item item = new Item();

					item.describe = attrs.getAttributeValue(null, "desc");
					item.type = attrs.getAttributeIntValue(null, "type", 0);
					item.arg0 = attrs.getAttributeIntValue(null, "arg0", 0);
					item.arg1 = attrs.getAttributeIntValue(null, "arg1", 0);
					item.bonus = attrs.getAttributeIntValue(null, "bonus", 0);
					item.id = attrs.getAttributeIntValue(null, "id", -1);

					list.add(item);
				}
			}
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(
					parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}

		achievementCount = list.size();
		items = new Item[achievementCount];

		// The queue gets one slot per item.
		pendingAchievements = new int[list.size()];
		items = list.toArray(items);
	}

	/**
	 * Missing keys give 0 or false. Flags are keyed "Achievement_" plus the id, so items with the
	 * same id share one flag. The row views are not updated here.
	 */
	public void loadPreference(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);

		completed_games = preferences.getInt("GAME_COMPLETED", 0);
		gameover_times = preferences.getInt("GAME_OVER", 0);
		reel_save = preferences.getInt("REEL_SAVED", 0);
		zombie_kill = preferences.getInt("ZOMBIE_KILL", 0);
		spend_cash = preferences.getInt("SPEND_CASH", 0);
		total_time = preferences.getLong("TOTAL_TIME", 0);
		wall_times = preferences.getInt("WALL_TIMES", 0);
		stimulant_times = preferences.getInt("STIMULANT_TIMES", 0);
		shield_times = preferences.getInt("SHIELD_TIMES", 0);
		funnel_times = preferences.getInt("FUNNEL_TIMES", 0);
		for (int i = 0; i < achievementCount; ++i) {
			items[i].state = preferences.getBoolean("Achievement_"
					+ items[i].id, false);
		}
	}

	/**
	 * commit writes synchronously. Every counter and every item's flag is written on each call.
	 */
	void save(Context context) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("GAME_COMPLETED", completed_games);
		editor.putInt("GAME_OVER", gameover_times);
		editor.putInt("REEL_SAVED", reel_save);
		editor.putInt("ZOMBIE_KILL", zombie_kill);
		editor.putInt("SPEND_CASH", spend_cash);
		editor.putLong("TOTAL_TIME", total_time);
		editor.putInt("WALL_TIMES", wall_times);
		editor.putInt("STIMULANT_TIMES", stimulant_times);
		editor.putInt("SHIELD_TIMES", shield_times);
		editor.putInt("FUNNEL_TIMES", funnel_times);

		for (Item item : items) {
			editor.putBoolean("Achievement_" + item.id, item.state);
		}

		editor.commit();
	}

	/**
	 * Clears the whole preference file, counters included, empties the queue and shows every row
	 * as locked. Reloading then resets all counters to 0 and all flags to false. The description
	 * text is not refreshed here.
	 */
	void reset(Context context) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
		pendingCount = 0;
		for (Item item : items) {
			item.iconview.changeAction(R.id.ach_icon_lock);
			item.stateview.changeAction(R.id.champion_down);
		}

		loadPreference(context);
	}

	/**
	 * Counts the unlocked items by scanning all of them.
	 */
	public int getAchievedCount() {
		int i = 0;
		for (int j = 0; j < achievementCount; j++) {
			if (items[j].state) {
				i++;
			}
		}
		return i;
	}

	public int getAchievementsTotalCount() {
		return achievementCount;
	}

	/**
	 * Several types share one icon, and any unknown type falls back to the lock icon.
	 */
	private int ChangeIcon(int IconType) {
		switch (IconType) {
		case ACHIEVE_WEAPON_COLLECTOR:
			return R.id.ach_icon_gun;
		case ACHIEVE_ZOMBIE_KILL:
			return R.id.ach_icon_kill;
		case ACHIEVE_SPEND_CASH:
		case ACHIEVE_TOTAL_CASH:
			return R.id.ach_icon_money;
		case ACHIEVE_BOSS_KILL:
			return R.id.ach_icon_boss;
		case ACHIEVE_GAME_COMPLETED:
		case ACHIEVE_GAME_OVER:
		case ACHIEVE_TOTAL_TIME:
		case ACHIEVE_BUY_SUPPLY:
			return R.id.ach_icon_other;
		case ACHIEVE_WALL_TIMES:
		case ACHIEVE_STIMULANT_TIMES:
		case ACHIEVE_SHIELD_TIMES:
		case ACHIEVE_FUNNEL_TIMES:
		case ACHIEVE_ABILITY_COLLECTOR:
			return R.id.ach_icon_skill;
		}
		return R.id.ach_icon_lock;
	}

	/**
	 * time_second is in seconds. For example, 3725 gives "01:02:05" and 59
	 * gives "00:00:59". Past 99 hours the hour field grows beyond two digits.
	 */
	private String FormatTime(long time_second) {
		long m = 0, h = 0, s = 0;

		long temp = time_second % 3600;
		if (time_second >= 3600) {
			h = time_second / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					m = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else
					s = temp;
			}
		} else {
			m = time_second / 60;
			if (time_second % 60 != 0) {
				s = time_second % 60;
			}
		}
		// Minutes and seconds are always below 60 here, so the padding keeps them at two digits.
		return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + ":"
				+ (s < 10 ? "0" + s : s);
	}

	/**
	 * One achievement: text, bonus, type, id and arg0 (the target for counter types) come from the
	 * XML, and state is the unlock flag. The view fields stay null until initItem sets them.
	 */
	public class Item {
		public String describe;
		public int bonus;
		public boolean state;
		public int arg0;
		public int arg1;
		public int type;
		public int id;
		public AnimationView iconview;
		public AnimationView stateview;
		public ITextView describeview;
		public AnimationView bgview;
	}
}
