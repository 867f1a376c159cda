/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served). Its capture and rendering are a
 * device and a renderer, and its room service a server that commands other machines, so this is a plain stand-in:
 * signing in (on the IM stand-in, see ILiveLoginManager), entering and leaving a room and the camera switches keep
 * their state and answer on the main thread (success, or the error the arguments earn: not initialised 8001, bad
 * argument 8002, not signed in 8003, not in a room 8004; entering while in a room returns 8010 and answers
 * nothing). The room is left when the session ends. No stream arrives from others; the own camera, while on in a
 * room, is shown in the room view (AVRootView) under the signed-in account, source 1. Room messages go through the
 * IM stand-in (see ILVLiveManager and TIMManager). */
package com.tencent.ilivesdk.core;

import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

public class ILiveRoomManager {
    static final int ERR_NOT_IN_ROOM = 8004;
    static final int ERR_IN_ROOM = 8010;
    private static final int SRC_CAMERA = 1;

    private static final ILiveRoomManager instance = new ILiveRoomManager();

    private AVRootView roomView;
    private boolean inRoom;
    private int roomId;
    private boolean cameraOn;
    private int curCameraId;
    private boolean paused;
    private String shownId;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public void initAvRootView(AVRootView view) {
        showLocalVideo(false);
        roomView = view;
        showLocalVideo(true);
    }

    public AVRootView getRoomView() {
        return roomView;
    }

    /**
     * @return 0, or 8010 (nothing answered) while in a room
     */
    public int joinRoom(int roomId, ILiveRoomOption<?> option, ILiveCallBack callBack) {
        if (inRoom()) {
            return ERR_IN_ROOM;
        }
        if (!ILiveLoginManager.getInstance().isLogin()) {
            ILiveLoginManager.answer(callBack, ILiveLoginManager.ERR_NOT_LOGIN, "not logged in");
        } else if (roomId <= 0) {
            ILiveLoginManager.answer(callBack, ILiveLoginManager.ERR_INVALID_PARAM, "invalid room id " + roomId);
        } else {
            inRoom = true;
            this.roomId = roomId;
            paused = false;
            if (option.autoCamera) {
                cameraOn = true;
            }
            showLocalVideo(true);
            ILiveLoginManager.answer(callBack, 0, null);
        }
        return 0;
    }

    /**
     * Leaving when in no room succeeds too.
     */
    public int quitRoom(ILiveCallBack callBack) {
        leave();
        ILiveLoginManager.answer(callBack, 0, null);
        return 0;
    }

    public boolean isEnterRoom() {
        return inRoom();
    }

    /**
     * @return the room's number, 0 when in no room
     */
    public int getRoomId() {
        return inRoom() ? roomId : 0;
    }

    public int enableCamera(int cameraId, boolean enable) {
        if (enable) {
            curCameraId = cameraId;
        }
        cameraOn = enable;
        showLocalVideo(enable);
        return 0;
    }

    /**
     * The microphone is a device that isn't here: nothing to switch but the room must be entered.
     */
    public int enableMic(boolean enable) {
        return inRoom() ? 0 : ERR_NOT_IN_ROOM;
    }

    /**
     * @param cameraId 0 front, 1 back
     */
    public int switchCamera(int cameraId) {
        if (cameraId != 0 && cameraId != 1) {
            return ILiveLoginManager.ERR_INVALID_PARAM;
        }
        curCameraId = cameraId;
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    /**
     * @return the camera in use, -1 when the camera is off
     */
    public int getActiveCameraId() {
        return cameraOn ? curCameraId : -1;
    }

    public void changeRole(String role, ILiveCallBack callBack) {
        if (!inRoom()) {
            ILiveLoginManager.answer(callBack, ERR_NOT_IN_ROOM, "not in room");
        } else if (TextUtils.isEmpty(role)) {
            ILiveLoginManager.answer(callBack, ILiveLoginManager.ERR_INVALID_PARAM, "role required");
        } else {
            ILiveLoginManager.answer(callBack, 0, null);
        }
    }

    public void changeAuthority(long authBits, ILiveCallBack callBack) {
        if (!inRoom()) {
            ILiveLoginManager.answer(callBack, ERR_NOT_IN_ROOM, "not in room");
        } else {
            ILiveLoginManager.answer(callBack, 0, null);
        }
    }

    /**
     * The camera is released while the app is in the background.
     */
    public void onPause() {
        paused = true;
        showLocalVideo(false);
    }

    public void onResume() {
        paused = false;
        showLocalVideo(true);
    }

    /**
     * The room is left when the session under it has ended.
     */
    private boolean inRoom() {
        if (inRoom && !ILiveLoginManager.getInstance().isLogin()) {
            leave();
        }
        return inRoom;
    }

    private void leave() {
        showLocalVideo(false);
        inRoom = false;
        roomId = 0;
        cameraOn = false;
    }

    private void showLocalVideo(boolean show) {
        if (roomView == null) {
            return;
        }
        if (show && inRoom && cameraOn && !paused && shownId == null) {
            shownId = ILiveLoginManager.getInstance().getLoginId();
            roomView.renderVideoView(shownId, SRC_CAMERA);
        } else if (!show && shownId != null) {
            roomView.closeUserView(shownId, SRC_CAMERA, true);
            shownId = null;
        }
    }
}
