/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): see ILiveRoomManager. The options
 * of entering a room; only the camera one acts here (there is no microphone, no stream is encoded, received or
 * mirrored, and the room service's connection never drops, so the disconnect listener is never called). */
package com.tencent.ilivesdk.core;

public class ILiveRoomOption<T extends ILiveRoomOption<T>> {
    boolean autoCamera = true;

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public T autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return self();
    }

    public T autoMic(boolean autoMic) {
        return self();
    }

    public T roomDisconnectListener(onRoomDisconnectListener listener) {
        return self();
    }

    public T controlRole(String role) {
        return self();
    }

    public T videoMode(int mode) {
        return self();
    }

    public T videoRecvMode(int mode) {
        return self();
    }

    public T setHostMirror(boolean mirror) {
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
