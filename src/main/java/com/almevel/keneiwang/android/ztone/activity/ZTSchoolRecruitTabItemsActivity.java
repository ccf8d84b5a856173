/*
 * Shows the hot-recruiting schools of the current city in a grid that loads in pages through pull
 * to refresh, and reports page start and end to StatService. onResume runs the first load by
 * executing ProviderConnector with the shared listener. Its loading step reads the total count and
 * the first page, and its render step builds the adapter. Each footer pull clears isFristLoad and
 * reruns the listener to fetch and append the next page. datasize, the adapter and isFristLoad are
 * shared across these runs, and tapping a cell opens the school detail tab page with that school's
 * code.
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
import android.widget.GridView;
import android.widget.ImageView;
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
import com.almevel.keneiwang.android.ztone.utility.loaderimage.ImageLoader;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 热招学校信息列表页面
 */
public class ZTSchoolRecruitTabItemsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private String TAG = "ZTSchoolRecruitTabItemsActivity";
	private GridView gv_school_items = null;
	private ListSchollAdapter list_items;
	/**
	 * Total count set only by the first load; it limits each page request and signals in render
	 * that every school is shown.
	 */
	private int datasize = 0;
	private List<School> list = null;
	private ImageLoader iloader = null;
	private String cityCode=null;
	private PullToRefreshView pullToRefreshView;

	public PortalProvider portalProvider = new PortalProviderImpl();
	/**
	 * True until the first footer pull and never reset; onResume loads only while it is true, and
	 * loading and render branch on it.
	 */
	private boolean isFristLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolrecruittabitems_layout);
		initCompents(); // 初始化组件
		initData(); // 初始化数据
		initListener(); // 设置监听器
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page label as onPageStart in onResume, so the two calls pair up.
		StatService.onPageEnd(this, "热招学校--热招学校列表页");
	}

	public void initCompents() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.everydar_schoolre_pulltorefreshview);
		gv_school_items = (GridView) findViewById(R.id.gv_rz_itmes);
		// Built here because getView needs it for every cell once the adapter is set.
		iloader = new ImageLoader(this);
	}

	public void initData() {
		City city=mainHolder.getCity();
		cityCode=city.getCityCode();
		// The network check only decides whether the pull listeners are registered; onResume
		// starts the first load either way.
		if (!ServerUtils.isNetworkAvailable(this)) {
			UICommon.showToast(this, getString(R.string.network_error), Toast.LENGTH_LONG);
		}else{
			pullToRefreshView.setOnFooterRefreshListener(this);
			pullToRefreshView.setOnHeaderRefreshListener(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume. While isFristLoad is still true, each return to the page
		// fetches the count and first page again and replaces the adapter. After a footer pull, a
		// resume loads nothing, so no page is added without a pull.
		if (isFristLoad)
			new ProviderConnector<>(listener).execute(isFristLoad);  
		StatService.onPageStart(this, "热招学校--热招学校列表页");
	}
	private void initListener() {
		gv_school_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the adapter's list, so the tapped cell and
				// its school match.
				School school = (School) list_items.getItem(position);
				String SchoolCode=school.getSchoolCode();
				Intent intent =new Intent(ZTSchoolRecruitTabItemsActivity.this,ZTSchoolInformationMainTabActivity.class);
				intent.putExtra("code", SchoolCode);
				startActivity(intent);
			}
		});
	}
	private ProviderListener<List<School>> listener = new ProviderListener<List<School>>() {
		@Override
		public void prepare() {
			// 显示进度对话框
			RefreshDialog.startProgressDialog(ZTSchoolRecruitTabItemsActivity.this, getString(R.string.data_loading));
		}
		@Override
		public void process(int status) { }

		@Override
		public List<School> loading(Object... params) {
			List<School> items = null;
			if (isParamsNull(params)) {
			} else {
				// params[0] is the isFristLoad value given to execute.
				if ((Boolean) params[0]) {
					datasize = portalProvider.SchoolTopCount(cityCode);
					if (datasize != 0){
						// Requests at most 15 schools from offset 0: a count of 22 gives 15, a
						// count of 6 gives 6.
						list = portalProvider.SchoolTopPager(cityCode,0, (datasize == 0 ? datasize : (datasize < 15 ? datasize : 15)));
					}
					// A zero count leaves list unchanged, which is null on the first run and the
					// previous first page on a later resume.
					items = list;
				}else{
					// The next page starts after the cells shown and asks for 10 unless offset
					// plus 11 reaches the total, then for the rest: with 15 of 30 shown, 26 < 30
					// gives 10; with 25 of 30 it asks for 5.
					int orginnum=list_items.getCount();
					int nextnum = orginnum+10;
					nextnum =nextnum+1;
					items = portalProvider.SchoolTopPager(cityCode,orginnum, (nextnum< datasize ? 10 : datasize-orginnum));
				}
			}
			return items;
		}

		@Override
		public void render(List<School> result) {
			// Only the initial load builds the adapter; a paging load adds its rows to it.
			if (isFristLoad) {
				// Without a first page the list starts empty, so a footer load can add to it.
				if (result == null && list_items == null) result = new ArrayList<School>();
				if (result != null) {
					Log.d(TAG,""+result.size());
					list_items = new ListSchollAdapter(ZTSchoolRecruitTabItemsActivity.this, result);
					gv_school_items.setAdapter(list_items);
				}
			}else{
				if (result != null && result.size() > 0) {
					for (School c : result) {
						list_items.addItem(c);
					}
				}
				// Equality with the first-load count means all schools are shown; later pulls
				// repeat this toast.
				if (list_items.getCount() == datasize) {
					UICommon.showToast(ZTSchoolRecruitTabItemsActivity.this, getString(R.string.data_finish), Toast.LENGTH_LONG);
				}
				list_items.notifyDataSetChanged();
				// Closes the footer pull even when the page was empty.
				pullToRefreshView.onFooterRefreshComplete();
			}
			// Closes the dialog that prepare opened, for both branches.
			RefreshDialog.stopProgressDialog();
		}
		@Override
		public void error(String message) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
	};
	/**
	 * 加载数据
	 */
	private void LoadData() {
		isFristLoad = false;
		// The flag is cleared first, so render appends instead of replacing and later resumes stop
		// reloading.
		new ProviderConnector<>(listener).execute(isFristLoad);
	}
	/**
	 * Keeps the given list itself, so addItem extends it directly; callers must call
	 * notifyDataSetChanged afterwards.
	 */
	class ListSchollAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<School> mItems;

		public ListSchollAdapter(Context context, List<School> Items) {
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
			School school = (School) this.getItem(position);
			ViewHolder holder = null;
			// Cells are inflated once and recycled; the holder is stored under the
			// ztcourseactivity_line_layout id as tag key, and the else branch must read it with
			// that same key.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_schoolrecruittabitem_list_layout, null);
				holder.tv_s_numbers = (TextView) convertView.findViewById(R.id.tv_s_numbers);
				holder.im_them = (ImageView) convertView.findViewById(R.id.ztschool_cover);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_s_title);
				convertView.setTag(R.id.ztcourseactivity_line_layout, holder);
			}else {
				holder = (ViewHolder) convertView.getTag(R.id.ztcourseactivity_line_layout);
			}
			iloader.displayImage(school.getSchoolLogoURL(), holder.im_them, false);
			// Shows 招 and the count without a trailing 人.
			holder.tv_s_numbers.setText("招" + school.getRecruitNum());
			holder.tv_title.setText(school.getSchoolName());
			return convertView;
		}
		class ViewHolder {
			public ImageView im_them;
			public TextView tv_s_numbers;
			public TextView tv_title;
		}
		public void addItem(School c) {
			mItems.add(c);
		}
	}
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull fetches nothing; it only closes the header after one second.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	public void onFooterRefresh(PullToRefreshView view) {
		LoadData();
	}
}
