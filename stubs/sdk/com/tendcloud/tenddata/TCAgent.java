/*
 * Stand-in for the TalkingData SDK's TCAgent (not on Maven Central): analytics are not collected
 * or sent in this build. The calls are accepted and only their settings are remembered.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    private static boolean reportUncaughtExceptions;

    private TCAgent() {
    }

    /** Nothing is started and no data leaves the device. */
    public static void init(Context context) {
    }

    /**
     * Only remembers the flag. No exception handler is installed, so the app's own handler (if
     * any) stays the one in force.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }
}
