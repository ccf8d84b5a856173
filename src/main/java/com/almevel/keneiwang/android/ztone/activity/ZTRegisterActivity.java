/*
 * Collects an account, password, confirmation, real name and city, checks them, registers the user
 * and then logs straight in. Account, password and confirmation are checked when their fields lose
 * focus and again in procReg; each check shows or hides its own error line. When all pass and a
 * city is chosen, listener calls mainHolder.userRegist. Its render then starts autoLoginListener
 * with the account and password that loading stored in fields. A successful login persists the
 * config, opens the index page and finishes this one; failures leave the user here, with error
 * messages shown as toasts.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.UnitTransformUtil;
import com.almevel.keneiwang.android.ztone.view.CustomerEditText;
import com.almevel.keneiwang.support.ztone.domain.City;

import java.util.List;

/**
 * 用户注册页面
 */
public class ZTRegisterActivity extends BaseActivity {

	private static final String TAG = "ZTRegisterActivity";
	private CustomerEditText input_accountname_et;// 输入注册帐号文本框
	private CustomerEditText input_accountpwd_et;// 输入登录密码文本框
	private CustomerEditText input_confirmpwd_et;// 输入确认密码文本框
	private CustomerEditText input_realname_et;// 输入真实姓名文本框
	private Spinner location_sp;// 选择区域下拉框
	private TextView reg_accountname_error_tv;// 输入账号验证错误信息提示
	private TextView reg_accountpwd_error_tv;// 输入密码验证错误信息提示
	private TextView reg_confirmpwd_error_tv;// 确认密码验证错误信息提示
	/**
	 * userCode, userPass and userName are written only by listener.loading and read by its render
	 * to start the auto login; procReg declares locals with the same names.
	 */
	private String userCode = null;// 用户输入账号
	private String userPass = null;// 用户输入密码
	private String userName = null;// 用户输入姓名
	/**
	 * Stays null until the spinner reports a selection, and procReg requires isNotNull(cityCode)
	 * before submitting.
	 */
	private String cityCode = null;// 选择的城市代码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_register_layout);
		setTitle(getString(R.string.titlebar_register_text));
		setTitleButton(TITLE_BACK, 0);
		initCompents();

	}

	/**
	 * 初始化UI组件
	 */
	public void initCompents() {
		input_accountname_et = (CustomerEditText) findViewById(R.id.input_accountname_et);
		input_accountpwd_et = (CustomerEditText) findViewById(R.id.input_accountpwd_et);
		input_confirmpwd_et = (CustomerEditText) findViewById(R.id.input_confirmpwd_et);
		input_realname_et = (CustomerEditText) findViewById(R.id.input_realname_et);
		input_realname_et.setMaxLength(10);// 设置名字最多10个字符

		// 准备下拉框数据及初始化
		location_sp = (Spinner) findViewById(R.id.location_sp);
		final List<City> clist = mainHolder.getCitys();
		// citys is filled in clist order, so a spinner position picks the same City in clist when
		// the selection handler reads its code.
		String[] citys = new String[clist.size()];
		for (int i = 0; i < clist.size(); i++) {
			citys[i] = clist.get(i).getCityName();
		}
		ArrayAdapter<String> location_adapter = new ArrayAdapter<String>(this,
				R.layout.listviewitem_public_dialog, citys);
		location_sp.setAdapter(location_adapter);
		location_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				location_sp.setSelection(position);
				cityCode = clist.get(position).getCityCode();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 针对不同像素的手机设置输入框尺寸
		float dpi = UnitTransformUtil.getDpi(this);
		// Example: a reading of 120 gives a finger space of 80 on all four fields, while 240 gives
		// 150.
		if (dpi < 130.0F) {
			input_accountname_et.setFinger_space(80);
			input_accountpwd_et.setFinger_space(80);
			input_confirmpwd_et.setFinger_space(80);
			input_realname_et.setFinger_space(80);
		} else {
			input_accountname_et.setFinger_space(150);
			input_accountpwd_et.setFinger_space(150);
			input_confirmpwd_et.setFinger_space(150);
			input_realname_et.setFinger_space(150);
		}

		// 为各输入框设置失去焦点事件
		input_accountname_et.setOnFocusChangeListener(new ETFocusListener());
		input_accountpwd_et.setOnFocusChangeListener(new ETFocusListener());
		input_confirmpwd_et.setOnFocusChangeListener(new ETFocusListener());
		// The real name field gets the listener too, but the switch has no case for it, so losing
		// focus there checks nothing.
		input_realname_et.setOnFocusChangeListener(new ETFocusListener());

		// 初始化提示
		reg_accountname_error_tv = (TextView) findViewById(R.id.reg_accountname_error_tv);
		reg_accountpwd_error_tv = (TextView) findViewById(R.id.reg_accountpwd_error_tv);
		reg_confirmpwd_error_tv = (TextView) findViewById(R.id.reg_confirmpwd_error_tv);
	}

	/**
	 * 动态验证
	 */
	class ETFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The raw text is checked here, while procReg trims first: "abc " with a trailing
			// space is judged as typed on focus loss but as "abc" on submit.
			String text = ((EditText) v).getText().toString();
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.input_accountname_et:
					Log.d(TAG, "验证账号");
					validateUserCode(text);
					break;
				case R.id.input_accountpwd_et:
					Log.d(TAG, "验证密码");
					validateUserPwd(text);
					break;
				case R.id.input_confirmpwd_et:
					Log.d(TAG, "密码确认");
					validatePwdConfirm(text);
					break;
				default:
					break;
				}

			}

		}

	}

	/**
	 * 用户注册逻辑
	 * 
	 * @param view
	 */
	public void procReg(View view) {
		Log.d(TAG, "用户注册");
		String userCode = input_accountname_et.getText().toString().trim();
		String userPass = input_accountpwd_et.getText().toString().trim();
		String userPassConfirm = input_confirmpwd_et.getText().toString().trim();
		// The && chain below stops at the first failure, so later fields keep their previous error
		// state; a bad account leaves the password line unchanged. cityCode goes in as the fourth
		// parameter, but loading reads the field instead of params[3].
		String userName = input_realname_et.getText().toString().trim();
		// 提交前验证数据
		if (validateUserCode(userCode) && validateUserPwd(userPass)
				&& validatePwdConfirm(userPassConfirm) && isNotNull(cityCode))
			new ProviderConnector<Boolean>(listener).execute(userCode, userPass,
					userName, cityCode);
	}

	private ProviderListener<Boolean> listener = new ProviderListener<Boolean>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTRegisterActivity.this,
					getString(R.string.reg_loading_txt));
		}

		@Override
		public void process(int position) {

		}

		@Override
		public Boolean loading(Object... params) {
			// Missing parameters return false before the fields are set, so render only closes the
			// dialog.
			if (isParamsNull(params))
				return false;
			// Storing the parameters in fields lets render, which receives only the Boolean, pass
			// the same account and password to the auto login.
			userCode = (String) params[0];
			userPass = (String) params[1];
			userName = (String) params[2];
			return mainHolder.userRegist(userCode, userPass, userName, cityCode);
		}

		@Override
		public void render(Boolean result) {
			RefreshDialog.stopProgressDialog();
			if (result != null && result) {
				Log.d(TAG, "注册成功,准备自动登录");
				new ProviderConnector<Boolean>(autoLoginListener).execute(userCode, userPass);
			}
		}

		@Override
		public void error(String message) {
			UICommon.showToast(ZTRegisterActivity.this, message);
		}

	};

	private ProviderListener<Boolean> autoLoginListener = new ProviderListener<Boolean>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTRegisterActivity.this,
				getString(R.string.reg_loading_txt));
		}

		@Override
		public void process(int position) {

		}

		@Override
		public Boolean loading(Object... params) {
			if (isParamsNull(params))
				return false;
			String userCode = (String) params[0];
			String userPass = (String) params[1];
			return mainHolder.userValidator(userCode, userPass);
		}

		@Override
		public void render(Boolean result) {
			RefreshDialog.stopProgressDialog();
			if (result != null && result) {
				// The config is persisted before the index page starts, and finish removes this
				// page so back does not return to the form.
				mainHolder.persistConfig();
				startActivity(new Intent(ZTRegisterActivity.this,
						ZTIndexActivity.class));
				finish();
			}
		}

		@Override
		public void error(String message) {
			UICommon.showToast(ZTRegisterActivity.this, message);
		}

	};

	/**
	 * 验证用户名是否合法
	 * 
	 * @param userCode
	 *            输入用户名
	 */
	private boolean validateUserCode(String userCode) {
		// Example: an empty account shows the null-input message, and one failing
		// REGULAR_ACCOUNT_AND_PWD shows the account hint. Only a match hides the line with GONE
		// and returns true.
		boolean valid = false;
		if (!isNotNull(userCode)) {
			reg_accountname_error_tv
					.setText(getString(R.string.reg_account_pwd_error_null_txt));
			reg_accountname_error_tv.setVisibility(View.VISIBLE);
		} else if (!userCode.matches(REGULAR_ACCOUNT_AND_PWD)) {
			reg_accountname_error_tv
					.setText(getString(R.string.reg_accountname_hint_txt));
			reg_accountname_error_tv.setVisibility(View.VISIBLE);
		} else {
			reg_accountname_error_tv.setVisibility(View.GONE);
			valid = true;
		}
		return valid;

	}

	/**
	 * 验证用户密码是否合法
	 * 
	 * @param userPass
	 *            输入密码
	 */
	private boolean validateUserPwd(String userPass) {
		boolean valid = false;
		if (!isNotNull(userPass)) {
			reg_accountpwd_error_tv
					.setText(getString(R.string.reg_account_pwd_error_null_txt));
			reg_accountpwd_error_tv.setVisibility(View.VISIBLE);
		} else if (!userPass.matches(REGULAR_ACCOUNT_AND_PWD)) {
			// Passwords are held to the same pattern and get the same hint string as the account
			// name.
			reg_accountpwd_error_tv
					.setText(getString(R.string.reg_accountname_hint_txt));
			reg_accountpwd_error_tv.setVisibility(View.VISIBLE);
		} else {
			reg_accountpwd_error_tv.setVisibility(View.GONE);
			valid = true;
		}
		return valid;
	}

	/**
	 * 验证用户确认密码是否合法
	 * 
	 * @param userPassConfirm
	 *            输入确认密码
	 */
	private boolean validatePwdConfirm(String userPassConfirm) {
		// Equality is checked against the password field read and trimmed afresh, not the value
		// last validated, so a password edited after its own check must still match exactly.
		boolean valid = false;
		if (!isNotNull(userPassConfirm)) {
			reg_confirmpwd_error_tv
					.setText(getString(R.string.reg_account_pwd_error_null_txt));
			reg_confirmpwd_error_tv.setVisibility(View.VISIBLE);
		} else if (!userPassConfirm.equals(input_accountpwd_et.getText()
				.toString().trim())) {
			reg_confirmpwd_error_tv
					.setText(getString(R.string.reg_confirmpwd_error_txt));
			reg_confirmpwd_error_tv.setVisibility(View.VISIBLE);
		} else {
			reg_confirmpwd_error_tv.setVisibility(View.GONE);
			valid = true;
		}
		return valid;
	}

}
