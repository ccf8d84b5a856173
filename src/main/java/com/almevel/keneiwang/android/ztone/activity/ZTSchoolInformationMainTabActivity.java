/*
 * Shows the school information screen as two tabs, scores and overview, each running its own child
 * activity. init binds the title bar, adds the tabs through setTabs, selects tab 0 and then
 * registers a change listener that repaints the tab backgrounds. addTab forwards this activity's
 * "code" extra to each child as "school_code", so both tabs load the same school.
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

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;

/**
 * 热招学校--学校资料
 *
 */
@SuppressWarnings("deprecation")
public class ZTSchoolInformationMainTabActivity extends TabActivity {
	
	private TabHost m_TabHost  = null;
	private TabWidget  mtabWidget = null;
	private TextView  title_show = null;
	private Button back = null;

	private String TAG = ZTSchoolInformationMainTabActivity.class.getSimpleName();


	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entretenimienohmaintab_layout);
		init();
	}

	/**
	 * The same page name goes to onPageStart here and onPageEnd in onPause, so the stats service
	 * can pair the two calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "热招学校--学校资料");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "热招学校--学校资料");
	}

	public void init()
	{
		m_TabHost = this.getTabHost();
		mtabWidget = (TabWidget) findViewById(android.R.id.tabs);
		back = (Button) findViewById(R.id.bt_left);
		back.setOnClickListener(listener);
		title_show = (TextView) findViewById(R.id.tv_title);
		title_show.setText("学校资料");
		setTabs();
		
		// The change listener is not registered yet, so tab 0's selected background has to be set
		// directly here.
		m_TabHost.setCurrentTab(0);
		mtabWidget.getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
		m_TabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				Log.i(TAG,tabId);
				// Tab ids are the strings "0" and "1" that addTab makes from each tab's index, so
				// they parse back to the child index. The chosen child gets the selected
				// background and every other child the normal one.
				int tabID = Integer.valueOf(tabId);
		        for (int i = 0; i < mtabWidget.getChildCount(); i++) {
		        	if(i == tabID)
		        	{
		        		mtabWidget.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
		        	}
		        	else
		        	{
		        		mtabWidget.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_normal));
		        	}	  	
		        }
			}
		});
	}
	
	
	private void setTabs()
	{
		addTab( R.string.school_luq_core,0, ZTSchoolEntryScoreTabItemsActivity.class);
		addTab( R.string.school_jieshao,1, ZTSchoolOverviewTabItemsActivity.class);
	}
	
	private void addTab(int labelId ,int tabId, Class<?> c)
	{
		// Read separately for each tab, so a missing "code" extra gives each child a null
		// "school_code".
		String  Scode = getIntent().getStringExtra("code");
		Intent intent = new Intent(this, c);
		intent.putExtra("school_code",Scode);
		String str = String.valueOf(tabId);
		TabHost.TabSpec spec = m_TabHost.newTabSpec(str);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.activity_tabitem_base_layout, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tv_ztcommontabactivity_show);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		m_TabHost.addTab(spec);
	}
}
