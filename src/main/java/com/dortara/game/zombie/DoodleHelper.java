/*
 * Connects game code, from any thread, to a game-center library and to two overlay views. Static
 * entry points post numbered messages to one shared handler, and its handleMessage reruns each
 * request on the activity's UI thread. init must run first, because every entry point dereferences
 * that shared instance. Score submission stores the value and a leaderboard flag in fields, then
 * starts a background task. That task shows a progress dialog, connects to the service, and
 * reports the result with a toast or by opening the leaderboard.
 */
package com.dortara.game.zombie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

import java.util.Date;

public class DoodleHelper extends Handler{
	
	private DoodleHelper()
	{
		
	}
	
	/**
	 * Shared instance that every static method uses; it stays null until init runs.
	 */
	static DoodleHelper handler;
	
	Activity activity;
	
	View featureGames;
	View featureIcon;
	
	private final static int OPEN_LEADER_BOARDS = 1;
	private final static int SHOW_FEATURE_GAMES = 2;
	private final static int HIDE_FEATURE_GAMES = 3;
	private final static int SUBMIT_SCORE = 4;
	private final static int SHOW_FEATURE_ICON = 5;
	private final static int HIDE_FEATURE_ICON = 6;
	private final static int CHECK_POP_DIALOG = 7;
	private final static int CHECK_POP_DIALOG_OR_FEATURE_GAMES = 8;
	/**
	 * Set by the two submit methods and read in onPostExecute, where it decides between opening
	 * the leaderboard and showing a success toast.
	 */
	boolean bShowLeaderboardsAfterSubmit = false;
	
	/**
	 * Value the background submission sends; each later submit call overwrites it.
	 */
	public static int score;
	
	public static void onStop()
	{
		started = false;
	}
	
	static boolean started = false;
	public static void init(Activity activity)
	{
		started = true;
		// A new instance is built only when none exists or a different activity is passed, so
		// repeated init calls with the same activity keep the views already added. The Handler
		// binds to the looper of the thread that calls init.
		if(handler == null||handler.activity != activity)
		{
			handler = new DoodleHelper();
			handler.activity = activity;
			
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			handler.featureGames = inflater.inflate(R.layout.featureview, null);
			handler.featureGames.setVisibility(View.GONE);
			// Both overlays fill the whole content area and start GONE until a show message
			// arrives.
			activity.addContentView(handler.featureGames, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			handler.featureIcon = inflater.inflate(R.layout.featureicon, null);
			handler.featureIcon.setVisibility(View.GONE);
			activity.addContentView(handler.featureIcon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	}
	
	public static void openLeaderBoards()
	{
		handler.sendEmptyMessage(OPEN_LEADER_BOARDS);
	}
	
	public static void showFeatureGame()
	{
		handler.sendEmptyMessage(SHOW_FEATURE_GAMES);
	}
	public static void hideFeatureGame()
	{
		handler.sendEmptyMessage(HIDE_FEATURE_GAMES);
	}
	public static void showFeatureIcon()
	{
		handler.sendEmptyMessage(SHOW_FEATURE_ICON);
	}
	
	public static void hideFeatureIcon()
	{
		handler.sendEmptyMessage(HIDE_FEATURE_ICON);
	}
	
	public static void checkPopDialog()
	{
		handler.sendEmptyMessage(CHECK_POP_DIALOG);
	}
	
	public static void checkPopDialogOrFeatureGames()
	{
		handler.sendEmptyMessage(CHECK_POP_DIALOG_OR_FEATURE_GAMES);
	}
	
	public static void submitScore(int score)
	{
		// The task started for this message reads the static score and the flag set below, not the
		// message's argument.
		handler.sendMessage(handler.obtainMessage(SUBMIT_SCORE, score, 0));
		handler.bShowLeaderboardsAfterSubmit = false;
		DoodleHelper.score = score;
	}
	
	public static void submitScoreAndOpenLeaderBoards(int score)
	{
		handler.sendMessage(handler.obtainMessage(SUBMIT_SCORE, score, 0));
		handler.bShowLeaderboardsAfterSubmit = true;
		DoodleHelper.score = score;
	}
	
	private static final boolean DISABLED = false;
	
	/**
	 * Each case wraps its work in runOnUiThread, which runs it at once if already on the UI thread
	 * and posts it there otherwise, so all view and dialog calls happen on the UI thread.
	 */
	public void handleMessage(Message msg)
	{
		switch( msg.what )
		{
			// openLeaderBoards
		
			case OPEN_LEADER_BOARDS:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{	
						Intent intent = new Intent(activity,GameCenterActivity.class);
						// On first open the profile screen launches with request code 100001;
						// otherwise the leaderboard launches with 100002.
						if(GameCenterPrefences.getIsFirstOpen()){
							intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");

							activity.startActivityForResult(intent, 100001);
						}
						else{
							intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");

							activity.startActivityForResult(intent, 100002);
						}
					}
				});
				break;
			case SUBMIT_SCORE:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{		
						_submitScore();
					}
				});
				break;
				
			case SHOW_FEATURE_GAMES:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{		
						Log.i("message","showfeatureGame");
						featureGames.setVisibility(View.VISIBLE);
					}
				});
				break;
			case HIDE_FEATURE_GAMES:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{		
						featureGames.setVisibility(View.GONE);
					}
				});
				break;
			case SHOW_FEATURE_ICON:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{		
						featureIcon.setVisibility(View.VISIBLE);
					}
				});
				break;
			case HIDE_FEATURE_ICON:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{		
						featureIcon.setVisibility(View.GONE);
					}
				});
				break;
			case CHECK_POP_DIALOG:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Date d = new Date();
						if( GameCenterPrefences.shouldPopPromoteDialog(d.getTime(), false) )
						{
							// Stores this check's time so the next shouldPopPromoteDialog call
							// measures from it; the activity builds the dialog for the
							// DIALOG_PROMOTE_DIALOG id.
							GameCenterPrefences.setLastPromoteDialog(d.getTime());
							activity.showDialog(DIALOG_PROMOTE_DIALOG);
						}
					}
				});
				break;
			case CHECK_POP_DIALOG_OR_FEATURE_GAMES:
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Date d = new Date();
						// Same promote check as CHECK_POP_DIALOG, but when no dialog is due the
						// feature-games overlay is shown instead.
						if( GameCenterPrefences.shouldPopPromoteDialog(d.getTime(), false) )
						{
							GameCenterPrefences.setLastPromoteDialog(d.getTime());
							activity.showDialog(DIALOG_PROMOTE_DIALOG);
						}
						else
							featureGames.setVisibility(View.VISIBLE);
					}
				});
				break;
		}
		
	}
	private SubmitScoreTask mSubmitScoreTask = null;
	/**
	 * True from the start of a submission until onPostExecute, so a second submit made during that
	 * window is dropped.
	 */
	private boolean isSubmitScore = false;
	public final static int DIALOG_PROMOTE_DIALOG = 980002;
	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {
		@Override
		public void onPreExecute(){
 
		}
		@Override
		protected Integer doInBackground(Integer... params) {		
			return submitScoreIntenal();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On success with the flag set, a new OPEN_LEADER_BOARDS message is queued in place of
			// the toast.
			if (result == APICode.SUCCESS) {
				if (bShowLeaderboardsAfterSubmit)
					DoodleHelper.openLeaderBoards();
				else
					Toast.makeText(activity.getBaseContext(),"Submit Score Success.", Toast.LENGTH_SHORT).show();
			} else {
				if (result == APICode.NETWORK_UNREACHABLE) {
					Toast.makeText(activity.getBaseContext(),"Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getBaseContext(),"Submit Score Failed.", Toast.LENGTH_SHORT).show();
				}
			}

			// Clearing isSubmitScore after the dialog is dismissed lets the next _submitScore
			// start a new task.
			if (mInitDialog != null && mInitDialog.isShowing())
				mInitDialog.dismiss();
			isSubmitScore = false;
		}
	}
	private ProgressDialog mInitDialog = null;
	public void _submitScore() {
		if (isSubmitScore == false) {
			isSubmitScore = true;
			// The progress dialog is created once per instance and reused for later submissions.
			if (mInitDialog == null) {
				mInitDialog = new ProgressDialog(activity);
				mInitDialog.setMessage(activity.getText(R.string.submitting));
			}
			mInitDialog.show();
			mSubmitScoreTask = new SubmitScoreTask();
			mSubmitScoreTask.execute();
		}
	}
	/**
	 * Runs on the task's background thread. Any failure code other than NETWORK_UNREACHABLE is
	 * returned as ERROR, so onPostExecute only needs to tell those two failures apart.
	 */
	public int submitScoreIntenal() {
		SubmitScore submission = new SubmitScore(activity.getBaseContext(), score);
		int res = Client.connect(activity.getBaseContext(), submission);
		if (res != APICode.SUCCESS) {
			if (APICode.NETWORK_UNREACHABLE == res)
				return APICode.NETWORK_UNREACHABLE;
			return APICode.ERROR;
		} else {
			return APICode.SUCCESS;
		}

	}
}
