/*
 * Carries one coach record (code, title, images, read count, fee and existence flags, and a
 * creation time) and converts it to and from org.json objects. The string and no-argument entry
 * points create a JSONObject and delegate to the two overloads. The key names live only in those
 * overloads, so they must stay in step.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

/**
 * @see 名师信息
 */
public class Coach implements IConfig, IJsonObject<Coach> {
	private String coachCode;	// 名师编码
	private String coachTitle;	// 名师名称
	private String coachImages;	// 名师图片
	/**
	 * These defaults hold when a parsed source lacks the key: readCount 0, isFee false, isExist
	 * true, and createDate 0.
	 */
	private int readCount = 0;	// 阅读量
	private boolean isFee = false;	// 是否收费
	private boolean isExist = true;	// 是否存在
	private long createDate;	// 创建日期
	
	public String getCoachCode() {
		return coachCode;
	}
	
	public void setCoachCode(String coachCode) {
		this.coachCode = coachCode;
	}
	
	public String getCoachTitle() {
		return coachTitle;
	}
	
	public void setCoachTitle(String coachTitle) {
		this.coachTitle = coachTitle;
	}
	
	public String getCoachImages() {
		return coachImages;
	}
	
	public void setCoachImages(String coachImages) {
		this.coachImages = coachImages;
	}
	
	public int getReadCount() {
		return readCount;
	}
	
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public boolean isFee() {
		return isFee;
	}

	public void setFee(boolean isFee) {
		this.isFee = isFee;
	}
	
	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}
	
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	@Override
	public Coach fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	/**
	 * Writes into the caller's object and returns it, overwriting these seven keys and keeping any
	 * others. A null String field is not stored, because org.json's put removes a key given null.
	 */
	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("CoachCode", getCoachCode());
		json.put("CoachTitle", getCoachTitle());
		json.put("CoachImages", getCoachImages());
		json.put("ReadCount", getReadCount());
		json.put("IsFee", isFee());
		json.put("IsExist", isExist());
		json.put("CreateDate", getCreateDate());
		
		return json;
	}

	@Override
	public Coach fromJsonObject(JSONObject json) {
		// Each key is optional and is read with a typed getter. A value that cannot be read as the
		// expected type throws JSONException, and any fields set before it stay changed.
		if(json.has("CoachCode")) {
			setCoachCode(json.getString("CoachCode"));
		}
		
		if(json.has("CoachTitle")) {
			setCoachTitle(json.getString("CoachTitle"));
		}
		
		if(json.has("CoachImages")) {
			setCoachImages(json.getString("CoachImages"));
		}
		
		if(json.has("ReadCount")) {
			setReadCount(json.getInt("ReadCount"));
		}
		
		if(json.has("IsFee")) {
			setFee(json.getBoolean("IsFee"));
		}
		
		if(json.has("IsExist")) {
			setExist(json.getBoolean("IsExist"));
		}
		
		if(json.has("CreateDate")) {
			setCreateDate(json.getLong("CreateDate"));
		}
		
		return this;
	}
}
