package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent: records and sends nothing.
 */
public class FlurryAgent {

	/**
	 * Starts no session and ignores the key, unlike Flurry's onStartSession, which opens an
	 * analytics session under that key.
	 */
	public static void onStartSession(Context p_context, String p_key) {
	}

	public static void onEndSession(Context p_context) {
	}
}
