/* Stand-in for ShareSDK (not served): the account a Platform holds after authorize. */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
