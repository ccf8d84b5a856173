/*
 * Shows a school's name and description in the overview tab. onCreate binds the two text views,
 * then initData reads "school_code" from the intent. When the network is available, initData runs
 * a ProviderConnector whose listener fetches the School through PortalProvider and renders it.
 * prepare opens a loading dialog that render and error both close.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.provider.PortalProvider;

public class ZTSchoolOverviewTabItemsActivity extends BaseActivity {

     private String TAG = ZTSchoolOverviewTabItemsActivity.class.getSimpleName();

    ////////UI//////////////////////////////////////
    private TextView tv_name;
    private TextView  tv_Desc = null;
    public PortalProvider portalProvider = new PortalProviderImpl();

    private ProviderListener<School> listener = new ProviderListener<School>() {
        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTSchoolOverviewTabItemsActivity.this,getString(R.string.data_loading));
        }

        @Override
        public void process(int position) {

        }

        @Override
        public School loading(Object... params) {
            // Returns null without a query when isParamsNull(params) is true; otherwise the first
            // parameter is the code given to execute.
            return isParamsNull(params) ? null : portalProvider.SchoolLocate((String) params[0]);
        }

        @Override
        public void render(School result) {
            // A null result leaves both views as laid out and shows no message, though the dialog
            // is still closed.
            if (result != null) {
                tv_name.setText(result.getSchoolName());
                tv_Desc.setText(result.getSchoolDesc());
            }
            RefreshDialog.stopProgressDialog();
        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overviewtabitems_layout);
        initCompents();
        initData();
    }

    public void initCompents() {
        tv_name = (TextView) findViewById(R.id.tv_sname);
        tv_Desc = (TextView) findViewById(R.id.tv_sdesc);
    }

    public void initData() {
        String  Scode = getIntent().getStringExtra("school_code");
        Log.d(TAG,""+Scode);
        // With no network only a toast is shown, so no request runs and the dialog never opens.
        if(!ServerUtils.isNetworkAvailable(this)) {
            UICommon.showToast(this, getString(R.string.network_error), Toast.LENGTH_LONG);
        } else {
            new ProviderConnector<School>(listener).execute(Scode);
        }
    }
}
