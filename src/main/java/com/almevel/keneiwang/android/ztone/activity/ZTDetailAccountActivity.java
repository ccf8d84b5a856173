/*
 * Shows one bill rebuilt from Intent extras: its code, content, price in yuan, payment channel and
 * a total with the amount in red. It also offers delete and pay actions. Delete returns the bill
 * code to the caller through setResult and closes. Pay refuses when the bill is older than
 * BILL_PAST_DATE, or else forwards to the screen for the bill's channel. The bill's age is
 * computed once in initUI and reused by the click handler.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.support.ztone.domain.PayBill;

public class ZTDetailAccountActivity extends BaseActivity implements View.OnClickListener {

    private Button deleteBtn;
    private Button payBtn;
    private TextView columnTotalsTv;
    private TextView accountTv; //账单号
    private TextView contentTv;
    private TextView priceTv;
    private TextView wayTv;

    /**
     * Built in onCreate from the Intent extras. Any field missing from the Intent takes the
     * default given there.
     */
    private PayBill bill;

    private int billChannel;
    /**
     * Measured when initUI runs, so a screen left open does not update the age used by onClick.
     */
    private long billDays;//账单已经存在的时长(毫秒)
    /**
     * The bill sum converted from hundredths to yuan, used for display and passed on to the pay
     * screen.
     */
    private double sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_ztdetailaccount);
        setTitle(getString(R.string.detail_account_title));
        setTitleButton(TITLE_BACK, 0);

        bill = new PayBill();
        Intent intentFrom = this.getIntent();
        bill.setBillCode(intentFrom.getStringExtra("billCode"));
        bill.setBillContent(intentFrom.getStringExtra("billContent"));
        // Missing amounts and creation dates default to 0, and a missing channel or state defaults
        // to 1000. With a creation date of 0, the computed age equals the current epoch time in
        // milliseconds.
        bill.setBillSum(intentFrom.getLongExtra("billSum", 0L));
        bill.setBillChannel(intentFrom.getIntExtra("billChannel", 1000));
        bill.setBillState(intentFrom.getIntExtra("billState", 1000));
        bill.setCreateDate(intentFrom.getLongExtra("billCreateDate", 0L));

        initUI();
    }

    /**
     * 初始化用户界面.
     */
    private void initUI() {
        deleteBtn = (Button) findViewById(R.id.detailaccount_del_btn);
        payBtn = (Button) findViewById(R.id.detailaccount_pay_btn);
        columnTotalsTv = (TextView) findViewById(R.id.detailaccount_total_tv);
        accountTv = (TextView) findViewById(R.id.detailaccount_account_tv);
        contentTv = (TextView) findViewById(R.id.detailaccount_content_tv);
        priceTv = (TextView) findViewById(R.id.detailaccount_price_tv);
        wayTv = (TextView) findViewById(R.id.detailaccount_way_tv);

        // 账单编号
        accountTv.setText(bill.getBillCode());
        // 账单内容
        contentTv.setText(bill.getBillContent());

        //金额
        sum = bill.getBillSum() / 100.0;
        // The stored sum is divided by 100.0; for example, a stored 1250 is shown as 12.5 followed
        // by the yuan suffix.
        priceTv.setText(sum + getString(R.string.detail_account_yuan));
        //支付方式
        billChannel = bill.getBillChannel();
        // A channel matching neither constant leaves the payment-way text as the layout provides
        // it.
        if (billChannel == BILL_CHANNEL_ALIPAY) { // 支付宝付款
            wayTv.setText(getString(R.string.detail_account_alipay));
        } else if (billChannel == BILL_CHANNEL_CARDPAY) { //点卡付款
            wayTv.setText(getString(R.string.detail_account_cardpay));
        }

        // 设置列价格总数
        setColumnTotalsTvContent(sum);
        // 判断账单时间
        billDays = System.currentTimeMillis() - bill.getCreateDate();
        // billDays is the bill's age in milliseconds, compared against BILL_PAST_DATE. onClick
        // repeats the same test before allowing a payment.
        if (BILL_PAST_DATE < billDays) {// 超过期限，不可支付
            payBtn.setClickable(false); // 不可支付
        }

        deleteBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    /**
     * 设置列价格总数据.
     *
     * @param money
     */
    private void setColumnTotalsTvContent(double money) {
        String preMoney = getString(R.string.detail_account_total);
        String afterMoney = money + getString(R.string.detail_account_yuan);
        // The red span covers only the amount and its unit, from the end of the prefix to the end
        // of the string. For example, a 4-character prefix and a 6-character amount text give a
        // span from 4 to 10.
        SpannableString sp = new SpannableString(preMoney + afterMoney);
        // 设置叠加
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), preMoney.length(),
                preMoney.length() + afterMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        columnTotalsTv.setText(sp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailaccount_del_btn:
                // This screen does not delete anything itself: it only returns the bill code with
                // RESULT_OK, leaving the deletion to the caller, and then closes.
                Intent intent = new Intent(this, ZTBillListActivity.class);
                intent.putExtra("billCode", bill.getBillCode());
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.detailaccount_pay_btn:
                if (BILL_PAST_DATE < billDays) {
                    UICommon.showToast(this, getString(R.string.detail_account_could_not_pay), Toast.LENGTH_SHORT);
                } else {

                    if (billChannel == BILL_CHANNEL_ALIPAY) { //支付宝支付
                        // Passes every bill field on, with the sum already in yuan as a double
                        // instead of the stored long. It also passes a from flag that marks this
                        // screen as the origin.
                        Intent aliPay = new Intent(this, ZTAliPayActivity.class);
                        aliPay.putExtra("from", DETAILACCOUNT_TO_ALI_PAY); // 标记返回到哪里
                        aliPay.putExtra("billCode", bill.getBillCode());
                        aliPay.putExtra("billContent", bill.getBillContent());
                        aliPay.putExtra("billSum", sum);
                        aliPay.putExtra("billChannel", bill.getBillChannel());
                        aliPay.putExtra("billState", bill.getBillState());
                        aliPay.putExtra("billCreateDate", bill.getCreateDate());
                        startActivity(aliPay);
                    } else if (billChannel == BILL_CHANNEL_CARDPAY) { // 点卡付款
                        // Sends no "from" extra, so ZTCardPayActivity reads its default of 0 for
                        // the flag that picks the screen it opens after a successful payment.
                        Intent cardPay = new Intent(this, ZTCardPayActivity.class);
                        startActivity(cardPay);
                    }
                }
                break;
        }
    }
}
