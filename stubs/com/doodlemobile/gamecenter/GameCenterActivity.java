package com.doodlemobile.gamecenter;

import android.app.Activity;

/**
 * Stand-in for the maker's game-center screens, profile and leaderboards (sign-in service, not
 * rebuilt): a plain activity that shows nothing.
 */
public class GameCenterActivity extends Activity {
}
