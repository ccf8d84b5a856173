/*
 * Lists tutoring items for the chosen city and subject, with pull-down refresh and pull-up paging,
 * and opens the item the user picks. On creation it reads the subject code from the intent and
 * fetches a first page of up to 15 items. The fetch goes through a shared listener that first asks
 * for the total count and then for a page; the first load builds the list and later loads append
 * to it. Picking an item stores its code in the shared holder. A free item opens the content
 * screen at once, while a fee item first asks the server whether the user has paid, then opens the
 * content screen or the payment screen. The fristloaddata flag decides whether a result replaces
 * the list or extends it, and datasize keeps the last total count.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.parameter.Config;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.domain.Coach;

import java.util.ArrayList;
import java.util.List;

/**
 * 主画面-中考冲刺-中考精品辅导-资料列表画面View
 * 
 */
public class ZTSprint_Tutoring_TitleList_Activity extends Activity implements AdapterView.OnItemClickListener, Config, IConfig,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "ZTExaminationDynamin_Tutoring_Activity";

    private ListView listview;

    private PortalProviderImpl portalprovider;

    private Context context;

    private Tutoring_Adapter adapter;

    private List<Coach> tutoringlist;

    private Coach coach;

    private String cityCode;

    private String subjectCode;

    private String deviceID;

    private PullToRefreshView pullfreshview;

    /**
     * Total item count from the last page request; it is compared with the adapter count to tell
     * the user that all data is loaded.
     */
    private int datasize;
    
    /**
     * Stays true until the first footer load; while true, results build a new adapter, and
     * afterwards they are appended.
     */
    private boolean fristloaddata = true;

    private MainHolder mainHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview_titleinfo);
        tutoringlist = new ArrayList<Coach>();
        portalprovider = new PortalProviderImpl();
        // The parent activity serves as the context for network checks and toasts.
        context = getParent();
        mainHolder = MainHolder.Instance(this);
        initComponent();
        getsubject();
        getTutoringTitleinfo();
    }
    @Override
    protected void onResume() {
     	 super.onResume();
     	 StatService.onPageStart(this, "中考冲刺--辅导资料列表页");
     }
     @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPageEnd(this, "中考冲刺--辅导资料列表页");

     }

    private void getsubject() {
        Intent it = getIntent();
        subjectCode = it.getStringExtra("subjectCode");
    }

    private void getTutoringTitleinfo() {
        // The city code is null when no city is set; the loading step then skips the request and
        // returns null.
        cityCode = (mainHolder.getCity() != null) ? mainHolder.getCity().getCityCode() : null;
        deviceID = mainHolder.getDeviceId();
        boolean networkstate = ServerUtils.isNetworkAvailable(context);
        if (!networkstate) {
            UICommon.showToast(context, getString(R.string.network_error), Toast.LENGTH_LONG);
        } else {
            // The arguments are city, subject, device id, start offset 0 and page size 15, and the
            // listener's loading step reads them by position.
            new ProviderConnector<List<Coach>>(listener).execute(cityCode, subjectCode, deviceID, 0, 15);
        }
    }

    private void initComponent() {
        pullfreshview = (PullToRefreshView) findViewById(R.id.pullfreshview);
        listview = (ListView) findViewById(R.id.public_title_listview);
    }

    private void showUI(List<Coach> result) {
        tutoringlist = result;
        adapter = new Tutoring_Adapter(getParent(), result);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        pullfreshview.setOnFooterRefreshListener(this);
        pullfreshview.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's title turns grey at once, the same colour the adapter gives items that
        // have been read.
        TextView textview = (TextView) view.findViewById(R.id.tv_tutoring_listview_title);
        textview.setTextColor(getResources().getColor(R.color.gray));
        Intent intent = new Intent();
        Log.i(TAG, "[position]" + position);
        // position indexes tutoringlist; showUI makes this the same list object the adapter holds,
        // so appended rows show up here too.
        coach = tutoringlist.get(position);
        mainHolder.setCoachcode(coach.getCoachCode());// 存储所选辅导资料的编码
        // A free item opens the content screen; a fee item goes through the fee check first.
        if (!coach.isFee()) {
            intent.setClass(this, ZTSprint_Tutoring_Content_Activity.class);
            startActivity(intent);
        } else {
            // userIsFeeListener runs the fee check and decides which screen to open.
            new ProviderConnector<Boolean>(userIsFeeListener).execute();
        }
    }

    private ProviderListener<Boolean> userIsFeeListener = new ProviderListener<Boolean>() {

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTSprint_Tutoring_TitleList_Activity.this,
                    getString(R.string.data_loading));
        }

        @Override
        public void process(int progress) {

        }

        @Override
        public Boolean loading(Object... params) {
            // With no logged-in user, an empty user code is sent to the fee check.
            String userCode = "";
            if (mainHolder.getUser() != null) {
                userCode = mainHolder.getUser().getUserCode();
            }
            Log.d("ZTExaminationDynamin_Tutoring_Activity", "" + userCode);
            return new PortalProviderImpl().UserIsFee(userCode);
        }

        @Override
        public void render(Boolean result) {
            RefreshDialog.stopProgressDialog();
            Intent intent = new Intent();
            // Only a non-null true opens the content screen; null or false records an unpaid
            // status and opens the payment screen. Both intents carry the same paycontent text.
            if (result != null && result) {
                Log.d("ZTExaminationDynamin_Tutoring_Activity", "" + result);
                mainHolder.setPaymentstatus(result);
                intent.setClass(ZTSprint_Tutoring_TitleList_Activity.this, ZTSprint_Tutoring_Content_Activity.class);
                intent.putExtra("paycontent", getString(R.string.pay_tutoring));
            } else {
                mainHolder.setPaymentstatus(false);
                intent.setClass(ZTSprint_Tutoring_TitleList_Activity.this, ZTTutorialSelectPayActivity.class);
                intent.putExtra("paycontent", getString(R.string.pay_tutoring));
            }
            startActivity(intent);
        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(ZTSprint_Tutoring_TitleList_Activity.this, message);
        }
    };

    class Tutoring_Adapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<Coach> tutoringlist;

        public Tutoring_Adapter(Context context, List<Coach> tutoringlist) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.tutoringlist = tutoringlist;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return tutoringlist != null ? tutoringlist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return tutoringlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_sprint_tutoring, null);
                viewholder.title = (TextView) convertView.findViewById(R.id.tv_tutoring_listview_title);
                viewholder.trystate = (TextView) convertView.findViewById(R.id.tv_tutoring_listview_trystate);
                // The holder is stored under a view id key, so reading it back must use that same
                // key.
                convertView.setTag(R.id.tv_tutoring_listview_title, viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag(R.id.tv_tutoring_listview_title);
                // A recycled row hides the trial marker first, so a fee item that reuses a free
                // item's row does not keep the marker.
                viewholder.trystate.setVisibility(View.GONE);
            }
            Coach coach = tutoringlist.get(position);
            viewholder.title.setText((coach.getCoachTitle() == null) ? "" : coach.getCoachTitle());
            // Rows with a read count above zero are grey, and unread rows are black.
            if (coach.getReadCount() > 0) {
                viewholder.title.setTextColor(getResources().getColor(R.color.gray));
            } else {
                viewholder.title.setTextColor(Color.BLACK);
            }
            if (!coach.isFee()) {
                viewholder.trystate.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Appends to the shared list without notifying; the caller calls notifyDataSetChanged
         * after the whole batch.
         */
        public void addItems(Coach coach) {
            tutoringlist.add(coach);
        }
    }

    class ViewHolder {
        TextView title, trystate;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After showUI both fields hold the same list, so clearing it empties the visible rows
        // before the refetch from offset 0. If a footer load has already run, fristloaddata is
        // false and the fresh first page is appended to this emptied list instead of building a
        // new adapter.
        if (this.tutoringlist != null) {
            this.tutoringlist.clear();
        }
        if (this.adapter.tutoringlist != null) {
            this.adapter.tutoringlist.clear();
        }
        this.getTutoringTitleinfo();
        // The header finishes at once, and the refetch's own progress dialog covers the wait.
        pullfreshview.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loaddata();
    }

    private void loaddata() {
       boolean networkstate = ServerUtils.isNetworkAvailable(context);
       
       if (!networkstate) {
           pullfreshview.onFooterRefreshComplete();
           UICommon.showToast(context, getString(R.string.network_error), Toast.LENGTH_LONG);
       } else {
           this.fristloaddata = false;
           // The offset is the number of rows already shown and the page size is 10; with 15 rows
           // shown, the request starts at offset 15.
           new ProviderConnector<List<Coach>>(listener).execute(cityCode, subjectCode, deviceID, adapter.getCount(), 10);
       }
    }
    
    private ProviderListener<List<Coach>> listener = new ProviderListener<List<Coach>>() {
        int count;
        
        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(getParent(),getString(R.string.data_loading));
        }
        
        @Override
        public void process(int i) {
            
        }
        
        @Override
        public List<Coach> loading(Object... params) {
            List<Coach> coachlist = null;
            // A null argument, such as a missing city code, skips both calls and yields null.
            if(params[0] != null && params[1] != null && params[2] != null && params[3] != null && params[4] != null){
                // Each load first asks for the total count, with a fixed third argument, and then
                // sizes the page from that count.
                datasize = portalprovider.CoachCount((String) params[0], (String) params[1], "00", (String) params[2]);
                // 剩余条数不足一页时只取剩余部分
                int size = (datasize > (Integer) params[3] + (Integer) params[4]) ? (Integer) params[4] : (datasize - (Integer) params[3]);
                // Example: with a total of 22, offset 15 and page 10, 22 is not above 25, so the
                // size is 22 - 15 = 7; with a total of 40 the full 10 are requested.
                coachlist = portalprovider.CoachPager((String) params[0], (String) params[1], (String) params[2], (Integer) params[3], size);
            }
            return coachlist;
        }
        @Override
        public void render(List<Coach> result) {
            // The first load builds the adapter through showUI; later loads append, then scroll to
            // the first new row, which sits at the old count.
            if (result != null && fristloaddata) {
                showUI(result);
            } else if(result != null && !fristloaddata){
                int count = adapter.getCount();
                for(Coach coachs : result){
                    adapter.addItems(coachs);
                }
                adapter.notifyDataSetChanged();
                listview.setSelection(count);
                
                // Once the row count reaches the total, a toast says that all data is loaded.
                if (adapter.getCount() == datasize) {
                    UICommon.showToast(getParent(), getString(R.string.data_finish), Toast.LENGTH_LONG);
                }
            }
            // The footer is closed whether or not a result arrived.
            pullfreshview.onFooterRefreshComplete();
            RefreshDialog.stopProgressDialog();
        }
        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(getParent(), message, Toast.LENGTH_LONG);
        }
    };
}
