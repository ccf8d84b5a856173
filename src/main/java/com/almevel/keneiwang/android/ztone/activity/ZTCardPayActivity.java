/*
 * Redeems a prepaid card for the current user. cardPay reads the card number and password into
 * fields and checks that both are non-empty and that a network is available; only then does it
 * start a ProviderConnector. The listener's loading step submits the user code with those fields.
 * Its render step reports the result and, on success, opens a next screen chosen by the "from"
 * extra read in onCreate, then finishes.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

public class ZTCardPayActivity extends BaseActivity implements View.OnClickListener {

    private Button cardPayOKBtn;
    private EditText cardNumberEt;
    private EditText cardPwdEt;

    /**
     * Set to this activity in onCreate and used as the context for the dialog, toasts and intents.
     */
    private Context context;

    /**
     * The caller's "from" extra, or 0 when the Intent has none.
     */
    private int fromFlag;

    /**
     * Written by cardPay on the main thread just before the task starts and read by loading on the
     * worker thread, so they must be set before execute.
     */
    private String cardNumber;
    private String cardPwd;

    private ProviderListener<Boolean> cardPayListener = new ProviderListener<Boolean>() {

        @Override
        public void prepare() {
            RefreshDialog.startProgressDialog(ZTCardPayActivity.this.context, getString(R.string.card_pay_loading));
        }

        @Override
        public void process(int process) {

        }

        @Override
        public Boolean loading(Object... params) {
            Log.d("ZTCardPayActivity", mainHolder.getUser().getUserCode() + "  cardNumber   " + cardNumber);
            // Passes the server's answer to render, where null and false both count as a failed
            // payment.
            return portalProvider.CardPaySubmit(mainHolder.getUser().getUserCode(), cardNumber, cardPwd);
        }

        @Override
        public void render(Boolean data) {
            RefreshDialog.stopProgressDialog();
            if (data == null || !data) {
                UICommon.showToast(context, getString(R.string.card_pay_error), Toast.LENGTH_LONG);
            } else {
                UICommon.showToast(context, getString(R.string.card_pay_succ), Toast.LENGTH_LONG);

                // Only MEDIUM_TEST_TO_PAY returns to the main tab. Any other value, including the
                // default 0, opens the sprint tutoring screen.
                if (fromFlag == MEDIUM_TEST_TO_PAY) {
                    startActivity(new Intent(context, ZTEntretenimientohMainTabActivity.class));
                } else {
                    startActivity(new Intent(context, ZTSprint_Tutoring_Content_Activity.class));
                }

                // Only a successful payment closes this screen. After a failure the user stays
                // here to correct the inputs.
                finish();
            }
        }

        @Override
        public void error(String error) {
            RefreshDialog.stopProgressDialog();
            UICommon.showToast(context, error, Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_ztcardpay);
        setTitle(getString(R.string.card_pay_titile));
        setTitleButton(TITLE_BACK, 0);

        fromFlag = getIntent().getIntExtra("from", 0);
        context = this;

        initUI();
    }

    /**
     * 初始化用户界面
     */
    private void initUI() {
        cardPayOKBtn = (Button) findViewById(R.id.card_pay_ok_btn);
        cardNumberEt = (EditText) findViewById(R.id.card_pay_card_number_et);
        cardPwdEt = (EditText) findViewById(R.id.card_pay_card_pwd_et);

        cardPayOKBtn.setOnClickListener(this);
    }

    /**
     * 点卡充值
     */
    private void cardPay() {
        cardNumber = cardNumberEt.getText().toString().trim();
        cardPwd = cardPwdEt.getText().toString().trim();

        // Checks run in order: number, password, then network. Only the first failure is reported;
        // for example, an empty number with no network shows only the empty-number message, and
        // nothing is sent.
        if (TextUtils.isEmpty(cardNumber)) {
            UICommon.showToast(this.context, getString(R.string.card_pay_num_empty),
                    Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(cardPwd)) {
            UICommon.showToast(this.context, getString(R.string.card_pay_pwd_empty),
                    Toast.LENGTH_LONG);
        } else if (!ServerUtils.isNetworkAvailable(this.context)) {
            UICommon.showToast(this.context, getString(R.string.network_error),
                    Toast.LENGTH_LONG);
        } else { // 开启异步连接,进行网络连接
            new ProviderConnector<Boolean>(cardPayListener).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_pay_ok_btn: // 充值
                cardPay();
                break;
        }
    }
}
