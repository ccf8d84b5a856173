/*
 * Turns JSON response strings from the portal into domain objects and flags. Each public method
 * treats a null or blank string as no data and parses the rest with org.json. Most then compare
 * the top-level "ERRCode" with ERRCODE_SUCCESS from IConfig, and only on a match read "List" into
 * a list, "Item" into one object, or one scalar field. Each domain object fills itself through
 * fromJsonObject. Any JSONException, including a missing "ERRCode", comes out wrapped in a
 * ZToneException.
 */
package com.almevel.keneiwang.support.ztone.utility;

import com.almevel.keneiwang.support.ztone.IConfig;
import com.almevel.keneiwang.support.ztone.ZToneException;
import com.almevel.keneiwang.support.ztone.domain.City;
import com.almevel.keneiwang.support.ztone.domain.Coach;
import com.almevel.keneiwang.support.ztone.domain.News;
import com.almevel.keneiwang.support.ztone.domain.PayBill;
import com.almevel.keneiwang.support.ztone.domain.PayPolicy;
import com.almevel.keneiwang.support.ztone.domain.School;
import com.almevel.keneiwang.support.ztone.domain.Version;
import com.almevel.keneiwang.support.ztone.domain.Volunteer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalParser implements IConfig {
	public static void main(String[] args) {
		PortalParser test = new PortalParser();
	}

	/**
	 * Returns null for blank input, an empty list when ERRCode is not the success code, and
	 * otherwise one City per element of "List" in array order; a missing "List" on success throws.
	 */
	public List<City> CityPager(String data) {
		if (IsNull(data)) {
			return null;
		}
		try {
			List<City> list = new ArrayList<City>();
			JSONObject json = new JSONObject(data);
			// getInt throws when "ERRCode" is absent or not a number, so such a response fails
			// instead of counting as an error code.
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
				JSONArray array = json.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					City item = new City().fromJsonObject(jsonitem);
					list.add(item);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}

	/**
	 * Same walk as CityPager but keeps only city code to city name; when two items share a code,
	 * the later one replaces the earlier.
	 */
	public Map CityPager_map(String data) {
		if (IsNull(data)) {
			return null;
		}
		Map map = new HashMap();
		try {
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
				JSONArray array = json.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					City item = new City().fromJsonObject(jsonitem);
					map.put(item.getCityCode(), item.getCityName());
				}
			}
			return map;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}

	/**
	 * Falls back to the current time in milliseconds when data is blank, ERRCode is not success,
	 * or "DATE" is missing or JSON null; otherwise returns the server's value unchanged.
	 */
	public long DateCountDown(String data) {
		long timestamp = new Date().getTime();
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS && !json.isNull("DATE")) {
					timestamp = json.getLong("DATE");
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return timestamp;
	}

	/**
	 * Also gives 0 for a non-success ERRCode or a missing or null "Count".
	 */
	public int Count(String data) {
		int i = 0;// 如果data==null，返回数字0
		if (IsNull(data)) {
			return i;
		}
		try {
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS && !json.isNull("Count")) {
				i = json.getInt("Count");
			}
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
		return i;
	}

	public List<Coach> CoachPager(String data) {
		if (IsNull(data)) {
			return null;
		}
		try {
			List<Coach> list = new ArrayList<Coach>();
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
				JSONArray array = json.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					Coach item = new Coach().fromJsonObject(jsonitem);
					list.add(item);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}

	/**
	 * Returns null for blank input or a non-success ERRCode; on success "Item" must be present, or
	 * the JSONException becomes a ZToneException. The other Locate methods follow the same steps.
	 */
	public Coach CoachLocate(String data) {
		Coach coach = null;
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
					JSONObject jsonitem = json.getJSONObject("Item");
					coach = new Coach().fromJsonObject(jsonitem);
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return coach;
	}

	public List<News> NewsPager(String data) {
		if (IsNull(data)) {
			return null;
		}
		try {
			List<News> list = new ArrayList<News>();
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
				JSONArray array = json.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					News item = new News().fromJsonObject(jsonitem);
					list.add(item);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}

	public News NewsLocate(String data) {
		News news = null;
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
					JSONObject jsonitem = json.getJSONObject("Item");
					news = new News().fromJsonObject(jsonitem);
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return news;
	}

	/**
	 * Defaults to false; org.json's getBoolean accepts a JSON boolean or the strings "true" and
	 * "false" in any case, and throws on anything else.
	 */
	public boolean UserIsFee(String data) {
		boolean ret = false;
		if (IsNull(data)) {
			return ret;
		}
		try {
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS && !json.isNull("IsFee")) {
				ret = json.getBoolean("IsFee");
			}
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
		return ret;
	}

	public List<PayBill> PayBillPager(String data) {
		if (IsNull(data)) {
			return null;
		}
		try {
			List<PayBill> list = new ArrayList<PayBill>();
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
				JSONArray array = json.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					PayBill item = new PayBill().fromJsonObject(jsonitem);
					list.add(item);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}

	public PayBill PayBillLocate(String data) {
		PayBill bill = null;
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
					JSONObject jsonitem = json.getJSONObject("Item");
					bill = new PayBill().fromJsonObject(jsonitem);
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return bill;
	}

	/**
	 * This and the three payment checks below report only whether ERRCode equals the success code;
	 * blank input gives false.
	 */
	public boolean PayBillDestory(String data) {
		return this.IsSuccess(data);
	}

	public PayPolicy PayPolicyLocate(String data) {
		PayPolicy policy = null;
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
					JSONObject jsonitem = json.getJSONObject("Item");
					policy = new PayPolicy().fromJsonObject(jsonitem);
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return policy;
	}

	public boolean AliPayPreview(String data) {
		return this.IsSuccess(data);
	}

	public boolean AliPaySubmit(String data) {
		return this.IsSuccess(data);
	}

	public boolean CardPaySubmit(String data) {
		return this.IsSuccess(data);
	}

	public List<School> SchoolPager(String data) {
		if (IsNull(data)) {
			return null;
		}
		try {
			List<School> list = new ArrayList<School>();
			JSONObject json = new JSONObject(data);
			if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
				JSONArray array = json.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					School item = new School().fromJsonObject(jsonitem);
					list.add(item);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}

	public School SchoolLocate(String data) {
		School school = null;
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
					JSONObject jsonitem = json.getJSONObject("Item");
					school = new School().fromJsonObject(jsonitem);
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return school;
	}

	public Version VersionLocate(String data) {
		Version version = null;
		if (!IsNull(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("ERRCode") == ERRCODE_SUCCESS) {
					JSONObject jsonitem = json.getJSONObject("Item");
					version = new Version().fromJsonObject(jsonitem);
				}
			} catch (JSONException e) {
				throw new ZToneException("JSON数据格式错误", e);
			}
		}
		return version;
	}

	/**
	 * Reads ERRCode without first testing for success, so a missing ERRCode throws, while any
	 * value other than the success code gives false.
	 */
	private boolean IsSuccess(String data) {
		boolean ret = false;
		if (IsNull(data)) {
			return ret;
		}
		int errcode = 0;
		try {
			JSONObject json = new JSONObject(data);
			errcode = json.getInt("ERRCode");
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
		ret = errcode == ERRCODE_SUCCESS;
		return ret;
	}

	/**
	 * Whitespace-only strings count as empty, so "  " is treated like null.
	 */
	private boolean IsNull(String str) {

		if ((str == null) || (str.trim().length() == 0))
			return true;

		return false;
	}

	/**
	 * Skips the ERRCode check: it reads "ZYCX_list" directly, and a response without that array
	 * throws a ZToneException rather than giving an empty list.
	 */
	public List<Volunteer> KAOWUPager(String data) {
		if (IsNull(data)) {
			return null;
		}
		try {
			List<Volunteer> list = new ArrayList<Volunteer>();
			JSONObject json = new JSONObject(data);
			if (json != null) {
				JSONArray array = json.getJSONArray("ZYCX_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonitem = array.getJSONObject(i);
					Volunteer item = new Volunteer().fromJsonObject(jsonitem);
					list.add(item);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ZToneException("JSON数据格式错误", e);
		}
	}
}
