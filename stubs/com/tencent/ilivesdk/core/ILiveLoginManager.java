/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): see ILiveRoomManager. Signing in
 * signs the account in to the IM stand-in (TIMManager, which checks the arguments and answers its errors, module
 * "IMSDK"), and the iLive session lasts as long as that IM session: signing out signs out of the IM, and the IM
 * being signed out or kicked (TIMManager.forceOffline()) ends it. Only the IM's user status listener hears of a
 * kick, so the iLive one is not kept. */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.qalsdk.service.QalService;

public class ILiveLoginManager {
    static final String MODULE = "ILiveSDK";
    static final int ERR_NOT_INIT = 8001;
    static final int ERR_INVALID_PARAM = 8002;
    static final int ERR_NOT_LOGIN = 8003;
    private static final String IM_MODULE = "IMSDK";

    private static final ILiveLoginManager instance = new ILiveLoginManager();

    private String loginId;

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        if (QalService.context == null) {
            answer(callBack, ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        TIMUser user = new TIMUser();
        user.setIdentifier(id);
        TIMManager.getInstance().login(ILiveSDK.getInstance().getAppId(), user, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(IM_MODULE, code, desc);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess() {
                synchronized (ILiveLoginManager.this) {
                    loginId = id;
                }
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        });
    }

    /**
     * Leaves the room first, if in one.
     */
    public void iLiveLogout(ILiveCallBack callBack) {
        ILiveRoomManager.getInstance().quitRoom(null);
        synchronized (this) {
            loginId = null;
        }
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(IM_MODULE, code, desc);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public boolean isLogin() {
        return getLoginId() != null;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
    }

    /**
     * @return the signed-in account, null when the session (or the IM session under it) has ended
     */
    synchronized String getLoginId() {
        if (loginId != null && !loginId.equals(TIMManager.getInstance().getLoginUser())) {
            loginId = null;
        }
        return loginId;
    }

    @SuppressWarnings("unchecked")
    static void answer(ILiveCallBack callBack, int errCode, String errMsg) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errMsg == null) {
                callBack.onSuccess(null);
            } else {
                callBack.onError(MODULE, errCode, errMsg);
            }
        });
    }
}
