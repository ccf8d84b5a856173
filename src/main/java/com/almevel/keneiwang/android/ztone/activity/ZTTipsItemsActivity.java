/*
 * Shows the full text of one tip. onCreate lays out the screen, and initData reads the "newCode"
 * extra and, when the network is up, starts a ProviderConnector with the type code, device ID and
 * that code. The listener opens a progress dialog in prepare, fetches the News through NewsLocate
 * in loading, and in render writes its content into the text view and closes the dialog; error
 * closes the dialog and toasts the message. onResume and onPause bracket the page for StatService
 * statistics.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.News;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

public class ZTTipsItemsActivity extends BaseActivity {
	
	private TextView tv_content = null;//详情内容
	public PortalProvider portalProvider = new PortalProviderImpl();//加载数据
	private String TAG = "ZTTipsItemsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_tipsitemslist_layout);//视图布局
		setTitleButton(TITLE_BACK, 0);//返回
		setTitle("TIPS");
		// initCompents must run before initData, because render writes into tv_content.
		initCompents();
		initData();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	    //页面统计
		StatService.onPageStart(ZTTipsItemsActivity.this, "小贴士--详情页");
	}


	@Override
	protected void onPause() {
		super.onPause();
		//页面统计  
		StatService.onPageEnd(ZTTipsItemsActivity.this, "小贴士--详情页");
	}
	
	public void initCompents() {
		tv_content = (TextView)findViewById(R.id.tv_tips_content);
	}
	
	public void initData() {
		String typeCode = "05";
		String DeviceID = mainHolder.getDeviceId();
		Log.d(TAG, DeviceID);
		Intent intent = getIntent();
		// ZTTipsMainActivity puts this key on item click; getStringExtra yields null when it is
		// absent.
		String newsCode = intent.getStringExtra("newCode");
		
		if(!ServerUtils.isNetworkAvailable(this)) {
			UICommon.showToast(this, getString(R.string.network_error), Toast.LENGTH_LONG);
			// Offline, no load starts, so no dialog opens and the text view keeps its layout
			// content.
			return;
		}
		// The argument order matters: loading reads type code, device ID and news code as params
		// 0, 1 and 2.
		new ProviderConnector<News>(listener).execute(typeCode,DeviceID,newsCode);		
	}
	private ProviderListener<News> listener = new ProviderListener<News>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTTipsItemsActivity.this, getString(R.string.data_loading));
		}

		@Override
		public void process(int counter) {

		}

		@Override
		public News loading(Object... params) {
			if(isParamsNull(params)) 
			{
				// A null result makes render skip the text update and only close the dialog.
				return null;
			} else {
			     return portalProvider.NewsLocate((String)params[0], (String)params[1], (String)params[2]);		
			}
		}

		@Override
		public void render(News result) {
			if(null != result) {
				// A null content clears the text rather than showing "null".
				tv_content.setText(result.getNewsContent() != null ? result.getNewsContent() : "");
			}
			RefreshDialog.stopProgressDialog();
		}
		
		@Override
		public void error(String message) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
		}	
	};
}
