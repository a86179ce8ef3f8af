/*
 * Turns a server JSON reply into plain Java values. decode picks array or object parsing by the
 * first trimmed character. convert then walks the tree recursively, giving a HashMap for each
 * object, an ArrayList for each array, null for JSON null, and toString for every other value, so
 * numbers and booleans arrive as strings.
 */
package aia.service.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将服务器返回的json字符串解析为HashMap（对象）、ArrayList（数组）和String（其余值）
 */
public class AiaJsonParser {

	/**
	 * @return 解析结果；不是json对象或数组时为null
	 */
	public static Object decode(String json) {
		try {
			String text = json.trim();
			// Any text not starting with [ is parsed as an object. For example, a bare 42 fails
			// JSONObject parsing and decode returns null instead of throwing.
			return convert(text.startsWith("[") ? new JSONArray(text) : new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				// Each value is converted before it is stored, so nested objects become nested
				// maps.
				map.put(key, convert(obj.get(key)));
			}
			return map;
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		} else if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// For example, 12 becomes "12" and true becomes "true".
		return value.toString();
	}
}
