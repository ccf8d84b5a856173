/*
 * Declares account operations: login with a validation code, logoff, registration, binding ID card
 * and student data, password change, and user-name lookup by sign-up id.
 */
package com.almevel.keneiwang.support.ztone.provider;

import com.almevel.keneiwang.support.ztone.domain.User;

public interface UserProvider {
	public User UserValidate(String username, String password, String validateCode);
	public void UserLogoff();
	public boolean UserRegister(String username, String password, String mobile, String email, String idcard);
	public boolean UserBindIDCode(String userId, String idCardNo, String stuCode, String stuName);
	public boolean UserChgPass(String userId, String oldPass, String newPass);
	public String getUserNameBySignUpId(String signUpId);
}
