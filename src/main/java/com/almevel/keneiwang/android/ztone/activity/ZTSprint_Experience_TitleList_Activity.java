/*
 * Lists high-score experience articles inside a host activity, with a pinned top article shown as
 * a list header and a paged list that grows when the user pulls up. Loading is chained: getDatas
 * runs headListener, whose render fills the header and then starts listener for the first 15
 * items. Footer pulls run listener again from the adapter's current count, ten items at a time.
 * fristloaddata decides whether listener's render builds a new NewsAdapter or appends to the
 * existing one. listnews and the adapter share one list, so a click indexes the same data the list
 * shows, offset by the header.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.loaderimage.ImageLoader;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.domain.News;

import java.util.ArrayList;
import java.util.List;

public class ZTSprint_Experience_TitleList_Activity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
																						AdapterView.OnItemClickListener{

	private final static String TAG = "ZTSprint_Experience_TitleList_Activity";
	private PullToRefreshView pullfreshview;
	
	private ListView listview;
	private View headview;
	private ImageView fristimg;
	private TextView fristtv;
	private NewsAdapter adapter;
	
	//加载文件
	private PortalProviderImpl portalprovider;
	/**
	 * The total item count from the latest list load; render compares the adapter size with it to
	 * tell when everything has been loaded.
	 */
	private int datasize;
	//第一次加载数据
	private boolean fristloaddata = true;
	//没有头文件
	private boolean headnewsExist = false;
	
	private ImageLoader imageloader;
	
	private List<News> listnews;
	
	//系统上下文
	private Context context;
	
	private MainHolder mainholder;
	
	//传入参数
	private String cityCode;
	private String typeCode;
	private String deviceID;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_public_listview_titleinfo);
		portalprovider = new PortalProviderImpl();
		imageloader = new ImageLoader(this.getParent());
		imageloader.setRequiredSize(200);
		mainholder = MainHolder.Instance(this);
		// Images, dialogs and toasts use the parent activity as context, so this activity expects
		// to run inside a host such as ZTSprint_Activity, where getParent is not null.
		context = this.getParent();
		listnews = new ArrayList<News>();
		this.initComponets();
		this.getNewsParams();
		this.getDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"中考冲刺--高分经验列表页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"中考冲刺--高分经验列表页");
	}

	private void initComponets()
	{
		pullfreshview = (PullToRefreshView)this.findViewById(R.id.pullfreshview);
		listview = (ListView)this.findViewById(R.id.public_title_listview);
		headview = getLayoutInflater().inflate(R.layout.listviewitem_public_fristnews, null);
		fristimg   = (ImageView)headview.findViewById(R.id.img_list__fristnews);
		fristtv   = (TextView)headview.findViewById(R.id.tv_list__fristnews);
	}
	
	/**通过mainholder获取参数*/
	private void getNewsParams() {
		// A missing city leaves cityCode null, which makes both loaders return null without
		// calling the provider.
		cityCode = mainholder.getCity() != null ? mainholder.getCity().getCityCode() : null;
		typeCode = "03";
		deviceID = mainholder.getDeviceId(); 
		Log.i(TAG, "[cityCode]"+cityCode+"typeCode"+typeCode +"[deviceID]"+deviceID);
	} 
	    
	private void getDatas(){
		//判断网络
    	boolean networkstate = ServerUtils.isNetworkAvailable(context);
		if(!networkstate){
			pullfreshview.onFooterRefreshComplete();
			UICommon.showToast(context, this.getString(R.string.network_error), Toast.LENGTH_LONG);
			return;
		}
		new ProviderConnector<News>(headListener).execute(cityCode,typeCode);
	}
	//加载头文件
	private ProviderListener<News> headListener = new ProviderListener<News>(){

		@Override
		public void prepare() {
			Log.i(TAG, "加载头部文件");
			RefreshDialog.startProgressDialog(ZTSprint_Experience_TitleList_Activity.this.getParent(),
					ZTSprint_Experience_TitleList_Activity.this.getString(R.string.data_loading));
		}

		@Override
		public News loading(Object... params) {
			Log.i(TAG, "加载头部文件...");
			News result = null;
			// Example: with a null cityCode the result stays null, so render shows the no-head
			// message and still goes on to request the list.
			if (params[0] != null && params[1] != null){
				result = portalprovider.NewsTopItem((String)params[0], (String)params[1]);
			}else {
				Log.i(TAG, "headListener--返回null");
			}
			return result;
		}

		@Override
		public void process(int progress) {

		}

		@Override
		public void render(News result) {
			if (result != null){
				Log.i(TAG, "headListener--render");
				showHead(result);
			}else {
				Log.i(TAG, "head -- result == null");
				UICommon.showToast(ZTSprint_Experience_TitleList_Activity.this.getParent(),
						ZTSprint_Experience_TitleList_Activity.this.getString(R.string.no_head), Toast.LENGTH_LONG);
			}
			
			// The network is checked again before the chained list request; on failure the dialog
			// is closed here because listener never runs. Otherwise the first page asks for 15
			// items from offset 0.
			boolean networkstate = ServerUtils.isNetworkAvailable(context);
			if(!networkstate){
				RefreshDialog.stopProgressDialog();
				pullfreshview.onFooterRefreshComplete();
				UICommon.showToast(context, ZTSprint_Experience_TitleList_Activity.this.getString(R.string.network_error), Toast.LENGTH_LONG);
				return;
			}
			//加载后面的数据
			new ProviderConnector<List<News>>(listener).execute(cityCode,typeCode,deviceID,0,15);
		}

		@Override
		public void error(String ex) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(ZTSprint_Experience_TitleList_Activity.this.getParent(), ex, Toast.LENGTH_LONG);
		}
		
	};
	//显示加载头文件
	private void showHead(final News result){
		// The header view is added only once; later refreshes just replace its image and title.
		if(listview.getHeaderViewsCount()> 0){
			imageloader.displayImage(result.getImageURL(), fristimg,false);
			fristtv.setText(result.getNewsTitle());
		}
		else{
			imageloader.displayImage(result.getImageURL(), fristimg,false);
			fristtv.setText(result.getNewsTitle());
			listview.addHeaderView(headview,null,false);
		}
		// Stays true from here on; onItemClick uses it to skip the header row.
		headnewsExist = true;
		//列表页的图片（第一篇新闻）监听
		fristimg.setOnClickListener(new View.OnClickListener() {   
            @Override   
            public void onClick(View v) {
            	//传参数
            	if(result != null){
            		Intent intent = new Intent();
            		intent.setClass(ZTSprint_Experience_TitleList_Activity.this, ZTInformation_Content_Activity.class);
            		intent.putExtra("newscode", result.getNewsCode());
            		intent.putExtra("typeCode", typeCode);
            		startActivity(intent);
            	}
            } 
        });
	}
	//加载listview显示
	private ProviderListener<List<News>> listener = new ProviderListener<List<News>>(){

		@Override
		public void prepare() {
			Log.i(TAG, "加载list");
			RefreshDialog.startProgressDialog(ZTSprint_Experience_TitleList_Activity.this.getParent(),
					ZTSprint_Experience_TitleList_Activity.this.getString(R.string.data_loading));
		}

		@Override
		public List<News> loading(Object... params) {
			Log.i(TAG, "加载list...");
			List<News> result = null;
			// All five execute arguments must be present: city, type, device, start offset and
			// page size.
			if (params[0] != null && params[1] != null && params[2] != null  && params[3] != null && params[4] != null){
				//获取数据总的条数
				datasize = portalprovider.NewsCount((String)params[0], (String)params[1],"00",(String)params[2]);
				//再次加载 
				int count = datasize > ((Integer)params[3] + (Integer)params[4]) ? (Integer)params[4] : (datasize - (Integer)params[3]);
				// count trims the last page to what remains. Example: with datasize 20, start 15
				// and page 10, 20 > 25 is false, so count is 20 - 15 = 5; with datasize 40, start
				// 0 and page 15, count stays 15.
				result = portalprovider.NewsPager((String)params[0], (String)params[1],(String)params[2], (Integer)params[3],count);
			}else {
				Log.i(TAG, "listener--返回null");
			}
			return result;
		}

		@Override
		public void process(int progress) {

		}

		@Override
		public void render(List<News> result) {
			/*
			 * 第一次加载数据
			 */
			if(fristloaddata)
			{
				// On the first load a null result becomes an empty list, so the adapter, the click
				// listener and the pull listeners are still set.
				Log.i(TAG, "listener--render");
				showListView(result != null ? result : new ArrayList<News>());
			}
			else
			{
				if (result != null && !fristloaddata) {
				// The old size is kept so that setSelection scrolls to the first newly added row.
				int count = adapter.getCount();
				
				for(News news : result){
					adapter.addItems(news);
				}
				
				adapter.notifyDataSetChanged();
				listview.setSelection(count);
				
				//判断是否新闻加载完毕
				if(adapter.getCount() == datasize){
					// Matching datasize means the full server count is now shown, so an
					// end-of-data toast appears.
					UICommon.showToast(ZTSprint_Experience_TitleList_Activity.this.getParent(),
							ZTSprint_Experience_TitleList_Activity.this.getString(R.string.data_finish), Toast.LENGTH_LONG);
				}
				}
			}
			//刷新完毕
			pullfreshview.onFooterRefreshComplete();
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void error(String ex) {
			RefreshDialog.stopProgressDialog();
			pullfreshview.onHeaderRefreshComplete();
			UICommon.showToast(ZTSprint_Experience_TitleList_Activity.this.getParent(), ex, Toast.LENGTH_LONG);
		}
	};
	//显示加载列表
	private void showListView(List<News> result) {
		// listnews and the adapter now hold the same list object, so addItems also grows listnews,
		// and the two clear calls in onHeaderRefresh empty that one list.
		listnews = result;
		Log.i(TAG, "showListView");
		adapter = new NewsAdapter(this.getParent(),result);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		// Pull listeners are attached only after the first list arrives, so no pull can run before
		// the adapter exists.
		pullfreshview.setOnHeaderRefreshListener(this);
		pullfreshview.setOnFooterRefreshListener(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		 if(listnews != null){listnews.clear();}
	     if(adapter.newslist != null){adapter.newslist.clear();}
		 getDatas();
		 // The refresh indicator closes right away, while the reload started by getDatas is still
		 // pending with its own progress dialog.
		 pullfreshview.onHeaderRefreshComplete();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loaddata();
	}
	
	private void loaddata(){
		//判断网络
    	boolean networkstate = ServerUtils.isNetworkAvailable(context);
		if(!networkstate){
			pullfreshview.onFooterRefreshComplete();
			UICommon.showToast(context, this.getString(R.string.network_error), Toast.LENGTH_LONG);
			return;
		}
		// Cleared here and never set back to true, so every later load appends to the existing
		// adapter, including one started by a header refresh.
		fristloaddata = false;
		// The next page starts at the adapter's current count and asks for ten items, which
		// listener trims to what remains.
		new ProviderConnector<List<News>>(listener).execute(cityCode,typeCode,deviceID,adapter.getCount(),10);
	}
	
	class NewsAdapter extends BaseAdapter{
		private List<News> newslist;
		private LayoutInflater mInflater;
		
		public NewsAdapter(Context context, List<News> newslist) {
			mInflater  = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.newslist = newslist;
		}

		@Override
		public int getCount() {
			return newslist != null? newslist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return newslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsViewHolder holder;
			if(convertView == null){
				holder = new NewsViewHolder();
				convertView = mInflater.inflate(R.layout.listviewitem_sprint_experience_othernews, null);
				holder.newsimg = (ImageView)convertView.findViewById(R.id.img_experience_list_othernews);
				holder.newstitle = (TextView)convertView.findViewById(R.id.tv_experience_list_othernews);
				// The holder is stored under a resource-id key with setTag(int, Object), so getTag
				// must use the same id.
				convertView.setTag(R.id.img_experience_list_othernews,holder);
			}else {
				holder = (NewsViewHolder)convertView.getTag(R.id.img_experience_list_othernews);
			}
			
			// Items whose read count is above zero are drawn in gray, and all others in black.
			News news = (News)getItem(position);
			//判断是否已阅读
			if(news.getReadCount() > 0){
				holder.newstitle.setTextColor(getResources().getColor(R.color.gray));
			}else{
				holder.newstitle.setTextColor(Color.BLACK);
			}
			String imageURL = news.getImageURL();
			if(imageURL != null && imageURL.startsWith("http://")){
				imageloader.displayImage(imageURL, holder.newsimg,false);
			}else{
				imageloader.displayImage(null, holder.newsimg, false);
				holder.newsimg.setBackgroundResource(R.drawable.a000001);
			}
			holder.newstitle.setText(news.getNewsTitle());
			
			return convertView;
		}
		public void addItems(News news){
			this.newslist.add(news);
		}
		
	}
	class NewsViewHolder{
		ImageView newsimg;
		TextView newstitle;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView textview = (TextView)view.findViewById(R.id.tv_experience_list_othernews);
		// The tapped title turns gray at once, matching how read items are drawn.
		textview.setTextColor(getResources().getColor(R.color.gray));
		
		Intent intent = new Intent(this, ZTInformation_Content_Activity.class);
		// position counts the header row, so one is subtracted when a header exists. Example: with
		// a header, tapping position 1 opens listnews item 0.
		if(listnews.get(position - (headnewsExist ? 1 : 0)).getNewsCode() != null)
		{
			intent.putExtra("newscode", listnews.get(position - (headnewsExist ? 1 : 0)).getNewsCode());
			intent.putExtra("typeCode", typeCode);
			startActivity(intent);
		}
		
	}

}
