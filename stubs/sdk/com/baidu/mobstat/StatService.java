package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's StatService, which no package registry serves: the app's calls
 * are only logged, nothing is sent anywhere.
 */
public class StatService {
	private static final String TAG = "StatService";

	public static void onPageStart(Context context, String page) {
		Log.d(TAG, "page start: " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.d(TAG, "page end: " + page);
	}

	public static void setDebugOn(boolean debug) {
		Log.d(TAG, "debug " + debug);
	}

	/**
	 * Ignores context and withManifest; the channel is only logged, never set.
	 */
	public static void setAppChannel(Context context, String channel, boolean withManifest) {
		Log.d(TAG, "channel: " + channel);
	}
}
