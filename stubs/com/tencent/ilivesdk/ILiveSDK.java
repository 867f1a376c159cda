/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): see ILiveRoomManager. Initialising
 * it initialises the IM stand-in (the iLive session rides on the IM one) and sets QalService.context. */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.TIMManager;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qalsdk.service.QalService;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();

    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();
    private int appId;

    public static ILiveSDK getInstance() {
        return instance;
    }

    public void initSdk(Context context, int appId, int accountType) {
        QalService.context = context.getApplicationContext();
        this.appId = appId;
        TIMManager.getInstance().init(context);
    }

    public int getAppId() {
        return appId;
    }

    /**
     * The AV engine exists while an account is signed in; its video control stands for it.
     */
    public Object getAVContext() {
        return ILiveLoginManager.getInstance().isLogin() ? avVideoCtrl : null;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }
}
