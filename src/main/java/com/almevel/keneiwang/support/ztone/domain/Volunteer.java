/*
 * Holds four strings (voTitle, voPici, voSchoolName and voSchoolCode) and maps them to and from
 * org.json objects whose keys differ from the field names: zhiyuan, pici, zhiyuanschoolname and
 * zhiyuanschoolcode. The string and no-argument methods build a JSONObject and delegate to the two
 * overloads, which must keep the same four keys.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

public class Volunteer implements IConfig, IJsonObject<Volunteer> {
	//志愿
	private String voTitle;
	//批次
	private String voPici;
	//高校名称
	private String voSchoolName;
	//高校编号
	private String voSchoolCode;

	public Volunteer(){
		
	}
	
	public Volunteer(String voTitle, String voPici, String voSchoolName,
			String voSchoolCode) {
		// super() only runs Object's constructor; the four arguments are then stored as given,
		// nulls included.
		super();
		this.voTitle = voTitle;
		this.voPici = voPici;
		this.voSchoolName = voSchoolName;
		this.voSchoolCode = voSchoolCode;
	}

	public String getVoTitle() {
		return voTitle;
	}

	public void setVoTitle(String voTitle) {
		this.voTitle = voTitle;
	}

	public String getVoPici() {
		return voPici;
	}

	public void setVoPici(String voPici) {
		this.voPici = voPici;
	}

	public String getVoSchoolName() {
		return voSchoolName;
	}

	public void setVoSchoolName(String voSchoolName) {
		this.voSchoolName = voSchoolName;
	}

	public String getVoSchoolCode() {
		return voSchoolCode;
	}

	public void setVoSchoolCode(String voSchoolCode) {
		this.voSchoolCode = voSchoolCode;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	/**
	 * Fills the given object in place and returns it. org.json drops a key put with null, so unset
	 * fields produce no key.
	 */
	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("zhiyuan", getVoTitle());
		json.put("pici", getVoPici());
		json.put("zhiyuanschoolname", getVoSchoolName());
		json.put("zhiyuanschoolcode", getVoSchoolCode());
		return json;
	}

	@Override
	public Volunteer fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	@Override
	public Volunteer fromJsonObject(JSONObject json) {
		// Each of the four keys is optional; absent ones keep the current values.
		if(json.has("zhiyuan")) {
			setVoTitle(json.getString("zhiyuan"));
		}
		
		if(json.has("pici")) {
			setVoPici(json.getString("pici"));
		}
		
		if(json.has("zhiyuanschoolname")) {
			setVoSchoolName(json.getString("zhiyuanschoolname"));
		}
		
		if(json.has("zhiyuanschoolcode")) {
			setVoSchoolCode(json.getString("zhiyuanschoolcode"));
		}
		return this;
	}
}
