package com.qualerix.dianshangbao.googlefcm;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

/**
 * Reads the Firebase options from the string resources that the google-services tooling
 * generates (google_api_key, google_app_id, firebase_database_url, gcm_defaultSenderId,
 * google_storage_bucket). A resource that does not exist gives no entry.
 */
public class FcmConfig {

    private static final String[][] KEYS = {
            {"ApiKey", "google_api_key"},
            {"ApplicationId", "google_app_id"},
            {"DatabaseUrl", "firebase_database_url"},
            {"GcmSenderId", "gcm_defaultSenderId"},
            {"StorageBucket", "google_storage_bucket"},
    };

    /**
     * @return option name (ApiKey, ApplicationId, DatabaseUrl, GcmSenderId, StorageBucket) to value
     */
    public static HashMap<String, String> resolve(Context context) {
        HashMap<String, String> map = new HashMap<>();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        for (String[] key : KEYS) {
            int id = resources.getIdentifier(key[1], "string", packageName);
            if (id != 0) {
                map.put(key[0], resources.getString(id));
            }
        }
        return map;
    }
}
