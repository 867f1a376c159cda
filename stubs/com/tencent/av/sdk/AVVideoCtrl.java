/* Stand-in for the Tencent AV SDK's video control (com.tencent.av.sdk, not served): the camera is a device
 * that isn't here, so there is no camera object nor camera thread, and no frame reaches a pre-process callback. */
package com.tencent.av.sdk;

public class AVVideoCtrl {

    public interface LocalVideoPreProcessCallback {
    }

    /**
     * @return the android.hardware.Camera in use; null, there is none
     */
    public Object getCamera() {
        return null;
    }

    /**
     * @return the Handler of the camera thread; null, there is none
     */
    public Object getCameraHandler() {
        return null;
    }

    public boolean setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        return true;
    }
}
