package standin;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;
import static standin.ServerStandIn.str;

import com.google.gson.JsonArray;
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

        // A chat file (ChatManager.uploadMsgFile: picture, voice) comes as the one file part
        // "uploadFile" with param is_im_file 1; it is kept in table "upload" like other uploads,
        // which go on to the action registered before this one.
        ServerStandIn.Action otherUploads = server.action("Upload/upload_mobile");
        server.on("Upload/upload_mobile", (p, f) -> {
            if (!f.containsKey("uploadFile") && f.containsKey("uploadfile0") && "1".equals(str(p, "is_im_file"))) {
                return video(server, p, f);
            }
            if (!f.containsKey("uploadFile")) {
                return otherUploads != null ? otherUploads.run(p, f) : fail("1", "没有上传文件");
            }
            if (db.find("user", "id", str(p, "user_id")) == null) {
                return fail("20003", "获取用户信息失败");
            }
            JsonObject file = server.upload(str(p, "user_id"), f, "uploadFile");
            file.addProperty("is_im_file", str(p, "is_im_file"));
            return ok(result(file));
        });
    }

    /**
     * A chat video (ChatManager.uploadMsgVideo): the parts "uploadfile0" (the video) and, when a
     * still could be made, "uploadfile1". The reply lists them in that order with their count
     * (UploadChatVideoModel: total_records, result[].full_file).
     */
    private static JsonObject video(ServerStandIn server, JsonObject p, java.util.Map<String, String> f) {
        Store db = server.store;
        if (db.find("user", "id", str(p, "user_id")) == null) {
            return fail("20003", "获取用户信息失败");
        }
        JsonArray files = new JsonArray();
        for (int i = 0; f.containsKey("uploadfile" + i); i++) {
            JsonObject file = server.upload(str(p, "user_id"), f, "uploadfile" + i);
            file.addProperty("is_im_file", "1");
            files.add(file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_records", files.size());
        data.add("result", files);
        return ok(data);
    }
}
