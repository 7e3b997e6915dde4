/*
 * Static helpers that turn a string map into a sorted "key=value&..." string or a JSON string,
 * parse such a string back into a map, cut a numeric time string to its first 10 characters, and
 * convert org.json objects and arrays into plain Java maps and lists. toMap and toList call each
 * other, so nested JSON of any depth becomes nested HashMap and ArrayList values.
 */
package org.cocos2dx.javascript.libs.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /*
     *将map型转为请求参数型
     */
    public static String getMapToString(Map<String, String> map) {
        // Keys are sorted ascending before joining, so the output does not depend on the map's
        // iteration order.
        Set<String> keySet = map.keySet();
        //将set集合转换为数组
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        //给数组排序(升序)
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            // 参数值为空，则不拼接
            if (map.get(keyArray[i]).trim().length() > 0) {
                // The '&' goes only between kept pairs, so the result never starts or ends with
                // one.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(keyArray[i]).append("=").append(map.get(keyArray[i]).trim());
            }
        }
        return sb.toString();
    }

    public static String getMapToJsonString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /*
     *将String型格式化,比如参数为"restaurantid=1001&roomid=12345687"
     * 转换为Map
     */
    public static Map<String, String> getStringToMap(String str) {
        //判断str是否为空
        if (str == null || "".equals(str)) {
            // Null or empty input gives null rather than an empty map, so callers must check for
            // it.
            return null;
        }
        //根据&截取
        String[] strArray = str.split("&");
        int strArrayLength = strArray.length;
        // This only sets the map's initial capacity; the parsed result does not depend on it.
        if ((strArray.length % 2) != 0) {
            strArrayLength++;
        }
        Map<String, String> map = new HashMap<String, String>(strArrayLength);
        for (int i = 0; i < strArray.length; i++) {
            //根据 = 截取
            String[] keyValue = strArray[i].split("=", 2);
            // The limit of 2 keeps any further '=' in the value, so "a=b=c" maps a to "b=c" and a
            // bare "flag" maps to "". A repeated key keeps its last value.
            map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }

        return map;
    }

    /**
     * 是否是数字
     */
    public static boolean isInteger(String text) {
        // The sign is optional and the digits may be absent, so "", "+" and "-" also match.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(text).matches();
    }

    /**
     * A string of 10 or more digits keeps its first 10, e.g. "1234567890123" gives "1234567890".
     * Empty, non-numeric or shorter input gives "0".
     */
    public static String getCreateTime(String roleCreateTime) {
        String createTime = "0";
        if (!TextUtils.isEmpty(roleCreateTime)) {
            // Because isInteger accepts a sign, "-123456789012" passes and gives "-123456789".
            if (isInteger(roleCreateTime) && roleCreateTime.length() >= 10) {
                createTime = roleCreateTime.substring(0, 10);
            }
        }
        return createTime;
    }

    /**
     * JSONObject转换为Map
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObj) throws JSONException {
        Map<String, Object> map;

        // JSONObject.NULL is compared by reference, and it gives an empty map instead of being
        // iterated.
        if (jsonObj != JSONObject.NULL) {
            map = toMap(jsonObj);
        } else {
            map = new HashMap<>();
        }

        return map;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // A JSON null comes back as JSONObject.NULL and is stored as it is, without
            // conversion.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }

        return list;
    }
}
