package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent: records and sends nothing.
 */
public class MobclickAgent {

	/**
	 * Unlike Umeng's onResume, which starts timing the session, this body is empty.
	 */
	public static void onResume(Context p_context) {
	}

	public static void onPause(Context p_context) {
	}
}
