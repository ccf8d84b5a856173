/*
 * Holds a city code and name and maps them to and from org.json objects under the keys CityCode
 * and CityName. The no-argument toJsonObject and fromJsonString only build a JSONObject and hand
 * it to the overloads that handle the keys.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

public class City implements IConfig, IJsonObject<City> {
	private String cityCode;	// 城市编码
	private String cityName;	// 城市名称
	
	public City() {
		
	}
	
	public City(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	@Override
	public City fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("CityCode", getCityCode());
		json.put("CityName", getCityName());
		return json;
	}

	@Override
	public City fromJsonObject(JSONObject json) {
		// Absent keys leave the field untouched, so calling this on a filled City patches it
		// instead of resetting it.
		if(json.has("CityCode")) {
			setCityCode(json.getString("CityCode"));
		}
		
		if(json.has("CityName")) {
			setCityName(json.getString("CityName"));
		}
		return this;
	}
}
