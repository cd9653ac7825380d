/*
 * Stand-in for ShareSDK's PlatformDb (not on Maven Central): the stored account data of a
 * Platform. Nothing is ever authorised in this build, so it holds no user until set.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
