// Stand-in for cn.zero.android.common's JSONUtils: turns a JSON object (or an array of objects)
// into maps of its top-level keys. Nested objects and arrays stay as their JSON text, JSON null
// becomes "null"; bad or null input gives an empty map (list).
package cn.zero.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) return map;
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(object.get(key)));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (json == null) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(parseKeyAndValueToMap(String.valueOf(array.get(i))));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
