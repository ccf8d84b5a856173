/*
 * Lets the user choose how to pay. onCreate reads the "from", "paycontent" and "coachcode" extras
 * and builds an empty PayBill, then payInfodata fetches the city's PayPolicy if the network is up.
 * render divides the policy amount by 100 for display and fills the bill with the raw amount, the
 * current time and the content. Clicking the Alipay row sends the bill's fields to
 * ZTAliPayActivity, and clicking the card row opens ZTCardPayActivity; either way this screen
 * finishes.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.PayPolicy;

public class ZTTutorialSelectPayActivity extends BaseActivity implements
		View.OnClickListener {
	private int fromFlag;
	private String billContent;
	private String coachcode;
	private TextView desc2Tv;
	private TextView paySumTV;
	private TextView indateTv;
	private Context context;
	/**
	 * Holds the raw amount from the policy, while sum holds the amount divided by 100.
	 */
	private PayBill bill;
	/**
	 * Stays 0.0 until a policy renders; this value, not the bill's raw amount, is sent to Alipay
	 * as billSum.
	 */
	private double sum;
	private RelativeLayout alipayRl;
	private RelativeLayout cardpayRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_zttutorialselectpay);
		setTitle(getString(R.string.select_pay_title));
		setTitleButton(TITLE_BACK, 0);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent. Only MEDIUM_TEST_TO_PAY is passed on to card pay.
		fromFlag = this.getIntent().getIntExtra("from", 0);
		billContent = intent.getStringExtra("paycontent");
		coachcode = intent.getStringExtra("coachcode");
		context = this;
		bill = new PayBill();

		initUI();
		payInfodata();
	}
	 
	private void initUI() {
		alipayRl = (RelativeLayout) findViewById(R.id.tutorial_selectpay_alipay_rl);
		cardpayRl = (RelativeLayout) findViewById(R.id.tutorial_selectpay_cardpay_rl);
		desc2Tv = (TextView) findViewById(R.id.tutorial_selectpay_desc_tv2);
		paySumTV = (TextView) findViewById(R.id.tutorial_selectpay_show_pay_tv);
		indateTv = (TextView) findViewById(R.id.tutorial_selectpay_show_data_tv);
		String part1 = getString(R.string.tutorial_select_pay_desc2);
		String part2 = getString(R.string.tutorial_select_pay_desc3);
		setDesc2TvContent(part1, part2);
		alipayRl.setOnClickListener(this);
		cardpayRl.setOnClickListener(this);
	}

	// 第二段文字标红显示
	private void setDesc2TvContent(String part1, String part2) {
		SpannableString sp = new SpannableString(part1 + part2);
		// The red span covers only part2: with a part1 of 5 characters and a part2 of 3, it runs
		// from 5 to 8; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),
				part1.length(), part1.length() + part2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		desc2Tv.setText(sp);
	}

	//付款金额
	private void payInfodata() {
		if (!ServerUtils.isNetworkAvailable(context)) {
			UICommon.showToast(context, getString(R.string.network_error),
					Toast.LENGTH_LONG);
			return;
		} else {
			new ProviderConnector<PayPolicy>(getPayPolicy).execute();
		}
	}

	private ProviderListener<PayPolicy> getPayPolicy = new ProviderListener<PayPolicy>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(context,
					getString(R.string.data_loading));
		}

		@Override
		public void process(int counter) {

		}

		@Override
		public PayPolicy loading(Object... params) {
			// With no city set, an empty city code is sent to PayPolicyLocate.
			String citycode = "";
			if (mainHolder.getCity() != null) {
				citycode = mainHolder.getCity().getCityCode();
			}
			return portalProvider.PayPolicyLocate(citycode);
		}

		@Override
		public void render(PayPolicy result) {
			// The dialog is closed before the null check, so a null policy still closes it.
			RefreshDialog.stopProgressDialog();
			if (result != null) {
				// For example, 12050 gives 120.5 and 12000 gives 120.0, each followed by the yuan
				// label.
				sum = result.getPaySum() / 100.0;
				paySumTV.setText(sum + getString(R.string.detail_account_yuan));
				indateTv.setText(result.getPayDesc());
				bill.setBillSum(result.getPaySum());
				// Stamps the bill at the moment the policy arrives, not when the user picks a
				// method.
				bill.setCreateDate(System.currentTimeMillis());
				bill.setBillContent(billContent);
			}
		}

		@Override
		public void error(String message) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(context, message, Toast.LENGTH_LONG);
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Before a policy renders, billSum is 0.0 and billContent is null, since render has not
		// filled the bill yet.
		case R.id.tutorial_selectpay_alipay_rl:
			intent = new Intent(this, ZTAliPayActivity.class);
			if (bill != null) {
				// bill is created in onCreate, so these extras are always attached, and "from" is
				// MEDIUM_TEST_TO_PAY here whatever fromFlag holds.
				intent.putExtra("from", MEDIUM_TEST_TO_PAY);
				intent.putExtra("billContent", bill.getBillContent());
				intent.putExtra("billSum", sum);
				// Channel and state are never set in this class, so they carry whatever PayBill
				// starts with.
				intent.putExtra("billChannel", bill.getBillChannel());
				intent.putExtra("billState", bill.getBillState());
				intent.putExtra("billCreateDate", bill.getCreateDate());
			}
			startActivity(intent);
			// Finishing drops this screen, so backing out of a payment screen does not return
			// here.
			finish();
			break;
		case R.id.tutorial_selectpay_cardpay_rl:
			Intent i_cardPay = new Intent(this, ZTCardPayActivity.class);
			// Card pay gets "from" only when this screen was opened with MEDIUM_TEST_TO_PAY;
			// otherwise the extra is not set.
			if (fromFlag == MEDIUM_TEST_TO_PAY) {
				i_cardPay.putExtra("from",
						MEDIUM_TEST_TO_PAY);
			}
			startActivity(i_cardPay);
			finish();
		default:
			break;
		}
	}

}
