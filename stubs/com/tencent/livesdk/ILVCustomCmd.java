/* Stand-in for the Tencent live SDK (com.tencent.livesdk, not served): see ILVLiveManager, which carries a
 * command as an IM custom element whose data is the UTF-8 JSON {"cmd":<int>,"param":"<string>"}. */
package com.tencent.livesdk;

public class ILVCustomCmd extends ILVText {
    private int cmd;
    private String param = "";

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
