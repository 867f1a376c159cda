/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. */
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
