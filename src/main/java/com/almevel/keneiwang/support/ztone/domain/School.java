/*
 * Carries one school record and maps it to and from org.json objects. The record holds codes,
 * name, city code, recruit count, logo, scores, several description strings and an array_flag
 * value. Most keys match the field names, but schoolLogoURL travels as LogoURL and recruitDesc as
 * SchoolRecruit, and both overloads must keep that mapping the same. The string and no-argument
 * methods build a JSONObject and delegate to them.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

public class School implements IConfig, IJsonObject<School> {
	private String schoolCode;	//学校编码
	private String schoolName;	//学校名称
	/**
	 * Uses the key CityCode, the same key City uses for its code.
	 */
	private String cityCode;	//城市编码
	/**
	 * The only numeric field; it defaults to 0 and is read with getInt.
	 */
	private int recruitNum;	//招生人数
	private String schoolLogoURL;	//学校logoURL
	private String schoolScores;	//学校分数线
	private String schoolDesc;	//学校描述
	private String recruitDesc;	//招生描述
	/**
	 * The field and its JSON key are both spelled ShoolScoresdesc, so renaming one side alone
	 * breaks exchange with data that uses that key.
	 */
	private String ShoolScoresdesc;	//分数线描述
	private String array_flag;	//调剂计划标识
	
	
	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getRecruitNum() {
		return recruitNum;
	}

	public void setRecruitNum(int recruitNum) {
		this.recruitNum = recruitNum;
	}

	public String getSchoolLogoURL() {
		return schoolLogoURL;
	}

	public void setSchoolLogoURL(String schoolLogoURL) {
		this.schoolLogoURL = schoolLogoURL;
	}

	public String getSchoolScores() {
		return schoolScores;
	}

	public void setSchoolScores(String schoolScores) {
		this.schoolScores = schoolScores;
	}

	public String getSchoolDesc() {
		return schoolDesc;
	}

	public void setSchoolDesc(String schoolDesc) {
		this.schoolDesc = schoolDesc;
	}

	public String getRecruitDesc() {
		return recruitDesc;
	}

	public void setRecruitDesc(String recruitDesc) {
		this.recruitDesc = recruitDesc;
	}


	public String getShoolScoresdesc() {
		return ShoolScoresdesc;
	}

	public void setShoolScoresdesc(String shoolScoresdesc) {
		ShoolScoresdesc = shoolScoresdesc;
	}

	public String getArray_flag() {
		return array_flag;
	}

	public void setArray_flag(String array_flag) {
		this.array_flag = array_flag;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	@Override
	public School fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	/**
	 * Writes into the given object and returns it. RecruitNum is always written, while null String
	 * fields are left out because org.json removes a key put with null.
	 */
	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("SchoolCode", getSchoolCode());
		json.put("SchoolName", getSchoolName());
		json.put("CityCode", getCityCode());
		json.put("RecruitNum", getRecruitNum());
		json.put("LogoURL", getSchoolLogoURL());
		json.put("SchoolScores", getSchoolScores());
		json.put("SchoolDesc", getSchoolDesc());
		json.put("SchoolRecruit", getRecruitDesc());
		json.put("ShoolScoresdesc", getShoolScoresdesc());
		json.put("array_flag",getArray_flag());
		return json;
	}

	@Override
	public School fromJsonObject(JSONObject json) {
		// Every key is optional, and absent keys keep the current values. Reading back what
		// toJsonObject wrote restores each field, including the LogoURL and SchoolRecruit renames.
		if(json.has("SchoolCode")) {
			setSchoolCode(json.getString("SchoolCode"));
		}
		
		if(json.has("SchoolName")) {
			setSchoolName(json.getString("SchoolName"));
		}
		
		if(json.has("CityCode")) {
			setCityCode(json.getString("CityCode"));
		}
		
		if(json.has("RecruitNum")) {
			setRecruitNum(json.getInt("RecruitNum"));
		}
		
		if(json.has("LogoURL")) {
			setSchoolLogoURL(json.getString("LogoURL"));
		}
		
		if(json.has("SchoolScores")) {
			setSchoolScores(json.getString("SchoolScores"));
		}
		
		if(json.has("SchoolDesc")) {
			setSchoolDesc(json.getString("SchoolDesc"));
		}
		
		if(json.has("SchoolRecruit")) {
			setRecruitDesc(json.getString("SchoolRecruit"));
		}
		
		if(json.has("ShoolScoresdesc")) {
			setShoolScoresdesc(json.getString("ShoolScoresdesc"));
		}
		
		if(json.has("array_flag")) {
			setArray_flag(json.getString("array_flag"));
		}
		return this;
	}

}
