/*
 * Shows one school's score description on a screen of its own. onCreate inflates the layout, then
 * initCompents binds the views and the back button, then initData fills them from the launching
 * intent's "schoolName" and "desc_content" extras. That order matters because initData writes into
 * views that only initCompents looks up.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

public class ZTSchoolEntryScoreDetailActivity extends BaseActivity{

    private String TAG = ZTSchoolEntryScoreDetailActivity.class.getSimpleName();

    ////////UI//////////////////////////////////////
    private TextView  tv_Desc = null;
    private TextView  tv_title = null;
    private TextView  tv_sname = null;
    private Button back;

    public PortalProvider portalProvider = new PortalProviderImpl();

    /**
     * Back only closes this activity, returning to whichever screen started it.
     */
    private View.OnClickListener listener_back = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
                finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolentryscoredetail_layout);
        initCompents();
        initData();
    }

    public void initCompents() {
        tv_Desc = (TextView) findViewById(R.id.tv_sdesc);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sname = (TextView) findViewById(R.id.tv_sname);
        back = (Button)findViewById(R.id.bt_left);
        back.setOnClickListener(listener_back);
    }

    public void initData() {
        Intent intent = this.getIntent();
        String  desc_content = intent.getStringExtra("desc_content");
        String  schoolName = intent.getStringExtra("schoolName");
        tv_title.setText("分数详情");
        tv_sname.setText(schoolName);
        tv_Desc.setText(desc_content);
        // Prefixing with "" turns a missing extra into the text "null", so the log call is always
        // given a non-null message.
        Log.d(TAG,""+desc_content);
    }

}
