/* Stand-in for ShareSDK (not served): hands out the platforms by name; an unknown name has none (null). */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            default:
                return null;
        }
    }
}
