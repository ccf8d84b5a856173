/*
 * Shows the bound account code, real name and ID code taken from the user holder, and offers a
 * step that checks on a background thread whether the user has paid. procSearchScore starts a
 * ProviderConnector whose listener calls UserIsFee with the user code. Its render step opens the
 * payment-choice screen when the answer is false or missing, and the main tab screen when it is
 * true.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.PortalProviderImpl;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

public class ZTBindingSuccessActivity extends BaseActivity {
    private static final String TAG = "ZTBindingSuccessActivity";
    private TextView binding_result_accountname_value_tv;
    private TextView binding_result_realname_value_tv;
    private TextView binding_result_idnum_value_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_binding_result_layout);
        setTitle(getString(R.string.titlebar_binding_result_text));
        setTitleButton(TITLE_BACK, 0);

        initUI();
    }

    //初始化
    public void initUI() {
        binding_result_accountname_value_tv = (TextView) findViewById(R.id.binding_result_accountname_value_tv);
        binding_result_realname_value_tv = (TextView) findViewById(R.id.binding_result_realname_value_tv);
        binding_result_idnum_value_tv = (TextView) findViewById(R.id.binding_result_idnum_value_tv);

        // The values are read once at creation, so later changes to the holder are not shown while
        // this screen stays open.
        binding_result_accountname_value_tv.setText(mainHolder.getUser().getUserCode());
        binding_result_realname_value_tv.setText(mainHolder.getUser().getUserName());
        binding_result_idnum_value_tv.setText(mainHolder.getUser().getUserIDCode());
    }

    //跳转到查询页面
    public void procSearchScore(View view) {
        // Runs with no params, because loading reads the user code from the holder itself.
        new ProviderConnector<Boolean>(userIsFeeListener).execute();
    }

    private ProviderListener<Boolean> userIsFeeListener = new ProviderListener<Boolean>() {
        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTBindingSuccessActivity.this, getString(R.string.data_loading));
        }

        @Override
        public void process(int process) {

        }

        @Override
        public Boolean loading(Object... params) {
            // Falls back to an empty user code when the holder has no user.
            String userCode = "";
            if (mainHolder.getUser() != null) {
                userCode = mainHolder.getUser().getUserCode();
            }
            Log.d(TAG, mainHolder.getUser().getUserCode());
            return new PortalProviderImpl().UserIsFee(userCode);
        }

        @Override
        public void render(Boolean data) {
            RefreshDialog.stopProgressDialog();
            // A null result is handled the same as false and leads to payment. finish is not
            // called in either branch, so this screen stays beneath the next one.
            if (data == null || !data) {//跳转到收费页面
                startActivity(new Intent(ZTBindingSuccessActivity.this, ZTMediumTestSelectPayActivity.class));
            } else {
                //返回主界面
                startActivity(new Intent(ZTBindingSuccessActivity.this, ZTEntretenimientohMainTabActivity.class));

            }
        }

        @Override
        public void error(String error) {
            // Closes the dialog before showing the error, so a failed check leaves the user on
            // this screen.
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(ZTBindingSuccessActivity.this, error);
        }
    };

}
