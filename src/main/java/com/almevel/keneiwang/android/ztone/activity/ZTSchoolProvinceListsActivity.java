/*
 * Shows the schools of the current city for one school type, which it reads from the intent, as a
 * pull-to-refresh list that loads in pages. initData starts the first load by running
 * ProviderConnector with the shared listener. That listener's loading step fetches the total count
 * and the first page, and its render step builds the adapter. Each footer pull clears isFristLoad
 * and runs the same listener again, so it fetches the next page and appends it. datasize, the
 * adapter and isFristLoad are shared across these runs, and tapping a row opens the school detail
 * tab page with that school's code.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.loaderimage.ImageLoader;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 分省招生学校信息列表页面
 */
public class ZTSchoolProvinceListsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private String TAG = "ZTSchoolProvinceListsActivity";
	private ListView lv_sheng_items = null;
	private ListSchollAdapter list_items = null;
	/**
	 * Total school count from the server, set only by the first load; it caps each page request
	 * and tells render when every row is shown.
	 */
	private int datasize = 0;
	/**
	 * Holds the first page from the initial load; while the count is zero it stays null, so the
	 * first render receives null.
	 */
	private List<School> list = null;
	private ImageLoader iLoader = null;
	private PullToRefreshView pullToRefreshView;
	private String schoolType = null;
	private String cityCode;
	private Context mcontext;

	public PortalProvider portalProvider = new PortalProviderImpl();
	/**
	 * True only until the first footer pull and never set back; it picks count-plus-first-page or
	 * next-page in loading, and new adapter or append in render.
	 */
	private boolean isFristLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_listview_titleinfo);
		initCompents(); // 初始化组件
		initData(); // 初始化数据
		initListener(); // 设置监听器
	}

	public void initCompents() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullfreshview);
		lv_sheng_items = (ListView) findViewById(R.id.public_title_listview);
	}

	public void initData() {
		City city=mainHolder.getCity();
		cityCode=city.getCityCode();
		schoolType = getIntent().getStringExtra("Schoolype");
		Log.d(TAG, schoolType);
		// getParent() is the activity hosting this one, so this page must run embedded in a host;
		// the image loader, toasts, dialogs and row intents all use that context.
		mcontext = getParent();
		iLoader = new ImageLoader(mcontext);
		// Without a network no load starts and the pull listeners are never registered, so the
		// list stays empty.
		if (!ServerUtils.isNetworkAvailable(mcontext)) {
			UICommon.showToast(mcontext, getString(R.string.network_error), Toast.LENGTH_LONG);
		}else{
			new ProviderConnector<>(listeners).execute(isFristLoad);  
			pullToRefreshView.setOnFooterRefreshListener(this);
			pullToRefreshView.setOnHeaderRefreshListener(this);
		}
	}

	public void initListener() {
		lv_sheng_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the adapter's list, so tapped rows and data
				// stay in the same order.
				School c = (School) list_items.getItem(position);
				Intent intent = new Intent(mcontext, ZTSchoolInformationMainTabActivity.class);
				intent.putExtra("code", c.getSchoolCode());
				Log.d(TAG, c.getSchoolCode());
				startActivity(intent);
			}
		});
	}
	private ProviderListener<List<School>> listeners = new ProviderListener<List<School>>() {
		@Override
		public void prepare() {
			// 显示进度对话框
			RefreshDialog.startProgressDialog(getParent(), getString(R.string.data_loading));
		}

		@Override
		public void process(int status) { }

		@Override
		public List<School> loading(Object... params) {
			List<School> items = null;
			if (isParamsNull(params)) {
			} else {
				// params[0] is the isFristLoad value passed to execute.
				if ((Boolean) params[0]) {
					datasize = portalProvider.SchoolCount(cityCode, schoolType);
					Log.i(TAG, "初始数据数量:" + datasize);
					if (datasize != 0) {
						// Asks for at most 15 rows from offset 0: a count of 40 gives 15, a count
						// of 8 gives all 8.
						list = portalProvider.SchoolPager(cityCode,schoolType, 0,(datasize == 0 ? datasize : (datasize < 15 ? datasize : 15)));
					}
					// When the count is zero, list keeps its earlier value, which is null on a
					// first run.
					items = list;
				}else {
					// The next page starts after the rows already shown and asks for 10 unless
					// offset plus 11 reaches the total, then for all that remain: with 15 of 40
					// shown, 26 < 40 gives 10; with 29 of 40, 40 is not below 40, so it asks for
					// the 11 left; with 35 of 40 it asks for 5.
					int orginnum=list_items.getCount();
					int nextnum = orginnum+10;
					nextnum = nextnum+1;
					items = portalProvider.SchoolPager(cityCode,schoolType,orginnum,(nextnum < datasize ? 10 : datasize-orginnum));
				}
			}
			return items;
		}
		@Override
		public void render(List<School> result) {
			if (isFristLoad) {
				// Without a first page the list starts empty, so a footer load can add to it.
				if (result == null && list_items == null) result = new ArrayList<School>();
				if (result != null) {
					list_items = new ListSchollAdapter(mcontext, result);
					// Each first-load render replaces any earlier adapter with one over the new
					// result.
					lv_sheng_items.setAdapter(list_items);
				}
			}else{
				if (result != null && result.size() > 0) {
					for (School c : result) {
						list_items.addItem(c);
					}
				}
				// Compares the rows shown with the count from the first load; once they are equal,
				// every later pull shows this toast again, even if it added nothing.
				if (list_items.getCount() == datasize) {
					UICommon.showToast(mcontext, getString(R.string.data_finish), Toast.LENGTH_LONG);
				}
				list_items.notifyDataSetChanged();
				// Ends the footer pull whether or not rows were added.
				pullToRefreshView.onFooterRefreshComplete();
			}
			// Both branches close the progress dialog opened in prepare.
			RefreshDialog.stopProgressDialog();
		}
		@Override
		public void error(String message) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getParent(), message, Toast.LENGTH_SHORT);
		}
	};
	private void LoadData(){
		isFristLoad = false;
		// isFristLoad must be cleared before execute, because render reads the field and the value
		// passed here selects the paging branch in loading.
		new ProviderConnector<>(listeners).execute(isFristLoad);
	}
	/**
	 * Wraps the caller's list itself, not a copy, so addItem grows that same list;
	 * notifyDataSetChanged must follow additions for the view to redraw.
	 */
	class ListSchollAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List<School> mItems;

		public ListSchollAdapter(Context context, List<School> Items) {
			// 根据context上下文加载布局
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItems = Items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			School c = (School) this.getItem(position);
			ViewHolder holder = null;
			// Rows are inflated once and then recycled; the holder is stored under the iv_pager id
			// as tag key, and the else branch must read it with that same key.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_schoolitems_base, null);
				holder.im_them = (ImageView) convertView.findViewById(R.id.iv_pager);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_pname);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_p_number);
				convertView.setTag(R.id.iv_pager,holder);
			}else{
				holder = (ViewHolder) convertView.getTag(R.id.iv_pager);
			}
			iLoader.displayImage(c.getSchoolLogoURL(), holder.im_them, false);
			holder.tv_title.setText(c.getSchoolName());
			holder.tv_num.setText("招" + c.getRecruitNum() + "人");
			return convertView;
		}
		class ViewHolder {
			public ImageView im_them;
			public TextView tv_title;
			public TextView tv_num;
		}
		
		public void addItem(School c) {
			mItems.add(c);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull reloads nothing; it only closes the header after one second.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LoadData();
	}
}
