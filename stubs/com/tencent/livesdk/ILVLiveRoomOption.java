/* Stand-in for the Tencent live SDK (com.tencent.livesdk, not served): see ILVLiveManager. */
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVLiveRoomOption extends ILiveRoomOption<ILVLiveRoomOption> {

    /**
     * @param hostId the host's account, whose stream the room would show; no stream arrives here
     */
    public ILVLiveRoomOption(String hostId) {
    }
}
