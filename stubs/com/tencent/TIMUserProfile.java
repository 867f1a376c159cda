/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. No account
 * here sets a profile, so a sender's nickname is empty. */
package com.tencent;

public class TIMUserProfile {
    private final String nickName;

    TIMUserProfile(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
