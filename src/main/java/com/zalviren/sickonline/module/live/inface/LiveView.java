/*
 * Declares the callbacks a live-room screen implements to receive member, text and thumb-up
 * updates, stream push and recording results, room enter and quit outcomes, host presence and
 * invitation events; every method returns void except showInviteView, which returns a boolean.
 */
package com.zalviren.sickonline.module.live.inface;

import com.tencent.ilivesdk.data.ILivePushRes;

import java.util.ArrayList;
import java.util.List;

public interface LiveView {
    void memberJoin(String memberId);
    void refreshText(String txt);
    void refreshMember(ArrayList<String> memberIds);
    void refreshThumbUp();
    void linkRoomReq(String groupId, String messageReq);
    void linkRoomAccept(String groupId, String messageAccept);
    void showGrass();
    void hideGrass(String errMsg);
    void pushStreamSucc(ILivePushRes res);
    void stopStreamSucc();
    void startRecordCallback(boolean isSucc);
    /**
     * Recording start reports only a success flag, while recording stop also hands over a list of
     * file strings.
     */
    void stopRecordCallback(boolean isSucc, List<String> files);
    /**
     * Room enter and quit results arrive as an int status plus a success flag; the quit callback
     * also carries a message.
     */
    void enterRoomComplete(int id_status, boolean succ);
    void quiteRoomComplete(int id_status, boolean succ, String msg);
    void showTimeOutView();
    void closeCheckTimeOutDialog();
    void forceQuitRoom(String groupId);
    void control(String host_id);
    void layerControl();
    void hostLeave(String id, String name);
    void hostBack(String id, String name);

    boolean showInviteView(String msg);
    void cancelInviteView(String memberId);
    void cancelMemberView(String memberId);

    void showInviteDialog();

    void hideInviteDialog();

    void showOtherDoctorInviteDialog(String doctorId);

    void changeCtrlView(boolean mIsHost);
}
