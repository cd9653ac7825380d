/*
 * Builds the parameters for sending one feedback message: the visit and user ids, nick name and
 * content from the caller, plus fixed system text, the app version and the logged-in user's token.
 */
package unnamed;

import android.content.Context;

import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley API request that sends one feedback message of the user; the answer comes back under
 * result tag 139.
 */
public class SuggestionCommitRequest extends ApiRequest {

    /**
     * Insertion order is kept, so the parameters stay in the order they are put below.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public SuggestionCommitRequest(Context context, String visitId, String userId, String nickName, String content) {
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("nick_name", nickName);
        params.put("content", content);
        params.put("system", "andN");
        params.put("version", AppInfoUtils.getVersion(context));
        // The token is read once, when the request is built, so a request built before a new login
        // still carries the old token.
        params.put("token", DataManager.getInstance(context).getUser().getToken());
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return "https://oa.example/dsb/appApi/appN_feedback/add";
    }

    public int getHttpResultTag() {
        return 139;
    }
}
