/*
 * Shares one ShareBean to a chosen social platform through ShareSDK. Each public method only picks
 * the platform name. share then copies the title, text, image URL and link into ShareSDK
 * parameters, attaches a listener and starts the share. The listener shows a toast for success,
 * failure or cancel, and posts it to the main looper whichever thread ShareSDK calls back on.
 */
package com.zalviren.sickonline.sharesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.ToastUtil;

import java.util.HashMap;

/**
 * 分享
 */
public enum ShareHelper {
    INSTANCE;

    public void shareToQQ(Context context, ShareBean shareBean) {
        share(context, QQ.NAME, shareBean);
    }

    public void shareToQZone(Context context, ShareBean shareBean) {
        share(context, QZone.NAME, shareBean);
    }

    public void shareToWeChat(Context context, ShareBean shareBean) {
        share(context, Wechat.NAME, shareBean);
    }

    public void shareToWeChatMoments(Context context, ShareBean shareBean) {
        share(context, WechatMoments.NAME, shareBean);
    }

    public void shareToSinaWeibo(Context context, ShareBean shareBean) {
        share(context, SinaWeibo.NAME, shareBean);
    }

    /**
     * shareBean must not be null; any of its fields may be null and is passed on as is.
     */
    private void share(Context context, String platformName, ShareBean shareBean) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareBean.getTitle());
        sp.setText(shareBean.getText());
        sp.setImageUrl(shareBean.getImageUrl());
        // The same link fills both titleUrl and url, so whichever field a platform reads, it gets
        // the link.
        sp.setTitleUrl(shareBean.getLinkUrl());
        sp.setUrl(shareBean.getLinkUrl());
        Platform platform = ShareSDK.getPlatform(platformName);
        // A new listener is set on every call; it captures this call's context for the toasts.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                showToast(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                showToast(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showToast(context, "取消分享");
            }
        });
        // The outcome is reported only through the listener set above, not by this call's return.
        platform.share(sp);
    }

    /**
     * context is held until the posted toast runs.
     */
    private void showToast(Context context, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(context, msg));
    }
}
