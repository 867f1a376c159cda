/*
 * Builds the common request metadata as a JSON object string: login state decides uid and token,
 * location fields come from stored settings with empty defaults, and platform and appType are
 * fixed at "1".
 */
package com.zalviren.sickonline.net.utils;

import android.text.TextUtils;

import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础数据
 */

public class BaseDataUtil {
    public static String getBaseData() {
        Map<String, String> map = new HashMap<>();
        map.put("model", "");
        // An empty or missing token means no login: uid becomes "0" and getUser is never called,
        // so the user object is read only when a token exists.
        map.put("uid", TextUtils.isEmpty(UserHelper.getCurrentToken()) ?
                "0" : "" + UserHelper.getUser().getIde());
        map.put("token", TextUtils.isEmpty(UserHelper.getCurrentToken()) ?
                "" : UserHelper.getCurrentToken());
        map.put("cversion", "");
        map.put("deviceToken", "");
        map.put("platform", "1");
        map.put("appType", "1");
        map.put("province", Settings.getString("province", ""));
        map.put("city", Settings.getString("city", ""));
        map.put("longitude", Settings.getString("longitude", ""));
        map.put("latitude", Settings.getString("latitude", ""));
        map.put("versionMark", "" + UserHelper.getVersionCode());
        return GsonUtils.serializedToJson(map);
    }
}
