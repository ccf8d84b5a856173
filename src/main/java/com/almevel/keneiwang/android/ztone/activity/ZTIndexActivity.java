/*
 * Runs the home screen: it labels the right title button by login state, names the chosen city,
 * ticks a countdown to that city's exam time and opens the six feature screens. onCreate starts
 * cityListener to gather the cities of two province codes into mainHolder. Its render, a city
 * picked in chooseCity, and a login or personal-center result all go through showCity. showCity
 * starts countListener for the chosen city, and that listener's render restarts the countDown
 * runnable. The runnable reposts itself every second on countHandler until onDestroy removes it,
 * while addressReceiver, registered in onCreate and unregistered in onDestroy, toggles whether the
 * city button can be tapped.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.UpdateUtil;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: city choice, the countdown to the chosen city's exam, the six feature buttons and the
 * login / personal center button.
 */
public class ZTIndexActivity extends BaseActivity implements View.OnClickListener {

	private Button base_right;
	/**
	 * Epoch milliseconds of the chosen city's exam as loaded by countListener; showCity sets it to
	 * 0 when no listed city is chosen, so a countdown already running then shows all zeros.
	 */
	private long examTime;
	private final Handler countHandler = new Handler();

	/**
	 * Shows the time left to examTime, again every second.
	 */
	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			// Whole seconds left, never negative; e.g. 90061 s shows 1 day, 1 hour (90061 / 3600 =
			// 25, % 24 = 1), 1 minute and 1 second.
			long left = Math.max(0, examTime - System.currentTimeMillis()) / 1000;
			((TextView) findViewById(R.id.count_time_d_tv)).setText(String.valueOf(left / 86400));
			((TextView) findViewById(R.id.count_time_h_tv)).setText(String.valueOf(left / 3600 % 24));
			((TextView) findViewById(R.id.count_time_min_tv)).setText(String.valueOf(left / 60 % 60));
			((TextView) findViewById(R.id.count_time_sec_tv)).setText(String.valueOf(left % 60));
			// Reposting keeps it ticking once started until onDestroy removes it; countListener's
			// render removes any pending tick before starting it again.
			countHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * The login screen's "addressButton" broadcast: its "flag" extra says whether the city can be
	 * chosen.
	 */
	private final BroadcastReceiver addressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the flag counts as true and leaves the city button clickable.
			base_left.setClickable(intent.getBooleanExtra("flag", true));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_index_layout);
		setTitle(getString(R.string.titlebar_index_text));
		base_right = (Button) findViewById(R.id.base_right);
		base_left.setVisibility(View.VISIBLE);
		base_right.setVisibility(View.VISIBLE);
		base_left.setOnClickListener(this);
		base_right.setOnClickListener(this);
		// The six feature buttons all route to onClick, which tells them apart by view id.
		for (int id : new int[] { R.id.informationIBT, R.id.sprintIBT, R.id.hotSchoolIBT,
				R.id.searchIBT, R.id.memoIBT, R.id.tipsIBT }) {
			findViewById(id).setOnClickListener(this);
		}
		// Stays registered while this screen sits under others, so the login screen's broadcast
		// still reaches it; onDestroy unregisters it.
		registerReceiver(addressReceiver, new IntentFilter("addressButton"));
		refreshLogin();
		showCity();
		// Both province codes go to one load, whose result is a single combined list; see
		// cityListener.
		new ProviderConnector<List<City>>(cityListener).execute(CODE_PROV_HUBEI, CODE_PROV_FUJIAN);
		new UpdateUtil(this).checkVersion();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting tick so it no longer touches this screen's views once the
		// screen is gone.
		countHandler.removeCallbacks(countDown);
		unregisterReceiver(addressReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the login and personal-center screens refresh the button and city; any
		// other result leaves the screen unchanged.
		if (resultCode == RESULT_CODE_LOGIN || resultCode == RESULT_CODE_PERSONAL_CENTER) {
			if (resultCode == RESULT_CODE_PERSONAL_CENTER) {
				// Coming back from the personal center frees the city button that a login may have
				// locked.
				base_left.setClickable(true);
			}
			refreshLogin();
			showCity();
		}
	}

	private boolean isLogin() {
		User user = mainHolder.getUser();
		// A held user without a user code counts as logged out.
		return user != null && isNotNull(user.getUserCode());
	}

	private void refreshLogin() {
		base_right.setText(isLogin() ? R.string.titlebar_personal_center_text : R.string.titlebar_login_text);
	}

	/**
	 * Names the chosen city from the loaded list and loads its countdown; a city that is not in
	 * the list counts as not chosen yet.
	 */
	private void showCity() {
		City city = mainHolder.getCity();
		// A null city gives a null code, which no loaded code equals, so the loop finds nothing
		// and the default label is shown.
		String code = city == null ? null : city.getCityCode();
		for (City loaded : mainHolder.getCitys()) {
			if (loaded.getCityCode().equals(code)) {
				// Copies the loaded name onto the held city, so it carries the same name the list
				// shows.
				city.setCityName(loaded.getCityName());
				base_left.setText(loaded.getCityName());
				// Each match starts a new exam-time load; the previous city's tick keeps running
				// on the old time until countListener's render replaces it.
				new ProviderConnector<Long>(countListener).execute(code);
				return;
			}
		}
		examTime = 0;
		base_left.setText(R.string.default_location_text);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.base_left:
			chooseCity();
			break;
		case R.id.base_right:
			// Started for a result with TO_LOGIN so that onActivityResult refreshes the button and
			// city when that screen returns.
			startActivityForResult(new Intent(this, isLogin() ? ZTPersonalCenterActivity.class
					: ZTLoginActivity.class), TO_LOGIN);
			break;
		case R.id.informationIBT:
			intent = new Intent(this, ZTInformation_Activity.class);
			break;
		case R.id.sprintIBT:
			intent = new Intent(this, ZTSprint_Activity.class);
			break;
		case R.id.hotSchoolIBT:
			intent = new Intent(this, ZTSchoolRelevanceMainTabActivity.class);
			break;
		case R.id.searchIBT:
			// A user with a signup id is already bound, so the search button opens the success
			// screen; with no user or no signup id it opens the binding form.
			User user = mainHolder.getUser();
			intent = new Intent(this, user != null && isNotNull(user.getSignup_id())
					? ZTBindingSuccessActivity.class : ZTBindingActivity.class);
			break;
		case R.id.memoIBT:
			intent = new Intent(this, ZTMemoListActivity.class);
			break;
		case R.id.tipsIBT:
			intent = new Intent(this, ZTTipsMainActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void chooseCity() {
		final List<City> citys = mainHolder.getCitys();
		List<String> names = new ArrayList<String>();
		for (City city : citys) {
			names.add(city.getCityName());
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.title_dialog_choose_city_text)
				.setAdapter(new ArrayAdapter<String>(this, R.layout.listviewitem_public_dialog, names),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int position) {
								// position indexes citys, the same list the dialog's names were
								// built from in the same order.
								mainHolder.setCity(citys.get(position));
								showCity();
							}
						}).show();
	}

	private ProviderListener<List<City>> cityListener = new ProviderListener<List<City>>() {
		@Override
		public void prepare() {
		}

		@Override
		public List<City> loading(Object... params) {
			List<City> citys = new ArrayList<City>();
			// params are the province codes passed to execute; a province whose pager returns null
			// is skipped, so the result is never null but may be empty.
			for (Object provCode : params) {
				List<City> prov = mainHolder.cityPager((String) provCode);
				if (prov != null) {
					citys.addAll(prov);
				}
			}
			return citys;
		}

		@Override
		public void process(int progress) {
		}

		@Override
		public void render(List<City> citys) {
			// A null result keeps the list mainHolder already holds.
			if (citys != null) {
				mainHolder.setCitys(citys);
				showCity();
			}
		}

		@Override
		public void error(String message) {
			UICommon.showToast(ZTIndexActivity.this, message);
		}
	};

	private ProviderListener<Long> countListener = new ProviderListener<Long>() {
		@Override
		public void prepare() {
		}

		@Override
		public Long loading(Object... params) {
			// params[0] is the city code that showCity passed to execute.
			return mainHolder.dateCountDown((String) params[0]);
		}

		@Override
		public void process(int progress) {
		}

		@Override
		public void render(Long time) {
			if (time != null) {
				examTime = time;
				// Removing the pending tick first keeps a single per-second chain; without it each
				// loaded city would add another chain ticking alongside.
				countHandler.removeCallbacks(countDown);
				countDown.run();
			}
		}

		@Override
		public void error(String message) {
			// Shows this screen's own failure text rather than the provider's message.
			UICommon.showToast(ZTIndexActivity.this, getString(R.string.index_time_fail));
		}
	};
}
