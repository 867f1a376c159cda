/*
 * Reads single values from JSON text by key, and converts JSON to beans, lists and maps, all
 * through Gson. Each value getter parses the text and looks up one top-level key through
 * getElement. getElement returns null for unparsable text, a root that is not an object, a missing
 * key or JSON null. The getters then map null, or a failed conversion, to a default of an empty
 * string, 0 or false instead of throwing. Bean, list and map conversion also catch parse errors;
 * only serializedToJson and deSerializedFromJson let Gson exceptions through.
 */
package com.zalviren.sickonline.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json解析工具
 */
public class GsonUtils {

    /**
     * Public and mutable; every conversion in this class goes through this one instance.
     */
    public static Gson gson = new Gson();

    /**
     * 取出json中key对应的值, 对象和数组以json文本返回, 取不到时返回""
     */
    public static String getStringFromJSON(String json, String key) {
        JsonElement element = getElement(json, key);
        if (element == null) {
            return "";
        }
        // Strings come back without quotes. Objects and arrays come back as JSON text; for
        // example, key a in {"a":{"b":1}} gives {"b":1}, which can be parsed again.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static int getIntFromJSON(String json, String key) {
        JsonElement element = getElement(json, key);
        try {
            // A value that is not a number, such as an object or "abc", makes getAsInt throw and
            // gives 0, while a numeric string such as "12" still gives 12.
            return element == null ? 0 : element.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 取出json中key1对象(或json字符串)里key2的值
     */
    public static int getIntFromJSON(String json, String key1, String key2) {
        // Works whether key1 holds a nested object or a string containing JSON, since both come
        // back as JSON text; for example, {"result":{"code":2}} with result and code gives 2.
        return getIntFromJSON(getStringFromJSON(json, key1), key2);
    }

    public static long getLongFormJSON(String json, String key) {
        JsonElement element = getElement(json, key);
        try {
            return element == null ? 0 : element.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double getDoubleFromJSON(String json, String key) {
        JsonElement element = getElement(json, key);
        try {
            return element == null ? 0 : element.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean getBooleanFormJSON(String json, String key) {
        JsonElement element = getElement(json, key);
        try {
            // A JSON string "true" also gives true; any other text gives false.
            return element != null && element.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JsonElement getElement(String json, String key) {
        try {
            // The whole text is parsed again on every call, so reading several keys from one body
            // repeats the parse.
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement element = ((JsonObject) root).get(key);
            return element == null || element.isJsonNull() ? null : element;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * json转对象, json为空或格式错误时返回null
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * json转集合, 解析不出时返回空集合
     */
    public static <T> List<T> jsonToBeanList(String json, Type type) {
        List<T> list = null;
        try {
            list = gson.fromJson(json, type);
        } catch (RuntimeException e) {
            LogCatUtil.e("GsonUtils", "jsonToBeanList: " + e.getMessage());
        }
        // Always returns a usable list: null input, empty text or a parse error each give a new
        // empty ArrayList.
        return list == null ? new ArrayList<>() : list;
    }

    public static Map<String, String> jsonToBeanMap(String json) {
        Map<String, String> map = null;
        try {
            // Number and boolean values are read in as strings, but a nested object or array makes
            // Gson throw, which is logged and gives an empty map.
            map = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            LogCatUtil.e("GsonUtils", "jsonToBeanMap: " + e.getMessage());
        }
        return map == null ? new HashMap<>() : map;
    }

    public static String serializedToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T deSerializedFromJson(String json, Class<T> cls) {
        // Unlike jsonToBean, this lets malformed JSON reach the caller as a Gson exception.
        return gson.fromJson(json, cls);
    }
}
