/*
 * Inflates the game's three UI layouts and two trailer sets from their XML resources on the
 * 800x480 test context. Every id the game looks up must resolve to a view of the expected class,
 * every animated view must show a valid frame, and one button's layout position is checked.
 * Trailer sets are built with a factory that returns null for every element, and each set is
 * prepared against the view tree it drives before any trailer plays. After each trailer, the test
 * checks which panels it left shown or hidden.
 */
package com.doodlemobile.basket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.ui.trailer.TrailerController;
import com.doodlemobile.basket.ui.trailer.TrailerInflater;
import com.doodlemobile.basket.ui.trailer.TrailerSet;
import com.dortara.game.zombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's UI and trailer XML, as MainActivity and Achievements use them.
 */
@RunWith(RobolectricTestRunner.class)
public class UiXmlTest {

	/**
	 * One context for the whole test, so every inflated tree posts into the same render queue.
	 */
	private final UITestContext ctx = new UITestContext();

	/**
	 * Follows the same steps as UITestContext.inflate, but from a compiled resource: it lays the
	 * tree out at 800x480 and runs one update of 16 so positions exist before they are checked.
	 */
	private UIView inflate(int xml) {
		UIView root = new UIInflater(ctx).inflate(ctx.getXmlResource(xml));
		root.onSurfaceChanged(800, 480);
		root.update(16);
		return root;
	}

	/**
	 * The failure message is the id in hex; isInstance is false for null, so an id missing from
	 * the tree fails too.
	 */
	private static void expect(UIView in, Class<?> type, int... ids) {
		for (int id : ids)
			assertTrue(Integer.toHexString(id), type.isInstance(in.findViewById(id)));
	}

	/**
	 * Every look of the tree is an action of its animation; the shop slots start empty.
	 */
	private static void looks(UIView v) {
		// A view is skipped when it has no animation or shows the nothing action; every other
		// AnimationView must resolve its action to a frame id of 0 or more, and groups are walked
		// depth first.
		if (v instanceof AnimationView && ((AnimationView) v).sprite.getAnimation() != null
				&& ((AnimationView) v).sprite.getAction() != R.id.nothing)
			assertTrue(Integer.toHexString(v.getId()), ((AnimationView) v).sprite.getFrameId() >= 0);
		if (v instanceof UIViewGroup)
			for (int i = 0; i < ((UIViewGroup) v).getChildCount(); i++)
				looks(((UIViewGroup) v).getChildAt(i));
	}

	/**
	 * A banner must be a hidden Panel whose children 1 and 2 are a text view and an animation
	 * view; child 0 is not checked.
	 */
	private static void banner(UIView root, int id) {
		UIViewGroup panel = (UIViewGroup) root.findViewById(id);
		assertTrue(panel instanceof Panel && !panel.isVisible());
		assertTrue(panel.getChildAt(1) instanceof ITextView);
		assertTrue(panel.getChildAt(2) instanceof AnimationView);
	}

	/**
	 * A trailer is run from start to its end and then reset; the checks after each call show that
	 * reset leaves visibility as the trailer ended it.
	 */
	private static void play(TrailerSet set, int id) {
		Trailer t = set.getTrailer(id);
		t.start();
		t.playToEnd();
		t.reset();
	}

	@Test
	public void inflatesEveryViewAndTrailerTheGameUses() {
		UIView start = inflate(R.xml.scene_start);
		expect(start, Panel.class, R.id.select_panel, R.id.newgame_panel, R.id.tutorial_panel, R.id.achievements_panel);
		expect(start, Button.class, R.id.start_button, R.id.moregame_button, R.id.rate_button, R.id.tutorial_button,
				R.id.achievement_button, R.id.music_button, R.id.volume_button, R.id.select_data1_new_button,
				R.id.select_data2_new_button, R.id.select_data3_new_button, R.id.select_data1_continue_button,
				R.id.select_data2_continue_button, R.id.select_data3_continue_button, R.id.select_data1_delete_button,
				R.id.select_data2_delete_button, R.id.select_data3_delete_button, R.id.skip_button, R.id.finish_button);
		expect(start, ITextView.class, R.id.data1_description_nodata, R.id.data1_description1, R.id.data1_description2,
				R.id.data1_description3, R.id.data2_description_nodata, R.id.data2_description1, R.id.data2_description2,
				R.id.data2_description3, R.id.data3_description_nodata, R.id.data3_description1, R.id.data3_description2,
				R.id.data3_description3);
		expect(start.findViewById(R.id.newgame_panel), Button.class, R.id.newgame_start_button, R.id.newgame_cancel_button);
		UIView achievements = start.findViewById(R.id.achievements_panel);
		// laid out from the XML: 200 wide, centred 280 px right of and 140 px above the centre
		UIView startButton = start.findViewById(R.id.start_button);
		// Worked: a centre 280 right and a width of 200 give 280 - 200 / 2 = 180; a top of -168 is
		// 28 above the centre line at -140.
		assertEquals(180, startButton.mLeft, 0.01);
		assertEquals(-168, startButton.mTop, 0.01);
		looks(start);
		// the OFF looks of the music and sound switches
		Button music = (Button) start.findViewById(R.id.music_button);
		Button sound = (Button) start.findViewById(R.id.volume_button);
		// Switching to the press actions must still resolve to frames, which covers the OFF looks
		// named above.
		music.changeAction(R.id.ui_main_music_press);
		sound.changeAction(R.id.ui_main_sound_press);
		assertTrue(music.sprite.getFrameId() >= 0 && sound.sprite.getFrameId() >= 0);
		expect(achievements, ITextView.class, R.id.label_achi_count);
		expect(achievements, ScrollView.class, R.id.scroll_view);

		UIView game = inflate(R.xml.game_ui);
		expect(game, Panel.class, R.id.pause_panel, R.id.tutorial_panel_inscene, R.id.gameover_panel, R.id.stage_panel,
				R.id.clear_panel, R.id.complete_panel);
		expect(game.findViewById(R.id.pause_panel), Button.class, R.id.resume_game, R.id.retry, R.id.return_menu);
		expect(game.findViewById(R.id.gameover_panel), Button.class, R.id.gameover_menu, R.id.gameover_retry);
		expect(game, Button.class, R.id.game_complete, R.id.game_pause, R.id.tutorial_button_inscene);
		expect(game, TextView.class, R.id.stage_front);
		expect(game, ITextView.class, R.id.money_show, R.id.ammo_show, R.id.text_time_mimute, R.id.text_time_second,
				R.id.text_killnumber, R.id.text_bonus, R.id.addhp_show);
		// The in-game achievement banner must have the same shape as the shop's, checked below.
		banner(game, R.id.panel_achievement);
		looks(game);

		UIView shop = inflate(R.xml.shop_ui);
		expect(shop, ITextView.class, R.id.shop_money, R.id.shop_item_description, R.id.shop_hg_price, R.id.shop_zl_price,
				R.id.shop_sy_price, R.id.shop_sg1_price, R.id.shop_sg2_price, R.id.shop_mg1_price, R.id.shop_mg2_price,
				R.id.shop_hjt1_price, R.id.shop_hjt2_price, R.id.shop_wxq1_price, R.id.shop_wxq2_price,
				R.id.shop_lasergun_price, R.id.shop_wxq3_price, R.id.shop_mggold_price, R.id.shop_wall_price,
				R.id.shop_stimulant_price, R.id.shop_freezing_price, R.id.shop_chaos_price, R.id.shop_bomb_price,
				R.id.shop_shield_price, R.id.shop_funnel_price);
		expect(shop, Panel.class, R.id.shop_confirm_panel, R.id.shop_purchase_panel);
		expect(shop, AnimationView.class, R.id.shop_weapon_show);
		expect(shop, Button.class, R.id.shop_weapon_slot1, R.id.shop_weapon_slot2, R.id.shop_weapon_slot3,
				R.id.shop_ability_slot1, R.id.shop_ability_slot2, R.id.shop_ability_slot3, R.id.shop_weapon_slot1_buy,
				R.id.shop_weapon_slot2_buy, R.id.shop_weapon_slot3_buy, R.id.shop_buy_button, R.id.shop_equip_button,
				R.id.shop_unequip_button, R.id.shop_cancel_button, R.id.shop_start_button, R.id.shop_purchase_button,
				R.id.shop_heal_button, R.id.shop_energy_button, R.id.shop_hg_button, R.id.shop_zl_button,
				R.id.shop_sy_button, R.id.shop_sg1_button, R.id.shop_sg2_button, R.id.shop_mg1_button,
				R.id.shop_mg2_button, R.id.shop_hjt1_button, R.id.shop_hjt2_button, R.id.shop_wxq1_button,
				R.id.shop_wxq2_button, R.id.shop_wxq3_button, R.id.shop_mggold_button, R.id.shop_lasergun_button,
				R.id.shop_ability_shield_button, R.id.shop_ability_stimulant_button, R.id.shop_ability_wall_button,
				R.id.shop_ability_freezing_button, R.id.shop_ability_chaos_button, R.id.shop_ability_bomb_button,
				R.id.shop_ability_funnel_button, R.id.shop_cash01_button, R.id.shop_cash02_button,
				R.id.shop_cash03_button, R.id.shop_cash04_button, R.id.shop_cash05_button, R.id.shop_cash06_button);
		banner(shop, R.id.shop_achievement_panel);
		looks(shop);
		// Each item action the shop can show on the weapon display must resolve to a frame of its
		// animation.
		AnimationView show = (AnimationView) shop.findViewById(R.id.shop_weapon_show);
		for (int id : new int[] { R.id.hg, R.id.zl, R.id.sy, R.id.sg1, R.id.sg2, R.id.mg1, R.id.mg2, R.id.hjt1, R.id.hjt2,
				R.id.wxq1, R.id.wxq2, R.id.lasergun, R.id.wxq3, R.id.mggold, R.id.wall, R.id.stimulant, R.id.freezing,
				R.id.chaos, R.id.bomb, R.id.shield, R.id.funnel, R.id.life, R.id.energy }) {
			show.changeAction(id);
			assertTrue(show.sprite.getFrameId() >= 0);
		}

		// Every factory method returns null, so the inflater gets no custom set, trailer or
		// controller from it.
		TrailerInflater.Factory none = new TrailerInflater.Factory() {
			public TrailerSet onCreateTrailerSet(String name, IContext context, AttributeSet attrs) {
				return null;
			}

			public Trailer onCreateTrailer(String name, IContext context, AttributeSet attrs) {
				return null;
			}

			public TrailerController onCreateTrailerController(String name, IContext context, AttributeSet attrs) {
				return null;
			}
		};
		// The main set is built and then prepared against the start tree, which must happen before
		// any of its trailers is played.
		TrailerSet main = new TrailerInflater(ctx, none).inflate(ctx.getXmlResource(R.xml.trailer_main));
		main.prepare(start);
		UIView tutorial = start.findViewById(R.id.tutorial_panel);
		UIView select = start.findViewById(R.id.select_panel);
		// The select panel is shown by hand before the trailers run; after the tutorial reset the
		// test expects it still visible and the tutorial hidden.
		select.setVisible(true);
		play(main, R.id.trailer_mainmenu_to_tutorial);
		assertTrue(tutorial.isVisible() && start.findViewById(R.id.tutorial_panel1).isVisible());
		assertFalse(start.findViewById(R.id.tutorial_panel2).isVisible());
		play(main, R.id.trailer_tutorial1_to_2);
		assertTrue(start.findViewById(R.id.tutorial_panel2).isVisible());
		play(main, R.id.trailer_reset_tutorial);
		assertTrue(!tutorial.isVisible() && select.isVisible());
		// The tutorial is opened again so the return to the main menu is checked from a shown
		// tutorial.
		play(main, R.id.trailer_mainmenu_to_tutorial);
		play(main, R.id.trailer_tutorial_to_mainmenu);
		assertFalse(tutorial.isVisible());
		play(main, R.id.show_achievements_page);
		assertTrue(achievements.isVisible());
		play(main, R.id.hide_achievements_page);
		assertFalse(achievements.isVisible());

		TrailerSet inGame = new TrailerInflater(ctx, none).inflate(ctx.getXmlResource(R.xml.trailer_game));
		inGame.prepare(game);
		play(inGame, R.id.show_pause_panel);
		assertTrue(game.findViewById(R.id.pause_panel).isVisible());
		play(inGame, R.id.hide_pause_panel);
		assertFalse(game.findViewById(R.id.pause_panel).isVisible());
		// The stage trailer is driven by hand so its panel can be checked both after start, shown,
		// and after playToEnd, hidden again.
		Trailer stage = inGame.getTrailer(R.id.show_stage_panel);
		stage.start();
		assertTrue(game.findViewById(R.id.stage_panel).isVisible());
		stage.playToEnd();
		assertFalse(game.findViewById(R.id.stage_panel).isVisible());
		// One trailer must leave both the clear and the complete panels shown.
		play(inGame, R.id.show_clear_panel);
		assertTrue(game.findViewById(R.id.clear_panel).isVisible() && game.findViewById(R.id.complete_panel).isVisible());
		play(inGame, R.id.show_gameover_panel);
		assertTrue(game.findViewById(R.id.gameover_panel).isVisible());
		// The game set has no hide trailer for the game-over panel, so looking one up returns
		// null.
		assertNull(inGame.getTrailer(R.id.hide_gameover_panel));
	}
}
