/*
 * Stand-in for ShareSDK's Platform (not on Maven Central): one third-party sign-in platform.
 * There is no ShareSDK service in this build, so a platform is never authorised and asking for
 * the user's info reports an error to the listener instead of a user.
 */
package cn.sharesdk.framework;

public class Platform {

    /** Action code of a user-info request (showUser). */
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private boolean ssoDisabled;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** true turns off single sign-on through the platform's own app. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Nothing is ever authorised in this build. */
    public boolean isAuthValid() {
        return false;
    }

    /**
     * Requests the signed-in user's info. Without the SDK no sign-in can take place, so the
     * listener (if any) gets onError for ACTION_USER_INFOR.
     */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new UnsupportedOperationException("ShareSDK sign-in is not available in this build"));
        }
    }
}
