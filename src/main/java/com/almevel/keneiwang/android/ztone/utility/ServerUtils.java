/*
 * Answers whether the device currently has a connected network.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class ServerUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False with no connectivity service, no active network, or an active one that is not
		// connected yet.
		return info != null && info.isConnected();
	}
}
