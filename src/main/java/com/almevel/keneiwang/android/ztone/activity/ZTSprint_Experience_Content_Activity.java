/*
 * Shows one sprint experience article. onCreate reads the article code and type code from the
 * launching intent and the device id from mainHolder, binds the views, and starts a
 * ProviderConnector whose listener fetches the article through portalProvider.NewsLocate. The
 * listener's prepare opens a progress dialog, and both render and error close it; render fills the
 * title and content.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.News;

public class ZTSprint_Experience_Content_Activity extends BaseActivity {
	private final static String TAG = "ZTSprint_Experience_Content_Activity";
	private TextView date;
	private TextView content;
	private TextView title;
	
	private String newscode;
	private String typeCode;
	private String deviceID;
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(this.getString(R.string.sprint_experience));
		this.setTitleButton(TITLE_BACK, 0);
		
		// 设置内容
		this.setContent(R.layout.activity_public_news_content);
		context = this;
		
		// Must run before getNewsContent, because the listener's loading reads newscode, typeCode
		// and deviceID from fields rather than from execute arguments.
		this.getContentType();
		
		this.initComponent();
		
		this.getNewsContent();
		
		
	}
	private void getContentType() {
		deviceID = mainHolder.getDeviceId();
		newscode = this.getIntent().getStringExtra("newscode");
		typeCode = this.getIntent().getStringExtra("typeCode");
		this.setTitle(this.getString(R.string.sprint_experience));
	}
	private void getNewsContent() {
		boolean networkstate = ServerUtils.isNetworkAvailable(context);
		// With no network the request never starts, so no progress dialog opens and the views keep
		// their layout defaults.
		if(!networkstate){
			UICommon.showToast(context, this.getString(R.string.network_error), Toast.LENGTH_LONG);
			return;
		}
		new ProviderConnector<News>(listener).execute();
	}
	
	private void initComponent() {
		title = (TextView)this.findViewById(R.id.tv_news_title);
		date = (TextView)this.findViewById(R.id.tv_news_date);
		content = (TextView)this.findViewById(R.id.tv_news_content);
		
	}
	
	private void showUI(News result){

		// The date view is hidden rather than filled for these articles.
		date.setVisibility(View.GONE);
		title.setText(result.getNewsTitle());
		content.setText(result.getNewsContent());
		
	}
	
	private ProviderListener<News> listener = new ProviderListener<News>() {
		
		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(context, ZTSprint_Experience_Content_Activity.this.getString(R.string.data_loading));
		}
		
		@Override
		public News loading(Object... params) {
			return portalProvider.NewsLocate(typeCode, deviceID, newscode);
		}
		
		@Override
		public void process(int progress) {
			
		}

		@Override
		public void render(News result) {
			// A null result leaves the views as laid out and shows the empty-news message instead.
			if (result != null) {
				showUI(result);
			} else {
				UICommon.showToast(context, ZTSprint_Experience_Content_Activity.this.getString(R.string.nullnews), Toast.LENGTH_LONG);
			}

			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String ex) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(context, ex, Toast.LENGTH_LONG);
		}
	};
	
}
