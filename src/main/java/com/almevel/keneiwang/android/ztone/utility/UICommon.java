/*
 * Wraps Toast so screens show messages with one call.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Shared UI helpers.
 */
public class UICommon {

	public static void showToast(Context context, String text) {
		// The two-argument form always uses the short duration.
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
