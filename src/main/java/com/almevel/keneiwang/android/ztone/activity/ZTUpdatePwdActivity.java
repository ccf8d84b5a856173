/*
 * Lets the signed-in user change their password. The three fields are checked when they lose focus
 * and again on submit. A ProviderConnector then runs the change through mainHolder, using the
 * listener below as its callbacks. Each validate method writes its verdict into the error TextView
 * under its field and also returns a boolean, so the same methods give live feedback and act as
 * the final gate. The listener keeps the new password from loading so render can store it after a
 * true result, then return RESULT_CODE_UPDATEPWD and close the screen.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.view.CustomerEditText;

/**
 * Screen for changing the signed-in user's password. On success it saves the new password locally
 * and returns RESULT_CODE_UPDATEPWD to the caller.
 */
public class ZTUpdatePwdActivity extends BaseActivity {

	private static final String TAG = "ZTUpdatePwdActivity";
	
	/**
	 * Input fields, each paired in the same order with the error label declared on the next line:
	 * old, new, confirm.
	 */
	private CustomerEditText input_old_pwd_et, input_new_pwd_et, input_confirm_new_pwd_et;
	private TextView old_pwd_error_tv, new_pwd_error_tv, new_pwd_confirm_error_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_updatepwd_layout);
		//设置TitleBar
		setTitle(getString(R.string.titlebar_updatepwd_text));
		//设置TitleBar按钮
		setTitleButton(TITLE_BACK, 0);
		initUI();
	}
	
	public void initUI() {
		input_old_pwd_et = (CustomerEditText) this.findViewById(R.id.input_old_pwd_et);
		input_new_pwd_et = (CustomerEditText) this.findViewById(R.id.input_new_pwd_et);
		input_confirm_new_pwd_et = (CustomerEditText) this.findViewById(R.id.input_confirm_new_pwd_et);
		input_old_pwd_et.setFinger_space(150);
		input_new_pwd_et.setFinger_space(150);
		input_confirm_new_pwd_et.setFinger_space(150);
		// Each field gets its own listener instance, and the listener picks the check by view id,
		// so one class serves all three.
		input_old_pwd_et.setOnFocusChangeListener(new ETFocusListener());
		input_new_pwd_et.setOnFocusChangeListener(new ETFocusListener());
		input_confirm_new_pwd_et.setOnFocusChangeListener(new ETFocusListener());
				
		old_pwd_error_tv = (TextView) this.findViewById(R.id.old_pwd_error_tv);
		new_pwd_error_tv = (TextView) this.findViewById(R.id.new_pwd_error_tv);
		new_pwd_confirm_error_tv = (TextView) this.findViewById(R.id.new_pwd_confirm_error_tv);
	}
	
	public void procUpdatepwd(View view) {
		Log.d(TAG, "修改密码");
		
		String oldPwd = input_old_pwd_et.getText().toString().trim();
		String newPwd = input_new_pwd_et.getText().toString().trim();
		String newPwdConfirm = input_confirm_new_pwd_et.getText().toString().trim();
		// The && chain stops at the first failing check. For example, with an empty old password
		// only its label is refreshed, and the new-password labels keep their last state. The user
		// and a non-empty user code are required because the code is the first argument sent to
		// the provider.
		if (validateOldPwd(oldPwd) && validateNewPwd(newPwd) && validateNewPwdConfirm(newPwdConfirm) &&
				mainHolder.getUser() != null && isNotNull(mainHolder.getUser().getUserCode())) {
			// The argument order userCode, oldPwd, newPwd must match the indexes 0, 1 and 2 read
			// back in loading.
			new ProviderConnector<Boolean>(listener).execute(mainHolder.getUser().getUserCode(), oldPwd, newPwd);
		} else {
			// Every failed check, including a missing user, ends in this same generic toast on top
			// of any field-level message.
			UICommon.showToast(this, getString(R.string.updatepwd_fail), Toast.LENGTH_SHORT);
		}
	}
	
	private ProviderListener<Boolean> listener = new ProviderListener<Boolean>() {

		// Set in loading and read in render, so newPass carries the submitted password from the
		// request to the success handling.
		String userCode = null;
		String oldPass = null;
		String newPass = null;

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTUpdatePwdActivity.this, getString(R.string.updatepwd_loading_txt));
		}

		@Override
		public void process(int processValue) {

		}

		@Override
		public Boolean loading(Object... params) {
			Boolean isSuccess = false;
			// When isParamsNull rejects the arguments, no change is attempted and false is
			// returned, which render treats as a silent failure.
			if (isParamsNull(params)) {
				isSuccess = false;
			} else {
				userCode = (String) params[0];
				oldPass = (String) params[1];
				newPass = (String) params[2];
				isSuccess = mainHolder.userChangePass(userCode, oldPass, newPass);
			}
			return isSuccess;
		}

		@Override
		public void render(Boolean isSuccess) {
			// The dialog opened in prepare is closed before the result is checked, so it also goes
			// away on a false or null result.
			RefreshDialog.stopProgressDialog();
			//对于返回结果为空的情况
			if (isSuccess == null || !isSuccess) {
				// A null or false result leaves the screen open with no message of its own.
				return;
			}
			//成功收到改变
			mainHolder.getUser().setUserPass(newPass);
			// The new password is stored on the user object and in mainHolder's own field, then
			// persisted, so a later old-password check compares against the new value.
			mainHolder.setUserPass(newPass);
			mainHolder.persistConfig();
			//成功修改通知至上级
			ZTUpdatePwdActivity.this.setResult(RESULT_CODE_UPDATEPWD, new Intent());
			// The caller gets RESULT_CODE_UPDATEPWD with an empty Intent only here; no other path
			// in this class sets a result.
			ZTUpdatePwdActivity.this.finish();
		}

		@Override
		public void error(String errorText) {
			// Provider errors appear as a toast and the screen stays open.
			UICommon.showToast(ZTUpdatePwdActivity.this, errorText);
		}
	};
	
	/**
	 * Validates a field only when it loses focus, choosing the check by view id; gaining focus
	 * does nothing.
	 */
	class ETFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText)v;
			String text = et.getText().toString();
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.input_old_pwd_et:
					Log.d(TAG, "验证原密码");	
					validateOldPwd(text);
					break;
				case R.id.input_new_pwd_et:
					Log.d(TAG, "验证新密码");
					validateNewPwd(text);
					break;
				case R.id.input_confirm_new_pwd_et:
					Log.d(TAG, "密码确认");
					validateNewPwdConfirm(text);
					break;
				default:
					break;
				}
			}
		}

	}
	
	/**
	 * 验证旧密码
	 * @param oldPwd
	 * @return 旧密码正确返回true，否则返回false
	 */
	private boolean validateOldPwd(String oldPwd) {
		// Checks run in order: empty, pattern, then equality with the stored password. Only the
		// first failing check sets the label text, and passing all three hides the label.
		boolean result = true;
		if (!isNotNull(oldPwd)) {
			old_pwd_error_tv.setText(getString(R.string.updatepwd_error_null_text));
			old_pwd_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else if(!oldPwd.matches(REGULAR_ACCOUNT_AND_PWD)){
			old_pwd_error_tv.setText(getString(R.string.updatepwd_error_format_text));
			old_pwd_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else if (mainHolder.getUser() == null || !oldPwd.equals(mainHolder.getUser().getUserPass())) {
			// The old password is compared with the locally held user password, and a missing user
			// counts as a mismatch.
			old_pwd_error_tv.setText(getString(R.string.updatepwd_error_text));
			old_pwd_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else {
			old_pwd_error_tv.setVisibility(View.GONE);
		}
		return result;
	}
	
	/**
	 * 验证新密码
	 * @param newPwd
	 * @return
	 */
	private boolean validateNewPwd(String newPwd) {
		// Same empty-then-pattern order as the old password, with no comparison to any stored
		// value.
		boolean result = true;
		if (!isNotNull(newPwd)) {
			new_pwd_error_tv.setText(getString(R.string.updatepwd_error_null_text));
			new_pwd_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else if (!newPwd.matches(REGULAR_ACCOUNT_AND_PWD)) {
			new_pwd_error_tv.setText(getString(R.string.updatepwd_error_format_text));
			new_pwd_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else {
			new_pwd_error_tv.setVisibility(View.GONE);
		}
		return result;
	}
	
	/**
	 * 验证新密码是否确认
	 * @param newPwdConfirm
	 * @return
	 */
	private boolean validateNewPwdConfirm(String newPwdConfirm) {
		boolean result = true;
		if (!isNotNull(newPwdConfirm)) {
			new_pwd_confirm_error_tv.setText(getString(R.string.updatepwd_error_null_text));
			new_pwd_confirm_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else if (!newPwdConfirm.equals(input_new_pwd_et.getText().toString().trim())) {
			// Compares against the new-password field's current trimmed text rather than a value
			// checked earlier, so editing the new password after confirming is caught on submit.
			new_pwd_confirm_error_tv.setText(getString(R.string.updatepwd_error_diff_text));
			new_pwd_confirm_error_tv.setVisibility(View.VISIBLE);
			result = false;
		} else {
			new_pwd_confirm_error_tv.setVisibility(View.GONE);
		}
		return result;
	}
}
