/*
 * Displays a single news article. getContentType reads the news code and type code from the
 * launching Intent and sets the screen title from the type. getNewsContent then checks the network
 * and, if it is up, runs a ProviderConnector whose listener fetches the article with
 * portalProvider.NewsLocate. The listener shows a progress dialog while loading, fills the title,
 * date and body views on success, and shows a toast when there is no result or an error. The steps
 * in onCreate must run in order, because the request reads the fields set by getContentType and
 * the views bound by initComponent. onResume and onPause report page start and end for type codes
 * "01" and "02".
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.DateUtil;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.News;

/**
 * 中考咨询-内容页
 */
public class ZTInformation_Content_Activity extends BaseActivity {
    private static final String TAG = "ZTInformation_Content_Activity";
    private String deviceID;
    private String newscode;
    /**
     * Resolved title string for the news type, shown as the screen title.
     */
    private String title_type;//新闻标题类型
    private String typeCode;//新闻类型，政策文件、中考动态


    private TextView title;
    private TextView date;
    private TextView content;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleButton(TITLE_BACK, 0);
        setContent(R.layout.activity_public_news_content);
        // Kept for the network check and the toast in getNewsContent.
        context = this;
        getContentType();
        initComponent();
        getNewsContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only "01" and "02" are tracked. Because the constant's equals is used, a null or unknown
        // typeCode records nothing rather than failing.
        if("01".equals(typeCode)){
            StatService.onPageStart(this, "中考资讯-政策文件详情页");
        }else if("02".equals(typeCode)){
            StatService.onPageStart(this, "中考资讯-中考动态详情页");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page names as onResume so each start is paired with its end.
        if("01".equals(typeCode)){
            StatService.onPageEnd(this, "中考资讯-政策文件详情页");
        }else if("02".equals(typeCode)){
            StatService.onPageEnd(this, "中考资讯-中考动态详情页");
        }
    }

    /**
     * 获取新闻编号和新闻类型，并根据类型设置标题
     */
    private void getContentType(){
        deviceID = mainHolder.getDeviceId();
        newscode = getIntent().getStringExtra("newscode");
        typeCode = getIntent().getStringExtra("typeCode");
        // Any code other than "01" gets the examination-dynamic title, so "02" and "03" both show
        // R.string.info_examinationdynamic.
        title_type = getString((typeCode.equals("01") ? R.string.info_policydocument : R.string.info_examinationdynamic));
        this.setTitle(title_type);
    }





    /**
     * 获取数据，业务
     * 1、首先检查网络
     * 2、没有网络，显示提示
     * 3、有网络，请求API，获取
     */
    private void getNewsContent(){
        // Without a network no request starts, so the title, date and content views keep their
        // layout defaults.
        boolean networkstate = ServerUtils.isNetworkAvailable(context);//检查网络
        if (!networkstate) {//没有网络
            UICommon.showToast(context, getString(R.string.network_error), Toast.LENGTH_LONG);
        } else {
            new ProviderConnector<News>(listener).execute();
        }

    };


    /**
     * 初始化控件
     */
    private void initComponent(){
        title = (TextView) findViewById(R.id.tv_news_title);
        date = (TextView) findViewById(R.id.tv_news_date);
        content = (TextView) findViewById(R.id.tv_news_content);
    }

    private ProviderListener<News> listener = new ProviderListener<News>() {

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTInformation_Content_Activity.this,getString(R.string.data_loading));
        }

        @Override
        public News loading(Object... params) {
            // The params are ignored. The lookup uses the typeCode, deviceID and newscode fields
            // that getContentType filled in.
            return portalProvider.NewsLocate(typeCode, deviceID,newscode);//获取内容
        }

        @Override
        public void render(News result) {
            if(result != null){
                showUI(result);
            }else{
                UICommon.showToast(ZTInformation_Content_Activity.this, getString(R.string.nullnews), Toast.LENGTH_LONG);//内容为空
            }
            // The dialog started in prepare is closed after either branch, whether or not there is
            // a result.
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void process(int position) {

        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(ZTInformation_Content_Activity.this,message,Toast.LENGTH_LONG);
        }
    };

    private void showUI(News result) {
        title.setText(result.getNewsTitle());
        // The creation date is formatted by DateUtil.formatDateD and placed after a fixed
        // publish-time label.
        date.setText("发布时间  - " + DateUtil.formatDateD(result.getCreateDate()));
        content.setText(result.getNewsContent());
    }
}
