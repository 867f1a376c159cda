/*
 * Runs third-party sign-in through ShareSDK and reports each stage to a ShareLoginListener as an
 * action code. Call setPlatform with a ShareSDK platform name first, then login with a context
 * that implements ShareLoginListener. login reports start or init failure at once, then registers
 * this object as the platform's listener and calls authorize. ShareSDK later calls onComplete,
 * onError or onCancel, which forward to the same listener. On completion, the user id, name and
 * icon from the platform's PlatformDb are packed into a Parcelable ShareLoginBean.
 */
package com.zalviren.sickonline.sharesdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 第三方登录 (微信/QQ/微博)
 */
public class ShareSdkLoginApi implements PlatformActionListener {
    /**
     * These codes are what the listener receives as its action; ShareSDK's own action argument in
     * the callbacks below is ignored.
     */
    public static final int ACTION_START = 1534;
    public static final int ACTION_COMPLETE = 510;
    public static final int ACTION_ERROR = 766;
    public static final int ACTION_CANCEL = 1022;
    public static final int ACTION_INIT_FAIL = 1278;

    private String platformName;
    /**
     * Replaced on every login call; the ShareSDK callbacks report to whichever listener was set
     * last.
     */
    private ShareLoginListener listener;

    /**
     * The context is not stored; login takes its own context.
     */
    public ShareSdkLoginApi(Context context) {
    }

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    /**
     * context 需实现 ShareLoginListener, 授权结果回调给它
     */
    public void login(Context context) {
        // Throws ClassCastException if context does not implement ShareLoginListener. The field is
        // set before authorize because every later callback reads it.
        listener = (ShareLoginListener) context;
        Platform platform = ShareSDK.getPlatform(platformName);
        // When ShareSDK finds no platform for the name, the listener gets ACTION_INIT_FAIL with a
        // null bean and nothing further happens.
        if (platform == null) {
            listener.onShareLoginCallBack(ACTION_INIT_FAIL, platformName, null);
            return;
        }
        listener.onShareLoginCallBack(ACTION_START, platformName, null);
        // The listener is registered before authorize so that the result of this authorization
        // reaches this object.
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        PlatformDb db = platform.getDb();
        // Maps the user id to openid, the user name to nickname and the user icon to avatar.
        ShareLoginBean bean = new ShareLoginBean(db.getUserId(), db.getUserName(), db.getUserIcon());
        listener.onShareLoginCallBack(ACTION_COMPLETE, platform.getName(), bean);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Errors and cancels pass a null bean, and the throwable is not passed on.
        listener.onShareLoginCallBack(ACTION_ERROR, platform.getName(), null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        listener.onShareLoginCallBack(ACTION_CANCEL, platform.getName(), null);
    }

    public interface ShareLoginListener {
        void onShareLoginCallBack(int action, String platform, ShareLoginBean bean);
    }

    /**
     * 授权得到的第三方账号
     */
    public static class ShareLoginBean implements Parcelable {
        private String openid;
        private String nickname;
        private String avatar;

        public ShareLoginBean(String openid, String nickname, String avatar) {
            this.openid = openid;
            this.nickname = nickname;
            this.avatar = avatar;
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them, so the two methods
         * must change together.
         */
        protected ShareLoginBean(Parcel in) {
            openid = in.readString();
            nickname = in.readString();
            avatar = in.readString();
        }

        /**
         * Required by Parcelable so the bean can travel in an Intent or Bundle and be rebuilt on
         * the other side.
         */
        public static final Creator<ShareLoginBean> CREATOR = new Creator<ShareLoginBean>() {
            @Override
            public ShareLoginBean createFromParcel(Parcel in) {
                return new ShareLoginBean(in);
            }

            @Override
            public ShareLoginBean[] newArray(int size) {
                return new ShareLoginBean[size];
            }
        };

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openid);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }

        @Override
        public String toString() {
            return "ShareLoginBean{openid='" + openid + "', nickname='" + nickname + "', avatar='" + avatar + "'}";
        }
    }
}
