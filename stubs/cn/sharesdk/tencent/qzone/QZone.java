/* Stand-in for ShareSDK (not served): the QQ空间 platform (see cn.sharesdk.framework.Platform). */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
