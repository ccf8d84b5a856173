/*
 * Each nested class has only an @Implements annotation and no @Implementation methods, so no call
 * on TabActivity, TabHost or TabSpec is intercepted.
 */
package com.almevel.keneiwang.android.ztone;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and TabSpec keep tabs in lists of their own,
 * apart from the layout; these shadow nothing, so tabs work as on a device: the layout's TabHost
 * with its indicators and the screens that it embeds.
 */
public class RealTabShadows {
	/**
	 * Extends ShadowActivityGroup because TabActivity is itself an ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * TabSpec is not a View, so this shadow extends nothing.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
