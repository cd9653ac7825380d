package standin;

import com.google.gson.JsonObject;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;

/**
 * Push registration and the pushed messages' server side, and the background polling of the home
 * page (PollingHomeService). The push registration itself (push/updateAccount) is in AccountActions.
 */
class PushActions {

    static void register(ServerStandIn server) {
        final Store db = server.store;

        // PollingThread -> VolleyHttpManager.getStateByPolling: a GET with visit_id, token and sign
        // in the query; the answer goes to the binder client's listener as text (tag 14), which
        // nothing in the app parses further. Answers the company that visit_id names.
        server.on("appShopFrontPage/getSyncData", (p, f) -> {
            String visitId = f.get("visit_id");
            JsonObject company = visitId == null ? null : db.find("company", "id", visitId);
            if (company == null) {
                return fail("20003", "获取公司信息失败");
            }
            return ok(result(company));
        });
    }
}
