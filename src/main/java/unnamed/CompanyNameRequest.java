/*
 * Builds the form parameters of the request once, in the constructor, and keeps them in one map.
 * The getters return that same map, a fixed address and a fixed result tag, so repeated reads give
 * the same request.
 */
package unnamed;

import android.content.Context;

import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley API request that renames the user's company from oldName to newName; the answer comes
 * back under result tag 118.
 */
public class CompanyNameRequest extends ApiRequest {

    /**
     * Insertion order is kept, so the parameters come out in the order they are put.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public CompanyNameRequest(Context context, String visitId, String companyName, String oldName, String newName) {
        params.put("visit_id", visitId);
        params.put("company_name", companyName);
        params.put("old_name", oldName);
        params.put("new_name", newName);
        params.put("system", "andN");
        params.put("version", AppInfoUtils.getVersion(context));
        // The token is read when the request is built, so a request made earlier keeps the old
        // token.
        params.put("token", DataManager.getInstance(context).getUser().getToken());
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return "https://oa.example/dsb/appApi/appN_user/update_company";
    }

    public int getHttpResultTag() {
        return 118;
    }
}
