/*
 * Calls the user account service through RopClient and reads its replies with RopParser. Methods
 * that need a session log in lazily, and only while no session id is held: they store the id in
 * m_sessionid and set it on the client, so later calls reuse it until UserLogoff clears both.
 * Every form is a TreeMap, so fields are handed to the client in sorted key order.
 */
package com.almevel.keneiwang.android.ztone.provider;

import android.util.Log;

import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.User;
import com.almevel.keneiwang.support.ztone.provider.UserProvider;
import com.almevel.keneiwang.support.ztone.utility.RopClient;
import com.almevel.keneiwang.support.ztone.utility.RopParser;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProviderImpl implements UserProvider{
	private static final String TAG = UserProviderImpl.class.getName();

	private RopClient client = null;
	private RopParser parser = null;
	/**
	 * Null means not logged in; any non-null value makes the guarded methods skip login, whatever
	 * credentials they are given.
	 */
	private String m_sessionid = null;
	public UserProviderImpl(){
		this.client = new RopClient();
		this.parser = new RopParser();
	}

	@Override
 	public User UserValidate(String userCode, String userPass,String referer){
		try{
			// When a session is already held, the credentials are not used, so user.info returns
			// the account behind that existing session.
			if(this.m_sessionid == null)
				UserLogin(userCode, userPass);
			// The form is empty because the session set on the client identifies the user.
			Map<String,String> infoform = new TreeMap<String,String>();
			String infodata = this.client.excutePost(infoform,"user.info","1.0");
			Log.i(TAG,infodata);
			return this.parser.UserInfo(infodata);
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	@Override
	public boolean UserRegister(String userCode, String userPass,String userName,  String cityCode, String referer){
		try{
			Map<String,String> registerform = new TreeMap<String,String>();
			// These fixed values are sent with every registration, and userCode travels under the
			// userName key; realname and zkt_area are added only when non-blank.
			registerform.put("comeFrom","1");
			registerform.put("userType","4");
			registerform.put("userName",userCode);
			registerform.put("password",userPass);
			if(userName != null && userName.trim().length() > 0)
				registerform.put("realname",userName);
			if(cityCode != null && cityCode.trim().length() > 0)
				registerform.put("zkt_area",cityCode);
			String registerdata = this.client.excutePost(registerform,"userRegist.registUser","1.0");
			Log.i(TAG,registerdata);
			return this.parser.UserRegister(registerdata);
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public boolean UserChgPass(String userCode, String oldPass, String newPass) {
		try{
			if(this.m_sessionid == null)
				UserLogin(userCode, oldPass);
			Map<String,String> chgpassform = new TreeMap<String,String>();
			chgpassform.put("oldPassword",oldPass);
			chgpassform.put("newPassword",newPass);
			String chgpassdata = this.client.excutePost(chgpassform,"user.update","1.0");
			Log.i(TAG,chgpassdata);
			return this.parser.UserUpdate(chgpassdata);
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public boolean UserBindIDCode(String userCode, String userPass,String userName, String userIDCode) {
		try{
			if(this.m_sessionid == null)
				UserLogin(userCode, userPass);
			Map<String,String> bindidcodeform = new TreeMap<String,String>();
			if(userName != null && userName.trim().length() > 0)
				bindidcodeform.put("realname",userName);
			bindidcodeform.put("uname",userCode);
			bindidcodeform.put("signup_id",userIDCode);
			String bindidcodedata = this.client.excutePost(bindidcodeform,"user.updateSignupId","1.0");
			Log.i(TAG,bindidcodedata);
			return this.parser.UserUpdate(bindidcodedata);
		}catch(ZToneException ex){
			throw ex;
		}
	}
	
	private void UserLogin(String userCode, String userPass){
		try{
			Map<String,String> loginform = new TreeMap<String,String>();
			loginform.put("userName",userCode);
			loginform.put("password",userPass);
			loginform.put("comeFrom","1");
			String logindata = this.client.excutePost(loginform,"user.logon","1.0");
			Log.i(TAG,logindata);
			// The parser may return null, which is logged as not set; the client is updated either
			// way, and the next guarded call will try to log in again.
			this.m_sessionid = this.parser.UserLogin(logindata);
			Log.i(TAG,"sessionid "+(this.m_sessionid == null?"not set":"set"));
			this.client.setSessionID(this.m_sessionid);
		}catch(ZToneException ex){
			throw ex;
		}
	}

	@Override
	public void UserLogoff() {
		// Clearing both the field and the client makes the next guarded call log in afresh.
		this.m_sessionid = null;
		this.client.setSessionID(null);
	}
	
	@Override
	public String getUserNameBySignUpId(String signUpId) {
		Map<String,String> form = new TreeMap<String,String>();
		form.put("baomingNo",signUpId);
		// No session check runs here, and a ZToneException from the post is not caught, so it
		// reaches the caller.
		String data = this.client.excutePost(form,"/KWXX.sundata","1.0");
		System.out.println(data);
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(data);
			// A reply with no name, a null name, or text that does not parse as JSON gives an
			// empty string instead of an error.
			if(!jobj.isNull("name")){
				data = jobj.getString("name");
			} else {
				data = "";
			}
		} catch (JSONException e) {
			data = "";
		}
		return data;
	}
}
