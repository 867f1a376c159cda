/*
 * Sets up the instant-messaging and live SDKs from the given context through one static call. IM
 * beacon reporting is turned off and its logging is limited to warnings. The live SDK is
 * initialized with the app id from Constants. The live manager is then started with a config whose
 * message listener is the live module's LiveMessageHelper singleton.
 */
package com.zalviren.sickonline.helper;

import android.content.Context;

import com.zalviren.sickonline.constant.Constants;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;

public class InitBusinessHelper {
    private static String TAG = "InitBusinessHelper";
    private static String appVer = "1.0";  // 应用版本号

    /**
     * Private constructor: the class is used only through its static method.
     */
    private InitBusinessHelper() {
    }

    /**
     * 初始化腾讯云sdk
     *
     * @param app ：上下文
     */
    public static void initApp(Context app) {
        TIMManager.getInstance().disableBeaconReport();
        TIMManager.getInstance().setLogLevel(TIMLogLevel.WARN);

        // ilivesdk初始化
        ILiveLog.setLogPrint(false);
        ILiveSDK.getInstance().initSdk(app, Constants.sdkAppId, 32958);

        //初始化liveSDK模块
        ILVLiveConfig liveConfig = new ILVLiveConfig();
        liveConfig.setLiveMsgListener(com.zalviren.sickonline.module.live.helper.LiveMessageHelper.getInstance());

        // The listener has to be on the config before init receives it.
        ILVLiveManager.getInstance().init(liveConfig);
    }

}
