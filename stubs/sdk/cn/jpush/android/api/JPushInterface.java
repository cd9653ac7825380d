/*
 * Stand-in for the JPush SDK's JPushInterface (not on Maven Central): this build has no JPush
 * service, so init registers nothing and no registration id, message or notification is ever
 * delivered. The action and extra names are kept so that a receiver (JpushReceiver) can be driven
 * by broadcasts that a test sends itself.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debugMode;
    private static int latestNotificationNumber;

    private JPushInterface() {
    }

    /** Only remembers the flag; there is no SDK logging to switch. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** No push service exists in this build: nothing is registered and no id is issued. */
    public static void init(Context context) {
    }

    /** Remembers the limit; no notifications are ever posted by this stand-in. */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    /** Activity lifecycle hook; there are no statistics to record. */
    public static void onResume(Context context) {
    }

    /** Activity lifecycle hook; there are no statistics to record. */
    public static void onPause(Context context) {
    }
}
