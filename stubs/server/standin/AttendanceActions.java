package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 */
class AttendanceActions {

    static void register(ServerStandIn server) {
        final Store db = server.store;
        registerRules(server);
        registerField(server);
        registerStatistics(server);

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
                db.insert("sign_rule", rule);
            }
            for (String key : p.keySet()) {
                if (!key.equals("id")) {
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
            item.addProperty("is_sign_in_alert", str(rule, "isInAlert"));
            item.addProperty("is_sign_out_alert", str(rule, "isOutAlert"));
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
                info.addProperty("appealStatus", -2);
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
