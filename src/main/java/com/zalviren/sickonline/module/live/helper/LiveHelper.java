/*
 * Wraps the Tencent live SDK for one live screen. It creates or joins a room by numeric id, turns
 * the local camera and mic on or off, toggles the torch, handles room links, and sends group or
 * one-to-one custom commands. Group sends are wrapped as JSON by a type code, and on success their
 * parameters are passed to the LiveView with a "type" key added. Incoming command events are
 * filtered by chat room id, then routed by command number in handleCustomMsg to LiveView
 * callbacks. The map and resultParam fields are scratch state that every send callback and handled
 * message overwrites.
 */
package com.zalviren.sickonline.module.live.helper;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.module.live.bean.CurLiveInfo;
import com.zalviren.sickonline.module.live.event.NewMessageEvent;
import com.zalviren.sickonline.module.live.inface.LiveView;
import com.zalviren.sickonline.module.live.utils.LogConstants;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance serves one LiveView. It is passed as the disconnect listener in both createRoom and
 * joinRoom, so room disconnects are reported to onRoomDisconnect here.
 */
public class LiveHelper implements ILiveRoomOption.onRoomDisconnectListener {
    private static final String TAG = "LiveHelper";
    private Context mContext;
    private boolean isOpenCamera = false;
    /**
     * Reflects only the last upMemberVideo or downMemberVideo call, and is what isMicOn reports;
     * it is never read back from the SDK.
     */
    private boolean isOpenMic = false;
    /**
     * Scratch map shared by the send callbacks and handleCustomMsg; each use replaces it, so its
     * content holds only until the next callback or message.
     */
    private Map<String, String> map;
    /**
     * Holds the last JSON string given to refreshText; it is overwritten in the same way as map.
     */
    private String resultParam;
    private LiveView mLiveView;
    /**
     * Changed only inside the posted camera task, after setParameters succeeds, so it records the
     * torch state that was last applied.
     */
    private boolean flashLightStatus = false;

    public boolean isMicOn() {
        return isOpenMic;
    }

    /**
     * @return true 成功， false 失败
     */
    public boolean toggleFlashLight() {
        AVVideoCtrl videoCtrl = ILiveSDK.getInstance().getAvVideoCtrl();
        if (videoCtrl == null) return false;
        // getCamera yields an Object, so it is type-checked before the cast; a null fails the
        // instanceof test as well.
        final Object cam = videoCtrl.getCamera();
        if (cam == null || !(cam instanceof Camera)) return false;
        final Camera.Parameters camParam = ((Camera) cam).getParameters();
        if (camParam == null) return false;
        Object camHandler = videoCtrl.getCameraHandler();
        if (camHandler == null || !(camHandler instanceof Handler)) return false;
        // The mode is chosen from the flag as it stands before the posted task runs. Two calls
        // made before the handler runs therefore both post the same mode.
        if (!flashLightStatus) {
            ((Handler) camHandler).post(new Runnable() {
                @Override
                public void run() {
                    // If the camera rejects the parameters, the flag keeps its old value, so the
                    // next call tries the same mode again.
                    try {
                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        ((Camera) cam).setParameters(camParam);
                        flashLightStatus = true;
                    } catch (RuntimeException e) {
                        Log.e("setParameters", "RuntimeException");
                    }
                }
            });
        } else {
            ((Handler) camHandler).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        ((Camera) cam).setParameters(camParam);
                        flashLightStatus = false;
                    } catch (RuntimeException e) {
                        Log.e("setParameters", "RuntimeException");
                    }
                }
            });
        }
        // true means only that the task was posted, not that the torch has changed yet.
        return true;
    }

    /**
     * The context is used for toasts. The view receives every result; the send callbacks call
     * refreshText on it with no null check, so it must be non-null whenever group commands are
     * sent.
     */
    public LiveHelper(Context context, LiveView liveView) {
        mContext = context;
        this.mLiveView = liveView;
    }

    /**
     * Starts publishing on camera 0 with the mic on, and sets the user status to 2.
     * downMemberVideo reverses this.
     */
    public void upMemberVideo() {
        ILiveRoomManager.getInstance().enableCamera(0, true);
        ILiveRoomManager.getInstance().enableMic(true);
        UserHelper.setUserStatus(2);
        isOpenMic = true;
        isOpenCamera = true;
    }

    /**
     * The host path takes its control role from CurLiveInfo, and its result code goes through
     * checkEnterReturn.
     */
    public void createRoom(String id, String roomId, ILiveCallBack iLiveCallBack) {
        ILVLiveRoomOption hostOption = new ILVLiveRoomOption(id)
                .roomDisconnectListener(this)
                .videoMode(0)
                .controlRole(CurLiveInfo.getCurRole())
                .videoRecvMode(1);
        // roomId must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise, before any SDK call.
        int ret = ILVLiveManager.getInstance().createRoom(Integer.parseInt(roomId), hostOption, iLiveCallBack);
        checkEnterReturn(ret);
    }

    /**
     * Joins with autoCamera and autoMic off, so the member publishes nothing until upMemberVideo
     * is called.
     */
    public void joinRoom(String id, String roomId, ILiveCallBack iLiveCallBack) {
        ILVLiveRoomOption memberOption = new ILVLiveRoomOption(id)
                .autoCamera(false)
                .roomDisconnectListener(this)
                .videoMode(0)
                .controlRole("FSD")
                .videoRecvMode(1)
                .setHostMirror(false)
                .autoMic(false);
        int ret = ILVLiveManager.getInstance().joinRoom(Integer.parseInt(roomId), memberOption, iLiveCallBack);
        Log.e(TAG, "joinLiveRoom startEnterRoom ");
        checkEnterReturn(ret);
    }

    public void quitLiveRoom(ILiveCallBack iLiveCallBack) {
        ILVLiveManager.getInstance().quitRoom(iLiveCallBack);
    }

    /**
     * A return of zero does nothing. Any other value is logged, and only 8010 also triggers a quit
     * with callbacks that ignore the outcome.
     */
    private void checkEnterReturn(int iRet) {
        if (iRet != 0) {
            ILiveLog.d(TAG, "ILVB-Suixinbo|checkEnterReturn->enter room failed:" + iRet);
            if (8010 == iRet) {
                ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            }
        }
    }

    /**
     * Clears the local video pre-process callback before leaving the room.
     */
    public void startExitRoom(ILiveCallBack iLiveCallBack) {
        ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(null);
        quitLiveRoom(iLiveCallBack);
    }

    public void tunCamera() {
    }

    /**
     * Returns the SDK's send result code. style 2 sends with sendCustomCmd; any other value uses
     * sendOnlineCustomCmd. type affects only what the success callback passes on to the view.
     */
    private int sendCmd(final ILVCustomCmd cmd, final int type, int style) {
        if (style == 2) {
            return ILVLiveManager.getInstance().sendCustomCmd(cmd, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.i(TAG, "sendCmd->success:" + cmd.getCmd() + "|" + cmd.getParam());
                    // Only group messages with a type other than 5 reach the view. For example,
                    // sendGroupCmd(800, "hi", 2) sends {"text":"hi","senderInfo":…}, and on
                    // success the view gets the same JSON with "type":"2" added. One-to-one sends
                    // never reach the view.
                    if (cmd.getType() == ILVText.ILVTextType.eGroupMsg && type != 5) {
                        String param = cmd.getParam();
                        map = GsonUtils.jsonToBeanMap(param);
                        map.put("type", type + "");
                        resultParam = GsonUtils.serializedToJson(map);
                        mLiveView.refreshText(resultParam);
                    }

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // A failure is only shown as a toast; the caller still has the code that was
                    // returned earlier.
                    Toast.makeText(mContext, "sendCmd->failed:" + module + "|" + errCode + "|" + errMsg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // sendC2CCmd reaches this branch with style 1.
            return ILVLiveManager.getInstance().sendOnlineCustomCmd(cmd, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.i(TAG, "sendCmd->success:" + cmd.getCmd() + "|" + cmd.getParam());
                    if (cmd.getType() == ILVText.ILVTextType.eGroupMsg && type != 5) {
                        String param = cmd.getParam();
                        map = GsonUtils.jsonToBeanMap(param);
                        map.put("type", type + "");
                        resultParam = GsonUtils.serializedToJson(map);
                        mLiveView.refreshText(resultParam);
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Toast.makeText(mContext, "sendCmd->failed:" + module + "|" + errCode + "|" + errMsg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The outcome is reported only by a toast; no field or view state changes.
     */
    public void changeRole(final String role) {
        ILiveRoomManager.getInstance().changeRole(role, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(mContext, "change " + role + " succ !!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(mContext, "change " + role + "   failed  : " + errCode + " msg " + errMsg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * sendLinkReq, unlinkRoom, acceptLink, refuseLink and linkRoom each forward to the matching
     * ILVLiveManager link call and report success or failure only by toast.
     */
    public void sendLinkReq(final String dstId) {
        ILVLiveManager.getInstance().linkRoomRequest(dstId, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(mContext, "sendLinkReq " + dstId + " succ !!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(mContext, "sendLinkReq " + dstId + " failed:" + module + "|" + errCode + "|" + errMsg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void unlinkRoom() {
        ILVLiveManager.getInstance().unlinkRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(mContext, "unlinkRoom succ !!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(mContext, "unlinkRoom failed:" + module + "|" + errCode + "|" + errMsg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void acceptLink(final String id) {
        ILVLiveManager.getInstance().acceptLinkRoom(id, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(mContext, "acceptLinkRoom succ !!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(mContext, "unlinkRoom failed:" + module + "|" + errCode + "|" + errMsg,
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void refuseLink(final String id) {
        ILVLiveManager.getInstance().refuseLinkRoom(id, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(mContext, "refuseLink succ !!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(mContext, "refuseLinkRoom failed:" + module + "|" + errCode + "|" + errMsg,
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void linkRoom(final String id, String room, String sign) {
        // room must parse as an integer; Integer.valueOf throws NumberFormatException on other
        // text before the request is made.
        ILVLiveManager.getInstance().linkRoom(Integer.valueOf(room), id, sign, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(mContext, "linkRoom success!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(mContext, "linkRoom failed:" + module + "|" + errCode + "|" + errMsg,
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void downMemberVideo() {
        // Being outside a room is only logged; the mic, camera and status are still turned off.
        if (!ILiveRoomManager.getInstance().isEnterRoom()) {
            LogCatUtil.e(TAG, "downMemberVideo->with not in room");
        }
        ILiveRoomManager.getInstance().enableMic(false);
        // Turns off whichever camera is active, while upMemberVideo always turns on camera 0.
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getActiveCameraId(), false);
        UserHelper.setUserStatus(0);
        isOpenMic = false;
        isOpenCamera = false;
    }

    /**
     * Builds a JSON parameter object from type: 1 and 3 carry only senderInfo, 2 adds "text", and
     * 4 adds "gift", with param as its value. Every group command is sent with style 2.
     */
    public int sendGroupCmd(int cmd, String param, int type) {
        ILVCustomCmd customCmd = new ILVCustomCmd();
        customCmd.setCmd(cmd);
        Map<String, String> params = new HashMap<>();
        switch (type) {
            case 1:
                params.put("senderInfo", UserHelper.getLiveUserInfo());
                break;
            case 2://普通聊天 信息发送
                params.put("text", param);
                params.put("senderInfo", UserHelper.getLiveUserInfo());
                break;
            case 3:
                params.put("senderInfo", UserHelper.getLiveUserInfo());
                break;
            case 4://礼物消息的发送
                params.put("gift", param);
                params.put("senderInfo", UserHelper.getLiveUserInfo());
                break;
            // Type 5 sends param raw, as both the parameter and the destination id, and returns at
            // once. The success callback then skips the view.
            case 5:
                customCmd.setParam(param);
                customCmd.setDestId(param);
                customCmd.setType(ILVText.ILVTextType.eGroupMsg);
                return sendCmd(customCmd, type, 2);
            // An unknown type leaves params empty, so the command is sent with "{}" as its
            // parameter.
            default:
                break;
        }
        String info = new Gson().toJson(params);
        customCmd.setParam(info);
        customCmd.setType(ILVText.ILVTextType.eGroupMsg);
        return sendCmd(customCmd, type, 2);
    }

    /**
     * Sent with type code 1 and style 1 as a one-to-one message. The success branch in sendCmd
     * checks for group messages, so nothing reaches the view.
     */
    public int sendC2CCmd(int cmd, String param, String destId) {
        ILVCustomCmd customCmd = new ILVCustomCmd();
        customCmd.setDestId(destId);
        customCmd.setCmd(cmd);
        customCmd.setParam(param);
        customCmd.setType(ILVText.ILVTextType.eC2CMsg);
        return sendCmd(customCmd, 1, 1);
    }

    /**
     * 处理文本消息
     */
    public void processTextMsg(NewMessageEvent info) {
        // Drops anything that is not an ILVText, and drops group messages addressed to another
        // chat room.
        LogCatUtil.e("gaohua", "收到了文本消息:" + info.data.toString());
        if (info.data == null || !(info.data instanceof ILVText)) {
            Log.e(TAG, "processTextMsg->wrong object:" + info.data);
            return;
        }

        ILVText msgInfo = (ILVText) info.data;
        if (msgInfo.getType() == ILVText.ILVTextType.eGroupMsg
                && !CurLiveInfo.getChatRoomId().equals(msgInfo.getDestId())) {
            // 群消息但又不是发给自己的房间
            Log.e(TAG, "processTextMsg->ingore message from: " + msgInfo.getDestId()
                    + "/" + CurLiveInfo.getChatRoomId());
            return;
        }
        String name = info.senderId;
        // A non-empty profile nickname is preferred over the raw sender id.
        if (info.profile != null && !TextUtils.isEmpty(info.profile.getNickName())) {
            name = info.profile.getNickName();
        }
    }

    /**
     * 处理自定义消息
     */
    public void processCmdMsg(NewMessageEvent info) {
        // Accepts only ILVCustomCmd data. It then applies the same room filter as processTextMsg
        // and hands the command number and parameter to handleCustomMsg.
        if (info.data == null || !(info.data instanceof ILVCustomCmd)) {
            Log.e(TAG, "processCmdMsg->wrong object:" + info.data);
            return;
        }

        ILVCustomCmd msgInfo = (ILVCustomCmd) info.data;
        // CurLiveInfo.getChatRoomId() must be set, because it is dereferenced for every group
        // message.
        if (msgInfo.getType() == ILVText.ILVTextType.eGroupMsg
                && !CurLiveInfo.getChatRoomId().equals(msgInfo.getDestId())) {
            // 群消息但又不是发给自己的房间
            Log.e(TAG, "processCmdMsg->ingore message from: " + msgInfo.getDestId()
                    + "/" + CurLiveInfo.getChatRoomId());
            return;
        }
        String name = info.senderId;
        if (info.profile != null && !TextUtils.isEmpty(info.profile.getNickName())) {
            name = info.profile.getNickName();
        }
        handleCustomMsg(msgInfo.getCmd(), msgInfo.getParam(), info.senderId, name, info.profile);
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
    }

    /**
     * 处理特殊消息
     */
    public void processOtherMsg(NewMessageEvent info) {
        // Accepts only a TIMMessage, then walks its elements. A group-delete system element ends
        // in hostLeave, and custom elements are checked for an "__ACTION__" payload.
        if (info.data == null || !(info.data instanceof TIMMessage)) {
            Log.e(TAG, "processOtherMsg->wrong object:" + info.data);
            return;
        }
        // Only group conversations are filtered by peer; messages with no conversation, no peer or
        // another conversation type go on to element handling.
        TIMMessage currMsg = (TIMMessage) info.data;
        // 群消息但又不是发给自己的房间
        if (currMsg.getConversation() != null && currMsg.getConversation().getPeer() != null
                && currMsg.getConversation().getType() == TIMConversationType.Group
                && !CurLiveInfo.getChatRoomId().equals(currMsg.getConversation().getPeer())) {
            return;
        }

        // Null elements are skipped, so one empty slot does not stop the remaining elements from
        // being processed.
        for (int j = 0; j < currMsg.getElementCount(); ++j) {
            if (null == currMsg.getElement(j)) {
                continue;
            }

            TIMElem elem = currMsg.getElement(j);
            TIMElemType type = elem.getType();
            Log.e(TAG, "LiveHelper->otherMsg type:" + type);
            if (type == TIMElemType.GroupSystem) {
                // Only the delete-group subtype is acted on; other group system subtypes are
                // logged and ignored.
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                    if (mLiveView != null) mLiveView.hostLeave("host", null);
                }
            } else if (type == TIMElemType.Custom) {
                //customElem
                try {
                    // Any exception below, such as bad encoding, malformed JSON, non-object JSON
                    // or a missing "data" object, is swallowed, and the loop moves on to the next
                    // element.
                    TIMCustomElem custom = (TIMCustomElem) elem;
                    String customText = new String(custom.getData(), "UTF-8");
                    if (customText.startsWith("__ACTION__")) {
                        // Skips the 10-character prefix plus one more character, so the JSON
                        // starts at index 11 of the decoded text.
                        String jsonText = customText.substring("__ACTION__"
                                .length() + 1);
                        JSONTokener jsonParser = new JSONTokener(jsonText);
                        JSONObject json = (JSONObject) jsonParser.nextValue();

                        final String action = json.optString("action", "");
                        // Only these two actions read data.room_num and compare it with the
                        // current room id as a decimal string.
                        if (action.equals("force_exit_room") || action.equals("force_disband_room")) {
                            JSONObject data = json.getJSONObject("data");
                            String strRoomNum = data.optString("room_num", "");
                            Log.e(TAG, "processOtherMsg->action:" + action + ", room_num:" + strRoomNum);
                            if (strRoomNum.equals(String.valueOf(ILiveRoomManager.getInstance().getRoomId()))) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 收到发送过来的数据
     **/
    private void handleCustomMsg(int action, String param, final String identifier, final String nickname,
            TIMUserProfile profile) {
        // Routes a received command number to LiveView callbacks. Numbers 1, 800, 801 and 802
        // rebuild JSON with type "1" to "4", the same type strings that sendCmd adds on a
        // successful group send, so sent and received messages reach refreshText in one shape.
        Log.e(TAG, "cc->action: " + action);
        // With no view attached, every command is ignored, including 2050's own mic and camera
        // shutdown.
        if (mLiveView == null) return;

        switch (action) {
            case 1://如果是用户加入
                // The sender's JSON is passed through with "type":"1" and given to both
                // refreshText and memberJoin.
                map = GsonUtils.jsonToBeanMap(param);
                map.put("type", "1");
                resultParam = GsonUtils.serializedToJson(map);
                mLiveView.refreshText(resultParam);
                mLiveView.memberJoin(resultParam);
                break;
            case 3:
                mLiveView.refreshThumbUp();
                break;
            case 5: // 主播返回
                mLiveView.hostBack(identifier, nickname);
                break;
            case 2: // 主播离开
                mLiveView.forceQuitRoom("主播已离开房间，是否退出?");
                break;
            case 2052: // 拒绝
                mLiveView.cancelInviteView(identifier);
                Toast.makeText(mContext, identifier + " refuse !", Toast.LENGTH_SHORT).show();
                break;
            case 2049:
                Log.e(TAG, LogConstants.ACTION_VIEWER_SHOW + LogConstants.DIV + UserHelper.getUser().getIde() + LogConstants.DIV +
                        "receive invite message" + LogConstants.DIV + "id " + identifier);
                mLiveView.showInviteDialog();
                break;
            case 2051: //主播取消连线
                Log.e(TAG, "handleCustomMsg " + identifier);
                mLiveView.cancelInviteView(identifier);
                break;
            case 2057:
                mLiveView.hideInviteDialog();
                break;
            case 2050: //主播请求下粱
                // param is an account id. Only the matching user turns off the mic and camera and
                // shows the timeout view, but every client closes that user's video view and
                // updates its layout.
                if (param.equals(UserHelper.getUser().getTengxunAccount())) {
                    downMemberVideo();
                    mLiveView.showTimeOutView();
                    mLiveView.closeCheckTimeOutDialog();
                }
                ILiveRoomManager.getInstance().getRoomView().closeUserView(param, 1, true);
                mLiveView.hideInviteDialog();

                // Ids that contain "patient" go to hideGrass; every other id triggers
                // layerControl.
                if (param.contains("patient")) {
                    mLiveView.hideGrass(param);
                } else {
                    mLiveView.layerControl();
                }

                mLiveView.changeCtrlView(false);
                break;
            case 2062://控制操作
                mLiveView.control(param);
                break;
            case 800://普通文本
                LogCatUtil.e("gaohua", "普通文本11111:" + param);
                // senderInfo is parsed into a UserBean and serialized again, so only fields that
                // UserBean maps reach the view.
                String text = GsonUtils.getStringFromJSON(param, "text");
                UserBean senderInfo = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(param, "senderInfo"), UserBean.class);
                map = new HashMap<>();
                map.put("text", text);
                map.put("senderInfo", GsonUtils.serializedToJson(senderInfo));
                map.put("type", "2");
                resultParam = GsonUtils.serializedToJson(map);
                LogCatUtil.e("gaohua", "普通文本:" + resultParam);
                mLiveView.refreshText(resultParam);
                break;
            case 801: //( 点赞消息)
                map = GsonUtils.jsonToBeanMap(param);
                map.put("type", "3");
                resultParam = GsonUtils.serializedToJson(map);
                mLiveView.refreshText(resultParam);
                break;
            case 802: // 礼物消息
                // Both the sender and the gift pass through their beans, so unmapped JSON fields
                // are dropped before the view gets type "4".
                UserBean giftSender = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(param, "senderInfo"), UserBean.class);
                GiftItemBean giftItemBean = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(param, "gift"), GiftItemBean.class);
                map = new HashMap<>();
                map.put("senderInfo", GsonUtils.serializedToJson(giftSender));
                map.put("gift", GsonUtils.serializedToJson(giftItemBean));
                map.put("type", "4");
                resultParam = GsonUtils.serializedToJson(map);
                mLiveView.refreshText(resultParam);
                break;
            case 2061: //如果用户收到邀请
                mLiveView.showOtherDoctorInviteDialog(param);
                break;
            case 1800:
                mLiveView.linkRoomReq(identifier, nickname);
                break;
            case 1801:
                mLiveView.linkRoomAccept(identifier, param);
                break;
            // Unlisted command numbers are ignored without logging beyond the action log above.
            default:
                break;
        }
    }
}
