/* Stand-in for the Tencent live SDK (com.tencent.livesdk, not served): see ILVLiveManager. A room message's
 * kind and destination (the room's group, or the receiving account for C2C). */
package com.tencent.livesdk;

public class ILVText {
    private ILVTextType type = ILVTextType.eGroupMsg;
    private String destId = "";

    public enum ILVTextType {
        eGroupMsg,
        eC2CMsg
    }

    public ILVTextType getType() {
        return type;
    }

    public void setType(ILVTextType type) {
        this.type = type;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }
}
