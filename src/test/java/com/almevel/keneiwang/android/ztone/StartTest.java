/*
 * Launches the app from ZTMainActivity under Robolectric. It checks the splash's version label and
 * toasts, the start without a network or without phone-state permission, and which screen each
 * index button starts.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTBindingActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTBindingSuccessActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTInformation_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTLoginActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTMainActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTMemoListActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSchoolRelevanceMainTabActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTSprint_Activity;
import com.almevel.keneiwang.android.ztone.activity.ZTTipsMainActivity;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;

import org.junit.Test;

/** The start, and the index's ways to the other screens. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsVersionAndOpensIndexAfterTwoSeconds() {
		ZTMainActivity main = start(ZTMainActivity.class, null).get();
		assertEquals("版本号：1.0", ((TextView) main.findViewById(R.id.version_tv)).getText().toString());
		assertEquals(app.getString(R.string.start_index), lastToast());
		// Right after creation the splash has started nothing, so the index can only come from a
		// later step.
		assertNull(shadowOf(main).getNextStartedActivity());
		openIndex();
	}

	@Test
	public void startWithoutNetworkOnlyWarns() {
		// With no active network the splash only toasts and stays open.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ZTMainActivity main = start(ZTMainActivity.class, null).get();
		assertEquals(app.getString(R.string.net_unconnected), lastToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void startWithoutPhoneStatePermissionStillOpensTheIndex() {
		// Phone-state permission is withdrawn; the index must still open.
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		openIndex();
	}

	@Test
	public void indexButtonsOpenTheirScreens() {
		ZTIndexActivity index = openIndex();
		int[] buttons = { R.id.informationIBT, R.id.sprintIBT, R.id.hotSchoolIBT, R.id.searchIBT,
				R.id.memoIBT, R.id.tipsIBT, R.id.base_right };
		Class<?>[] screens = { ZTInformation_Activity.class, ZTSprint_Activity.class,
				ZTSchoolRelevanceMainTabActivity.class, ZTBindingActivity.class, ZTMemoListActivity.class,
				ZTTipsMainActivity.class, ZTLoginActivity.class };
		// Buttons and screens are paired by array position, and each click's screen is checked
		// before the next click.
		for (int i = 0; i < buttons.length; i++) {
			index.findViewById(buttons[i]).performClick();
			nextScreen(index, screens[i].asSubclass(android.app.Activity.class));
		}
		// Once the user holds a signup id, the same query button that opened ZTBindingActivity in
		// the loop opens the binding result instead.
		MainHolder.Instance(app).getUser().setSignup_id("420100001");
		index.findViewById(R.id.searchIBT).performClick();
		nextScreen(index, ZTBindingSuccessActivity.class);
	}
}
