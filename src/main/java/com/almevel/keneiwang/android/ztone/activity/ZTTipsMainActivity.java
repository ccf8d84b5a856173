/*
 * Lists tips for the current city and pages in more when the user pulls the footer. initData reads
 * the city, type and oper codes and the device ID, then starts a load with isFristLoad true; on
 * that path loading asks NewsCount for the total and NewsPager for up to 15 items from offset 0,
 * and render wraps them in a ListTipsAdapter. A footer pull calls LoadData, which clears the flag,
 * so loading fetches the next slice after the shown items and render appends them. datasize, list
 * and list_items are shared by loading and render. Tapping an item opens ZTTipsItemsActivity with
 * its news code.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.DateUtil;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.News;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

import java.util.ArrayList;
import java.util.List;

public class ZTTipsMainActivity extends BaseActivity implements IConfig,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener  {
	private String TAG = "ZTTipsMainActivity";
	private ListView tips_list_items = null;//列表
	private ListTipsAdapter list_items = null;//适配器
	/**
	 * Total from NewsCount; render compares the adapter count with it to tell when every tip is
	 * shown.
	 */
	private int datasize = 0;
	private List<News> list = null;
	private String deviceID = null;
	public PortalProvider portalProvider = new PortalProviderImpl();
	private boolean isFristLoad = true;//是否第一次加载
	private PullToRefreshView pullToRefreshView;//下拉工具类
	private String cityCode ;
	private String typeCode;
	private String operCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_public_listview_titleinfo);
		setTitleButton(TITLE_BACK, 0);
		setTitle("TIPS");
		
		initCompents();
		initData();
		initListener();
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//页面统计  
		StatService.onPageEnd(ZTTipsMainActivity.this, "小贴士--列表页");
	}
	
	
	public void initCompents() {
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullfreshview);
		tips_list_items = (ListView)findViewById(R.id.public_title_listview);
	}
	public void initData() {
		City city = mainHolder.getCity();
		cityCode = city.getCityCode();
        typeCode = "05";//小贴士
        operCode = "00";
	    deviceID = mainHolder.getDeviceId();
	    
	    if(!ServerUtils.isNetworkAvailable(this)) {
			UICommon.showToast(this, getString(R.string.network_error), Toast.LENGTH_LONG);
			return;
	    }
		// The flag travels as params[0] and picks the first-page branch in loading.
		new ProviderConnector<List<News>>(listener).execute(isFristLoad);

		pullToRefreshView.setOnFooterRefreshListener(this);//刷新
		pullToRefreshView.setOnHeaderRefreshListener(this);
		
	}
	//这个页面的生命周期方法送Resume
	@Override
	protected void onResume() {
		super.onResume();
		if(!ServerUtils.isNetworkAvailable(this)) {
			UICommon.showToast(this, getString(R.string.network_error), Toast.LENGTH_LONG);
			return;
		}
			
		// Once the first page has shown, a resume reloads it until a footer load has cleared
		// isFristLoad; after that a resume loads nothing, so no page is added without a pull.
		if (list_items != null && isFristLoad)
			new ProviderConnector<List<News>>(listener).execute(isFristLoad);
		
		//页面统计
        StatService.onPageStart(ZTTipsMainActivity.this, "小贴士--列表页");
			
	}
	//为Items增加额外的交互事件
	public void initListener() {
		tips_list_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				News newss = (News) list_items.getItem(position);
					Intent intent = new Intent(ZTTipsMainActivity.this,
							ZTTipsItemsActivity.class);
					// ZTTipsItemsActivity reads this key to fetch the tip's content.
					intent.putExtra("newCode", newss.getNewsCode());
					startActivity(intent);
				
			}
			
		});
	}
	
	private void LoadData() {
		// Once cleared, the flag is never set back, so every later load takes the append path.
		isFristLoad = false;
		new ProviderConnector<List<News>>(listener).execute(isFristLoad);
	}

	private ProviderListener<List<News>> listener = new ProviderListener<List<News>>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTTipsMainActivity.this,getString(R.string.data_loading));
		}

		@Override
		public void process(int counter) {

		}
		
		//加载数据
		@Override
		public List<News> loading(Object... params) {
			if (isParamsNull(params)) 
			{
				return null;
			} else {
				if((Boolean)params[0]) {
					// When datasize is 0, NewsPager is not called and the current list value is
					// returned, which is null before any load.
					datasize = portalProvider.NewsCount(cityCode,typeCode,operCode,deviceID);
					if(datasize != 0) {
						// Requests min(15, datasize) items from offset 0: a total of 40 asks for
						// 15, a total of 8 asks for 8.
						list = portalProvider.NewsPager(cityCode,typeCode,deviceID,0,datasize == 0 ? datasize :
							15 >= datasize ? datasize
									: 15);
					}	
                  // render wraps this same list object, so items later passed to addItem also land
                  // in list.
                  return list;
				}else {
					int patnum = list_items.getCount();
					// nextnum is only compared and logged. With 15 shown and datasize 40, nextnum
					// is 26 < 40, so 10 items are asked for from offset 15; with datasize 20, 26
					// is not below 20, so 20 - 15 = 5 are asked for.
					int nextnum = patnum + 10 + 1;
					
					Log.d(TAG, "ADDDATA:" + patnum + "\n" + nextnum);
					List<News> pageList = portalProvider.NewsPager(cityCode, typeCode, deviceID, patnum, nextnum < datasize ? 
								10 : datasize - patnum);
				return pageList;
				}
			}
		}

		@Override
		public void render(List<News> result) {
			// Reads the field at render time; LoadData clears it before its load starts, so append
			// loads take the else branch.
			if(isFristLoad) {
				// Without a first page the list starts empty, so a footer load can add to it.
				if (null == result && list_items == null) result = new ArrayList<News>();
				if (null != result) {
				    list_items = new ListTipsAdapter(ZTTipsMainActivity.this,result);
					tips_list_items.setAdapter(list_items);
				}
				
			}else {
				if(null != result && result.size() > 0) {
					for(News c:result) {
						list_items.addItem(c);
					}
				}
				// Following the example, 15 shown plus 5 appended equals datasize 20, so the
				// finished toast appears.
				if(list_items.getCount() == datasize) {
					UICommon.showToast(getApplicationContext(), getString(R.string.data_finish), Toast.LENGTH_LONG);
				}
				list_items.notifyDataSetChanged();
				// Only the append path closes the footer spinner, since only footer pulls start
				// append loads.
				pullToRefreshView.onFooterRefreshComplete();
			}
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String message) {
	        RefreshDialog.stopProgressDialog();
			UICommon.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
	};
	/**
	 * Holds the list it is given, so addItem changes that list directly.
	 */
	class ListTipsAdapter extends BaseAdapter {
		private List<News> lists = null;
		private LayoutInflater inflater;

		public ListTipsAdapter(Context context, List<News> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lists = items;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			News newss = (News) getItem(position);
			ViewHolder holder = null;
			// Rows are recycled: a new row inflates the layout and stores its holder under the
			// tv_tips_title tag key, and a reused row reads the holder back from the same key.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_tipsitems_layout, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_tips_title);
				holder.tv_data = (TextView)convertView.findViewById(R.id.tv_tips_data);
				convertView.setTag(R.id.tv_tips_title, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.tv_tips_title);
			}

			holder.tv_title.setText(newss.getNewsTitle() != null ? newss
					.getNewsTitle() : "");
				holder.tv_data.setText(DateUtil.formatDateDT(newss.getCreateDate() != 0 ? newss
					.getCreateDate() : 0)); 
				// Tips with a nonzero read count get 16sp text for both title and date.
				if(newss.getReadCount() != 0) {
					holder.tv_title.setTextSize(16);
					holder.tv_data.setTextSize(16);
				}

			return convertView;
		}

		public void addItem(News c) {
			lists.add(c);
		}

		class ViewHolder {
			public TextView tv_title;
			public TextView tv_data;
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull loads nothing; it only closes the header spinner after 1000 ms.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Each footer pull starts one append load of up to 10 more tips.
		LoadData();
	}
}
