/*
 * Keeps the gift list in a static field that getGiftList fills asynchronously through a network
 * post. Callers reading getGiftBeanList before the reply arrives get the initial empty list. A
 * later successful reply replaces the whole list reference, as the setter does.
 */
package com.zalviren.sickonline.constant;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftConstants {
    private static List<GiftItemBean> giftBeanList = new ArrayList<>();

    public static List<GiftItemBean> getGiftBeanList() {
        return giftBeanList;
    }

    public static void setGiftBeanList(List<GiftItemBean> giftBeanList) {
        GiftConstants.giftBeanList = giftBeanList;
    }

    public static void getGiftList() {
        Map<String,String> params = new HashMap<>();
        params.put("start" , "0");
        // The size is Integer.MAX_VALUE as text, so one page starting at 0 asks for every gift.
        params.put("size" , "2147483647");

        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.live.giftList", params,
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        LogCatUtil.e("devuser","礼物列表：" + response);
                        // Only the reply's giftList field is parsed into beans; since onError does
                        // nothing, a failed request leaves the previous list in place.
                        giftBeanList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response,"giftList"),new TypeToken<List<GiftItemBean>>(){}.getType());
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });

    }
}
