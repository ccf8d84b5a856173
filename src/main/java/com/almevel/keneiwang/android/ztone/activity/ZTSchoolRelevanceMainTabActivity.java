/*
 * Hosts the hot-school page as a TabActivity with two tabs: tag "0" embeds
 * ZTSchoolRecruitTabItemsActivity and tag "1" embeds ZTSchoolListsTabItemsActivity, each under an
 * inflated text indicator. init builds the tabs and selects the first one. On each tab change it
 * recolours the indicators by matching the tab tag to the widget child index. The back button
 * finishes the activity.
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

/**
 * 学校招生信息TabMainActivity
 */
public class ZTSchoolRelevanceMainTabActivity extends TabActivity {
	@SuppressWarnings("deprecation")
	private TabHost m_TabHost = null;
	private TabWidget mtabWidget = null;
	private Button back;
	private TextView title_show = null;
	private String TAG="ZTSchoolRelevanceMainTabActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entretenimienohmaintab_layout);
		init();
	}

	public void init() {
		m_TabHost = getTabHost();
		mtabWidget = (TabWidget) findViewById(android.R.id.tabs);
		back=(Button) findViewById(R.id.bt_left);
		back.setOnClickListener(listener);
		title_show = (TextView) findViewById(R.id.tv_title);
		title_show.setText("热招学校");
		setTabs();
		m_TabHost.setCurrentTab(0);
		// The change listener is only registered below, so the first indicator's selected
		// background is set by hand here.
		mtabWidget.getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
		m_TabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				
				Log.i(TAG, tabId);
				// Tags are the tab index as a string, so this parse needs every tag to be numeric
				// and equal to its indicator's child position; a non-numeric tag throws
				// NumberFormatException.
				int tabID = Integer.valueOf(tabId);
				// Every change repaints all indicators: the matching one gets the selected
				// background, the rest the normal one.
				for (int i = 0; i < mtabWidget.getChildCount(); i++) {
					if (i == tabID) {
						mtabWidget.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
						Log.i(TAG, "e1");
					} else {
						mtabWidget.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_normal));
						Log.i(TAG, "e3");
					}
				}
			}
		});
	}

	private void setTabs() {
		addTab(R.string.rz_s_name, 0, ZTSchoolRecruitTabItemsActivity.class);
		addTabMto(R.string.rz_s_items, 1, ZTSchoolListsTabItemsActivity.class);
	}
	@SuppressWarnings("deprecation")
	private void addTab(int labelId, int tabId, Class<?> c) {
		Intent intent = new Intent(this, c);
		// The tag is the tab index as text, which onTabChanged parses back to an index.
		String str = String.valueOf(tabId);
		TabHost.TabSpec spec = m_TabHost.newTabSpec(str);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.activity_tabitem_base_layout, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tv_ztcommontabactivity_show);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		m_TabHost.addTab(spec);
	}
	@SuppressWarnings("deprecation")
	private void addTabMto(int labelId, int tabId, Class<?> c) {
		Intent intent = new Intent(getApplicationContext(), c);
		// Unlike addTab, this passes the tab index as the "activity" extra and builds the intent
		// from the application context.
		intent.putExtra("activity",tabId);
		String str = String.valueOf(tabId);
		TabHost.TabSpec spec = m_TabHost.newTabSpec(str);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.activity_tabitem_base_layout, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tv_ztcommontabactivity_show);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		m_TabHost.addTab(spec);
	}
	/**
	 * 点击事件的监听器
	 */
	private View.OnClickListener listener=new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// Back only closes this host, which also ends the tab activities embedded in it.
			finish();
		}
	};
}
