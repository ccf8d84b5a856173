/*
 * Pairs a sum with a description and converts them to and from org.json objects under PaySum and
 * PayDesc. The string and no-argument entry points build a JSONObject and delegate.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

/**
 * @see 充值策略
 */
public class PayPolicy implements IConfig, IJsonObject<PayPolicy> {
	private long paySum;	//充值金额
	private String payDesc;	//充值描述

	public long getPaySum() {
		return paySum;
	}

	public void setPaySum(long paySum) {
		this.paySum = paySum;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	@Override
	public JSONObject toJsonObject() {
		return toJsonObject(new JSONObject());
	}

	@Override
	public PayPolicy fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("PaySum", getPaySum());
		json.put("PayDesc", getPayDesc());
		return json;
	}

	@Override
	public PayPolicy fromJsonObject(JSONObject json) {
		// A missing key leaves its field as it was, so on a new object paySum stays 0 and payDesc
		// stays null.
		if(json.has("PaySum")) {
			setPaySum(json.getLong("PaySum"));
		}
		
		if(json.has("PayDesc")) {
			setPayDesc(json.getString("PayDesc"));
		}
		
		return this;
	}
}
