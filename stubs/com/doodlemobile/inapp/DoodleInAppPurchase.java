package com.doodlemobile.inapp;

import android.app.Activity;

import com.dortara.game.zombie.GameEvent;

/**
 * Stand-in for the maker's in-app billing library (billing service, not rebuilt). It answers
 * unpaid: a purchase request never completes, so nothing is ever credited through
 * GameEvent.savePurchase. Billing counts as supported unless test code clears
 * {@link #billingSupported}.
 */
public class DoodleInAppPurchase {

	public static boolean billingSupported = true;

	public DoodleInAppPurchase(Activity activity) {
	}

	public void bindMarketService() {
	}

	public void unBindMarketService() {
	}

	public void setGameEvent(GameEvent event) {
	}

	public boolean isBillingSupported() {
		return billingSupported;
	}

	public void requestPurchase(String productId, String payload) {
	}
}
