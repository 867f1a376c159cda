/* Stand-in for the Tencent live SDK (com.tencent.livesdk, not served): see ILVLiveManager. */
package com.tencent.livesdk;

import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public class ILVLiveConfig {
    ILVLiveMsgListener liveMsgListener;

    public interface ILVLiveMsgListener {
        void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile);

        void onNewCustomMsg(ILVCustomCmd cmd, String id, TIMUserProfile userProfile);

        void onNewOtherMsg(TIMMessage message);
    }

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener listener) {
        liveMsgListener = listener;
        return this;
    }
}
