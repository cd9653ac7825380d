package standin;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;

import com.google.gson.JsonObject;

/**
 * Chat: uploads and the XMPP server's HTTP plugins (presence, group rooms).
 */
class ChatActions {

    static void register(ServerStandIn server) {
        Store db = server.store;

        // The presence plugin (GET plugins/presence/status?jid=IM_NO@DOMAIN&type=xml). SmackManager
        // reads the reply's text only: "unavailable" (offline), "error" (no such user), "priority"
        // (online). Online are the chat accounts the XMPP server recorded in table "im_online" when
        // they logged in.
        server.on("presence/status", (param, form) -> {
            String jid = form.containsKey("jid") ? form.get("jid") : "";
            String imNo = jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
            if (db.find("user", "im_no", imNo) == null) {
                return fail("404", "error: user not found");
            }
            JsonObject data = new JsonObject();
            data.addProperty("presence", db.find("im_online", "im_no", imNo) == null
                    ? "<presence type=\"unavailable\" from=\"" + jid + "\"/>"
                    : "<presence from=\"" + jid + "\"><priority>0</priority></presence>");
            return ok(data);
        });
    }
}
