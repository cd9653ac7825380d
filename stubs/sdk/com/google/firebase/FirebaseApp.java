/*
 * Stand-in for Firebase's FirebaseApp (the firebase-common AAR is not on Maven Central): a
 * process-wide registry of the default app. initializeApp records the app and its options; no
 * Firebase service is contacted, so no messaging token is ever issued.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /** The apps created so far in this process (at most the default one). */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (LOCK) {
            if (defaultApp == null) {
                return Collections.emptyList();
            }
            List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
            apps.add(defaultApp);
            return apps;
        }
    }

    /**
     * Creates the default app with the given options; once it exists, later calls return that
     * same app (the app calls this twice in a row, with the activity and the application context).
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        synchronized (LOCK) {
            if (defaultApp == null) {
                defaultApp = new FirebaseApp(options);
            }
            return defaultApp;
        }
    }
}
