/*
 * Shows daily-question news in a pull-to-refresh list, loaded in pages of at most 20. getDatas
 * stores the page offset and starts a ProviderConnector; loading fetches the total count and then
 * one page from that offset. render clears the list when the offset is 0, appends the new items,
 * advances the offset by the number received and scrolls to the first new row. A header pull
 * reloads from 0 and a footer pull continues from the stored offset. The adapter shares the same
 * list instance, so notifyDataSetChanged shows each change.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.adapter.EveryDayAskAdapter;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.News;

import java.util.ArrayList;
import java.util.List;

public class ZTEverydayAskListActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,IConfig {

	private ListView everydayAskListview;
	private Context context;
	private EveryDayAskAdapter adapter;
	/** 数据集合 */
	private List<News> list;
	private PullToRefreshView pullToRefreshView;
	private MainHolder mainHolder;
	private PortalProviderImpl portalProbider;
	/**
	 * Offset of the next page, equal to the number of items loaded since the last reload from 0.
	 */
	private int pagestart;
	/**
	 * Written by loading on every request and used to size the requested page.
	 */
	protected int totalDataSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zteveryday_ask_listview);
		context = this;
		mainHolder = MainHolder.Instance(this);
		// getDatas runs first so list exists when initUI builds the adapter; the request's render
		// step relies on the views initUI binds.
		getDatas(0);
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "中考冲刺--每日一问列表页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "中考冲刺--每日一问列表页");
	}


	private void getDatas(int pagestart) {
		
		this.portalProbider = new PortalProviderImpl();
		if (list == null) {
			list = new ArrayList<News>();
		}
		// Stored before the request because loading and render both read the field rather than a
		// parameter.
		this.pagestart = pagestart;
		if (!(ServerUtils.isNetworkAvailable(context))) {
			UICommon.showToast(context, getString(R.string.network_error),
					Toast.LENGTH_LONG);
			// A pull that finds no network ends here; the first load runs before the view exists.
			if (pullToRefreshView != null) {
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
			}
		} else {
			new ProviderConnector<List<News>>(getNewsListListener).execute();
		}
	}

	private void initUI() {
		everydayAskListview = (ListView) findViewById(R.id.everyday_ask_listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.everydar_ask_pulltorefreshview);
		adapter = new EveryDayAskAdapter(list, this);
		everydayAskListview.setAdapter(adapter);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Continues from the items already loaded.
		getDatas(pagestart);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Offset 0 makes render clear the list before adding the new page.
		getDatas(0);
	}

	private ProviderListener<List<News>> getNewsListListener = new ProviderListener<List<News>>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(context,
					getString(R.string.data_loading));
		}

		@Override
		public List<News> loading(Object... params) {
			City city = mainHolder.getCity();
			String cityCode = "";
			// Without a city the empty code is sent for both the count and the page queries.
			if (city != null) {
				cityCode = mainHolder.getCity()
						.getCityCode();
			}
			totalDataSize = portalProbider.NewsCount(
					cityCode, "04", "00",
					mainHolder.getDeviceId());// 数据总数
			Log.d("", "cityCode  "+cityCode+"mainHolder.getDeviceId()  "+mainHolder.getDeviceId());
			int count=20;
			// Asks only for what is left: total 45 at offset 40 gives count 5, while total 100 at
			// offset 20 keeps count 20.
			if (totalDataSize - pagestart <= 20) {
				// 剩余数量少于limit
				count = totalDataSize - pagestart;
			}

			return portalProbider.NewsPager(
					cityCode, "04",
					mainHolder.getDeviceId(), pagestart, count);
		}

		@Override
		public void process(int percent) {

		}

		@Override
		public void render(List<News> result) {
			RefreshDialog.stopProgressDialog();
			// Both pull indicators are closed whichever one started the request.
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (result == null) {
				UICommon.showToast(context,
						getString(R.string.everyday_ask_list_error),
						Toast.LENGTH_LONG);
			} else {
				if (pagestart == 0) {
					list.clear();
				}
				// E.g. offset 20 plus 20 received gives 40 for the next footer pull.
				pagestart += result.size();
				list.addAll(result);
				// 用于记录刷新后选取的项
				int selected = list.size() - result.size();

				// An entirely empty list shows the empty message; otherwise a page with no new
				// items shows the no-more-data message.
				if (list.size() == 0) {
					UICommon.showToast(context,
							getString(R.string.everyday_ask_list_empty),
							Toast.LENGTH_LONG);
				} else if (result.size() == 0) {
					UICommon.showToast(context,
							getString(R.string.data_finish), Toast.LENGTH_LONG);
				}

				adapter.notifyDataSetChanged();
				// Scrolls to the first newly added row, which is row 0 after a reload.
				everydayAskListview.setSelection(selected);
			}
		}

		@Override
		public void error(String msg) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(context, msg, Toast.LENGTH_LONG);
		}
	};
}
