/*
 * Reads JSON replies from the router client. IsSuccess treats a reply that has non-null "code",
 * "message" and "solution" as an error and throws a ZToneException, so the public methods raise
 * server errors as exceptions rather than return false or null. Otherwise they pull the session
 * id, user fields or an update flag from the top-level object. Blank input gives null or false
 * without parsing.
 */
package com.almevel.keneiwang.support.ztone.utility;

import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.User;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RopParser {
	/**
	 * Shows the call order: log on, pass the returned session id to setSessionID, then request
	 * user info, which the client signs together with that session id.
	 */
	public static void main(String[] args){
		RopClient client = new RopClient();
		RopParser parser = new RopParser();
		Map<String, String> loginform = new TreeMap<String, String>();
		loginform.put("userName", "demo_user_b");
		loginform.put("password", "YOUR_PASSWORD");
		loginform.put("comeFrom", "1");
		String logindata = client.excutePost(loginform, "user.logon", "1.0");
		System.out.println(logindata);		
		try {
			String sessionid = parser.UserLogin(logindata);
			System.out.println(sessionid);	
			client.setSessionID(sessionid);
		} catch (ZToneException e) {
			System.out.println(e.getMessage());
		}
		// An empty TreeMap is enough because excutePost adds every system parameter; the map must
		// be mutable, since the client writes into it.
		String infodata = client.excutePost(new TreeMap<String, String>(), "user.info", "1.0");
		System.out.println(infodata);		
		try {			
			User user = parser.UserInfo(infodata);
			if (user == null)
				return;
			System.out.println(user.getUserName());	
			System.out.println(user.getCityCode());	
		} catch (ZToneException e) {
			System.out.println(e.getMessage());
		}
	}

	public String UserLogin(String data) {
		String s = null;
		if (IsNull(data))
			return s;
		try {
			JSONObject jobj = new JSONObject(data);
			do {
				if (!IsSuccess(jobj))
					break;
				if (jobj.isNull("sessionId"))
					break;
				
				s = jobj.getString("sessionId");
			} while (false);
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		} catch (ZToneException e) {
			throw e;
		}
		return s;
	}

	/**
	 * Returns a new User whenever data is non-blank and no error is raised, leaving unset any
	 * field whose key is missing or null; "uname" fills the user code and "realname" the user
	 * name.
	 */
	public User UserInfo(String data) {
		User user = null;
		if (IsNull(data))
			return user;
		user = new User();
		try {
			JSONObject jobj = new JSONObject(data);
			do {
				if (!IsSuccess(jobj))
					break;

				if (!jobj.isNull("uname"))
					user.setUserCode(jobj.getString("uname"));
				if (!jobj.isNull("realname"))
					user.setUserName(jobj.getString("realname"));
				if (!jobj.isNull("idcard"))
					user.setUserIDCode(jobj.getString("idcard"));
				if (!jobj.isNull("zkt_area"))
					user.setCityCode(jobj.getString("zkt_area"));
				if (!jobj.isNull("signup_id"))
					user.setSignup_id(jobj.getString("signup_id"));
			} while (false);
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		} catch (ZToneException e) {
			throw e;
		}
		return user;
	}

	public boolean UserUpdate(String data) {
		boolean ret = false;
		if (IsNull(data))
			return ret;
		try {
			JSONObject jobj = new JSONObject(data);
			do {
				if (!IsSuccess(jobj))
					break;
				if (jobj.isNull("flag"))
					break;
				// Only the text "true" in any letter case counts; values such as "1" or "yes" give
				// false.
				ret = "true".equalsIgnoreCase(jobj.getString("flag"));
			} while (false);
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		} catch (ZToneException e) {
			throw e;
		}
		return ret;
	}
	public boolean UserRegister(String data) {
		if (IsNull(data))
			return false;
		try {
			JSONObject jobj = new JSONObject(data);
			return IsSuccess(jobj);
			
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		} catch (ZToneException e) {
			throw e;
		}
	}

	/**
	 * A null object gives false; any other object gives true unless it is an error reply, which
	 * throws instead of returning false.
	 */
	public boolean IsSuccess(JSONObject json) {
		if(json == null) return false;
		do {
			if (json.isNull("code") || json.isNull("message")
					|| json.isNull("solution")) // 若json没有这些字段，认为接口调用成功
				break;
			
			String message = json.getString("message");
			JSONArray array = null;
			// When "subErrors" has entries, the first one's "message" replaces the top-level one,
			// so {message:"A", subErrors:[{message:"B"}]} throws with "B"; an empty array keeps
			// "A".
			if (!json.isNull("subErrors")) {				
				array = json.getJSONArray("subErrors");
				if (array.length() > 0) {
					JSONObject item = array.getJSONObject(0);
					message = item.getString("message");
				}
			}
			throw new ZToneException(message);

		} while (false);
		return true;
	}

	private boolean IsNull(String str) {

		if ((str == null) || (str.trim().length() == 0))
			return true;

		return false;
	}
}
