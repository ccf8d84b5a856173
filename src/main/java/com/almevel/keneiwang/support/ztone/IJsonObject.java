/*
 * Lets a type build itself from JSON text or a JSONObject and write itself back out.
 */
package com.almevel.keneiwang.support.ztone;

import org.json.JSONObject;

public interface IJsonObject<T> {
	T fromJsonString(String jsonString);
	T fromJsonObject(JSONObject jsonObj);
    JSONObject toJsonObject();
    JSONObject toJsonObject(JSONObject jsonObj);
}
