/*
 * Switches a content area between school lists, using six radio buttons that each map to a type
 * code from "01" to "06". The radio listener and init both call showActivity. It starts
 * ZTSchoolProvinceListsActivity as an embedded child with the code in its "Schoolype" extra and
 * puts that child's window view into main_content. Only an "activity" extra of 1 shows a list at
 * start; any other value leaves the area empty until a button is chosen.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.support.ztone.IConfig;

/**
 * 热招学校--(学校显示列表)
 *
 */
public class ZTSchoolListsTabItemsActivity extends ActivityGroup implements IConfig {
	
	private int checkactivity;
	
	
 	private ViewGroup main_content = null;
	public RadioGroup main_navigation = null;
	public RadioButton radio_Province = null;
	public RadioButton radio_City = null;
	public RadioButton radio_Ordinary = null;
	public RadioButton radio_People = null;
	public RadioButton radio_Fiveyear = null;
	public RadioButton radio_Threeyear = null;
	
	/**
	 * The checked id maps to one code: Province 01, City 02, Ordinary 03, People 04, Fiveyear 05,
	 * Threeyear 06. An id matching none of them starts nothing.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
	    	  if (checkedId == radio_Province.getId()) {
	    		  showActivity(ZTSchoolProvinceListsActivity.class,"01");
	          }
	    	  else if (checkedId == radio_City.getId()) {
	    		  showActivity(ZTSchoolProvinceListsActivity.class,"02");
	          }
	    	  else if (checkedId == radio_Ordinary.getId()) {
	    		  showActivity(ZTSchoolProvinceListsActivity.class,"03");
	          }
	    	  else if (checkedId == radio_People.getId()) {
	    		  showActivity(ZTSchoolProvinceListsActivity.class,"04");
	          }
	    	  else if (checkedId == radio_Fiveyear.getId()) {
	    		  showActivity(ZTSchoolProvinceListsActivity.class,"05");
	          }
	    	  else if (checkedId == radio_Threeyear.getId()) {
	    		  showActivity(ZTSchoolProvinceListsActivity.class,"06");
	          }
		}
	};
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liststabitems_layout);
        init();
        initListener();
    }

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "热招学校--学校列表");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "热招学校--学校列表");
	}

	public void init() {
        main_content = (ViewGroup) findViewById(R.id.main_content);
        main_navigation = (RadioGroup) findViewById(R.id.main_navigation);
        radio_Province = (RadioButton) findViewById(R.id.totextbook);
        radio_City = (RadioButton) findViewById(R.id.totextbook1);
        radio_Ordinary = (RadioButton) findViewById(R.id.totextbook2);
        radio_People = (RadioButton) findViewById(R.id.totextbook3);
        radio_Fiveyear = (RadioButton) findViewById(R.id.totextbook4);
        radio_Threeyear = (RadioButton) findViewById(R.id.totextbook5);
        checkactivity = getIntent().getIntExtra("activity", 0);  
        if(checkactivity == 1)
        {
        	// init runs before initListener, so this check does not reach the radio listener, and
        	// the list is started once, directly, on the next line.
        	radio_Province.setChecked(true);
        	showActivity(ZTSchoolProvinceListsActivity.class,"01");
        }
    }
	
	
	public void initListener() {
		main_navigation.setOnCheckedChangeListener(mChangeRadio);
    }
	

	private void showActivity(Class childpaper,  String Schooltype) {
		Intent i = new Intent(getApplicationContext(), childpaper);
		i.putExtra("Schoolype",Schooltype);
        // Every type uses the same class name as its child id. The clear-top flag makes
        // LocalActivityManager restart that child with the new extra instead of returning the one
        // already running.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        View v = getLocalActivityManager().startActivity(
        		childpaper.getName(),i).getDecorView();
        // The previous child's view is removed first, so the area holds only the current list.
        main_content.removeAllViews();
        main_content.addView(v);
	}
}
