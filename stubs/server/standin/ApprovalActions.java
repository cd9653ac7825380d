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
 * Approvals: leave and expense requests, their lists, agree, refuse, comment, withdraw.
 * <p>
 * A request ("flow": flow_type_id 2 leave, 3 expenses) goes to the approvers in send_to_person one
 * after another: each must agree before the next one deals with it; one refusal ends it. Its
 * decisions are kept in "decisions" (approver id -> is_agree 1 agreed / 2 refused, content, time),
 * its comments in table "flow_reply". Pictures uploaded by Upload/upload_mobile are in "upload".
 * A department (table "dept", ContactActions) named among the approvers is replaced by its members.
 * The approver picker's colleague list (User/user_list) is ContactActions'.
 */
class ApprovalActions {

    /** The leave types of FlowInfo/get_vacation_type; LeaveApplyActivity takes position + 1 as id. */
    static final String[] VACATION_TYPES = {"事假", "病假", "年假", "调休", "婚假", "产假", "丧假"};
    /** The fee types of FlowInfo/get_field_data (field_name fee_type); ids are position + 1. */
    static final String[] FEE_TYPES = {"交通费", "餐费", "住宿费", "办公用品", "其他"};

    static final int PAGE_SIZE = 10;

    static void register(final ServerStandIn server) {
        final Store db = server.store;

        server.on("FlowInfo/get_vacation_type", (p, f) -> ok(result(types(VACATION_TYPES))));

        server.on("FlowInfo/get_field_data", (p, f) -> {
            if (!"fee_type".equals(str(p, "field_name"))) {
                return fail("1", "未知字段");
            }
            return ok(result(types(FEE_TYPES)));
        });

        // Multipart upload (AvatarUploader): the file parts arrive as form fields "uploadfileN".
        server.on("Upload/upload_mobile", (p, f) -> {
            JsonArray pictures = new JsonArray();
            for (int i = 0; f.containsKey("uploadfile" + i); i++) {
                pictures.add(server.upload(str(p, "user_id"), f, "uploadfile" + i));
            }
            if (pictures.size() == 0) {
                return fail("1", "没有上传文件");
            }
            // The hrm library's screens (blessings, appeals, field work) read the top-level "fileInfo".
            JsonObject reply = ok(result(pictures.size() == 1 ? pictures.get(0) : pictures));
            reply.add("fileInfo", pictures.deepCopy());
            return reply;
        });

        server.on("FlowInfo/add", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            String type = str(p, "flow_type_id");
            if (!type.equals("2") && !type.equals("3")) {
                return fail("1", "审批类型错误");
            }
            List<String> approvers = new ArrayList<>();
            for (String id : approvers(p)) {
                JsonObject approver = db.find("user", "id", id);
                JsonObject dept = db.find("dept", "id", id);
                if (approver != null && str(approver, "visit_id").equals(str(user, "visit_id"))) {
                    if (!approvers.contains(id)) {
                        approvers.add(id);
                    }
                } else if (dept != null && str(dept, "visit_id").equals(str(user, "visit_id"))) {
                    // A department picked as approver stands for its members, each in turn.
                    for (JsonObject member : db.all("user", "dept_id", id)) {
                        String memberId = str(member, "id");
                        if (str(member, "visit_id").equals(str(user, "visit_id"))
                                && !memberId.equals(str(user, "id")) && !approvers.contains(memberId)) {
                            approvers.add(memberId);
                        }
                    }
                } else {
                    return fail("1", "审批人不是本公司成员");
                }
            }
            if (approvers.isEmpty()) {
                return fail("1", "审批人未选择");
            }
            if (!p.has("multiple") || !p.get("multiple").isJsonArray() || p.getAsJsonArray("multiple").size() == 0) {
                return fail("1", "申请内容不能为空");
            }
            JsonObject flow = new JsonObject();
            flow.addProperty("visit_id", str(user, "visit_id"));
            flow.addProperty("user_id", str(user, "id"));
            flow.addProperty("flow_type_id", type);
            flow.addProperty("scene_type", 3);
            flow.addProperty("content", str(p, "content"));
            flow.addProperty("send_to_person", String.join(",", approvers));
            flow.addProperty("img", str(p, "img"));
            flow.add("multiple", p.getAsJsonArray("multiple").deepCopy());
            flow.addProperty("create_time", now());
            flow.addProperty("is_withdraw", 0);
            flow.addProperty("is_del", "0");
            flow.add("decisions", new JsonObject());
            db.insert("flow", flow);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", str(flow, "id"));
            reply.addProperty("flow_type_id", Integer.parseInt(type));
            reply.addProperty("scene_type", 3);
            return ok(result(reply));
        });

        // type 1: sent to me (I am one of its approvers), 2: sent by me, 3: waiting for my decision.
        server.on("FlowInfo/get_list", (p, f) -> {
            JsonObject user = member(db, p);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            String me = str(user, "id");
            String listType = str(p, "type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject flow : db.all("flow", "visit_id", str(user, "visit_id"))) {
                if (!str(flow, "flow_type_id").equals(str(p, "flow_type_id"))) {
                    continue;
                }
                boolean shown;
                if (listType.equals("1")) {
                    shown = approvers(flow).contains(me);
                } else if (listType.equals("2")) {
                    shown = str(flow, "user_id").equals(me);
                } else if (listType.equals("3")) {
                    shown = me.equals(dealer(flow));
                } else {
                    return fail("1", "列表类型错误");
                }
                if (shown) {
                    rows.add(0, flow);
                }
            }
            int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
                JsonObject flow = rows.get(i);
                JsonObject applicant = db.find("user", "id", str(flow, "user_id"));
                JsonObject row = new JsonObject();
                row.addProperty("id", str(flow, "id"));
                String kind = str(flow, "flow_type_id");
                row.addProperty("title", name(applicant) + (kind.equals("2") ? "的请假申请" : kind.equals("4") ? "的申诉" : "的报销申请"));
                row.addProperty("flow_type_id", str(flow, "flow_type_id"));
                row.addProperty("step_text", stepText(flow));
                row.addProperty("create_time", str(flow, "create_time"));
                row.addProperty("is_withdraw", flow.get("is_withdraw").getAsInt());
                row.add("user_info", userInfo(applicant));
                list.add(row);
            }
            return ok(result(list));
        });

        server.on("FlowInfo/get_detail", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject flow = db.find("flow", "id", str(p, "id"));
            if (user == null || flow == null || !str(flow, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "该申请不存在");
            }
            return ok(result(detail(db, flow, str(user, "id"))));
        });

        // is_agree "1" agree, "2" refuse (the approver whose turn it is), "0" a comment.
        server.on("FlowInfo/reply", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject flow = db.find("flow", "id", str(p, "pid"));
            if (user == null || flow == null || !str(flow, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "该申请不存在");
            }
            String me = str(user, "id");
            String agree = str(p, "is_agree");
            if (agree.equals("1") || agree.equals("2")) {
                if (!me.equals(dealer(flow))) {
                    return fail("1", "当前无需您审批");
                }
                JsonObject decision = new JsonObject();
                decision.addProperty("is_agree", Integer.parseInt(agree));
                decision.addProperty("content", str(p, "reply_con"));
                decision.addProperty("create_time", now());
                flow.getAsJsonObject("decisions").add(me, decision);
                return ok(null);
            }
            if (!agree.equals("0")) {
                return fail("1", "操作类型错误");
            }
            if (str(p, "reply_con").trim().isEmpty()) {
                return fail("1", "评论内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("pid", str(flow, "id"));
            reply.addProperty("user_id", me);
            reply.addProperty("visit_id", str(flow, "visit_id"));
            reply.addProperty("scene_type", str(p, "scene_type"));
            reply.addProperty("reply_con", str(p, "reply_con"));
            reply.addProperty("is_agree", "0");
            reply.addProperty("is_del", "0");
            JsonObject receiver = db.find("user", "id", str(p, "receive_uid"));
            reply.addProperty("receive_uid", receiver == null ? "0" : str(receiver, "id"));
            reply.addProperty("receive_name", receiver == null ? "" : name(receiver));
            reply.addProperty("create_time", now());
            db.insert("flow_reply", reply);
            return ok(result(reply));
        });

        // The applicant withdraws a request that no approver has finished.
        server.on("FlowInfo/withdraw", (p, f) -> {
            JsonObject user = member(db, p);
            JsonObject flow = db.find("flow", "id", str(p, "id"));
            if (user == null || flow == null || !str(flow, "visit_id").equals(str(user, "visit_id"))) {
                return fail("1", "该申请不存在");
            }
            if (!str(flow, "user_id").equals(str(user, "id"))) {
                return fail("1", "只能撤回自己的申请");
            }
            String step = step(flow);
            if (flow.get("is_withdraw").getAsInt() == 1 || step.equals("2") || step.equals("3")) {
                return fail("1", "该申请已处理，不能撤回");
            }
            flow.addProperty("is_withdraw", 1);
            return ok(null);
        });
    }

    private static JsonArray types(String[] names) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", String.valueOf(i + 1));
            type.addProperty("name", names[i]);
            list.add(type);
        }
        return list;
    }

    /** The calling user (user_id) when they belong to the company (visit_id) they name, or null. */
    private static JsonObject member(Store db, JsonObject p) {
        JsonObject user = db.find("user", "id", str(p, "user_id"));
        if (user == null || str(user, "visit_id").isEmpty() || !str(user, "visit_id").equals(str(p, "visit_id"))) {
            return null;
        }
        return user;
    }

    private static List<String> approvers(JsonObject o) {
        List<String> ids = new ArrayList<>();
        for (String id : str(o, "send_to_person").split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The approver whose decision the flow waits for; null when it is finished or withdrawn. */
    private static String dealer(JsonObject flow) {
        if (flow.get("is_withdraw").getAsInt() == 1) {
            return null;
        }
        JsonObject decisions = flow.getAsJsonObject("decisions");
        for (String id : approvers(flow)) {
            if (!decisions.has(id)) {
                return id;
            }
            if (decisions.getAsJsonObject(id).get("is_agree").getAsInt() == 2) {
                return null;
            }
        }
        return null;
    }

    /** "0" nobody decided yet, "1" under way, "2" everyone agreed, "3" refused. */
    private static String step(JsonObject flow) {
        JsonObject decisions = flow.getAsJsonObject("decisions");
        for (Object key : decisions.keySet()) {
            if (decisions.getAsJsonObject((String) key).get("is_agree").getAsInt() == 2) {
                return "3";
            }
        }
        if (decisions.size() == 0) {
            return "0";
        }
        return decisions.size() == approvers(flow).size() ? "2" : "1";
    }

    private static String stepText(JsonObject flow) {
        switch (step(flow)) {
            case "2":
                return "已通过";
            case "3":
                return "未通过";
            default:
                return "审批中";
        }
    }

    private static JsonObject detail(Store db, JsonObject flow, String me) {
        JsonObject applicant = db.find("user", "id", str(flow, "user_id"));
        boolean leave = str(flow, "flow_type_id").equals("2");
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "visit_id", "user_id", "flow_type_id", "content", "send_to_person", "img", "create_time", "is_del"}) {
            d.addProperty(key, str(flow, key));
        }
        d.addProperty("modify_time", str(flow, "create_time"));
        d.addProperty("file", "");
        d.addProperty("step", step(flow));
        d.addProperty("step_text", stepText(flow));
        d.addProperty("is_withdraw", flow.get("is_withdraw").getAsInt());
        d.addProperty("to_deal", me.equals(dealer(flow)) ? 1 : 0);
        d.add("user_info", userInfo(applicant));

        JsonArray multiple = new JsonArray();
        for (JsonElement e : flow.getAsJsonArray("multiple")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (leave) {
                // The detail shows the type's name and the day count as "period".
                int type = item.has("vacation_type") ? item.get("vacation_type").getAsInt() : 0;
                item.addProperty("vacation_type", type >= 1 && type <= VACATION_TYPES.length ? VACATION_TYPES[type - 1] : "");
                item.addProperty("content", str(flow, "content"));
            } else {
                int type = str(item, "fee_type").matches("\\d+") ? Integer.parseInt(str(item, "fee_type")) : 0;
                item.addProperty("fee_type", type >= 1 && type <= FEE_TYPES.length ? FEE_TYPES[type - 1] : "");
            }
            multiple.add(item);
        }
        d.add("multiple", multiple);

        JsonArray images = new JsonArray();
        for (String id : str(flow, "img").split(",")) {
            JsonObject pic = db.find("upload", "id", id.trim());
            if (pic != null) {
                JsonObject image = new JsonObject();
                image.addProperty("src", str(pic, "full_file"));
                image.addProperty("thumb", str(pic, "full_file_thumb"));
                image.addProperty("title", str(pic, "title"));
                image.addProperty("size", str(pic, "size"));
                images.add(image);
            }
        }
        d.add("img_list", images);

        // The flow's steps: the applicant's start, then each approver in turn.
        JsonArray steps = new JsonArray();
        JsonObject start = new JsonObject();
        start.addProperty("id", str(applicant, "id"));
        start.addProperty("name", name(applicant));
        start.addProperty("pic", str(applicant, "pic"));
        start.addProperty("agree_text", "发起审批");
        start.addProperty("is_agree", 1);
        start.addProperty("create_time", str(flow, "create_time"));
        steps.add(start);
        JsonObject decisions = flow.getAsJsonObject("decisions");
        for (String id : approvers(flow)) {
            JsonObject approver = db.find("user", "id", id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", name(approver));
            row.addProperty("pic", str(approver, "pic"));
            if (decisions.has(id)) {
                JsonObject decision = decisions.getAsJsonObject(id);
                int agree = decision.get("is_agree").getAsInt();
                row.addProperty("is_agree", agree);
                row.addProperty("agree_text", agree == 1 ? "已同意" : "不同意");
                row.addProperty("content", str(decision, "content"));
                row.addProperty("create_time", str(decision, "create_time"));
            } else {
                row.addProperty("is_agree", 0);
                row.addProperty("agree_text", id.equals(dealer(flow)) ? "审批中" : "待审批");
            }
            steps.add(row);
        }
        d.add("agree_list", steps);

        JsonArray replies = new JsonArray();
        for (JsonObject reply : db.all("flow_reply", "pid", str(flow, "id"))) {
            JsonObject row = reply.deepCopy();
            row.add("user_info", userInfo(db.find("user", "id", str(reply, "user_id"))));
            replies.add(row);
        }
        d.add("reply_list", replies);
        d.addProperty("reply_num", String.valueOf(replies.size()));
        return d;
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user == null ? "" : str(user, "id"));
        info.addProperty("name", name(user));
        info.addProperty("pic", user == null ? "" : str(user, "pic"));
        info.addProperty("dept_name", user == null ? "" : str(user, "dept_name"));
        return info;
    }

    private static String name(JsonObject user) {
        if (user == null) {
            return "";
        }
        return str(user, "name").isEmpty() ? str(user, "nick") : str(user, "name");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
