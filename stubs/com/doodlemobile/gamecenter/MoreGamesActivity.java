package com.doodlemobile.gamecenter;

import android.app.Activity;

/**
 * Stand-in for the maker's "more games" screen (not rebuilt): a plain activity that shows nothing.
 */
public class MoreGamesActivity extends Activity {
}
