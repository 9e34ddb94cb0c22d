/*
 * Writes JSON with one shared Gson instance and reads JSON into plain maps, lists and strings by
 * walking the parsed tree recursively.
 */
package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.Map;

public class JsonHelper {
	private static Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 对象解析为 LinkedHashTreeMap，数组为 ArrayList，数字、布尔等一律保留为字符串
	 */
	public static Object fromJson(String json) {
		return toObject(new JsonParser().parse(json));
	}

	/**
	 * Objects become maps, arrays become lists, JSON null becomes null, and every other value
	 * becomes its string. For example, {"code":1000,"data":[{"id":3}]} gives "code" mapped to
	 * "1000" and "data" mapped to a one-map list holding "id" mapped to "3". This is why callers
	 * turn code into a number with Integer.valueOf.
	 */
	private static Object toObject(JsonElement element) {
		if (element.isJsonObject()) {
			LinkedHashTreeMap<String, Object> map = new LinkedHashTreeMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), toObject(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray()) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(toObject(item));
			}
			return list;
		}
		return element.isJsonNull() ? null : element.getAsString();
	}
}
