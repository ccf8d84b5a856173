/*
 * Carries one bill (code, sum, state, channel, content and creation time) and converts it to and
 * from org.json objects. The keys match the field names with a capital first letter.
 * fromJsonString and the no-argument toJsonObject create a JSONObject and delegate to the
 * overloads that handle the keys.
 */
package com.almevel.keneiwang.support.ztone.domain;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.IJsonObject;

import org.json.JSONObject;

/**
 * @see 订单信息
 */

public class PayBill implements IConfig, IJsonObject<PayBill> {
	private String billCode; // 订单编号
	/**
	 * Written with put and read with getLong, so the sum keeps the full long range through JSON.
	 */
	private long billSum; // 充值金额
	/**
	 * State and channel are plain ints; any int the JSON holds is stored as given.
	 */
	private int billState; // 订单状态
	private int billChannel; // 充值渠道
	private String billContent; // 充值描述
	private long createDate; // 订单创建日期

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public long getBillSum() {
		return billSum;
	}

	public void setBillSum(long billSum) {
		this.billSum = billSum;
	}

	public int getBillState() {
		return billState;
	}

	public void setBillState(int billState) {
		this.billState = billState;
	}

	public int getBillChannel() {
		return billChannel;
	}

	public void setBillChannel(int billChannel) {
		this.billChannel = billChannel;
	}

	public String getBillContent() {
		return billContent;
	}

	public void setBillContent(String billContent) {
		this.billContent = billContent;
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
	public PayBill fromJsonString(String json) {
		return fromJsonObject(new JSONObject(json));
	}

	@Override
	public JSONObject toJsonObject(JSONObject json) {
		json.put("BillCode", getBillCode());
		json.put("BillSum", getBillSum());
		json.put("BillState", getBillState());
		json.put("BillChannel", getBillChannel());
		json.put("BillContent", getBillContent());
		json.put("CreateDate", getCreateDate());

		return json;
	}

	@Override
	public PayBill fromJsonObject(JSONObject json) {
		// Each present key overwrites its field and absent keys keep the old value. The result is
		// this same instance, and it is left partly updated if getLong or getInt throws on a
		// wrongly typed value.
		if (json.has("BillCode")) {
			setBillCode(json.getString("BillCode"));
		}
		if (json.has("BillSum")) {
			setBillSum(json.getLong("BillSum"));
		}
		if (json.has("BillState")) {
			setBillState(json.getInt("BillState"));
		}
		if (json.has("BillChannel")) {
			setBillChannel(json.getInt("BillChannel"));
		}
		if (json.has("BillContent")) {
			setBillContent(json.getString("BillContent"));
		}
		if (json.has("CreateDate")) {
			setCreateDate(json.getLong("CreateDate"));
		}

		return this;
	}
}
