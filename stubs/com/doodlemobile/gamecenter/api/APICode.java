package com.doodlemobile.gamecenter.api;

/**
 * Stand-in for the result codes of the maker's online score service (not rebuilt).
 */
public class APICode {

	public static final int SUCCESS = 0;

	public static final int NETWORK_UNREACHABLE = 1;

	public static final int ERROR = 2;
}
