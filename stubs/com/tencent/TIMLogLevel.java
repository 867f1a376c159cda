/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. */
package com.tencent;

/**
 * In order of detail: a level lets through the messages of its own and the lower ordinals.
 */
public enum TIMLogLevel {
    ERROR,
    WARN,
    INFO
}
