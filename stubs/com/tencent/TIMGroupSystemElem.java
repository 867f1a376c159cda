/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. The group
 * service's notice about a group; the other side builds one with the public constructor (e.g. the doctor's room
 * group dissolved: new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE)) and hands
 * the message to TIMManager.deliverIncoming on the group. */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype) {
        this.subtype = subtype;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
