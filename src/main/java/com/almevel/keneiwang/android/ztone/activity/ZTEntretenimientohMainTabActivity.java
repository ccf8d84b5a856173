/*
 * Hosts a result screen with four tabs, each running its own child activity: exam affairs, score,
 * volunteer and admission. init sets the title, builds the tabs with string tags "0" to "3",
 * selects tab 0 and paints its indicator as selected. A tab-change listener parses the tag back to
 * an index and repaints every indicator, so tag values must equal indicator positions. The left
 * button returns to the index screen.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;

public class ZTEntretenimientohMainTabActivity extends TabActivity {

	private TabHost m_TabHost = null;
	private TabWidget mtabWidget = null;
	private Button back;
	private TextView title_show = null;
	private String TAG = "ZTEntretenimientohMainTabActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entretenimienohmaintab_layout);
		init();
	}

	public void init() {
		m_TabHost = getTabHost();
		mtabWidget = (TabWidget) findViewById(android.R.id.tabs);

		back = (Button) findViewById(R.id.bt_left);
		back.setOnClickListener(listener);

		title_show = (TextView) findViewById(R.id.tv_title);
		title_show.setText("查询结果");
		setTabs();
		m_TabHost.setCurrentTab(0);
		// The first highlight is painted directly; the listener is registered only afterwards, so
		// it covers later tab changes.
		mtabWidget
				.getChildAt(0)
				.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab_bg_selected));

		m_TabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			// 该方法是Tab发生改变时的响应事件
			@Override
			public void onTabChanged(String id) {
				int TabID;

				Log.i(TAG, id);
				// Tags are the indices given in addTab, so tag "2" highlights the third indicator
				// (volunteer) and resets the other three.
				TabID = Integer.valueOf(id);

				for (int i = 0; i < mtabWidget.getChildCount(); i++) {
					if (i == TabID) {
						mtabWidget
								.getChildAt(i)
								.setBackgroundDrawable(
										getResources()
												.getDrawable(
														R.drawable.tab_bg_selected));
					} else {
						mtabWidget
								.getChildAt(i)
								.setBackgroundDrawable(
										getResources()
												.getDrawable(R.drawable.tab_bg_normal));
					}
				}
			}
		});
	}

	private void setTabs() {
		// The tabId order must match the order tabs are added, because the change listener
		// compares child index with the parsed tag.
		addTab(R.string.ku_name, 0, ZTEKWTabItemsActivity.class);
		addTab(R.string.fs_name, 1, ZTEScoreTabItemsActivity.class);
		addTab(R.string.zy_name, 2, ZTEVolunteerTabItemsActivity.class);
		addTab(R.string.lq_name, 3, ZTEMatriculateTabItemsActivity.class);
	}

	// 这是设置Tab标题行的函数
	private void addTab(int labelId, int tabId, Class<?> c) {
		Intent intent = new Intent(this, c);
		String id = String.valueOf(tabId);
		TabHost.TabSpec spec = m_TabHost.newTabSpec(id);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.activity_tabitem_base_layout, getTabWidget(), false);
		TextView title = (TextView) tabIndicator
				.findViewById(R.id.tv_ztcommontabactivity_show);
		title.setTextSize(16);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		// Each tab's content is the given activity class, started through this intent.
		spec.setContent(intent);
		m_TabHost.addTab(spec);
	}

	private void backToIndexActivity() {
		Intent in = new Intent(this, ZTIndexActivity.class);
		// 将已存在的首页移到前台
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(in);
		// Closes this tab screen so it does not stay beneath the index screen.
		finish();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the left title button is handled; other ids do nothing.
			switch (v.getId()) {
			case R.id.bt_left:
				backToIndexActivity();
				break;
			default:
				break;
			}
		}
	};
}
