package com.doodlemobile.inapp.products;

/**
 * Stand-in for the product list of the maker's in-app billing library (not rebuilt): the ids of
 * the six coin packs, in the order of the shop's cash buttons.
 */
public class DProductList {

	public static String[] moneyStr = { "coins_01", "coins_02", "coins_03", "coins_04",
			"coins_05", "coins_06" };
}
