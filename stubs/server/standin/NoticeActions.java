package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;
import static standin.ServerStandIn.str;

/**
 * Announcements and the message centre. A company's announcements are table "announcement" (with
 * "readers", the ids of the users who opened one; pictures are ids of table "upload"); each also
 * goes into the company's message log, table "push_log". The push status a user sent per scene,
 * chat or room is table "push_set". The reply centre and the app message list read what other
 * actions stored: replies ("reply", "flow_reply"), tasks ("task") and join requests
 * ("company_apply").
 */
class NoticeActions {

    /** What a reply's scene_type answers: 1 a report, 2 a task, other numbers an approval. */
    private static final java.util.Map<String, String> SCENES = java.util.Map.of("1", "汇报", "2", "任务");

    static void register(ServerStandIn server) {
        final Store db = server.store;

        // AnnouncementCreateActivity: recipientDept is the list of {id, name} picked; imgs the
        // uploaded pictures' ids joined by ",".
        server.on("announcement/addAnnouncement", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "userId"));
            if (user == null || !str(user, "visit_id").equals(str(p, "visit_id")) || str(p, "visit_id").isEmpty()) {
                return fail("20003", "获取用户信息失败");
            }
            if (!"1".equals(str(user, "user_nature")) && !str(user, "permit").contains("152")) {
                return fail("20004", "没有发布公告的权限");
            }
            if (str(p, "title").isEmpty() || str(p, "content").isEmpty()) {
                return fail("10001", "请填写相关内容");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("visit_id", str(p, "visit_id"));
            notice.addProperty("userId", str(user, "id"));
            notice.addProperty("userName", str(user, "name"));
            notice.addProperty("title", str(p, "title"));
            notice.addProperty("content", str(p, "content"));
            notice.addProperty("signature", str(p, "signature"));
            notice.addProperty("imgs", str(p, "imgs"));
            notice.add("recipientDept", p.has("recipientDept") && p.get("recipientDept").isJsonArray()
                    ? p.get("recipientDept") : new JsonArray());
            notice.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            notice.add("readers", new JsonArray());
            db.insert("announcement", notice);
            // The company's message list (type 1: an announcement) shows it too.
            JsonObject log = new JsonObject();
            log.addProperty("visit_id", str(p, "visit_id"));
            log.addProperty("type", 1);
            log.addProperty("relateId", str(notice, "id"));
            log.addProperty("title", str(notice, "title"));
            log.addProperty("content", str(notice, "content"));
            log.addProperty("createTime", str(notice, "createTime"));
            db.insert("push_log", log);
            return ok(result(new JsonObject()));
        });

        // AnnouncementActivity: the company's announcements sent to the asking user, newest first,
        // in pages; isRead "1" once the asking user opened one.
        server.on("announcement/getAnnouncementListByParams", (p, f) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : db.all("announcement", "visit_id", str(p, "visit_id"))) {
                if (sentTo(db, n, str(p, "userId"))) {
                    mine.add(n);
                }
            }
            java.util.Collections.reverse(mine);
            JsonArray list = new JsonArray();
            for (JsonObject n : page(mine, str(p, "pageNum"), str(p, "pageSize"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(n, "id"));
                row.addProperty("title", str(n, "title"));
                row.addProperty("content", str(n, "content"));
                row.addProperty("userName", str(n, "userName"));
                row.addProperty("createTimeDesc", str(n, "createTime"));
                row.addProperty("isRead", readBy(n, str(p, "userId")) ? "1" : "0");
                list.add(row);
            }
            return ok(result(list));
        });

        // AnnouncementDetailActivity: the detail, which counts as read by the asking user.
        server.on("announcement/getAnnouncementDetailByParams", (p, f) -> {
            JsonObject n = db.find("announcement", "id", str(p, "announcementId"));
            if (n == null) {
                return fail("30001", "公告不存在");
            }
            if (!readBy(n, str(p, "userId"))) {
                n.getAsJsonArray("readers").add(str(p, "userId"));
            }
            StringBuilder depts = new StringBuilder();
            for (JsonElement d : n.getAsJsonArray("recipientDept")) {
                if (depts.length() > 0) {
                    depts.append(",");
                }
                depts.append(str(d.getAsJsonObject(), "name"));
            }
            JsonArray images = new JsonArray();
            for (String id : str(n, "imgs").split(",")) {
                JsonObject file = id.isEmpty() ? null : db.find("upload", "id", id);
                if (file != null) {
                    JsonObject image = new JsonObject();
                    image.addProperty("src", str(file, "full_file"));
                    image.addProperty("thumbsrc", str(file, "full_file_thumb"));
                    images.add(image);
                }
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("title", str(n, "title"));
            detail.addProperty("userName", str(n, "userName"));
            detail.addProperty("createTime", str(n, "createTime"));
            detail.addProperty("recipientDept", depts.toString());
            detail.addProperty("content", str(n, "content"));
            detail.addProperty("signature", str(n, "signature"));
            detail.add("imgsSrc", images);
            return ok(result(detail));
        });

        // MessageForCompanyActivity: the company's messages, newest first; data {page, result}.
        server.on("messagePushLog/getMessagePushLogsByParams", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "userId"));
            if (user == null || !str(user, "visit_id").equals(str(p, "visit_id"))) {
                return fail("20003", "获取用户信息失败");
            }
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : db.all("push_log", "visit_id", str(p, "visit_id"))) {
                JsonObject notice = str(log, "type").equals("1") ? db.find("announcement", "id", str(log, "relateId")) : null;
                if (notice == null || sentTo(db, notice, str(user, "id"))) {
                    logs.add(log);
                }
            }
            java.util.Collections.reverse(logs);
            JsonArray list = new JsonArray();
            for (JsonObject log : page(logs, str(p, "pageNum"), str(p, "pageSize"))) {
                JsonObject row = log.deepCopy();
                row.remove("visit_id");
                list.add(row);
            }
            int size = Math.max(1, toInt(str(p, "pageSize"), 20));
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("totalPageCount", (logs.size() + size - 1) / size);
            JsonObject data = result(list);
            data.add("page", pageInfo);
            return ok(data);
        });

        // MessageHomeActivity (GET .../appN_message/message_list: visit_id, user_id, page): the
        // message centre's messages of table "center_message" {visit_id, user_id (none: the whole
        // company), title, content, gmtCreate, readers}, newest first, twenty a page. State 200 with
        // data.list [{id, title, gmtCreate}] and data.state {id: "1"} of those the user read; a page
        // with none, state 201.
        server.on("appN_message/message_list", (p, f) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : db.all("center_message", "visit_id", f.getOrDefault("visit_id", ""))) {
                if (str(m, "user_id").isEmpty() || str(m, "user_id").equals(f.get("user_id"))) {
                    mine.add(m);
                }
            }
            java.util.Collections.reverse(mine);
            List<JsonObject> rows = page(mine, f.get("page"), "20");
            if (rows.isEmpty()) {
                return AccountActions.state(201, "暂无消息");
            }
            JsonArray list = new JsonArray();
            JsonObject read = new JsonObject();
            for (JsonObject m : rows) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "gmtCreate"}) {
                    row.addProperty(key, str(m, key));
                }
                list.add(row);
                if (m.has("readers") && readBy(m, f.getOrDefault("user_id", ""))) {
                    read.addProperty(str(m, "id"), "1");
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("state", read);
            JsonObject reply = AccountActions.state(200, "success");
            reply.add("data", data);
            return reply;
        });

        // MessageWebActivity's page of one message (GET .../appN_message/message_info: user_id,
        // message_id): its title and content; the message counts as read by the user.
        server.on("appN_message/message_info", (p, f) -> {
            JsonObject m = db.find("center_message", "id", f.getOrDefault("message_id", ""));
            if (m == null) {
                return GroupChatActions.plain("<html><body>消息不存在</body></html>");
            }
            if (!m.has("readers")) {
                m.add("readers", new JsonArray());
            }
            if (!readBy(m, f.getOrDefault("user_id", ""))) {
                m.getAsJsonArray("readers").add(f.getOrDefault("user_id", ""));
            }
            return GroupChatActions.plain("<html><body><h3>" + str(m, "title") + "</h3><p>" + str(m, "content") + "</p></body></html>");
        });

        // MessageNoticeReplyActivity: the replies to the user on reports and tasks (table "reply")
        // and on approvals ("flow_reply"), newest first, ten a page; scene_type 0 all scenes.
        server.on("Reply/reply_list", (p, f) -> {
            String me = str(p, "user_id");
            String scene = str(p, "scene_type");
            List<JsonObject> mine = new ArrayList<>();
            for (String table : new String[]{"reply", "flow_reply"}) {
                for (JsonObject r : db.all(table, "receive_uid", me)) {
                    if (str(r, "visit_id").equals(str(p, "visit_id")) && !"1".equals(str(r, "is_del"))
                            && !str(r, "user_id").equals(me)
                            && (scene.isEmpty() || scene.equals("0") || scene.equals(str(r, "scene_type")))) {
                        mine.add(r);
                    }
                }
            }
            mine.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            JsonArray list = new JsonArray();
            for (JsonObject r : page(mine, str(p, "page"), "10")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "pid", "pid_uid", "reply_pid", "user_id", "reply_con", "create_time"}) {
                    row.addProperty(key, str(r, key));
                }
                row.addProperty("pid_uid", str(r, "pid_uid").isEmpty() ? "0" : str(r, "pid_uid"));
                row.addProperty("reply_pid", str(r, "reply_pid").isEmpty() ? "0" : str(r, "reply_pid"));
                row.addProperty("is_read", str(r, "is_read").isEmpty() ? "0" : str(r, "is_read"));
                row.addProperty("scene_type", toInt(str(r, "scene_type"), 0));
                row.add("user_info", userInfo(db, str(r, "user_id")));
                row.add("to_user_info", userInfo(db, me));
                // Shown as "<name>的<info_type>": whose record was answered, and what kind it is.
                JsonObject sceneInfo = new JsonObject();
                sceneInfo.addProperty("name", str(userInfo(db, str(r, "pid_uid")), "name"));
                sceneInfo.addProperty("info_type", SCENES.getOrDefault(str(r, "scene_type"), "审批"));
                sceneInfo.addProperty("content", sceneText(db, r));
                row.add("scene_info", sceneInfo);
                JsonObject answered = str(r, "reply_pid").isEmpty() ? null : db.find("reply", "id", str(r, "reply_pid"));
                if (answered != null) {
                    JsonObject replyInfo = new JsonObject();
                    replyInfo.addProperty("name", str(userInfo(db, str(answered, "user_id")), "name"));
                    replyInfo.addProperty("info_type", "回复");
                    replyInfo.addProperty("content", str(answered, "reply_con"));
                    row.add("reply_info", replyInfo);
                }
                list.add(row);
            }
            JsonObject data = result(list);
            data.addProperty("total_records", String.valueOf(mine.size()));
            return ok(data);
        });

        // MessageNoticeActivity: data.result {to_deal, has_deal}: the tasks given to the user
        // (scene 2: open ones to deal, finished or withdrawn ones dealt) and, for an
        // administrator, the company's join requests (scene 90: pending to deal, decided dealt).
        server.on("Message/get_app_list", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null || str(user, "visit_id").isEmpty() || !str(user, "visit_id").equals(str(p, "visit_id"))) {
                return fail("20003", "获取用户信息失败");
            }
            JsonArray toDeal = new JsonArray();
            JsonArray hasDeal = new JsonArray();
            for (JsonObject task : db.all("task", "task_person", str(user, "id"))) {
                boolean open = !"1".equals(str(task, "is_finish")) && !"1".equals(str(task, "is_withdraw"));
                (open ? toDeal : hasDeal).add(appMessage(db, str(task, "user_id"), str(task, "title"),
                        str(task, "content"), str(task, "create_time"), 2, str(task, "id")));
            }
            if ("1".equals(str(user, "user_nature"))) {
                for (JsonObject apply : db.all("company_apply", "visit_id", str(user, "visit_id"))) {
                    String status = str(apply, "status");
                    // 1 pending, 2 agreed, 3 refused (CompanyActions); a withdrawn one is gone.
                    if (status.equals("1") || status.equals("2") || status.equals("3")) {
                        (status.equals("1") ? toDeal : hasDeal).add(appMessage(db, str(apply, "user_id"),
                                str(apply, "name") + "申请加入公司", str(apply, "remark"), str(apply, "create_time"), 90, str(apply, "id")));
                    }
                }
            }
            JsonObject lists = new JsonObject();
            lists.add("to_deal", toDeal);
            lists.add("has_deal", hasDeal);
            return ok(result(lists));
        });

        // MessageNoticeReplyActivity marks, when it opens, every reply the user received read: id
        // "0". Other ids (one reply) and pids (a record's replies) go on to ReportActions' action.
        final ServerStandIn.Action markReplies = server.action("Reply/edit");
        server.on("Reply/edit", (p, f) -> {
            if (!"0".equals(str(p, "id"))) {
                return markReplies.run(p, f);
            }
            if (db.find("user", "id", str(p, "user_id")) == null) {
                return fail("20003", "获取用户信息失败");
            }
            for (String table : new String[]{"reply", "flow_reply"}) {
                for (JsonObject r : db.all(table, "receive_uid", str(p, "user_id"))) {
                    r.addProperty("is_read", str(p, "is_read"));
                }
            }
            return ok(null);
        });

        // NoticeSettingManager.getDistrubMsg: what the user switched off, each kind joined by ",".
        server.on("push/getPushSet", (p, f) -> {
            JsonObject set = pushSet(db, str(p, "companyId"), str(p, "userId"));
            JsonObject bean = new JsonObject();
            bean.addProperty("pushAll", str(set, "pushAll"));
            bean.addProperty("ignoreScene", String.join(",", off(set, "ignoreScene")));
            bean.addProperty("ignoreIm", String.join(",", off(set, "ignoreIm")));
            bean.addProperty("ignoreImGroup", String.join(",", off(set, "ignoreImGroup")));
            return ok(bean);
        });

        // NoticeSettingManager.distrubMsgSet: the push status of one chat (imNo), room (roomNo) or
        // scene (appType-pushScene); without any of them, of everything (pushAll).
        server.on("push/updatePushSet", (p, f) -> {
            if (db.find("user", "id", str(p, "userId")) == null) {
                return fail("20003", "获取用户信息失败");
            }
            JsonObject set = pushSet(db, str(p, "companyId"), str(p, "userId"));
            String field;
            String key;
            if (!str(p, "imNo").isEmpty()) {
                field = "ignoreIm";
                key = str(p, "imNo");
            } else if (!str(p, "roomNo").isEmpty()) {
                field = "ignoreImGroup";
                key = str(p, "roomNo");
            } else if (!str(p, "pushScene").isEmpty()) {
                field = "ignoreScene";
                key = str(p, "appType").isEmpty() ? str(p, "pushScene") : str(p, "appType") + "-" + str(p, "pushScene");
            } else {
                set.addProperty("pushAll", "1".equals(str(p, "pushStatus")) ? "1" : "0");
                return ok(new JsonObject());
            }
            // The last status sent for each chat, room or scene; callers differ in which value
            // they send for "quiet", so it is kept as sent.
            if (!set.has(field)) {
                set.add(field, new JsonObject());
            }
            set.getAsJsonObject(field).addProperty(key, str(p, "pushStatus"));
            return ok(new JsonObject());
        });
    }

    /**
     * Whether the user wrote the announcement or belongs to a department it was sent to (or to a
     * department under one).
     */
    private static boolean sentTo(Store db, JsonObject notice, String userId) {
        JsonObject user = db.find("user", "id", userId);
        if (user == null || str(notice, "userId").equals(userId)) {
            return user != null;
        }
        for (String dept = str(user, "dept_id"); !dept.isEmpty(); ) {
            for (JsonElement d : notice.getAsJsonArray("recipientDept")) {
                if (str(d.getAsJsonObject(), "id").equals(dept)) {
                    return true;
                }
            }
            JsonObject row = db.find("dept", "id", dept);
            dept = row == null || str(row, "pid").equals(dept) ? "" : str(row, "pid");
        }
        return false;
    }

    /** The rows of page pageNum (from 1) of pageSize rows; a bad number reads as page 1 of 20. */
    static List<JsonObject> page(List<JsonObject> rows, String pageNum, String pageSize) {
        int num = toInt(pageNum, 1);
        int size = toInt(pageSize, 20);
        int from = Math.max(0, (num - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The text of the record a reply answers: a report's summary, or a task's or flow's content. */
    private static String sceneText(Store db, JsonObject reply) {
        String scene = str(reply, "scene_type");
        JsonObject record = db.find(scene.equals("1") ? "work_log" : scene.equals("2") ? "task" : "flow", "id", str(reply, "pid"));
        if (record == null || !record.has("content")) {
            return "";
        }
        JsonElement content = record.get("content");
        return content.isJsonObject() ? str(content.getAsJsonObject(), "sum_con") : str(record, "content");
    }

    /** One row of the app message list (MessageNoticeModel). */
    private static JsonObject appMessage(Store db, String authorId, String title, String content, String time,
                                         int scene, String sceneId) {
        JsonObject row = new JsonObject();
        row.addProperty("author_id", authorId);
        row.addProperty("author_name", str(userInfo(db, authorId), "name"));
        row.addProperty("logo", "");
        row.addProperty("title", title);
        row.addProperty("content", content);
        row.addProperty("create_time", time);
        row.addProperty("info_sub_type", "");
        row.addProperty("scene_type", scene);
        row.addProperty("scene_id", sceneId);
        return row;
    }

    /** {id, name, pic, dept_name} of a user, as the reply list shows its writer and receiver. */
    private static JsonObject userInfo(Store db, String id) {
        JsonObject user = db.find("user", "id", id);
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("name", user == null ? "" : (str(user, "name").isEmpty() ? str(user, "nick") : str(user, "name")));
        info.addProperty("pic", "");
        info.addProperty("dept_name", "");
        return info;
    }

    private static boolean readBy(JsonObject notice, String userId) {
        for (JsonElement e : notice.getAsJsonArray("readers")) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's push settings in the company, made (all on) the first time. */
    private static JsonObject pushSet(Store db, String companyId, String userId) {
        for (JsonObject row : db.all("push_set", "userId", userId)) {
            if (str(row, "companyId").equals(companyId)) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("companyId", companyId);
        row.addProperty("userId", userId);
        row.addProperty("pushAll", "1");
        return db.insert("push_set", row);
    }

    /** The keys of the field whose push is off: any status but "1". */
    private static List<String> off(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        if (row.has(field)) {
            for (java.util.Map.Entry<String, JsonElement> e : row.getAsJsonObject(field).entrySet()) {
                if (!"1".equals(e.getValue().getAsString())) {
                    out.add(e.getKey());
                }
            }
        }
        return out;
    }
}
