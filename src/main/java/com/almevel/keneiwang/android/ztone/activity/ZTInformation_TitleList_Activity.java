/*
 * Shows the news of one type for the user's city as a featured head item above a paged title list.
 * Loading is chained. getDatas runs headListener, which fetches the top item with NewsTopItem and
 * shows it as a list header. Its render then starts listener for the first 15 items from offset 0.
 * listener reads the total with NewsCount, limits the page size so it does not pass that total,
 * and fetches the page with NewsPager. On the first load it builds the adapter, and later pages
 * are appended to it. Pulling down clears the data and reruns the whole chain. Pulling up requests
 * 10 more items starting at the adapter's current count. Tapping a row maps its position back into
 * listnews and opens the content activity.
 */
package com.almevel.keneiwang.android.ztone.activity;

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

/**
 * 中考资讯-文章列表页
 */
public class ZTInformation_TitleList_Activity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "ZTInformation_TitleList_Activity";

    private PullToRefreshView pullfreshview;
    private ListView listview;//其余新闻列表
    private ImageView fristimg;//头部新闻的图片
    private TextView fristtv;//头部新闻的标题
    /**
     * Inflated once in initComponets and added to the ListView at most once, in showHead.
     */
    private View headview;//添加头部的新闻

    private Context context;

    private MainHolder mainholder;// 数据实体类
    private PortalProviderImpl portalprovider;// 中考动态和政策文件接口
    private NewsAdapter adapter;//适配器
    private ImageLoader imageloader;

    /**
     * After showListView this is the same List object the adapter holds, so items appended through
     * the adapter also appear here, and onItemClick indexes into it.
     */
    private List<News> listnews;//存放动态新闻
    private String cityCode;//城市代号
    private String typeCode;//新闻类型代号
    private String deviceID;
    /**
     * Set by every list load from NewsCount. render compares it with the adapter count to detect
     * that all items are loaded.
     */
    private int datasize;//新闻总件数

    /**
     * Stays true until the first pull-up, then remains false, even after a pull-down refresh.
     * Later results are therefore appended to the existing adapter instead of rebuilding it.
     */
    private boolean fristloaddata = true;//第一次加载数据
    /**
     * Set once the head item is shown and never reset. It makes onItemClick subtract one from the
     * list position.
     */
    private boolean headnewsExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview_titleinfo);
        mainholder = MainHolder.Instance(this);
        portalprovider = new PortalProviderImpl();
        // The image loader, the stored context, the toasts, the dialogs and the adapter all use
        // the parent activity from getParent().
        imageloader = new ImageLoader(getParent());
        imageloader.setRequiredSize(200);
        context = getParent();
        listnews = new ArrayList<News>();
        initComponets();
        getNewsParams();
        getDatas();
    }

    /**
     * 初始化控件
     */
    private void initComponets() {
        pullfreshview = (PullToRefreshView) findViewById(R.id.pullfreshview);
        listview = (ListView) findViewById(R.id.public_title_listview);
        // Inflated with a null root so it can be attached later as a ListView header.
        headview = getLayoutInflater().inflate(
                R.layout.listviewitem_public_fristnews, null);
        fristimg = (ImageView) headview.findViewById(R.id.img_list__fristnews);
        fristtv = (TextView) headview.findViewById(R.id.tv_list__fristnews);
    }

    /**
     * 获取用户的属性参数 cityCode typeCode deviceID
     */
    private void getNewsParams() {
        // cityCode is null when no city is set. The head lookup then returns null and a no_head
        // toast appears. The chained list lookup also returns null, so the first load shows an
        // empty list.
        cityCode = mainholder.getCity() != null ? mainholder.getCity()
                .getCityCode() : null;
        typeCode = getIntent().getStringExtra("typeCode");
        deviceID = mainholder.getDeviceId();
        Log.i(TAG, "[cityCode]" + cityCode + "typeCode" + typeCode
                + "[deviceID]" + deviceID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if("01".equals(typeCode)){
            StatService.onPageStart(this, "中考资讯-政策文件列表页");
        }else if("02".equals(typeCode)){
            StatService.onPageStart(this, "中考资讯-中考动态列表页");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if("01".equals(typeCode)){
            StatService.onPageEnd(this, "中考资讯-政策文件列表页");
        }else if("02".equals(typeCode)){
            StatService.onPageEnd(this, "中考资讯-中考动态列表页");
        }
    }

    /**
     * 加载头部新闻数据，之后再加载新闻列表
     */
    private void getDatas() {
        // With no network this only completes the footer and shows a toast. No dialog has been
        // opened, and the head is not requested.
        boolean networkstate = ServerUtils.isNetworkAvailable(context);// 检测网络
        if (!networkstate) {// 没有网络：提示 网络异常
            pullfreshview.onFooterRefreshComplete();
            UICommon.showToast(context, getString(R.string.network_error),
                    Toast.LENGTH_LONG);
        } else {
            // The arguments are passed in the order headListener.loading reads them: params[0] is
            // cityCode and params[1] is typeCode.
            new ProviderConnector<News>(headListener).execute(cityCode,
                    typeCode);
        }
    }

    ;

    /**
     * 加载头部新闻数据的监听器
     */
    private ProviderListener<News> headListener = new ProviderListener<News>() {
        @Override
        public void prepare() {
            Log.i(TAG, "加载头部文件");
            RefreshDialog.startProgressDialog(getParent(),
                    getString(R.string.data_loading));
        }

        @Override
        public News loading(Object... params) {
            Log.i(TAG, "加载头部文件...");
            News news = null;
            // A null city or type returns null without calling the provider, and render treats
            // that as no head item.
            if (params[0] != null && params[1] != null) {// 参数不为空
                news = portalprovider.NewsTopItem((String) params[0],
                        (String) params[1]);
            } else {
                Log.i(TAG, "headListener--返回null");
            }
            return news;
        }

        @Override
        public void render(News result) {
            if (result != null) {
                Log.i(TAG, "headListener--render");
                showHead(result);
            } else {
                Log.i(TAG, "head -- result == null");
                UICommon.showToast(getParent(), getString(R.string.no_head),
                        Toast.LENGTH_LONG);
            }
            // The network is checked again before the chained list request. On failure this closes
            // the dialog that prepare opened and completes the footer.
            boolean networkstate = ServerUtils.isNetworkAvailable(context);
            if (!networkstate) {// 没有网络
                RefreshDialog.stopProgressDialog();
                pullfreshview.onFooterRefreshComplete();
                UICommon.showToast(context, getString(R.string.network_error),
                        Toast.LENGTH_LONG);
            } else {
                // The first page starts at offset 0 with size 15. Later pages use size 10 in
                // loaddata.
                new ProviderConnector<List<News>>(listener).execute(cityCode,
                        typeCode, deviceID, 0, 15);
            }
        }

        @Override
        public void process(int position) {
        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(getParent(), message, Toast.LENGTH_LONG);
        }

    };


    /**
     * 头部item，点击进去查看item详情
     *
     * @param result
     */
    private void showHead(final News result) {
        // Both branches refresh the image and title, but the header is added only when none exists
        // yet, so repeated refreshes do not stack headers. It is added as non-selectable, so the
        // image's own click listener opens it.
        if (listview.getHeaderViewsCount() > 0) {
            imageloader.displayImage(result.getImageURL(), fristimg, false);
            fristtv.setText(result.getNewsTitle());
        } else {
            imageloader.displayImage(result.getImageURL(), fristimg, false);
            fristtv.setText(result.getNewsTitle());
            listview.addHeaderView(headview, null, false);
        }
        headnewsExist = true;
        // The listener is replaced on every call, so tapping the image opens the most recently
        // loaded head item.
        fristimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (result != null) {
                    Intent intent = new Intent();
                    intent.setClass(ZTInformation_TitleList_Activity.this,
                            ZTInformation_Content_Activity.class);
                    intent.putExtra("newscode", result.getNewsCode());
                    intent.putExtra("typeCode", typeCode);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载新闻列表的监听器：第一次加载时直接显示，之后把数据追加到列表
     */
    private ProviderListener<List<News>> listener = new ProviderListener<List<News>>() {

        @Override
        public void prepare() {
            Log.i(TAG, "加载list");
            RefreshDialog.startProgressDialog(getParent(),
                    getString(R.string.data_loading));
        }

        @Override
        public List<News> loading(Object... params) {
            List<News> list = null;
            if (params[0] != null && params[1] != null && params[2] != null
                    && params[3] != null && params[4] != null) {
                // The total is fetched on every page load, so datasize tracks the server count at
                // the time of the last load.
                datasize = portalprovider.NewsCount((String) params[0],//获取总件数
                        (String) params[1], "00", (String) params[2]);
                // The page size is clamped so the request never runs past the total. For example,
                // with datasize 20, offset 15 and size 10, 20 > 25 is false, so count = 20 - 15 =
                // 5. With datasize 40, offset 0 and size 15, count = 15. If the offset already
                // equals datasize, count is 0.
                int count = (datasize > (Integer) params[3]
                        + (Integer) params[4] ? (Integer) params[4] : datasize
                        - (Integer) params[3]);
                list = portalprovider.NewsPager((String) params[0],
                        (String) params[1], (String) params[2],
                        (Integer) params[3], count);
            } else {
                Log.i(TAG, "listener--返回null");
            }
            return list;
        }

        @Override
        public void render(List<News> result) {
            // On the first load the adapter is built from the result. A null list shows as empty,
            // and later pages are added to that empty list.
            if (fristloaddata) {//第一次加载数据
                Log.i(TAG, "listener--render");
                showListView(result != null ? result : new ArrayList<News>());//正常显示
            } else {
                if (result != null && !fristloaddata) {// 追加加载到的数据
                    // The count is taken before appending, so setSelection moves the list to where
                    // the new rows begin.
                    int count = adapter.getCount();//加载更多
                    for (News news : result) {
                        adapter.addItems(news);
                    }
                    adapter.notifyDataSetChanged();
                    listview.setSelection(count);
                    // The finish toast appears only when the loaded count equals the total
                    // exactly. For example, it shows after loading 15 + 5 items with a datasize of
                    // 20.
                    if (adapter.getCount() == datasize) {// 数据加载完毕
                        UICommon.showToast(getParent(),
                                getString(R.string.data_finish),
                                Toast.LENGTH_LONG);
                    }
                }
            }
            // The progress dialog and the footer are closed on every render path.
            pullfreshview.onFooterRefreshComplete();
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void process(int position) {

        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            pullfreshview.onHeaderRefreshComplete();
            UICommon.showToast(getParent(), message, Toast.LENGTH_LONG);
        }
    };

    /**
     * listview 初始化
     *
     * @param result
     */
    private void showListView(List<News> result) {
        // listnews and the adapter share this one list. A null result was already replaced with an
        // empty list in render.
        listnews = result;
        adapter = new NewsAdapter(getParent(), result);
        listview.setAdapter(adapter);
        // The click and refresh listeners are registered only after the first list load, so pull
        // gestures do nothing before then. This also ensures adapter is non-null in
        // onHeaderRefresh and loaddata.
        listview.setOnItemClickListener(this);
        pullfreshview.setOnHeaderRefreshListener(this);
        pullfreshview.setOnFooterRefreshListener(this);
    }

    /**
     * 下拉刷新监听器
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Both references point to the same list after showListView, so the second clear finds it
        // already empty.
        if (listnews != null) {
            listnews.clear();
        }
        if (adapter.newslist != null) {
            adapter.newslist.clear();
        }
        // This reloads the head and the first 15 items. If a pull-up has already happened,
        // fristloaddata is false and the new rows are appended to the cleared list.
        getDatas();//见上面的方法
        // The header refresh is marked complete at once, while the chained load continues.
        pullfreshview.onHeaderRefreshComplete();
    }

    /**
     * 上拉刷新监听器
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loaddata();//加载动态新闻，见下面的方法
    }

    /**
     * 上拉时加载更多新闻
     */
    private void loaddata() {
        boolean networkstate = ServerUtils.isNetworkAvailable(context);
        if (!networkstate) {// 没有网络
            pullfreshview.onFooterRefreshComplete();
            UICommon.showToast(context, getString(R.string.network_error),
                    Toast.LENGTH_LONG);
        } else {
            // Set before the request so that render appends the page instead of rebuilding the
            // adapter.
            fristloaddata = false;
            // The offset is the number of rows loaded so far. For example, after the first 15,
            // this requests offset 15 with size 10.
            new ProviderConnector<List<News>>(listener).execute(cityCode,
                    typeCode, deviceID, adapter.getCount(), 10);
        }
    }

    /**
     * 中考动态新闻列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TextView textview = (TextView) view
                .findViewById(R.id.tv_info_list__othertextview);
        // The title turns grey at once, matching the colour getView uses for items with readCount
        // > 0.
        textview.setTextColor(getResources().getColor(R.color.gray));
        Intent intent = new Intent(this, ZTInformation_Content_Activity.class);
        // Header rows shift positions by one. With a head item, list position 1 maps to listnews
        // index 0. An item with a null news code opens nothing.
        if (listnews.get(position - (headnewsExist ? 1 : 0)).getNewsCode() != null) {
            intent.putExtra(
                    "newscode",
                    listnews.get(position - (headnewsExist ? 1 : 0))
                            .getNewsCode());
            intent.putExtra("typeCode", typeCode);
            startActivity(intent);
        }
    }

    /**
     * 资讯列表item的适配器
     */
    class NewsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<News> newslist;

        public NewsAdapter(Context context, List<News> newslist) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.newslist = newslist;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so an empty adapter is valid.
            return newslist != null ? newslist.size() : 0;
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
            if (convertView == null) {
                holder = new NewsViewHolder();
                convertView = mInflater.inflate(
                        R.layout.listviewitem_information_othernews, null);
                holder.newstitle = (TextView) convertView
                        .findViewById(R.id.tv_info_list__othertextview);
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            News news = (News) getItem(position);
            // Both colours are set explicitly because recycled row views keep whatever colour they
            // had before.
            if (news.getReadCount() > 0) {
                holder.newstitle.setTextColor(getResources().getColor(
                        R.color.gray));
            } else {
                holder.newstitle.setTextColor(Color.BLACK);
            }
            holder.newstitle.setText(news.getNewsTitle());
            return convertView;
        }

        /**
         * This appends to the shared list. The caller must call notifyDataSetChanged afterwards,
         * as render does.
         */
        public void addItems(News news) {
            newslist.add(news);
        }
    }

    /**
     * Stored in the row view's tag so getView can reuse the title TextView without looking it up
     * again.
     */
    class NewsViewHolder {
        TextView newstitle;
    }
}
