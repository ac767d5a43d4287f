package com.doodlemobile.gamecenter.net;

import android.content.Context;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;

/**
 * Stand-in for the network client of the maker's online score service (not rebuilt). There is no
 * server here, so every request answers that the network is unreachable.
 */
public class Client {

	public static int connect(Context context, SubmitScore request) {
		return APICode.NETWORK_UNREACHABLE;
	}
}
