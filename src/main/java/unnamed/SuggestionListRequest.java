/*
 * Builds the parameters for fetching the feedback conversation: the visit and user ids, fixed
 * system text, the app version and the logged-in user's token.
 */
package unnamed;

import android.content.Context;

import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley API request for the user's feedback conversation (own messages and answers); the
 * answer comes back under result tag 140.
 */
public class SuggestionListRequest extends ApiRequest {

    /**
     * Insertion order is kept, so the parameters stay in the order they are put below.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public SuggestionListRequest(Context context, String visitId, String userId) {
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("system", "andN");
        params.put("version", AppInfoUtils.getVersion(context));
        // The token is read when the request is built, not when it is sent.
        params.put("token", DataManager.getInstance(context).getUser().getToken());
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return "https://oa.example/dsb/appApi/appN_feedback/feedback_list";
    }

    public int getHttpResultTag() {
        // This differs from the 139 of the commit request, so a result handler can tell the two
        // answers apart.
        return 140;
    }
}
