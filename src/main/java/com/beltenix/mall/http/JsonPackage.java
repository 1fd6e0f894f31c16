/*
 * Parses backend replies with org.json. decodeResponse turns a top-level object into a map of
 * strings, and getList turns an array of objects into a list of maps. Any parse error becomes a
 * CustomException.
 */
package com.beltenix.mall.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's JSON replies into maps of strings, keeping nested arrays and objects as
 * their JSON text so that callers can feed them back into {@link #getList(String)}.
 */
public class JsonPackage {

	public static HashMap<String, String> decodeResponse(String response) throws CustomException {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(response);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value becomes text: a number 5 becomes "5", a nested array becomes its
				// JSON text, and a JSON null becomes "null".
				map.put(key, object.get(key).toString());
			}
		} catch (JSONException e) {
			throw new CustomException(HttpPaseInfo.ERROR_PARSE, e);
		}
		return map;
	}

	public static List<HashMap<String, Object>> getList(String json) throws CustomException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			// "[]" yields an empty list; a string that is not an array throws, and is wrapped
			// below.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// An element that is not an object, such as a bare number, throws and fails the
				// whole list.
				JSONObject item = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> keys = item.keys(); keys.hasNext();) {
					String key = keys.next();
					Object value = item.get(key);
					// Scalars keep their org.json type (for example Integer or Boolean), while
					// nested arrays and objects become JSON text that can be passed back into
					// getList.
					map.put(key, value instanceof JSONArray || value instanceof JSONObject ? value.toString() : value);
				}
				list.add(map);
			}
		} catch (JSONException e) {
			throw new CustomException(HttpPaseInfo.ERROR_PARSE, e);
		}
		return list;
	}
}
