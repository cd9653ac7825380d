/*
 * Lazily creates one Gson on the first getIns() call and returns that same object afterwards.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * gson
 */

public class GsonHolder {

    private static Gson instance;

    /**
     * @return gson
     */
    public static Gson getIns() {
        if (instance == null) {
            instance = new Gson();
        }
        return instance;
    }
}
