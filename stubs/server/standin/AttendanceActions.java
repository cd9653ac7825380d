package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.str;

/**
 * Attendance: sign rules, sign in and out, records, statistics, appeals.
 *
 * Sign rules live in table "sign_rule" (the OA module's Sign/createSignRule fields: visitId,
 * deptId, positionLat, positionLon, positionOffset, inTime, outTime, weekCycle, companyAddress);
 * sign records in "sign_record" (userId, companyId, ruleId, signType odd = in / even = out,
 * day yyyy-MM-dd, time HH:mm:ss, millis, address, longitude, latitude, field "1" for field signs).
 * Statistics are computed from these against each member's rule (from the rule's createDay on).
 * Appeals are approval flows in ApprovalActions' table "flow" (flow_type_id 4).
 */
class AttendanceActions {

    static void register(ServerStandIn server) {
        final Store db = server.store;
        registerRules(server);
        registerField(server);
        registerStatistics(server);
        registerCompanyStatistics(server);
        registerAppeal(server);

        // NewAttencePresent.getAttenceRule: data {serverTime, hasRule, signType, ruleDetail
        // {id, longitude, latitude, offset}}; signType odd = next is a sign-in, even = sign-out,
        // 20 = the day is done.
        server.on("attendanceRule/getSignRuleForApp", (p, f) -> {
            JsonObject data = new JsonObject();
            data.addProperty("serverTime", System.currentTimeMillis());
            JsonObject rule = ruleFor(db, str(p, "companyId"), str(p, "userId"));
            data.addProperty("hasRule", rule == null ? 0 : 1);
            if (rule != null) {
                data.addProperty("signType", nextSignType(today(db, str(p, "userId")).size()));
                JsonObject detail = new JsonObject();
                detail.addProperty("id", str(rule, "id"));
                detail.addProperty("longitude", str(rule, "positionLon"));
                detail.addProperty("latitude", str(rule, "positionLat"));
                detail.addProperty("offset", offset(rule));
                // The OA sign module (AttenceHomeActivity) reads the same rule as SignRuleModel.
                detail.addProperty("sign_in_time", str(rule, "inTime"));
                detail.addProperty("sign_out_time", str(rule, "outTime"));
                detail.addProperty("week_day", str(rule, "weekCycle"));
                detail.addProperty("position_lat", str(rule, "positionLat"));
                detail.addProperty("position_lon", str(rule, "positionLon"));
                detail.addProperty("position_offset", String.valueOf(offset(rule)));
                data.add("ruleDetail", detail);
                int done = today(db, str(p, "userId")).size();
                data.addProperty("isSignIn", done >= 1);
                data.addProperty("isSignOut", done >= 2);
            }
            // NewAttencePresent reads data only; AttenceHomeActivity wants 200 (a rule) or 204.
            return code(ok(data), rule == null ? "204" : "200");
        });

        // AttenceHomeActivity.loadAttenceHistory: code 200, data {in, out} as AttenceHistoryModel
        // {gmtcreate, position, sign_status 1 normal / 2 late / 3 early, sign_in_time,
        // sign_out_time}; 204 without a rule.
        server.on("Sign/toDaySignRecord", (p, f) -> {
            JsonObject rule = ruleFor(db, str(p, "visitId"), str(p, "userId"));
            if (rule == null) {
                return fail("204", "没有开启考勤");
            }
            JsonObject data = new JsonObject();
            for (JsonObject r : today(db, str(p, "userId"))) {
                JsonObject h = new JsonObject();
                h.addProperty("gmtcreate", str(r, "day") + " " + str(r, "time"));
                h.addProperty("position", str(r, "address"));
                h.addProperty("sign_status", str(r, "status"));
                h.addProperty("sign_in_time", str(rule, "inTime"));
                h.addProperty("sign_out_time", str(rule, "outTime"));
                data.add(r.get("signType").getAsInt() % 2 == 1 ? "in" : "out", h);
            }
            return code(ok(data), "200");
        });

        // AttenceHomeActivity.signIn / signOut: 201 signed; 412 with message "2" out of the fence.
        for (final String action : new String[]{"Sign/signIn", "Sign/signOut"}) {
            server.on(action, (p, f) -> {
                JsonObject rule = ruleFor(db, str(p, "visitId"), str(p, "userId"));
                if (rule == null || !str(rule, "id").equals(str(p, "ruleId"))) {
                    return fail("204", "没有开启考勤");
                }
                double lon = num(str(p, "positionLon"));
                double lat = num(str(p, "positionLat"));
                if (distance(lon, lat, num(str(rule, "positionLon")), num(str(rule, "positionLat"))) > offset(rule)) {
                    return fail("412", "2");
                }
                int done = today(db, str(p, "userId")).size();
                int type = action.endsWith("signIn") ? 1 : 2;
                if (nextSignType(done) != type) {
                    return fail("403", type == 1 ? "今天已签到" : "请先签到");
                }
                JsonObject record = sign(db, str(p, "userId"), str(p, "visitId"), str(rule, "id"), type,
                        str(p, "position"), lon, lat);
                // Late: signed in after the rule's time; early: signed out before it.
                String hhmm = str(record, "time").substring(0, 5);
                String ruleTime = str(rule, type == 1 ? "inTime" : "outTime");
                boolean off = type == 1 ? hhmm.compareTo(ruleTime) > 0 : hhmm.compareTo(ruleTime) < 0;
                record.addProperty("status", off ? (type == 1 ? "2" : "3") : "1");
                record.addProperty("description", str(p, "describe"));
                return code(ok(null), "201");
            });
        }

        // NewAttencePresent.getAttenceHistory: data.records is a list of blocks (a sign-in and
        // the sign-out that closes it), each record {signType, signTime, address}.
        server.on("attendanceRule/getSignRecords", (p, f) -> {
            JsonArray blocks = new JsonArray();
            JsonArray block = null;
            for (JsonObject r : today(db, str(p, "userId"))) {
                if (block == null || r.get("signType").getAsInt() % 2 == 1) {
                    block = new JsonArray();
                    blocks.add(block);
                }
                JsonObject shown = new JsonObject();
                shown.addProperty("signType", r.get("signType").getAsInt());
                shown.addProperty("signTime", str(r, "time"));
                shown.addProperty("address", str(r, "address"));
                block.add(shown);
            }
            JsonObject data = new JsonObject();
            data.add("records", blocks);
            return ok(data);
        });

        // NewAttencePresent.signInOrOut: code 0 signed (message shown), else the message shown.
        server.on("attendanceRule/signInOrOut", (p, f) -> {
            JsonObject rule = ruleFor(db, str(p, "companyId"), str(p, "userId"));
            if (rule == null || !str(rule, "id").equals(str(p, "ruleId"))) {
                return fail("30001", "没有考勤规则");
            }
            int done = today(db, str(p, "userId")).size();
            if (nextSignType(done) == 20) {
                return fail("30002", "今天已签退");
            }
            double lon = num(str(p, "longitude"));
            double lat = num(str(p, "latitude"));
            if (distance(lon, lat, num(str(rule, "positionLon")), num(str(rule, "positionLat"))) > offset(rule)) {
                return fail("30003", "您不在考勤范围内");
            }
            JsonObject record = sign(db, str(p, "userId"), str(p, "companyId"), str(rule, "id"),
                    nextSignType(done), str(p, "address"), lon, lat);
            return signedReply(record);
        });
    }

    /** The OA sign module's rule actions (AttenceEditActivity, AttenceSettingActivity). */
    static void registerRules(ServerStandIn server) {
        final Store db = server.store;

        // AttenceEditActivity.saveRule: 201 saved (created, or the rule lastRuleId replaced when
        // isEdit is "1"); 403 with a message when a field is missing.
        server.on("Sign/createSignRule", (p, f) -> {
            if (str(p, "visitId").isEmpty() || str(p, "inTime").isEmpty() || str(p, "outTime").isEmpty()
                    || str(p, "positionLat").isEmpty() || str(p, "positionLon").isEmpty()) {
                return fail("403", "请填写完整的考勤规则");
            }
            JsonObject rule = "1".equals(str(p, "isEdit")) ? db.find("sign_rule", "id", str(p, "lastRuleId")) : null;
            if (rule == null) {
                rule = new JsonObject();
                // Statistics count the days from the rule's first day on.
                rule.addProperty("createDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                db.insert("sign_rule", rule);
            }
            for (String key : p.keySet()) {
                if (!key.equals("id") && !key.equals("createDay")) {
                    rule.add(key, p.get(key));
                }
            }
            if (str(p, "positionOffset").isEmpty()) {
                rule.addProperty("positionOffset", "300");
            }
            if (Boolean.parseBoolean(str(p, "isCover"))) {
                // Moves the chosen departments out of every other rule of the company.
                for (JsonObject other : db.all("sign_rule", "visitId", str(p, "visitId"))) {
                    if (other != rule) {
                        other.addProperty("deptId", minus(str(other, "deptId"), str(p, "deptId")));
                    }
                }
            }
            JsonObject reply = ok(null);
            reply.addProperty("code", "201");
            return reply;
        });

        // AttenceSettingActivity: code 200, data.list of {rule_id, department, sign_in_time,
        // sign_out_time}, ten a page ("offset" is the page number from 1).
        server.on("Sign/getRuleList", (p, f) -> {
            List<JsonObject> rules = db.all("sign_rule", "visitId", str(p, "visitId"));
            int page = Math.max(1, (int) num(str(p, "offset")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(rules.size(), page * 10); i++) {
                JsonObject rule = rules.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("rule_id", str(rule, "id"));
                row.addProperty("department", deptNames(db, str(rule, "deptId")));
                row.addProperty("sign_in_time", str(rule, "inTime"));
                row.addProperty("sign_out_time", str(rule, "outTime"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return code(ok(data), "200");
        });

        // AttenceEditActivity.getData: code 200 with the rule as AttenceItemModel; 400 unknown.
        server.on("Sign/ruleDetail", (p, f) -> {
            JsonObject rule = db.find("sign_rule", "id", str(p, "ruleId"));
            if (rule == null || !str(rule, "visitId").equals(str(p, "visitId"))) {
                return fail("400", "参数错误");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", str(rule, "id"));
            item.addProperty("sign_in_time", str(rule, "inTime"));
            item.addProperty("sign_out_time", str(rule, "outTime"));
            item.addProperty("week_day", str(rule, "weekCycle"));
            item.addProperty("position_lat", str(rule, "positionLat"));
            item.addProperty("position_lon", str(rule, "positionLon"));
            item.addProperty("position_offset", str(rule, "positionOffset"));
            // The editor posts the reminders as booleans and reads them back as "1" on, "0" off.
            item.addProperty("is_sign_in_alert", on(str(rule, "isInAlert")) ? "1" : "0");
            item.addProperty("is_sign_out_alert", on(str(rule, "isOutAlert")) ? "1" : "0");
            item.addProperty("sign_in_alert_time", str(rule, "inAlertTime"));
            item.addProperty("sign_out_alert_time", str(rule, "outAlertTime"));
            item.addProperty("user_id", str(rule, "userId"));
            item.addProperty("company_address", str(rule, "companyAddress"));
            item.addProperty("slave_dept_id", str(rule, "slaveDeptId"));
            JsonArray depts = new JsonArray();
            for (String id : str(rule, "deptId").split(",")) {
                if (!id.isEmpty()) {
                    JsonObject d = new JsonObject();
                    d.addProperty("dept_id", id);
                    d.addProperty("department", deptNames(db, id));
                    depts.add(d);
                }
            }
            item.add("dept_id", depts);
            return code(ok(item), "200");
        });

        // AttenceEditActivity.checkEmployeesOtherRule: code 200, data {repeat, user_count}: how
        // many people of the chosen departments another rule of the company already holds.
        server.on("Sign/repeatRuleCheck", (p, f) -> {
            int count = 0;
            for (String id : str(p, "deptId").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                for (JsonObject other : db.all("sign_rule", "visitId", str(p, "visitId"))) {
                    if (!str(other, "id").equals(str(p, "ruleId"))
                            && ("," + str(other, "deptId") + ",").contains("," + id + ",")) {
                        count += Math.max(1, db.all("user", "dept_id", id).size());
                        break;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("repeat", count > 0);
            data.addProperty("user_count", String.valueOf(count));
            return code(ok(data), "200");
        });

        // DepartmentChooseActivity: code 200, data the company's departments as
        // DepartMentChooseModel {deptId, department, employeeNum, ruleId (the rule that holds it),
        // enabled}; 204 when the company has none. The picker disables those another rule holds.
        server.on("Sign/deptList", (p, f) -> {
            JsonArray list = new JsonArray();
            for (JsonObject dept : db.all("dept", "visit_id", str(p, "visitId"))) {
                String ruleId = "";
                for (JsonObject rule : db.all("sign_rule", "visitId", str(p, "visitId"))) {
                    if (("," + str(rule, "deptId") + ",").contains("," + str(dept, "id") + ",")) {
                        ruleId = str(rule, "id");
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("deptId", str(dept, "id"));
                row.addProperty("slaveDeptId", "");
                row.addProperty("department", str(dept, "name"));
                row.addProperty("employeeNum", String.valueOf(db.all("user", "dept_id", str(dept, "id")).size()));
                row.addProperty("ruleId", ruleId);
                row.addProperty("enabled", true);
                list.add(row);
            }
            if (list.size() == 0) {
                return fail("204", "没有部门");
            }
            return code(ok(list), "200");
        });

        // AttenceEditActivity.delRule: 205 removed, 400 unknown rule.
        server.on("Sign/removeSignRule", (p, f) -> {
            JsonObject rule = db.find("sign_rule", "id", str(p, "ruleId"));
            if (rule == null || !str(rule, "visitId").equals(str(p, "visitId"))) {
                return fail("400", "参数错误");
            }
            db.table("sign_rule").remove(rule);
            return code(ok(null), "205");
        });
    }

    static boolean on(String flag) {
        return flag.equals("true") || flag.equals("1");
    }

    static JsonObject code(JsonObject reply, String code) {
        reply.addProperty("code", code);
        return reply;
    }

    /** The names of the departments in a comma list of ids, joined by commas. */
    static String deptNames(Store db, String ids) {
        StringBuilder out = new StringBuilder();
        for (String id : ids.split(",")) {
            JsonObject dept = id.isEmpty() ? null : db.find("dept", "id", id);
            if (dept != null) {
                out.append(out.length() == 0 ? "" : ",").append(str(dept, "name"));
            }
        }
        return out.toString();
    }

    /** The comma list a without the ids in the comma list b. */
    static String minus(String a, String b) {
        List<String> drop = java.util.Arrays.asList(b.split(","));
        StringBuilder out = new StringBuilder();
        for (String id : a.split(",")) {
            if (!id.isEmpty() && !drop.contains(id)) {
                out.append(out.length() == 0 ? "" : ",").append(id);
            }
        }
        return out.toString();
    }

    /** Field sign-ins (FieldPersonnelActivity), outside the rule's fence. */
    static void registerField(ServerStandIn server) {
        final Store db = server.store;

        // FieldPersonnelPresenter.signInOutSide: code 0 signed; any other code is a failure.
        server.on("attendanceRecord/signInOutSide", (p, f) -> {
            JsonObject rule = ruleFor(db, str(p, "companyId"), str(p, "userId"));
            if (rule == null || !str(rule, "id").equals(str(p, "ruleId"))) {
                return fail("30001", "没有考勤规则");
            }
            if (str(p, "description").trim().isEmpty() || str(p, "address").isEmpty()) {
                return fail("30004", "签到备注和位置不能为空");
            }
            int done = today(db, str(p, "userId")).size();
            if (nextSignType(done) == 20) {
                return fail("30002", "今天已签退");
            }
            JsonObject record = sign(db, str(p, "userId"), str(p, "companyId"), str(rule, "id"), nextSignType(done),
                    str(p, "address"), num(str(p, "longitude")), num(str(p, "latitude")));
            record.addProperty("field", "1");
            record.addProperty("description", str(p, "description"));
            record.addProperty("signPicture", str(p, "signPicture"));
            return ok(null);
        });
    }

    /** Statistics (AttenceInfoActivity's MyAttenceFragment), computed from the sign records. */
    static void registerStatistics(ServerStandIn server) {
        final Store db = server.store;

        // FieldPersonnelPresenter.myCalendarList: code 0, data as MyCalendarListBean: the day's
        // records (signStatus 0 in / 1 out, signResult on time / late / early against the rule),
        // the month's days with records and hours between the first sign-in and last sign-out.
        server.on("attendanceRecord/myCalendarList", (p, f) -> {
            String member = str(p, "memberId").isEmpty() ? str(p, "userId") : str(p, "memberId");
            String day = str(p, "workDate");
            JsonObject rule = ruleFor(db, str(p, "companyId"), member);
            JsonArray list = new JsonArray();
            java.util.Map<String, long[]> days = new java.util.TreeMap<>();
            for (JsonObject r : db.all("sign_record", "userId", member)) {
                String d = str(r, "day");
                boolean in = r.get("signType").getAsInt() % 2 == 1;
                if (day.length() >= 7 && d.startsWith(day.substring(0, 7))) {
                    long[] span = days.computeIfAbsent(d, k -> new long[]{0, 0});
                    long millis = r.get("millis").getAsLong();
                    if (in && span[0] == 0) {
                        span[0] = millis;
                    } else if (!in) {
                        span[1] = millis;
                    }
                }
                if (!d.equals(day)) {
                    continue;
                }
                String ruleTime = rule == null ? "" : str(rule, in ? "inTime" : "outTime");
                String hhmm = str(r, "time").substring(0, 5);
                boolean off = !ruleTime.isEmpty() && (in ? hhmm.compareTo(ruleTime) > 0 : hhmm.compareTo(ruleTime) < 0);
                JsonObject info = new JsonObject();
                info.addProperty("signStatus", in ? 0 : 1);
                info.addProperty("appealStatus", appealStatus(db, str(r, "id")));
                info.addProperty("empId", member);
                info.addProperty("position", str(r, "address"));
                info.addProperty("ruleTime", ruleTime);
                info.addProperty("signDate", d);
                info.addProperty("signTime", str(r, "time"));
                info.addProperty("signResult", off ? (in ? "迟到" : "早退") : "正常");
                info.addProperty("recordId", str(r, "id"));
                info.addProperty("recordType", "1".equals(str(r, "field")) ? "2" : "1");
                info.addProperty("isNew", "1".equals(str(r, "field")) ? 1 : 0);
                info.addProperty("companyId", str(r, "companyId"));
                list.add(info);
            }
            long worked = 0;
            for (long[] span : days.values()) {
                if (span[0] > 0 && span[1] > span[0]) {
                    worked += span[1] - span[0];
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("ruleType", rule == null ? "" : str(rule, "inTime") + "-" + str(rule, "outTime"));
            data.addProperty("msg", rule == null ? "没有考勤规则" : "");
            data.addProperty("nowDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            data.addProperty("attendanceDays", String.valueOf(days.size()));
            data.addProperty("totalTime", String.format(java.util.Locale.ROOT, "%.1f", worked / 3600000.0));
            data.add("attendanceInfoList", list);
            return ok(data);
        });
    }

    /** The appeal types of AttenceAppealActivity (AppealCategoryProvider's ids 1 to 5, leave sub-types 1 to 7). */
    static final String[] APPEAL_TYPES = {"请假", "外勤", "出差", "忘记打卡", "其他"};
    static final String[] APPEAL_LEAVE_TYPES = {"事假", "病假", "调休", "年休假", "婚假", "生育假", "丧假"};

    /**
     * Attendance appeals (AttenceAppealActivity). An appeal is stored as an approval flow in
     * ApprovalActions' format (table "flow", flow_type_id 4, scene_type 5, its item in "multiple"
     * as LeaveMultipleModel reads it), so FlowInfo/get_list, get_detail, reply and withdraw deal
     * with it as with a leave request. An agreed appeal makes its record count as on time.
     */
    static void registerAppeal(ServerStandIn server) {
        final Store db = server.store;

        // FieldPersonnelModel.addFlowInfo: content, file (picture ids, "1" for none), flowType 4,
        // sendToPerson (approver ids), custom [{city, startTime, endTime, signAppealType, subType,
        // recordId, theme, recordType}]; code 0 stored.
        server.on("flowInfo/addFlowInfo", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "userId"));
            String company = str(p, "companyId");
            if (user == null || company.isEmpty() || !company.equals(str(user, "visit_id"))) {
                return fail("20003", "获取用户信息失败");
            }
            if (!"4".equals(str(p, "flowType"))) {
                return fail("1", "审批类型错误");
            }
            if (str(p, "content").trim().isEmpty()) {
                return fail("1", "申诉描述不能为空");
            }
            if (str(p, "sendToPerson").trim().isEmpty()) {
                return fail("1", "审批人未选择");
            }
            List<String> approvers = new ArrayList<>();
            for (String id : str(p, "sendToPerson").split(",")) {
                JsonObject approver = db.find("user", "id", id.trim());
                if (approver == null || !company.equals(str(approver, "visit_id"))) {
                    return fail("1", "审批人不是本公司成员");
                }
                if (!approvers.contains(id.trim())) {
                    approvers.add(id.trim());
                }
            }
            if (!p.has("custom") || !p.get("custom").isJsonArray() || p.getAsJsonArray("custom").size() == 0) {
                return fail("1", "申诉内容不能为空");
            }
            JsonObject custom = p.getAsJsonArray("custom").get(0).getAsJsonObject();
            int type = (int) num(str(custom, "signAppealType"));
            int sub = (int) num(str(custom, "subType"));
            if (type < 1 || type > APPEAL_TYPES.length) {
                return fail("1", "请选择申诉类型");
            }
            String recordId = str(custom, "recordId");
            if (!recordId.isEmpty()) {
                JsonObject record = db.find("sign_record", "id", recordId);
                if (record == null || !str(record, "userId").equals(str(user, "id"))) {
                    return fail("1", "考勤记录不存在");
                }
                if (appealStatus(db, recordId) != -2) {
                    return fail("1", "该记录已申诉");
                }
            }
            String typeName = APPEAL_TYPES[type - 1];
            if (type == 1 && sub >= 1 && sub <= APPEAL_LEAVE_TYPES.length) {
                typeName += "-" + APPEAL_LEAVE_TYPES[sub - 1];
            }
            JsonObject item = new JsonObject();
            item.addProperty("appeal_type", String.valueOf(type));
            item.addProperty("sub_type", String.valueOf(sub));
            item.addProperty("appeal_type_str", typeName);
            item.addProperty("start_time", str(custom, "startTime"));
            item.addProperty("end_time", str(custom, "endTime"));
            item.addProperty("outwork_city", str(custom, "city"));
            item.addProperty("record_id", recordId);
            item.addProperty("theme", str(custom, "theme"));
            item.addProperty("record_type", str(custom, "recordType"));
            JsonArray multiple = new JsonArray();
            multiple.add(item);
            JsonObject flow = new JsonObject();
            flow.addProperty("visit_id", company);
            flow.addProperty("user_id", str(user, "id"));
            flow.addProperty("flow_type_id", "4");
            flow.addProperty("scene_type", 5);
            flow.addProperty("content", str(p, "content"));
            flow.addProperty("send_to_person", String.join(",", approvers));
            flow.addProperty("img", "1".equals(str(p, "file")) ? "" : str(p, "file"));
            flow.add("multiple", multiple);
            flow.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            flow.addProperty("is_withdraw", 0);
            flow.addProperty("is_del", "0");
            flow.add("decisions", new JsonObject());
            db.insert("flow", flow);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(flow, "id"));
            return ok(data);
        });
    }

    /**
     * The appeal state of a sign record, as the record lists show it: -2 none (or withdrawn, so
     * it may be appealed), 0 waiting, 1 under way, 2 agreed, 3 refused.
     */
    static int appealStatus(Store db, String recordId) {
        int status = -2;
        if (recordId.isEmpty()) {
            return status;
        }
        for (JsonObject flow : db.all("flow", "flow_type_id", "4")) {
            JsonArray multiple = flow.getAsJsonArray("multiple");
            if (flow.get("is_withdraw").getAsInt() == 1 || multiple.size() == 0
                    || !recordId.equals(str(multiple.get(0).getAsJsonObject(), "record_id"))) {
                continue;
            }
            JsonObject decisions = flow.getAsJsonObject("decisions");
            status = decisions.size() == 0 ? 0 : 1;
            for (String id : decisions.keySet()) {
                if (decisions.getAsJsonObject(id).get("is_agree").getAsInt() == 2) {
                    return 3;
                }
            }
            if (agreed(flow)) {
                status = 2;
            }
        }
        return status;
    }

    /** Whether every approver of the flow agreed (ApprovalActions' decisions) and it stands. */
    static boolean agreed(JsonObject flow) {
        JsonObject decisions = flow.getAsJsonObject("decisions");
        if (flow.get("is_withdraw").getAsInt() == 1) {
            return false;
        }
        for (String id : str(flow, "send_to_person").split(",")) {
            if (!decisions.has(id.trim()) || decisions.getAsJsonObject(id.trim()).get("is_agree").getAsInt() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether an agreed leave request of the member (ApprovalActions' flow_type_id 2, its items'
     * start_time and end_time as "yyyy-MM-dd上午") covers the day.
     */
    static boolean onLeave(Store db, String userId, String day) {
        for (JsonObject flow : db.all("flow", "user_id", userId)) {
            if (!"2".equals(str(flow, "flow_type_id")) || !agreed(flow)) {
                continue;
            }
            for (com.google.gson.JsonElement e : flow.getAsJsonArray("multiple")) {
                if (covers(e.getAsJsonObject(), day)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether an agreed business-trip appeal of the member (flow_type_id 4, its item's appeal_type
     * 3 with start_time and end_time as "yyyy-MM-dd HH:mm") covers the day.
     */
    static boolean onTrip(Store db, String userId, String day) {
        for (JsonObject flow : db.all("flow", "user_id", userId)) {
            if (!"4".equals(str(flow, "flow_type_id")) || !agreed(flow)) {
                continue;
            }
            for (com.google.gson.JsonElement e : flow.getAsJsonArray("multiple")) {
                if ("3".equals(str(e.getAsJsonObject(), "appeal_type")) && covers(e.getAsJsonObject(), day)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the item's start_time to end_time (their first ten characters, the days) holds the day. */
    static boolean covers(JsonObject item, String day) {
        String from = str(item, "start_time");
        String to = str(item, "end_time");
        from = from.length() >= 10 ? from.substring(0, 10) : "";
        to = to.length() >= 10 ? to.substring(0, 10) : from;
        return !from.isEmpty() && day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    /** One member's day against the rule. */
    static final class Day {
        JsonObject in;
        JsonObject out;
        boolean field;
        boolean workDay;
        /** An agreed leave request covers the day. */
        boolean leave;
        /** Minutes signed in after, and signed out before, the rule's times (0 when appealed). */
        int late;
        int early;

        boolean any() {
            return in != null || out != null;
        }
    }

    static Day day(Store db, String userId, String day, JsonObject rule) {
        Day d = new Day();
        for (JsonObject r : db.all("sign_record", "userId", userId)) {
            if (!day.equals(str(r, "day"))) {
                continue;
            }
            if (r.get("signType").getAsInt() % 2 == 1) {
                d.in = d.in == null ? r : d.in;
            } else {
                d.out = r;
            }
            d.field |= "1".equals(str(r, "field"));
        }
        d.workDay = workDay(rule, day) && day.compareTo(str(rule, "createDay")) >= 0;
        d.leave = d.workDay && onLeave(db, userId, day);
        if (d.in != null && appealStatus(db, str(d.in, "id")) != 2) {
            d.late = Math.max(0, minutes(str(d.in, "time")) - minutes(str(rule, "inTime")));
        }
        if (d.out != null && appealStatus(db, str(d.out, "id")) != 2) {
            d.early = Math.max(0, minutes(str(rule, "outTime")) - minutes(str(d.out, "time")));
        }
        return d;
    }

    /** Minutes since midnight of "HH:mm" or "HH:mm:ss". */
    static int minutes(String time) {
        String[] parts = time.split(":");
        return parts.length < 2 ? 0 : (int) num(parts[0]) * 60 + (int) num(parts[1]);
    }

    /** Whether the rule's week cycle (0 Sunday to 6 Saturday, as AttenceHomeActivity reads it) holds the day. */
    static boolean workDay(JsonObject rule, String day) {
        Calendar cal = calendar(day);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        String cycle = "," + str(rule, "weekCycle").replace(" ", "") + ",";
        return cycle.contains("," + weekDay + ",") || (weekDay == 0 && cycle.contains(",7,"));
    }

    static Calendar calendar(String day) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (java.text.ParseException e) {
            // an unreadable day stays today
        }
        return cal;
    }

    static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    static String weekDayName(String day) {
        return WEEK_DAYS[calendar(day).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The days of the month "yyyy-MM" that the rule covers, from its first day up to today. */
    static List<String> daysOf(String month, JsonObject rule) {
        List<String> days = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Calendar cal = calendar(month + "-01");
        while (new SimpleDateFormat("yyyy-MM").format(cal.getTime()).equals(month)) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            if (day.compareTo(today) > 0) {
                break;
            }
            if (day.compareTo(str(rule, "createDay")) >= 0) {
                days.add(day);
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The company's members that a sign rule covers, with their rules. */
    static java.util.Map<JsonObject, JsonObject> signers(Store db, String companyId) {
        java.util.Map<JsonObject, JsonObject> out = new java.util.LinkedHashMap<>();
        for (JsonObject user : db.all("user", "visit_id", companyId)) {
            JsonObject rule = ruleFor(db, companyId, str(user, "id"));
            if (rule != null) {
                out.put(user, rule);
            }
        }
        return out;
    }

    static String userName(JsonObject user) {
        return str(user, "name").isEmpty() ? str(user, "nick") : str(user, "name");
    }

    /** Sign status 0 not signed in, 1 not signed out, 2 late, 3 left early, 4 field: does the day have it? */
    static boolean has(Day d, int status) {
        switch (status) {
            case 0:
                return d.workDay && !d.leave && d.in == null;
            case 1:
                return d.in != null && d.out == null;
            case 2:
                return d.late > 0;
            case 3:
                return d.early > 0;
            default:
                return d.field;
        }
    }

    static String hours(long millis) {
        return String.format(java.util.Locale.ROOT, "%.1f", millis / 3600000.0);
    }

    static long worked(Day d) {
        return d.in != null && d.out != null ? Math.max(0, d.out.get("millis").getAsLong() - d.in.get("millis").getAsLong()) : 0;
    }

    /**
     * The administrator's statistics (AttenceFragment, AttenceComActivity, AttenceReportFormActivity)
     * and the member's own by month (AttenceStatisticsActivity, AttenceListActivity), computed
     * from the sign records against each member's rule.
     */
    static void registerCompanyStatistics(ServerStandIn server) {
        final Store db = server.store;

        // FieldPersonnelPresenter.companySignCountByDay: data as CompanySignStaticBean.
        server.on("attendanceRecord/companySignCountByDay", (p, f) -> {
            String day = str(p, "signDay");
            int[] counts = new int[5];
            int total = 0;
            int actual = 0;
            int vacation = 0;
            for (java.util.Map.Entry<JsonObject, JsonObject> e : signers(db, str(p, "companyId")).entrySet()) {
                Day d = day(db, str(e.getKey(), "id"), day, e.getValue());
                total++;
                actual += d.any() ? 1 : 0;
                vacation += d.leave ? 1 : 0;
                for (int s = 0; s < 5; s++) {
                    counts[s] += has(d, s) ? 1 : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("companyId", (int) num(str(p, "companyId")));
            data.addProperty("totalNum", total);
            data.addProperty("actualNum", actual);
            data.addProperty("vacationNum", vacation);
            data.addProperty("noSignNum", counts[0]);
            data.addProperty("noOutNum", counts[1]);
            data.addProperty("lateNum", counts[2]);
            data.addProperty("earlyNum", counts[3]);
            data.addProperty("outSideNum", counts[4]);
            return ok(data);
        });

        // AttenceComActivity: the members whose day has the sign status, as CompanySignResultBean.
        server.on("attendanceRecord/companySignResultListByDay", (p, f) -> {
            String day = str(p, "signDay");
            int status = (int) num(str(p, "signStatus"));
            JsonArray list = new JsonArray();
            for (java.util.Map.Entry<JsonObject, JsonObject> e : signers(db, str(p, "companyId")).entrySet()) {
                JsonObject rule = e.getValue();
                Day d = day(db, str(e.getKey(), "id"), day, rule);
                if (!has(d, status)) {
                    continue;
                }
                String[] results = {"未签到", "未签退", "迟到" + d.late + "分钟", "早退" + d.early + "分钟", "外勤"};
                JsonObject row = new JsonObject();
                row.addProperty("userHeadImg", str(e.getKey(), "pic"));
                row.addProperty("name", userName(e.getKey()));
                row.addProperty("deptName", str(e.getKey(), "dept_name"));
                row.addProperty("ruleTypeStr", str(rule, "inTime") + "-" + str(rule, "outTime"));
                row.addProperty("signResult", results[status < 0 || status > 4 ? 4 : status]);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("searchDate", day);
            data.addProperty("workDay", weekDayName(day));
            data.add("signResultList", list);
            return ok(data);
        });

        // AttenceFragment's month: totals as CompanySignMonthBean (totalNoSign: work days missing
        // one sign, totalAbsent: work days without any) and a line a member.
        server.on("attendanceRecord/companySignCountByMonth", (p, f) -> {
            int signed = 0, missing = 0, absent = 0, late = 0, early = 0, field = 0;
            JsonArray members = new JsonArray();
            for (java.util.Map.Entry<JsonObject, JsonObject> e : signers(db, str(p, "companyId")).entrySet()) {
                int actualDays = 0, overtime = 0, leaveDays = 0;
                long worked = 0;
                for (String day : daysOf(str(p, "signMonth"), e.getValue())) {
                    Day d = day(db, str(e.getKey(), "id"), day, e.getValue());
                    actualDays += d.any() ? 1 : 0;
                    overtime += d.any() && !d.workDay ? 1 : 0;
                    signed += d.in != null ? 1 : 0;
                    missing += d.workDay && d.any() && (d.in == null || d.out == null) ? 1 : 0;
                    absent += d.workDay && !d.leave && !d.any() ? 1 : 0;
                    late += d.late > 0 ? 1 : 0;
                    early += d.early > 0 ? 1 : 0;
                    field += d.field ? 1 : 0;
                    leaveDays += d.leave ? 1 : 0;
                    worked += worked(d);
                }
                JsonObject child = new JsonObject();
                child.addProperty("empId", (int) num(str(e.getKey(), "id")));
                child.addProperty("name", userName(e.getKey()));
                child.addProperty("actualDay", String.valueOf(actualDays));
                child.addProperty("leaveDay", String.valueOf(leaveDays));
                child.addProperty("overtimeDay", String.valueOf(overtime));
                child.addProperty("workTime", hours(worked));
                members.add(child);
            }
            JsonObject data = new JsonObject();
            data.addProperty("companyId", (int) num(str(p, "companyId")));
            data.addProperty("totalSignNum", signed);
            data.addProperty("totalNoSign", missing);
            data.addProperty("totalAbsent", absent);
            data.addProperty("totalLate", late);
            data.addProperty("totalEarly", early);
            data.addProperty("totalOutSide", field);
            data.add("simpleList", members);
            return ok(data);
        });

        // AttenceReportFormActivity: a page (pageNum from 1, pageSize rows) of the month's table,
        // each row as MonthCountListChildBean.
        server.on("attendanceRecord/signMonthCountTable", (p, f) -> {
            String month = str(p, "signMonth");
            List<JsonObject> rows = new ArrayList<>();
            for (java.util.Map.Entry<JsonObject, JsonObject> e : signers(db, str(p, "companyId")).entrySet()) {
                JsonObject row = monthCount(db, e.getKey(), e.getValue(), month);
                row.addProperty("no", rows.size() + 1);
                rows.add(row);
            }
            int page = Math.max(1, (int) num(str(p, "pageNum")));
            int size = Math.max(1, (int) num(str(p, "pageSize")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                list.add(rows.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("monthCountList", list);
            return ok(data);
        });

        // AttenceStatisticsActivity: the member's month as AttenceStaticBean, one row.
        server.on("attendanceRecord/signRecordCountByMonth", (p, f) -> {
            String member = str(p, "memberId").isEmpty() ? str(p, "userId") : str(p, "memberId");
            JsonObject user = db.find("user", "id", member);
            JsonObject rule = user == null ? null : ruleFor(db, str(p, "companyId"), member);
            if (rule == null || !str(user, "visit_id").equals(str(p, "companyId"))) {
                return fail("30001", "没有考勤规则");
            }
            JsonArray list = new JsonArray();
            list.add(monthCount(db, user, rule, str(p, "signMonth")));
            JsonObject data = new JsonObject();
            data.addProperty("searchMonth", str(p, "signMonth"));
            data.addProperty("empIds", member);
            data.add("monthCountList", list);
            return ok(data);
        });

        // AttenceListActivity: the member's days of the month with the sign status, each as
        // SignDetailListBean (the record it concerns and that record's appeal state).
        server.on("attendanceRecord/signResultDetail", (p, f) -> {
            String member = str(p, "memberId");
            JsonObject rule = ruleFor(db, str(p, "companyId"), member);
            int status = (int) num(str(p, "signStatus"));
            JsonArray list = new JsonArray();
            for (String day : rule == null ? new ArrayList<String>() : daysOf(str(p, "signMonth"), rule)) {
                Day d = day(db, member, day, rule);
                if (!has(d, status)) {
                    continue;
                }
                JsonObject record = status == 3 || status == 1 ? d.out : d.in;
                if (status == 4) {
                    record = d.in != null && "1".equals(str(d.in, "field")) ? d.in : d.out;
                }
                String[] results = {"未签到", "未签退", "迟到" + d.late + "分钟", "早退" + d.early + "分钟", "外勤"};
                JsonObject row = new JsonObject();
                row.addProperty("recordId", record == null ? "" : str(record, "id"));
                row.addProperty("recordType", record != null && "1".equals(str(record, "field")) ? "2" : "1");
                row.addProperty("signDate", day);
                row.addProperty("workDay", weekDayName(day));
                row.addProperty("ruleTime", str(rule, status == 1 || status == 3 ? "outTime" : "inTime"));
                row.addProperty("signTime", record == null || status == 1 ? "" : str(record, "time"));
                row.addProperty("signStatus", status);
                row.addProperty("signResult", results[status < 0 || status > 4 ? 4 : status]);
                row.addProperty("appealStatus", record == null || status == 1 ? -2 : appealStatus(db, str(record, "id")));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("searchMonth", str(p, "signMonth"));
            data.add("signResultDetail", list);
            return ok(data);
        });
    }

    /**
     * One member's month: the fields of AttenceMonthCountListBean and MonthCountListChildBean
     * (tripDay: days an agreed business-trip appeal covers, overtimeDay: days signed off the rule's
     * work days, outsideHour: hours worked on days with a field sign).
     */
    static JsonObject monthCount(Store db, JsonObject user, JsonObject rule, String month) {
        int need = 0, actual = 0, rest = 0, noSign = 0, noOut = 0, late = 0, early = 0, field = 0, absent = 0;
        int lateMinutes = 0, earlyMinutes = 0, normal = 0, leave = 0, trip = 0, overtime = 0;
        long worked = 0, fieldWorked = 0;
        for (String day : daysOf(month, rule)) {
            Day d = day(db, str(user, "id"), day, rule);
            trip += onTrip(db, str(user, "id"), day) ? 1 : 0;
            overtime += d.any() && !d.workDay ? 1 : 0;
            fieldWorked += d.field ? worked(d) : 0;
            need += d.workDay ? 1 : 0;
            rest += d.workDay ? 0 : 1;
            actual += d.any() ? 1 : 0;
            absent += d.workDay && !d.leave && !d.any() ? 1 : 0;
            leave += d.leave ? 1 : 0;
            noSign += has(d, 0) ? 1 : 0;
            noOut += has(d, 1) ? 1 : 0;
            late += d.late > 0 ? 1 : 0;
            early += d.early > 0 ? 1 : 0;
            field += d.field ? 1 : 0;
            lateMinutes += d.late;
            earlyMinutes += d.early;
            normal += d.in != null && d.out != null && d.late == 0 && d.early == 0 ? 1 : 0;
            worked += worked(d);
        }
        JsonObject row = new JsonObject();
        row.addProperty("companyId", str(user, "visit_id"));
        row.addProperty("empId", str(user, "id"));
        row.addProperty("userName", userName(user));
        row.addProperty("name", userName(user));
        row.addProperty("deptId", str(user, "dept_id"));
        row.addProperty("deptName", str(user, "dept_name"));
        row.addProperty("userNo", str(user, "id"));
        row.addProperty("needDay", String.valueOf(need));
        row.addProperty("actualDay", String.valueOf(actual));
        row.addProperty("normalSignDay", String.valueOf(normal));
        row.addProperty("restDay", String.valueOf(rest));
        row.addProperty("remainderDay", String.valueOf(rest));
        row.addProperty("absentDay", String.valueOf(absent));
        row.addProperty("leaveDay", String.valueOf(leave));
        row.addProperty("tripDay", String.valueOf(trip));
        row.addProperty("overtimeDay", String.valueOf(overtime));
        row.addProperty("noSignCount", String.valueOf(noSign));
        row.addProperty("noOutCount", String.valueOf(noOut));
        row.addProperty("lateCount", String.valueOf(late));
        row.addProperty("earlyCount", String.valueOf(early));
        row.addProperty("outsideCount", String.valueOf(field));
        row.addProperty("outsideDay", String.valueOf(field));
        row.addProperty("outsideHour", hours(fieldWorked));
        row.addProperty("lateHour", hours(lateMinutes * 60000L));
        row.addProperty("earlyHour", hours(earlyMinutes * 60000L));
        row.addProperty("workTime", hours(worked));
        return row;
    }

    private static JsonObject signedReply(JsonObject record) {
        JsonObject reply = ok(null);
        reply.addProperty("message", record.get("signType").getAsInt() % 2 == 1 ? "签到成功" : "签退成功");
        return reply;
    }

    /** The rule of the user's company (the newest one naming the user's department, else any). */
    static JsonObject ruleFor(Store db, String companyId, String userId) {
        List<JsonObject> rules = db.all("sign_rule", "visitId", companyId);
        JsonObject user = db.find("user", "id", userId);
        String dept = user == null ? "" : str(user, "dept_id");
        for (int i = rules.size() - 1; i >= 0; i--) {
            if (!dept.isEmpty() && ("," + str(rules.get(i), "deptId") + ",").contains("," + dept + ",")) {
                return rules.get(i);
            }
        }
        return rules.isEmpty() ? null : rules.get(rules.size() - 1);
    }

    /** The user's sign records of today, oldest first. */
    static List<JsonObject> today(Store db, String userId) {
        List<JsonObject> out = new ArrayList<>();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject r : db.all("sign_record", "userId", userId)) {
            if (day.equals(str(r, "day"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** After n records today: 1 sign in, 2 sign out, 20 done. */
    static int nextSignType(int n) {
        return n == 0 ? 1 : n == 1 ? 2 : 20;
    }

    static JsonObject sign(Store db, String userId, String companyId, String ruleId, int signType,
                           String address, double lon, double lat) {
        Date now = new Date();
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("companyId", companyId);
        record.addProperty("ruleId", ruleId);
        record.addProperty("signType", signType);
        record.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(now));
        record.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(now));
        record.addProperty("millis", now.getTime());
        record.addProperty("address", address);
        record.addProperty("longitude", lon);
        record.addProperty("latitude", lat);
        return db.insert("sign_record", record);
    }

    static int offset(JsonObject rule) {
        return (int) num(str(rule, "positionOffset"));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres (the app's StringUtil.getDistance). */
    static long distance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return Math.round(s * 6378137.0);
    }
}
