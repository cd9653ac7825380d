package unnamed;

import com.my.baselibrary.base.BaseApplication;

/**
 * Reads values kept in the app's shared preference file (the one {@link SharedPrefUtils} writes).
 */
public class KeyValueStore {

    /**
     * The stored text for key, or defValue when there is none.
     */
    public static String getStringValueByKey(String key, String defValue) {
        return SharedPrefUtils.getString(BaseApplication.getContext(), key, defValue);
    }
}
