/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
