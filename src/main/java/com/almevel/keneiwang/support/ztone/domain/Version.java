/*
 * Holds a version number, name and file URL and converts them to and from org.json objects under
 * VerCode, VerName and FileURL. toString also prints all three. The string and no-argument methods
 * build a JSONObject and delegate.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

/**
 * @see 版本信息
 */
public class Version implements IConfig, IJsonObject<Version> {
	private int verCode;	//版本号
	private String verName;	//版本名
	private String fileURL;	//文件地址

	@Override
	public String toString() {
		return "Version [verCode=" + verCode + ", verName=" + verName
				+ ", fileURL=" + fileURL + "]";
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("VerCode", getVerCode());
		json.put("VerName", getVerName());
		json.put("FileURL", getFileURL());
		return json;
	}

	@Override
	public Version fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	@Override
	public Version fromJsonObject(JSONObject json) {
		// verCode is read with getInt and stays 0 on a new object when VerCode is absent. A value
		// that cannot be read as an int throws JSONException.
		if(json.has("VerCode")) {
			setVerCode(json.getInt("VerCode"));
		}
		
		if(json.has("VerName")) {
			setVerName(json.getString("VerName"));
		}
		
		if(json.has("FileURL")) {
			setFileURL(json.getString("FileURL"));
		}
		
		return this;
	}
}
