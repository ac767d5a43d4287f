/*
 * Callback contract through which game logic reports score, currency, scene, sound and lifecycle
 * events and asks the host for scene parameters.
 */
package com.dortara.game.zombie;

public interface GameEvent {
	
	void addBonus(int coin);

	void changeScene(int num);

	void gotGold(int gold);

	void onAchievement(int num);

	void onBossAppear();

	void onGameComplete();

	void onGameOver();

	void onGameStart();

	void onGameStatistic(int num);

	int[] onLoadScenePara();

	void onPlaySound(int sound);

	void pauseGame();

	void removeHelp();

	void savePurchase(int num);

	void setAmmoNum(int num);
}
