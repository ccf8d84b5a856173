/*
 * Payment-method choice screen that shows the current user's name and ID code, loads a pay policy
 * for the current city, and displays its amount and description. The request runs through
 * ProviderConnector, which drives getPayPolicy: prepare shows a progress dialog, loading does the
 * query, and render or error closes the dialog. Tapping a row forwards to the Alipay or card
 * payment screen, tagged with MEDIUM_TEST_TO_PAY. The sum field is written by render and read by
 * onClick, so a tap before a policy arrives passes 0.0.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.PayPolicy;
import com.almevel.keneiwang.support.ztone.domain.User;

/**
 * 中考模块选择收费
 */
public class ZTMediumTestSelectPayActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout alipayRl,cardpayRl;
    private TextView nameTv,IDTv,paySumTv,validityTv;
    private Context context;
    private User user;
    /**
     * The amount shown to the user, derived from the policy's pay sum. It stays 0.0 until render
     * receives a non-null policy.
     */
    private double sum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_ztmediumtestselectpay);
        setTitle(getString(R.string.select_pay_title));
        setTitleButton(TITLE_BACK, 0);
        user = mainHolder.getUser();
        // A missing holder user is replaced by an empty User so initUI can read its fields without
        // null checks.
        if(user == null){
            user = new User();
        }
        context = this;
        initUI();
        // This must run after initUI, because render writes into paySumTv and validityTv, which
        // initUI looks up.
        payInfodata();

    }

    private void initUI() {
        alipayRl = (RelativeLayout)findViewById(R.id.selectpay_alipay_rl);
        cardpayRl = (RelativeLayout)findViewById(R.id.selectpay_cardpay_rl);
        nameTv = (TextView)findViewById(R.id.selectpay_show_name_tv);
        IDTv = (TextView)findViewById(R.id.selectpay_show_id_tv);
        paySumTv = (TextView)findViewById(R.id.selectpay_show_pay_tv);
        validityTv = (TextView)findViewById(R.id.selectpay_show_data_tv);
        nameTv.setText(user.getUserName());
        IDTv.setText(user.getUserIDCode());
        alipayRl.setOnClickListener(this);
        cardpayRl.setOnClickListener(this);
    }


    private void payInfodata() {
        // Without a network only a toast is shown, no request is made, and the amount and validity
        // labels keep their layout text.
        if(!ServerUtils.isNetworkAvailable(context)){
            UICommon.showToast(context,getString(R.string.network_error),Toast.LENGTH_LONG);
        }else{
            new ProviderConnector<PayPolicy>(getPayPolicy).execute();
        }
    }

    private ProviderListener<PayPolicy> getPayPolicy = new ProviderListener<PayPolicy>() {

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(context,getString(R.string.data_loading));
        }

        @Override
        public void process(int progress) {

        }

        @Override
        public PayPolicy loading(Object... params) {
            PayPolicy policy = null;
            // An empty city code is sent when the holder has no city.
            String cityCode = "";
            // The network is checked again on the loading side. If it is unavailable, null is
            // returned and render leaves the labels unchanged.
            if(!ServerUtils.isNetworkAvailable(context)){

            }else{
                if(mainHolder.getCity()!=null){
                    cityCode = mainHolder.getCity().getCityCode();
                }
                policy = portalProvider.PayPolicyLocate(cityCode);
            }
            return policy;
        }

        @Override
        public void render(PayPolicy result) {
            RefreshDialog.stopProgressDialog();
            if (result != null) {
                // The policy's pay sum is divided by 100.0 and shown beside the yuan unit string;
                // for example, 1500 becomes 15.0.
                sum = result.getPaySum()/100.0;
                paySumTv.setText(sum + getString(R.string.detail_account_yuan));
                validityTv.setText(result.getPayDesc());
            }
        }

        @Override
        public void error(String message) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(context,message,Toast.LENGTH_LONG);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectpay_alipay_rl:
                Intent i = new Intent(this,ZTAliPayActivity.class);
                i.putExtra("from", MEDIUM_TEST_TO_PAY);
                i.putExtra("billContent",getString(R.string.pay_queryscore));
                // Only the Alipay path passes the amount and bill text; the card path sends just
                // the origin tag.
                i.putExtra("billSum", sum);
                startActivity(i);
                // This screen closes on either choice, so returning from payment does not land
                // back here.
                finish();
                break;
            case R.id.selectpay_cardpay_rl:
                Intent i_cardpay = new Intent(this,ZTCardPayActivity.class);
                i_cardpay.putExtra("from", MEDIUM_TEST_TO_PAY);
                startActivity(i_cardpay);
                finish();
                break;
            default:
                break;
        }
    }
}
