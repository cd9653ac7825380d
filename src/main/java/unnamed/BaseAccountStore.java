/*
 * Keeps the id of the signed-in account in a private "current_preference" preferences file for
 * stores that extend it. Subclasses use the id to keep data per account, and logout wipes the
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseAccountStore<T> extends SerializableStore<T> {
    private Context context;
    private SharedPreferences preferences;
    private String accountId;

    public BaseAccountStore(Context context) {
        this.context = context;
    }

    /**
     * Opened on first use and again after logout sets the field back to null.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("current_preference", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public String getCurrentAcountId() {
        String account;
        // With no id stored, this returns the empty string, not null.
        account = getPreferences().getString("current_id", "");

        this.accountId = account;
        return account;
    }

    public void setCurrentAcountId(String accountId) {
        getPreferences().edit().putString("current_id", accountId).commit();

        this.accountId = accountId;
    }

    public void logout() {
        // Clears every key in the file, not just "current_id".
        getPreferences().edit().clear().commit();

        this.accountId = null;
        preferences = null;
    }
}
