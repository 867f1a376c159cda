/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /**
     * @return true stops the messages from reaching the listeners added after this one
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
