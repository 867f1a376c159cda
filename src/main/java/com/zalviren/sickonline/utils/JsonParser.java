/*
 * Joins the recognized words of one iFlytek dictation result into a single string.
 */
package com.zalviren.sickonline.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果
 */
public class JsonParser {

    /**
     * 拼接结果里每个词 ws[].cw[0].w
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is taken; for example, ws
                // [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives 你好.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On malformed JSON, the words read so far are kept and returned, so the result can be
            // partial or empty.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
