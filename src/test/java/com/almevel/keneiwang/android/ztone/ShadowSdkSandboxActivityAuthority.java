/*
 * Shadows one static method of a class outside the public SDK, named by string because it cannot
 * be referenced at compile time.
 */
package com.almevel.keneiwang.android.ztone;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LocalActivityManager, which embeds the tab screens, asks whether an intent belongs to the SDK
 * sandbox, a question Robolectric's package manager cannot answer; no intent of this app does.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	/**
	 * Returns false for every context and intent, so the embedded tab screens are never taken for
	 * sandbox activities.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
