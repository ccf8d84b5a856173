/*
 * Shows the current user's per-subject scores in a grid of up to fourteen name and score rows.
 * initFindView binds the TextViews and stores them in tvList by row and column. initData then
 * sends the signup id, if one is bound, to a ProviderConnector. The loading hook asks
 * portalProvider.select_FSCX for scores using that id and the city code from mainHolder. render
 * walks the "scoreCollection" JSON array, writing each entry's key as the subject name and its
 * value as the score. prepare opens a progress dialog that render and error close.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTEScoreTabItemsActivity extends BaseActivity {

	private TextView tv_1_0, tv_2_0, tv_3_0, tv_4_0, tv_5_0, tv_6_0, tv_7_0,
			tv_8_0, tv_9_0, tv_10_0, tv_11_0, tv_12_0, tv_13_0, tv_14_0,
			tv_15_0, tv_1_1, tv_2_1, tv_3_1, tv_4_1, tv_5_1, tv_6_1, tv_7_1,
			tv_8_1, tv_9_1, tv_10_1, tv_11_1, tv_12_1, tv_13_1, tv_14_1,
			tv_15_1 = null;
	/**
	 * Row i holds the name view at [i][0] and the score view at [i][1]. Only 14 rows exist, so any
	 * row index past 13 would throw ArrayIndexOutOfBoundsException.
	 */
	private TextView[][] tvList = new TextView[14][2];
	private String baomingNo = "";// 报名号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_escoretabitems_layout);
		initFindView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "分数查询");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "分数查询");
	}

	@Override
	public void onBackPressed() {
		backToIndexActivity();
	}

	public void initFindView() {
		tv_1_0 = (TextView) findViewById(R.id.tv_1_0);
		tv_2_0 = (TextView) findViewById(R.id.tv_2_0);
		tv_3_0 = (TextView) findViewById(R.id.tv_3_0);
		tv_4_0 = (TextView) findViewById(R.id.tv_4_0);
		tv_5_0 = (TextView) findViewById(R.id.tv_5_0);
		tv_6_0 = (TextView) findViewById(R.id.tv_6_0);
		tv_7_0 = (TextView) findViewById(R.id.tv_7_0);
		tv_8_0 = (TextView) findViewById(R.id.tv_8_0);
		tv_9_0 = (TextView) findViewById(R.id.tv_9_0);
		tv_10_0 = (TextView) findViewById(R.id.tv_10_0);
		tv_11_0 = (TextView) findViewById(R.id.tv_11_0);
		tv_12_0 = (TextView) findViewById(R.id.tv_12_0);
		tv_13_0 = (TextView) findViewById(R.id.tv_13_0);
		tv_14_0 = (TextView) findViewById(R.id.tv_14_0);
		tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
		tv_2_1 = (TextView) findViewById(R.id.tv_2_1);
		tv_3_1 = (TextView) findViewById(R.id.tv_3_1);
		tv_4_1 = (TextView) findViewById(R.id.tv_4_1);
		tv_5_1 = (TextView) findViewById(R.id.tv_5_1);
		tv_6_1 = (TextView) findViewById(R.id.tv_6_1);
		tv_7_1 = (TextView) findViewById(R.id.tv_7_1);
		tv_8_1 = (TextView) findViewById(R.id.tv_8_1);
		tv_9_1 = (TextView) findViewById(R.id.tv_9_1);
		tv_10_1 = (TextView) findViewById(R.id.tv_10_1);
		tv_11_1 = (TextView) findViewById(R.id.tv_11_1);
		tv_12_1 = (TextView) findViewById(R.id.tv_12_1);
		tv_13_1 = (TextView) findViewById(R.id.tv_13_1);
		tv_14_1 = (TextView) findViewById(R.id.tv_14_1);
		// The array is filled from the fields just looked up, so tvList[0] holds the tv_1_* views
		// and tvList[13] holds the tv_14_* views.
		tvList[0][0] = tv_1_0;
		tvList[1][0] = tv_2_0;
		tvList[2][0] = tv_3_0;
		tvList[3][0] = tv_4_0;
		tvList[4][0] = tv_5_0;
		tvList[5][0] = tv_6_0;
		tvList[6][0] = tv_7_0;
		tvList[7][0] = tv_8_0;
		tvList[8][0] = tv_9_0;
		tvList[9][0] = tv_10_0;
		tvList[10][0] = tv_11_0;
		tvList[11][0] = tv_12_0;
		tvList[12][0] = tv_13_0;
		tvList[13][0] = tv_14_0;
		tvList[0][1] = tv_1_1;
		tvList[1][1] = tv_2_1;
		tvList[2][1] = tv_3_1;
		tvList[3][1] = tv_4_1;
		tvList[4][1] = tv_5_1;
		tvList[5][1] = tv_6_1;
		tvList[6][1] = tv_7_1;
		tvList[7][1] = tv_8_1;
		tvList[8][1] = tv_9_1;
		tvList[9][1] = tv_10_1;
		tvList[10][1] = tv_11_1;
		tvList[11][1] = tv_12_1;
		tvList[12][1] = tv_13_1;
		tvList[13][1] = tv_14_1;
	}

	public void initData() {
		// 获取报名号
		baomingNo = mainHolder.getUser().getSignup_id() != null ? mainHolder
				.getUser().getSignup_id() : "";
		// An unbound or empty signup id shows a toast and sends no request, leaving the score
		// table untouched.
		if (baomingNo.equals("") && baomingNo.length() == 0) {
			Log.d("baomingNo", "请在个人中心中先绑定报名号" + baomingNo);
			UICommon.showToast(getApplicationContext(), "请在个人中心中先绑定报名号",
					Toast.LENGTH_LONG);
		} else {
			Log.d("baomingNo", "报名号:获取失败" + baomingNo);
			// Only the signup id is passed, because loading reads param[0] and takes the city code
			// from mainHolder.
			new ProviderConnector<Map<String, Object>>(listener).execute(baomingNo);
		}
	}

	private ProviderListener<Map<String, Object>> listener = new ProviderListener<Map<String, Object>>() {

		@Override
		public void prepare() {

			RefreshDialog.startProgressDialog(ZTEScoreTabItemsActivity.this,
					getString(R.string.data_loading));
		}

		@Override
		public void process(int num) {
		}

		@Override
		public Map loading(Object... param) {
			// A null result from the isParamsNull check reaches render as null data and produces
			// the data_fail toast.
			return isParamsNull(param) ? null : portalProvider.select_FSCX(
					(String) param[0], mainHolder.getCity().getCityCode());
		}

		@Override
		public void render(Map<String, Object> data) {
			if (data != null) {
				try {
					// The value under "scoreCollection" is cast straight to JSONArray. Each
					// element is expected to be a one-key object such as {"Math":"120"}, which
					// fills row i with "Math" and "120".
					JSONArray array = (JSONArray) data
							.get("scoreCollection");
					// The loop writes row i before checking i >= 13. With 20 subjects, rows 0 to
					// 13 are filled and the last six are ignored; with 5 subjects, only rows 0 to
					// 4 are shown.
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						// Only the first key returned by keys() is read, so each array element is
						// treated as exactly one subject.
						String name = json.keys().next();
						Log.d("score name ", name);
						// getString returns the value as text, so a numeric score shows in its
						// string form.
						String score = json.getString(name);
						// 设值
						tvList[i][0].setText(name);
						tvList[i][1].setText(score);
						// 显示
						((TableRow) tvList[i][0].getParent())
								.setVisibility(View.VISIBLE);
						// only 14 rows exist in the layout
						if (i >= 13)
							break;
					}
				} catch (JSONException e) {
					// A JSON read failure stops filling partway through. Rows already written stay
					// visible, and the data_fail toast is shown.
					UICommon.showToast(ZTEScoreTabItemsActivity.this,
							getString(R.string.data_fail), Toast.LENGTH_LONG);
				}
			} else {
				UICommon.showToast(ZTEScoreTabItemsActivity.this,
						getString(R.string.data_fail), Toast.LENGTH_LONG);
			}
			// This runs after every branch, including the JSON failure, so the progress dialog
			// always closes once render ends.
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String msg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}

	};
}
