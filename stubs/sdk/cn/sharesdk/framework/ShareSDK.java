/*
 * Stand-in for ShareSDK's ShareSDK entry class (not on Maven Central): only the cookie setting
 * the app makes before authorising; it is remembered, and no web authorisation ever runs.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    private static boolean removeCookieOnAuthorize;

    private ShareSDK() {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
        removeCookieOnAuthorize = remove;
    }
}
