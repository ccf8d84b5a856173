/*
 * Carries one news item (code, title, content, summary text, image URL, read count, existence flag
 * and creation time) and maps it to and from org.json objects. The keys are named after the
 * fields, such as NewsComment for newsComment. The string and no-argument methods just create a
 * JSONObject and delegate to the two overloads that hold the key names, so a renamed key must
 * change in both.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

/**
 * @see 资讯信息
 */
public class News implements IConfig, IJsonObject<News> {
	private String newsCode;	// 资讯编码
	private String newsTitle;	// 资讯标题
	private String newsContent;	// 资讯内容
	private String newsComment;	// 资讯摘要
	private String imageURL;	// 资讯配图
	/**
	 * readCount starts at 0 and isExist at true; they keep these values unless a parsed object
	 * carries ReadCount or IsExist.
	 */
	private int readCount = 0;	// 阅读量
	private boolean isExist = true;	// 是否存在
	private long createDate;	// 资讯创建日期
	
	public String getNewsCode() {
		return newsCode;
	}
	
	public void setNewsCode(String newsCode) {
		this.newsCode = newsCode;
	}
	
	public String getNewsTitle() {
		return newsTitle;
	}
	
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	
	public String getNewsContent() {
		return newsContent;
	}
	
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
	
	public String getNewsComment() {
		return newsComment;
	}
	
	public void setNewsComment(String newsComment) {
		this.newsComment = newsComment;
	}
	
	public String getImageURL() {
		return imageURL;
	}
	
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	public int getReadCount() {
		return readCount;
	}
	
	public void setReadCount(int readCount) {
		this.readCount = readCount;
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
	public News fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	/**
	 * Fills the given object in place and returns it. The numeric and boolean fields are always
	 * written. A null String field is left out, because org.json removes a key put with null.
	 */
	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("NewsCode", getNewsCode());
		json.put("NewsTitle", getNewsTitle());
		json.put("NewsContent", getNewsContent());
		json.put("NewsComment", getNewsComment());
		json.put("ImageURL", getImageURL());
		json.put("ReadCount", getReadCount());
		json.put("IsExist", isExist());
		json.put("CreateDate", getCreateDate());
		
		return json;
	}

	@Override
	public News fromJsonObject(JSONObject json) {
		// Missing keys keep the current values. A value of the wrong type throws JSONException
		// after earlier fields have already been set.
		if(json.has("NewsCode")) {
			setNewsCode(json.getString("NewsCode"));
		}
		
		if(json.has("NewsTitle")) {
			setNewsTitle(json.getString("NewsTitle"));
		}
		
		if(json.has("NewsContent")) {
			setNewsContent(json.getString("NewsContent"));
		}
		
		if(json.has("NewsComment")) {
			setNewsComment(json.getString("NewsComment"));
		}
		
		if(json.has("ImageURL")) {
			setImageURL(json.getString("ImageURL"));
		}
		
		if(json.has("ReadCount")) {
			setReadCount(json.getInt("ReadCount"));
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
