package com.zalviren.sickonline.helper;

import android.view.View;
import android.widget.TextView;

import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.HashMap;

/**
 * 未读消息角标: 未读系统消息数 + 咨询会话未读消息数, 为0或未登录时隐藏
 */
public class UnReadCountHelper {

    public static void show(TextView... badges) {
        if (!UserHelper.isLogin()) {
            setCount(0, badges);
            return;
        }
        NetworkManager.INSTANCE.get("http://api.host.example/doctor_online/commonRequest.action?actionName=api.other.listSysMessage",
                new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                int count = GsonUtils.getIntFromJSON(response, "un_read_number");
                for (TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
                    if (conversation.getType() == TIMConversationType.C2C) {
                        count += conversation.getUnreadMessageNum();
                    }
                }
                setCount(count, badges);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    private static void setCount(int count, TextView... badges) {
        for (TextView badge : badges) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
