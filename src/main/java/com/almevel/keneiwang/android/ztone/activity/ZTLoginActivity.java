/*
 * Login screen. initCompents prefills the account from mainHolder, and fills the password as well
 * when keep-password is on. procLogin checks that both fields are filled in, then runs
 * mainHolder.userValidator through a ProviderConnector whose listener holds the credentials. On
 * success, loading sends an "addressButton" broadcast with flag false. render then saves the
 * keep-password choice and user code, persists the configuration, returns RESULT_CODE_LOGIN and
 * finishes. The underlined register link opens ZTRegisterActivity for a result.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.view.CustomerEditText;

public class ZTLoginActivity extends BaseActivity {

	private static final String TAG = "ZTLoginActivity";

	private TextView login_reg_tv = null;

	private CustomerEditText account_et = null;
	private CustomerEditText pwd_et = null;

	private CheckBox keep_pwd_cb;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_login_layout);
		setTitle(getString(R.string.titlebar_login_text));
		setTitleButton(TITLE_BACK, 0);
		initCompents();
	}

	public void initCompents() {
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);

		account_et = (CustomerEditText) findViewById(R.id.account_et);
		pwd_et = (CustomerEditText) findViewById(R.id.pwd_et);
		account_et.setFinger_space(50);
		account_et.setText(mainHolder.getUserCode());

		keep_pwd_cb = (CheckBox) findViewById(R.id.keep_pwd_cb);
		// The stored password is filled in only when keep-password was saved as on. Otherwise the
		// field stays as laid out.
		if (mainHolder.isKeepPwd()) {
			keep_pwd_cb.setChecked(true);
			pwd_et.setText(mainHolder.getUserPass());
		}

		login_reg_tv = (TextView) findViewById(R.id.reg_tv);
		// Replaces the paint flags with the underline flag so the register text looks like a link.
		login_reg_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		login_reg_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "跳转到注册页面");
				procUserReg(login_reg_tv);
			}
		});

	}


	/**
	 * 处理登录
	 *
	 * @param view
	 */
	public void procLogin(View view) {
		// 获取用户名和密码
		String userCode = account_et.getText().toString();
		String userPwd = pwd_et.getText().toString();
		// Both values must pass isNotNull before any request starts. Otherwise a short toast
		// appears and nothing is sent.
		if (isNotNull(userCode) && isNotNull(userPwd)) {
			new ProviderConnector<Boolean>(listener).execute(userCode, userPwd);
		} else {
			UICommon.showToast(this, getString(R.string.txt_not_null),
					Toast.LENGTH_SHORT);
		}

	}

	private ProviderListener<Boolean> listener = new ProviderListener<Boolean>() {
		// These hold the credentials that loading validated, so render saves that user code rather
		// than reading the edit field again.
		private String userCode = null;
		private String userPass = null;

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTLoginActivity.this,
					getString(R.string.login_loading_txt));
		}

		@Override
		public void process(int position) {

		}

		@Override
		public Boolean loading(Object... params) {
			// Any null or non-String argument returns false without calling the validator. render
			// then closes the dialog and leaves the screen open.
			for (Object param : params) {
				if (param == null || !(param instanceof String)) {
					return false;
				}
			}
			// The order matches procLogin, which passes the user code first and the password
			// second.
			userCode = (String) params[0];
			userPass = (String) params[1];

			boolean flag = mainHolder.userValidator(userCode, userPass);
			if (flag) {
				// The broadcast is sent from loading, before render saves the login settings.
				Intent mIntent = new Intent("addressButton");
				mIntent.putExtra("flag", false);
				sendBroadcast(mIntent);
			}
			return flag;
		}

		@Override
		public void render(Boolean result) {
			RefreshDialog.stopProgressDialog();
			// Boolean.TRUE.equals also treats a null result as a failed login, which leaves the
			// screen open with no message.
			if (Boolean.TRUE.equals(result)) {// 保存登录设置并返回
				if (keep_pwd_cb.isChecked()) {
					mainHolder.setKeepPwd(true);
				} else {
					mainHolder.setKeepPwd(false);
				}
				mainHolder.setUserCode(userCode);
				mainHolder.persistConfig();
				setResult(RESULT_CODE_LOGIN, new Intent());
				finish();
			}
		}

		@Override
		public void error(String message) {
			// The message argument is not displayed. A fixed incorrect-credentials text is shown
			// instead.
			UICommon.showToast(ZTLoginActivity.this,"用户名或密码不正确");
		}
	};

	/**
	 * 处理注册
	 *
	 * @param view
	 */
	public void procUserReg(View view) {
		// Opens registration and expects a result under the TO_REGIST request code.
		startActivityForResult(new Intent(this, ZTRegisterActivity.class), TO_REGIST);
	}

}
