/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): see ILiveRoomManager. */
package com.tencent.ilivesdk;

/**
 * Answered on the main thread.
 */
public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
