/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. */
package com.tencent;

public interface TIMLogListener {
    /**
     * @param level the ordinal of the TIMLogLevel
     */
    void log(int level, String tag, String msg);
}
