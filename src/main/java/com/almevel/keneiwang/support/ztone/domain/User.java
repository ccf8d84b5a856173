/*
 * Carries one user record and maps part of it to and from org.json objects. Code, password, name,
 * ID code, logo URL and city code are written and read, with userLogoURL stored under LogoURL.
 * signup_id and cityName only have accessors and do not pass through JSON. The string and
 * no-argument methods build a JSONObject and delegate to the two overloads.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

public class User implements IConfig, IJsonObject<User> {
	private String userCode;	// 用户编码
	private String userPass;	// 用户密码
	private String userName;	// 用户名
	private String signup_id;	// 报名号
	private String userIDCode;	// 用户身份证号
	private String userLogoURL;	// 用户logoURL
	private String cityCode;	// 城市Code
	private String cityName;	// 城市名称
	public User() {
		
	}
	
	/**
	 * Sets the five given fields through their setters; cityCode, cityName and signup_id stay
	 * null.
	 */
	public User(String userCode, String userPass, String userName, 
			String userIDCode, String userLogoURL) {
		setUserCode(userCode);
		setUserPass(userPass);
		setUserName(userName);
		setUserIDCode(userIDCode);
		setUserLogoURL(userLogoURL);
	}
	
	public String getUserCode() {
		return userCode;
	}
	
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	
	public String getUserPass() {
		return userPass;
	}
	
	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getUserIDCode() {
		return userIDCode;
	}
	
	public void setUserIDCode(String userIDCode) {
		this.userIDCode = userIDCode;
	}
	
	public String getUserLogoURL() {
		return userLogoURL;
	}
	
	public void setUserLogoURL(String userLogoURL) {
		this.userLogoURL = userLogoURL;
	}
	
	public String getCityCode() {
		return cityCode;
	}
	
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	@Override
	public User fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	/**
	 * Writes into the given object and returns it. A null field is left out, since org.json
	 * removes a key put with null, so a user built with the five-argument constructor gets no
	 * CityCode key.
	 */
	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("UserCode", getUserCode());
		json.put("UserPass", getUserPass());
		json.put("UserName", getUserName());
		json.put("UserIDCode", getUserIDCode());
		json.put("LogoURL", getUserLogoURL());
		json.put("CityCode", getCityCode());
		return json;
	}

	@Override
	public User fromJsonObject(JSONObject json) {
		// Absent keys keep the current values, so data holding only some keys updates just those
		// fields on this instance.
		if(json.has("UserCode")) {
			setUserCode(json.getString("UserCode"));
		}
		
		if(json.has("UserPass")) {
			setUserPass(json.getString("UserPass"));
		}
		
		if(json.has("UserName")) {
			setUserName(json.getString("UserName"));
		}
		
		if(json.has("UserIDCode")) {
			setUserIDCode(json.getString("UserIDCode"));
		}
		
		if(json.has("LogoURL")) {
			setUserLogoURL(json.getString("LogoURL"));
		}
		
		if(json.has("CityCode")) {
			setCityCode(json.getString("CityCode"));
		}
		return this;
	}

	/**
	 * Not part of toJsonObject or fromJsonObject, so this value must be set and read directly.
	 */
	public String getSignup_id() {
		return signup_id;
	}

	public void setSignup_id(String signup_id) {
		this.signup_id = signup_id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
