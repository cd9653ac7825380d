package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;
import static standin.ServerStandIn.str;

/**
 * Work reports and tasks.
 * <p>
 * A report (table "work_log": work_log_type 1 daily, 2 weekly, 3 monthly) goes to the colleagues
 * in send_to_person and to the members of the departments in send_to_dept; "read_by" holds the
 * recipients who opened it, a withdrawn report is gone from every list. Lists ("type"): 1 written
 * by me, 2 sent to me, 3 copied to me; a keyword searches every report I may see. Comments of any
 * scene (scene_type 1 report, 2 task) are in table "reply", likes in table "like" (pid = the
 * report).
 * <p>
 * A task (table "task") is posted by user_id to task_person; forwarding hands it to another
 * colleague, the executor finishes it (TaskInfo/reply with is_agree 2), the poster may withdraw
 * it while it is open. Task lists ("type"): 1 received, 2 sent, 3 waiting for me (received and
 * still open).
 */
class ReportActions {

    static final int PAGE_SIZE = 10;

    static void register(final ServerStandIn server) {
        final Store db = server.store;

        // WriteDailyActivity: code 0 with data.result the new report's id.
        server.on("WorkLog/add", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            String type = str(p, "work_log_type");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
                return fail("1", "汇报类型错误");
            }
            JsonObject content = p.has("content") && p.get("content").isJsonObject() ? p.getAsJsonObject("content") : new JsonObject();
            if (str(content, "sum_con").isEmpty() && str(content, "play_con").isEmpty() && str(content, "learnt_con").isEmpty()) {
                return fail("1", "汇报内容不能为空");
            }
            JsonArray persons = list(p, "send_to_person");
            JsonArray depts = list(p, "send_to_dept");
            if (persons.size() == 0 && depts.size() == 0) {
                return fail("1", "请选择接收人");
            }
            for (JsonElement e : persons) {
                JsonObject to = db.find("user", "id", str(e.getAsJsonObject(), "id"));
                if (to == null || !str(to, "visit_id").equals(str(user, "visit_id"))) {
                    return fail("1", "接收人不是本公司成员");
                }
            }
            JsonObject log = new JsonObject();
            log.addProperty("visit_id", str(user, "visit_id"));
            log.addProperty("user_id", str(user, "id"));
            log.addProperty("work_log_type", type);
            log.addProperty("work_log_model", str(p, "work_log_model"));
            log.addProperty("send_type", str(p, "send_type"));
            log.add("send_to_person", persons);
            log.add("send_to_dept", depts);
            log.add("cc_to_person", list(p, "cc_to_person"));
            JsonObject stored = new JsonObject();
            stored.addProperty("sum_con", str(content, "sum_con"));
            stored.addProperty("play_con", str(content, "play_con"));
            stored.addProperty("learnt_con", str(content, "learnt_con"));
            log.add("content", stored);
            log.add("img", pictures(db, str(p, "img")));
            log.addProperty("create_time", now());
            log.addProperty("is_del", "0");
            log.add("read_by", new JsonArray());
            db.insert("work_log", log);
            return ok(result(log.get("id")));
        });

        // The day-grouped lists of WorkReportFragment / ReportSearchActivity (ReportModel groups,
        // with unReadNum), and, with "status", the flat list of ReceiveReplyActivity: the reports
        // with replies to me (DailyListModel rows with total_records).
        server.on("WorkLog/get_list", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            String me = str(user, "id");
            String type = str(p, "type");
            String keyword = str(p, "keyword");
            List<JsonObject> logs = new ArrayList<>();
            int unread = 0;
            for (int i = db.table("work_log").size() - 1; i >= 0; i--) {
                JsonObject log = db.table("work_log").get(i);
                if (!str(log, "visit_id").equals(str(user, "visit_id")) || "1".equals(str(log, "is_del"))) {
                    continue;
                }
                boolean mine = str(log, "user_id").equals(me);
                boolean toMe = recipients(db, log).contains(me);
                boolean ccMe = contains(log.getAsJsonArray("cc_to_person"), me);
                if (p.has("status")) {
                    // 收到的回复: reports with replies addressed to me (status 1: unread ones only).
                    if (!repliedTo(db, log, me, str(p, "status").equals("1"))) {
                        continue;
                    }
                } else if (!keyword.isEmpty()) {
                    if (!(mine || toMe || ccMe) || !matches(db, log, keyword)) {
                        continue;
                    }
                } else if (!(type.equals("1") && mine || type.equals("2") && toMe || type.equals("3") && ccMe)) {
                    continue;
                }
                if (type.equals("2") && toMe && !contains(log.getAsJsonArray("read_by"), me)) {
                    unread++;
                }
                logs.add(log);
            }
            int page = Math.max(1, num(p, "page", 1));
            int size = num(p, "page_size", PAGE_SIZE);
            List<JsonObject> shown = logs.subList(Math.min(logs.size(), (page - 1) * size), Math.min(logs.size(), page * size));
            JsonObject data;
            if (p.has("status")) {
                JsonArray rows = new JsonArray();
                for (JsonObject log : shown) {
                    rows.add(detail(db, log, me, false));
                }
                data = result(rows);
                data.addProperty("total_records", logs.size());
            } else {
                Map<String, JsonObject> days = new LinkedHashMap<>();
                for (JsonObject log : shown) {
                    String day = str(log, "create_time").substring(0, 10);
                    JsonObject group = days.get(day);
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("day", day);
                        group.addProperty("date", week(str(log, "create_time")));
                        group.add("list", new JsonArray());
                        days.put(day, group);
                    }
                    group.getAsJsonArray("list").add(row(db, log, me));
                }
                JsonArray groups = new JsonArray();
                for (JsonObject group : days.values()) {
                    groups.add(group);
                }
                data = result(groups);
                data.addProperty("unReadNum", unread);
            }
            return ok(data);
        });

        // DailyDetailActivity: data.result the report with its likes and one page of replies.
        server.on("WorkLog/get_detail", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject log = db.find("work_log", "id", str(p, "id"));
            if (user == null || log == null || !str(log, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "汇报不存在");
            }
            if ("1".equals(str(log, "is_del"))) {
                return fail("1", "汇报已撤回");
            }
            JsonObject detail = detail(db, log, str(user, "id"), true);
            // PAGE_SIZE replies a page; "page" 0 is the first.
            JsonArray replies = detail.getAsJsonArray("reply");
            JsonArray page = new JsonArray();
            int from = num(p, "page", 0) * PAGE_SIZE;
            for (int i = from; i < Math.min(replies.size(), from + PAGE_SIZE); i++) {
                page.add(replies.get(i));
            }
            detail.add("reply", page);
            JsonObject data = result(detail);
            data.addProperty("total_records", db.all("reply", "pid", str(log, "id")).size());
            return ok(data);
        });

        // Marks one report (WorkLog/edit, "id") or every report sent to me (WorkLog/batch_edit)
        // read.
        server.on("WorkLog/edit", (p, f) -> markRead(db, p, false));
        server.on("WorkLog/batch_edit", (p, f) -> markRead(db, p, true));

        server.on("WorkLog/withdraw", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject log = db.find("work_log", "id", str(p, "id"));
            if (user == null || log == null || "1".equals(str(log, "is_del"))) {
                return fail("1", "汇报不存在");
            }
            if (!str(log, "user_id").equals(str(user, "id"))) {
                return fail("1", "只能撤回自己的汇报");
            }
            log.addProperty("is_del", "1");
            return ok(null);
        });

        // Comments (NoticeReplyActivity, DailyDetailActivity): data.result the new reply's id.
        server.on("Reply/add", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (str(p, "reply_con").trim().isEmpty()) {
                return fail("1", "评论内容不能为空");
            }
            if (str(p, "scene_type").equals("1") && live(db, str(p, "pid")) == null) {
                return fail("1", "汇报不存在");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("visit_id", str(user, "visit_id"));
            reply.addProperty("scene_type", str(p, "scene_type"));
            reply.addProperty("pid", str(p, "pid"));
            reply.addProperty("pid_uid", str(p, "pid_uid"));
            reply.addProperty("user_id", str(user, "id"));
            reply.addProperty("reply_pid", str(p, "reply_pid"));
            // A reply to a reply goes to its writer, a new comment to the record's writer.
            reply.addProperty("receive_uid", str(p, "receive_uid").isEmpty() ? str(p, "pid_uid") : str(p, "receive_uid"));
            reply.addProperty("reply_con", str(p, "reply_con"));
            reply.addProperty("create_time", now());
            reply.addProperty("is_read", "0");
            db.insert("reply", reply);
            return ok(result(reply.get("id")));
        });

        // Deletes the user's own reply (on a report, or on an approval: table "flow_reply").
        server.on("Reply/del", (p, f) -> {
            for (String table : new String[]{"reply", "flow_reply"}) {
                JsonObject reply = db.find(table, "id", str(p, "id"));
                if (reply != null) {
                    if (!str(reply, "user_id").equals(str(p, "user_id"))) {
                        return fail("1", "只能删除自己的回复");
                    }
                    db.table(table).remove(reply);
                    return ok(null);
                }
            }
            return fail("1", "回复不存在");
        });

        // Marks replies read for their receiver: one ("id") or all of a record ("pid").
        server.on("Reply/edit", (p, f) -> {
            List<JsonObject> replies = new ArrayList<>();
            if (!str(p, "id").isEmpty()) {
                JsonObject reply = db.find("reply", "id", str(p, "id"));
                if (reply == null) {
                    return fail("1", "回复不存在");
                }
                replies.add(reply);
            } else {
                replies.addAll(db.all("reply", "pid", str(p, "pid")));
            }
            for (JsonObject reply : replies) {
                if (str(reply, "receive_uid").equals(str(p, "user_id"))
                        && (str(p, "scene_type").isEmpty() || str(p, "scene_type").equals(str(reply, "scene_type")))) {
                    reply.addProperty("is_read", str(p, "is_read"));
                }
            }
            return ok(null);
        });

        // data.result the like's id, which Like/del then takes.
        server.on("Like/add", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (live(db, str(p, "pid")) == null) {
                return fail("1", "汇报不存在");
            }
            if (likeOf(db, str(p, "pid"), str(user, "id")) != null) {
                return fail("1", "已经点过赞了");
            }
            JsonObject like = new JsonObject();
            like.addProperty("pid", str(p, "pid"));
            like.addProperty("scene_type", str(p, "scene_type"));
            like.addProperty("user_id", str(user, "id"));
            like.addProperty("create_time", now());
            db.insert("like", like);
            return ok(result(like.get("id")));
        });

        server.on("Like/del", (p, f) -> {
            JsonObject like = db.find("like", "id", str(p, "id"));
            if (like == null) {
                return fail("1", "点赞不存在");
            }
            db.table("like").remove(like);
            return ok(null);
        });

        // PosttaskActivity: data.result the task (its id).
        server.on("TaskInfo/add", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (str(p, "title").trim().isEmpty() || str(p, "content").trim().isEmpty()) {
                return fail("1", "任务标题和内容不能为空");
            }
            JsonObject executor = db.find("user", "id", str(p, "send_to_person"));
            if (executor == null || !str(executor, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "执行人不是本公司成员");
            }
            if (str(p, "expire_date").compareTo(str(p, "start_date")) < 0) {
                return fail("1", "结束日期要大于开始日期");
            }
            JsonObject task = new JsonObject();
            task.addProperty("visit_id", str(user, "visit_id"));
            task.addProperty("user_id", str(user, "id"));
            task.addProperty("task_type", str(p, "task_type"));
            task.addProperty("title", str(p, "title"));
            task.addProperty("content", str(p, "content"));
            task.addProperty("start_date", str(p, "start_date"));
            task.addProperty("expire_date", str(p, "expire_date"));
            task.addProperty("task_person", str(executor, "id"));
            task.addProperty("create_time", now());
            task.addProperty("is_finish", 0);
            task.addProperty("is_withdraw", 0);
            task.addProperty("is_forward", 0);
            task.add("handled_by", new JsonArray());
            task.add("time_axis", new JsonArray());
            axis(db, task, str(user, "id"), "发起任务", 1);
            db.insert("task", task);
            JsonObject created = new JsonObject();
            created.addProperty("id", str(task, "id"));
            return ok(result(created));
        });

        server.on("TaskInfo/get_list", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            String me = str(user, "id");
            String type = str(p, "type");
            List<JsonObject> tasks = new ArrayList<>();
            for (int i = db.table("task").size() - 1; i >= 0; i--) {
                JsonObject task = db.table("task").get(i);
                boolean sent = str(task, "user_id").equals(me);
                boolean received = str(task, "task_person").equals(me) || contains(task.getAsJsonArray("handled_by"), me);
                boolean waiting = str(task, "task_person").equals(me) && open(task);
                if (type.equals("1") && received && !"1".equals(str(task, "is_withdraw"))
                        || type.equals("2") && sent || type.equals("3") && waiting) {
                    tasks.add(task);
                }
            }
            int page = Math.max(1, num(p, "page", 1));
            int size = num(p, "page_size", PAGE_SIZE);
            JsonArray rows = new JsonArray();
            for (JsonObject task : tasks.subList(Math.min(tasks.size(), (page - 1) * size), Math.min(tasks.size(), page * size))) {
                rows.add(task(db, task, me));
            }
            JsonObject data = result(rows);
            data.addProperty("total_records", tasks.size());
            return ok(data);
        });

        server.on("TaskInfo/get_detail", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject task = db.find("task", "id", str(p, "id"));
            if (user == null || task == null || !str(task, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "任务不存在");
            }
            return ok(result(task(db, task, str(user, "id"))));
        });

        // A comment (is_agree 0) by anyone in the company, or the executor finishing it (2).
        server.on("TaskInfo/reply", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject task = db.find("task", "id", str(p, "pid"));
            if (user == null || task == null || !str(task, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "任务不存在");
            }
            String me = str(user, "id");
            boolean finish = "2".equals(str(p, "is_agree"));
            if (finish) {
                if (!str(task, "task_person").equals(me) || !open(task)) {
                    return fail("1", "无权处理该任务");
                }
            } else if (str(p, "reply_con").trim().isEmpty()) {
                return fail("1", "回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("visit_id", str(user, "visit_id"));
            reply.addProperty("scene_type", "2");
            reply.addProperty("pid", str(task, "id"));
            reply.addProperty("pid_uid", str(task, "user_id"));
            reply.addProperty("user_id", me);
            reply.addProperty("reply_pid", str(p, "reply_pid"));
            String to = str(p, "receive_uid");
            reply.addProperty("receive_uid", to.isEmpty() || to.equals("0") ? str(task, "user_id") : to);
            reply.addProperty("reply_con", str(p, "reply_con"));
            reply.addProperty("is_agree", finish ? "2" : "0");
            reply.addProperty("is_del", "0");
            reply.addProperty("is_read", "0");
            reply.addProperty("create_time", now());
            db.insert("reply", reply);
            if (finish) {
                task.addProperty("is_finish", 1);
                axis(db, task, me, "已完成", 1);
            }
            return ok(result(reply.get("id")));
        });

        // The executor hands the task on to another colleague.
        server.on("TaskInfo/forward", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject task = db.find("task", "id", str(p, "id"));
            if (user == null || task == null) {
                return fail("1", "任务不存在");
            }
            String me = str(user, "id");
            if (!str(task, "task_person").equals(me) || !open(task)) {
                return fail("1", "无权转发该任务");
            }
            JsonObject to = db.find("user", "id", str(p, "to_user_id"));
            if (to == null || !str(to, "visit_id").equals(str(task, "visit_id")) || str(to, "id").equals(me)) {
                return fail("1", "请选择其他同事");
            }
            task.getAsJsonArray("handled_by").add(me);
            task.addProperty("task_person", str(to, "id"));
            task.addProperty("is_forward", 1);
            axis(db, task, me, "转发给" + name(to), 1);
            return ok(null);
        });

        server.on("TaskInfo/withdraw", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject task = db.find("task", "id", str(p, "id"));
            if (user == null || task == null) {
                return fail("1", "任务不存在");
            }
            if (!str(task, "user_id").equals(str(user, "id")) || !open(task)) {
                return fail("1", "无法撤回该任务");
            }
            task.addProperty("is_withdraw", 1);
            axis(db, task, str(user, "id"), "已撤回", 2);
            return ok(null);
        });
    }

    // ------------------------------------------------------------------ reports

    private static JsonObject markRead(Store db, JsonObject p, boolean all) {
        JsonObject user = member(db, p);
        if (user == null) {
            return fail("20003", "获取用户信息失败");
        }
        String me = str(user, "id");
        List<JsonObject> logs = new ArrayList<>();
        if (all) {
            for (JsonObject log : db.all("work_log", "visit_id", str(user, "visit_id"))) {
                if (recipients(db, log).contains(me)) {
                    logs.add(log);
                }
            }
        } else {
            JsonObject log = live(db, str(p, "id"));
            if (log == null) {
                return fail("1", "汇报不存在");
            }
            if (!recipients(db, log).contains(me) && !contains(log.getAsJsonArray("cc_to_person"), me)) {
                // Opening one's own report changes nothing.
                return ok(null);
            }
            logs.add(log);
        }
        for (JsonObject log : logs) {
            if ("1".equals(str(p, "read")) && !contains(log.getAsJsonArray("read_by"), me)) {
                log.getAsJsonArray("read_by").add(me);
            }
        }
        return ok(null);
    }

    /** The report, unless withdrawn. */
    private static JsonObject live(Store db, String id) {
        JsonObject log = db.find("work_log", "id", id);
        return log == null || "1".equals(str(log, "is_del")) ? null : log;
    }

    /** Ids of the colleagues a report was sent to: the persons and the departments' members. */
    private static List<String> recipients(Store db, JsonObject log) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : log.getAsJsonArray("send_to_person")) {
            ids.add(str(e.getAsJsonObject(), "id"));
        }
        for (JsonElement e : log.getAsJsonArray("send_to_dept")) {
            String dept = str(e.getAsJsonObject(), "id");
            for (JsonObject user : db.all("user", "visit_id", str(log, "visit_id"))) {
                if (!dept.isEmpty() && dept.equals(str(user, "dept_id")) && !ids.contains(str(user, "id"))) {
                    ids.add(str(user, "id"));
                }
            }
        }
        ids.remove(str(log, "user_id"));
        return ids;
    }

    private static boolean repliedTo(Store db, JsonObject log, String me, boolean unreadOnly) {
        for (JsonObject reply : replies(db, log)) {
            if (str(reply, "receive_uid").equals(me) && !str(reply, "user_id").equals(me)
                    && (!unreadOnly || !"1".equals(str(reply, "is_read")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Store db, JsonObject log, String keyword) {
        JsonObject content = log.getAsJsonObject("content");
        JsonObject writer = db.find("user", "id", str(log, "user_id"));
        return name(writer).contains(keyword) || str(content, "sum_con").contains(keyword)
                || str(content, "play_con").contains(keyword) || str(content, "learnt_con").contains(keyword);
    }

    private static JsonObject likeOf(Store db, String pid, String userId) {
        for (JsonObject like : db.all("like", "pid", pid)) {
            if (str(like, "user_id").equals(userId)) {
                return like;
            }
        }
        return null;
    }

    /** A row of the day-grouped list (ReportListModel). */
    private static JsonObject row(Store db, JsonObject log, String me) {
        JsonObject writer = db.find("user", "id", str(log, "user_id"));
        JsonObject like = likeOf(db, str(log, "id"), me);
        JsonObject row = new JsonObject();
        row.add("id", log.get("id"));
        row.addProperty("workReportType", str(log, "work_log_type"));
        row.addProperty("userName", name(writer));
        row.addProperty("logo", str(writer, "pic"));
        row.addProperty("createTime", str(log, "create_time"));
        row.add("deptList", new JsonArray());
        row.add("content", log.get("content").deepCopy());
        row.addProperty("isRead", contains(log.getAsJsonArray("read_by"), me) ? 1 : 0);
        row.addProperty("likeId", like == null ? 0 : Integer.parseInt(str(like, "id")));
        row.addProperty("likeNum", db.all("like", "pid", str(log, "id")).size());
        row.addProperty("replyNum", replies(db, log).size());
        return row;
    }

    /** The report as DailyDetailModel / DailyListModel read it; with its replies if asked. */
    private static JsonObject detail(Store db, JsonObject log, String me, boolean withReplies) {
        JsonObject writer = db.find("user", "id", str(log, "user_id"));
        JsonObject like = likeOf(db, str(log, "id"), me);
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "visit_id", "user_id", "work_log_type", "work_log_model", "create_time", "is_del"}) {
            d.addProperty(key, str(log, key));
        }
        d.add("content", log.get("content").deepCopy());
        d.add("send_to_person", log.get("send_to_person").deepCopy());
        d.add("send_to_dept", log.get("send_to_dept").deepCopy());
        d.addProperty("cc_to_person", names(db, log.getAsJsonArray("cc_to_person")));
        d.addProperty("cc_to_dept", "");
        d.addProperty("send_date", str(log, "create_time"));
        d.addProperty("is_read", contains(log.getAsJsonArray("read_by"), me) ? "1" : "0");
        d.add("user_info", userInfo(writer));
        d.add("img", log.get("img").deepCopy());
        d.add("file", new JsonArray());
        List<JsonObject> replies = replies(db, log);
        d.addProperty("reply_num", String.valueOf(replies.size()));
        JsonArray likers = new JsonArray();
        for (JsonObject l : db.all("like", "pid", str(log, "id"))) {
            JsonObject person = new JsonObject();
            person.addProperty("name", name(db.find("user", "id", str(l, "user_id"))));
            likers.add(person);
        }
        if (withReplies) {
            // DailyDetailModel: numbers and the reply list.
            d.addProperty("like_num", likers.size());
            d.addProperty("is_like", like == null ? 0 : Integer.parseInt(str(like, "id")));
            d.add("like_person", likers);
            JsonArray list = new JsonArray();
            for (JsonObject reply : replies) {
                JsonObject from = db.find("user", "id", str(reply, "user_id"));
                JsonObject to = db.find("user", "id", str(reply, "receive_uid"));
                JsonObject r = new JsonObject();
                r.addProperty("id", str(reply, "id"));
                r.addProperty("user_id", str(reply, "user_id"));
                r.addProperty("user_name", name(from));
                r.addProperty("user_pic", str(from, "pic"));
                r.addProperty("receive_uid", str(reply, "receive_uid"));
                r.addProperty("receive_uname", str(reply, "reply_pid").isEmpty() ? "" : name(to));
                r.addProperty("reply_con", str(reply, "reply_con"));
                r.addProperty("create_time", str(reply, "create_time"));
                r.addProperty("deal_type", 1);
                list.add(r);
            }
            d.add("reply", list);
        } else {
            d.addProperty("like_num", String.valueOf(likers.size()));
            d.addProperty("is_like", like == null ? "0" : str(like, "id"));
        }
        return d;
    }

    private static List<JsonObject> replies(Store db, JsonObject log) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reply : db.all("reply", "pid", str(log, "id"))) {
            if ("1".equals(str(reply, "scene_type"))) {
                out.add(reply);
            }
        }
        return out;
    }

    /** Pictures by the comma-separated upload ids of Upload/upload_mobile (ImageModel). */
    private static JsonArray pictures(Store db, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject upload = db.find("upload", "id", id.trim());
            if (upload != null) {
                JsonObject img = new JsonObject();
                img.addProperty("src", str(upload, "full_file"));
                img.addProperty("thumb", str(upload, "full_file_thumb"));
                img.addProperty("thumbsrc", str(upload, "full_file_thumb"));
                img.addProperty("title", str(upload, "title"));
                img.addProperty("size", "0");
                out.add(img);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ tasks

    private static boolean open(JsonObject task) {
        return !"1".equals(str(task, "is_finish")) && !"1".equals(str(task, "is_withdraw"));
    }

    private static void axis(Store db, JsonObject task, String userId, String text, int agree) {
        JsonObject who = db.find("user", "id", userId);
        JsonObject step = new JsonObject();
        step.addProperty("user_id", userId);
        step.addProperty("name", name(who));
        step.addProperty("pic", str(who, "pic"));
        step.addProperty("agree_text", text);
        step.addProperty("is_agree", agree);
        step.addProperty("create_time", now());
        task.getAsJsonArray("time_axis").add(step);
    }

    /** The task as TaskListModel reads it, with the buttons the user may use. */
    private static JsonObject task(Store db, JsonObject task, String me) {
        JsonObject t = new JsonObject();
        for (String key : new String[]{"id", "user_id", "title", "content", "start_date", "expire_date", "create_time"}) {
            t.addProperty(key, str(task, key));
        }
        t.add("user_info", userInfo(db.find("user", "id", str(task, "user_id"))));
        t.add("task_person", userInfo(db.find("user", "id", str(task, "task_person"))));
        boolean finished = "1".equals(str(task, "is_finish"));
        boolean withdrawn = "1".equals(str(task, "is_withdraw"));
        String step = withdrawn ? "3" : finished ? "2" : "1";
        t.addProperty("step", step);
        t.addProperty("step_text", withdrawn ? "已撤回" : finished ? "已完成" : "处理中");
        t.addProperty("is_del", 0);
        t.addProperty("is_expire", 0);
        t.addProperty("is_finish", finished ? 1 : 0);
        t.addProperty("is_withdraw", withdrawn ? 1 : 0);
        t.addProperty("is_forward", "1".equals(str(task, "is_forward")) ? 1 : 0);
        JsonArray replies = new JsonArray();
        for (JsonObject reply : db.all("reply", "pid", str(task, "id"))) {
            if ("2".equals(str(reply, "scene_type"))) {
                JsonObject r = reply.deepCopy();
                r.add("user_info", userInfo(db.find("user", "id", str(reply, "user_id"))));
                r.addProperty("receive_name", name(db.find("user", "id", str(reply, "receive_uid"))));
                replies.add(r);
            }
        }
        t.addProperty("reply_num", replies.size());
        t.add("reply_list", replies);
        t.add("time_axis", task.get("time_axis").deepCopy());
        JsonArray buttons = new JsonArray();
        if (!finished && !withdrawn) {
            if (str(task, "task_person").equals(me)) {
                buttons.add("finish");
                buttons.add("forward");
            }
            if (str(task, "user_id").equals(me)) {
                buttons.add("withdraw");
            }
        }
        buttons.add("reply");
        t.add("button", buttons);
        return t;
    }

    // ------------------------------------------------------------------ shared

    /** The requesting user ("user_id"), if they belong to the company ("visit_id") given. */
    private static JsonObject member(Store db, JsonObject p) {
        JsonObject user = db.find("user", "id", str(p, "user_id"));
        if (user == null || str(user, "visit_id").isEmpty()
                || (p.has("visit_id") && !str(p, "visit_id").equals(str(user, "visit_id")))) {
            return null;
        }
        return user;
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", str(user, "id"));
        info.addProperty("user_id", str(user, "id"));
        info.addProperty("name", name(user));
        info.addProperty("pic", str(user, "pic"));
        info.addProperty("dept_name", str(user, "dept_name"));
        info.add("dept_list", new JsonArray());
        return info;
    }

    private static String name(JsonObject user) {
        if (user == null) {
            return "";
        }
        return str(user, "name").isEmpty() ? str(user, "nick") : str(user, "name");
    }

    private static String names(Store db, JsonArray people) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : people) {
            out.add(name(db.find("user", "id", str(e.getAsJsonObject(), "id"))));
        }
        return String.join(",", out);
    }

    /** A list of {id, name} given as a JSON array (or a JSON string of one); empty if absent. */
    private static JsonArray list(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
            e = com.google.gson.JsonParser.parseString(e.getAsString());
        }
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject() && !str(item.getAsJsonObject(), "id").isEmpty()) {
                    JsonObject person = new JsonObject();
                    person.addProperty("id", str(item.getAsJsonObject(), "id"));
                    person.addProperty("name", str(item.getAsJsonObject(), "name"));
                    out.add(person);
                }
            }
        }
        return out;
    }

    private static boolean contains(JsonArray ids, String id) {
        if (ids == null) {
            return false;
        }
        for (JsonElement e : ids) {
            if (e.isJsonPrimitive() ? e.getAsString().equals(id) : str(e.getAsJsonObject(), "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static int num(JsonObject p, String key, int otherwise) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String week(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10));
            return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[date.getDay()];
        } catch (Exception e) {
            return "";
        }
    }
}
