/*
 * Shows the logged-in user's name, account code and signup id, plus a two-item menu for unpaid
 * orders and password change. When the signup id is empty, the id field is underlined and opens
 * the binding page; otherwise it shows the id and ignores taps. An unpaid-bill check runs through
 * ProviderConnector with listener. Its loading asks mainHolder.isBillNoPay, and its render shows
 * or hides the badge on the first menu row. The check starts from onResume and again whenever the
 * adapter builds row 0. procLogout clears the login and finishes with a result.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.graphics.Paint;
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

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.UICommon;

/**
 * 个人中心页
 */
public class ZTPersonalCenterActivity extends BaseActivity {

	private static final String TAG = "ZTPersonalCenterActivity";
	private TextView realname_tv;// 真实姓名
	private TextView accountname_tv;// 账号
	private TextView idnum_value_tv = null;// 身份证号码
	private ListView memu_lv;// 功能菜单
	/**
	 * Array order fixes the click switch: index 0 opens the unpaid bill list and index 1 the
	 * password page, so reordering needs both changed.
	 */
	private String[] datas = { "待支付的订单", "修改密码" };// 菜单标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_personalcenter_layout);
		setTitle(getString(R.string.titlebar_personal_center_text));
		setTitleButton(TITLE_BACK, 0);
		initCompents();

	}

	@Override
	protected void onResume() {
		super.onResume();
		String userName = mainHolder.getUser().getUserName();
		// A null user name shows just the label with nothing after it.
		realname_tv.setText(getString(R.string.center_uname)
				+ (userName == null ? "" : userName));
		accountname_tv.setText(getString(R.string.center_ucode)
				+ mainHolder.getUser().getUserCode());
		idnum_value_tv.getPaint().setAntiAlias(true);// 抗锯齿
		// The underline is set by OR-ing UNDERLINE_TEXT_FLAG into the paint flags and cleared by
		// AND-ing with its complement. Other flags are kept, and repeating either step changes
		// nothing.
		if (!isNotNull(mainHolder.getUser().getSignup_id())) {
			idnum_value_tv.setPaintFlags(idnum_value_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			idnum_value_tv.setOnClickListener(new CenterOperationListener());
		} else {
			idnum_value_tv.setPaintFlags(idnum_value_tv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			idnum_value_tv.setText(mainHolder.getUser().getSignup_id());
			idnum_value_tv.setOnClickListener(null);
		}
		// The second parameter is BILL_STATE_DOING as a string; loading passes both strings to
		// isBillNoPay in this order.
		if (mainHolder.getUser() != null
				&& isNotNull(mainHolder.getUser().getUserCode()))
			new ProviderConnector<Boolean>(listener).execute(mainHolder.getUser()
					.getUserCode(), String.valueOf(BILL_STATE_DOING));
	}

	public void initCompents() {
		realname_tv = (TextView) findViewById(R.id.realname_tv);
		accountname_tv = (TextView) findViewById(R.id.accountname_tv);
		idnum_value_tv = (TextView) findViewById(R.id.idnum_value_tv);
		memu_lv = (ListView) findViewById(R.id.center_menu_lv);
		memu_lv.setAdapter(new MenuAdapter());
		memu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					procOrderNopay();
					break;
				case 1:
					procUpdatePwd();
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * Only the id text view is handled; any other view id falls to the default case and does
	 * nothing.
	 */
	class CenterOperationListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.idnum_value_tv:
				Log.d(TAG, "跳转到身份证绑定页面");
				procBinding();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 处理身份信息绑定
	 */
	private void procBinding() {
		Intent intent = new Intent(this, ZTBindingActivity.class);
		this.startActivityForResult(intent, RESULT_CODE_BINDING);
	}

	/**
	 * 待支付订单
	 */
	private void procOrderNopay() {
		Intent intent = new Intent(this, ZTBillListActivity.class);
		// Started without a result, unlike the binding and password pages.
		startActivity(intent);
	}

	/**
	 * 处理密码修改流程
	 */
	private void procUpdatePwd() {
		Intent intent = new Intent(this, ZTUpdatePwdActivity.class);
		this.startActivityForResult(intent, RESULT_CODE_UPDATEPWD);
	}

	private ProviderListener<Boolean> listener = new ProviderListener<Boolean>() {

		public void prepare() {

		}

		// Missing parameters give false without calling mainHolder, which render treats as no
		// unpaid bill.
		public Boolean loading(Object... params) {
			return isParamsNull(params) ? false : mainHolder.isBillNoPay(
					(String) params[0], (String) params[1]);
		}

		public void render(Boolean result) {
			// The badge is looked up in the first child row of the list. It shows only for a true
			// result; false or null makes it invisible but keeps its layout space.
			// Before layout the list has no row yet; building row 0 checks again.
			View row = memu_lv.getChildAt(0);
			ImageView new_iv = row == null ? null : (ImageView) row.findViewById(
					R.id.center_order_new_bill_iv);
			if (new_iv != null) {
				if (result != null && result)
					new_iv.setVisibility(View.VISIBLE);
				else
					new_iv.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void process(int position) {

		}

		@Override
		public void error(String message) {
			UICommon.showToast(ZTPersonalCenterActivity.this, message);
		}

	};

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, so each rebuild of
			// row 0 also starts another bill check.
			View view = LayoutInflater.from(ZTPersonalCenterActivity.this).inflate(
					R.layout.listview_item_personal_menu, null);
			TextView title_tv = (TextView) view.findViewById(R.id.memu_title_tv);
			title_tv.setText(datas[position]);
			if (position == 0 && mainHolder.getUser() != null
				&& isNotNull(mainHolder.getUser().getUserCode()))// 加载新账单的状态
				new ProviderConnector<Boolean>(listener).execute(mainHolder.getUser()
						.getUserCode(), String.valueOf(BILL_STATE_DOING));
			return view;
		}

	}

	/**
	 * 安全退出按钮
	 * 
	 * @param view
	 */
	public void procLogout(View view) {
		Log.d(TAG, "安全退出");
		mainHolder.userLogout();
		// Clears the login, then returns RESULT_CODE_PERSONAL_CENTER with an empty intent to the
		// activity that started this one.
		setResult(RESULT_CODE_PERSONAL_CENTER, new Intent());
		finish();
	}

}
