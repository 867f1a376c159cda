/* Stand-in for the Tencent live SDK (com.tencent.livesdk, not served). Rooms, camera and room view are kept by
 * the iLive stand-in (ILiveRoomManager); room messages travel through the IM stand-in (TIMManager):
 * - sendCustomCmd / sendOnlineCustomCmd: eGroupMsg goes to the current room's group, String.valueOf(roomId)
 *   (out of a room: error 8004), eC2CMsg to the account destId (empty: error 8002). The command is a
 *   TIMCustomElem whose data is the UTF-8 JSON {"cmd":<int>,"param":"<string>"}; the online one is kept in no
 *   history. The callback answers as the IM's send does.
 * - init adds a message listener to the IM: of each message it delivers (also those played with
 *   TIMManager.deliverIncoming, e.g. a {"cmd":2049,"param":""} custom element on the room's group), every such
 *   command reaches ILVLiveMsgListener.onNewCustomMsg(cmd, sender, profile) with type eGroupMsg and destId the
 *   group, or eC2CMsg and destId the receiving account; a message with any other element reaches onNewOtherMsg.
 *   Nothing sends ILVText, so no text message is carried and onNewTextMsg is not called.
 * - The cross-room link calls are the room service commanding the other room: they answer success in a room and
 *   with an account, else the error. */
package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class ILVLiveManager {
    private static final String MODULE = "ILVBLive";
    private static final String IM_MODULE = "IMSDK";
    private static final int ERR_INVALID_PARAM = 8002;
    private static final int ERR_NOT_IN_ROOM = 8004;

    private static final ILVLiveManager instance = new ILVLiveManager();

    private final TIMMessageListener roomMessages = this::onNewMessages;
    private ILVLiveConfig config;

    public static ILVLiveManager getInstance() {
        return instance;
    }

    public int init(ILVLiveConfig config) {
        this.config = config;
        TIMManager.getInstance().addMessageListener(roomMessages);
        return 0;
    }

    public void setAvVideoView(AVRootView view) {
        ILiveRoomManager.getInstance().initAvRootView(view);
    }

    /**
     * @return 0, or 8010 (nothing answered) while in a room
     */
    public int createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        return ILiveRoomManager.getInstance().joinRoom(roomId, option, callBack);
    }

    /**
     * @return 0, or 8010 (nothing answered) while in a room
     */
    public int joinRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        return ILiveRoomManager.getInstance().joinRoom(roomId, option, callBack);
    }

    public int quitRoom(ILiveCallBack callBack) {
        return ILiveRoomManager.getInstance().quitRoom(callBack);
    }

    public int sendCustomCmd(ILVCustomCmd cmd, ILiveCallBack callBack) {
        return send(cmd, callBack, true);
    }

    public int sendOnlineCustomCmd(ILVCustomCmd cmd, ILiveCallBack callBack) {
        return send(cmd, callBack, false);
    }

    public int linkRoomRequest(String id, ILiveCallBack callBack) {
        return link(id, callBack);
    }

    public int acceptLinkRoom(String id, ILiveCallBack callBack) {
        return link(id, callBack);
    }

    public int refuseLinkRoom(String id, ILiveCallBack callBack) {
        return link(id, callBack);
    }

    public int linkRoom(int roomId, String id, String sign, ILiveCallBack callBack) {
        if (roomId <= 0 || TextUtils.isEmpty(sign)) {
            answer(callBack, ERR_INVALID_PARAM, "room id and sign required");
            return 0;
        }
        return link(id, callBack);
    }

    public int unlinkRoom(ILiveCallBack callBack) {
        answer(callBack, ILiveRoomManager.getInstance().isEnterRoom() ? 0 : ERR_NOT_IN_ROOM, "not in room");
        return 0;
    }

    private int link(String id, ILiveCallBack callBack) {
        if (!ILiveRoomManager.getInstance().isEnterRoom()) {
            answer(callBack, ERR_NOT_IN_ROOM, "not in room");
        } else if (TextUtils.isEmpty(id)) {
            answer(callBack, ERR_INVALID_PARAM, "account required");
        } else {
            answer(callBack, 0, null);
        }
        return 0;
    }

    private int send(ILVCustomCmd cmd, ILiveCallBack callBack, boolean keep) {
        TIMConversation conversation;
        if (cmd.getType() == ILVText.ILVTextType.eGroupMsg) {
            if (!ILiveRoomManager.getInstance().isEnterRoom()) {
                answer(callBack, ERR_NOT_IN_ROOM, "not in room");
                return 0;
            }
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,
                    String.valueOf(ILiveRoomManager.getInstance().getRoomId()));
        } else if (TextUtils.isEmpty(cmd.getDestId())) {
            answer(callBack, ERR_INVALID_PARAM, "destId required");
            return 0;
        } else {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, cmd.getDestId());
        }
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd.getCmd());
            json.put("param", cmd.getParam());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMValueCallBack<TIMMessage> sent = new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(IM_MODULE, code, desc);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(TIMMessage message) {
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }
        };
        if (keep) {
            conversation.sendMessage(msg, sent);
        } else {
            conversation.sendOnlineMessage(msg, sent);
        }
        return 0;
    }

    private boolean onNewMessages(List<TIMMessage> msgs) {
        ILVLiveConfig liveConfig = config;
        if (liveConfig == null || liveConfig.liveMsgListener == null) {
            return false;
        }
        for (TIMMessage msg : msgs) {
            boolean other = false;
            for (int i = 0; i < msg.getElementCount(); i++) {
                ILVCustomCmd cmd = toCmd(msg, msg.getElement(i));
                if (cmd != null) {
                    liveConfig.liveMsgListener.onNewCustomMsg(cmd, msg.getSender(), msg.getSenderProfile());
                } else {
                    other = true;
                }
            }
            if (other) {
                liveConfig.liveMsgListener.onNewOtherMsg(msg);
            }
        }
        return false;
    }

    private static ILVCustomCmd toCmd(TIMMessage msg, TIMElem elem) {
        if (!(elem instanceof TIMCustomElem)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
            if (!json.has("cmd")) {
                return null;
            }
            ILVCustomCmd cmd = new ILVCustomCmd();
            cmd.setCmd(json.getInt("cmd"));
            cmd.setParam(json.optString("param", ""));
            TIMConversation conversation = msg.getConversation();
            if (conversation.getType() == TIMConversationType.Group) {
                cmd.setType(ILVText.ILVTextType.eGroupMsg);
                cmd.setDestId(conversation.getPeer());
            } else {
                cmd.setType(ILVText.ILVTextType.eC2CMsg);
                cmd.setDestId(TIMManager.getInstance().getLoginUser());
            }
            return cmd;
        } catch (JSONException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static void answer(ILiveCallBack callBack, int errCode, String errMsg) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errCode == 0) {
                callBack.onSuccess(null);
            } else {
                callBack.onError(MODULE, errCode, errMsg);
            }
        });
    }
}
