package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;
import static standin.ServerStandIn.str;

/**
 * HR care (birthdays, blessings, anniversaries, company care) and the payslip behind its second password.
 *
 * Birthdays and work anniversaries come from the stored profiles ("birthday", "join_date" as
 * yyyy-MM-dd on the company's users). Blessings are kept in table "blessing"; company care entries
 * in "companyCare" (companyId, userId, title, content, url, createTime, isRead) and payslips in
 * "salaryPay" (companyId, userId, userName, salaryName, sendTime, isSend, isWithdraw, items as
 * [{name, value}]) - both written by the HR back office, which the app has no screen for. SMS codes
 * of the second-password screens are kept in "smsCode" (phone, code, verified).
 */
class CareActions {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Random RANDOM = new Random();

    static void register(ServerStandIn server) {
        final Store db = server.store;

        // ---- birthdays (RollView, BirthdayListActivity: the same list, so "pos" matches) ----

        server.on("heartCare/getBirthThreeDays", (p, f) -> ok(birthdays(db, p)));
        server.on("heartCare/getListBirthEmp", (p, f) -> ok(birthdays(db, p)));

        // Birthday page of one colleague: data {birthUserInfo, msg}.
        server.on("heartCare/getBirthDetail", (p, f) -> {
            JsonObject other = colleague(db, p, str(p, "receiveUid"));
            if (other == null) {
                return fail("30001", "该同事不存在");
            }
            JsonObject data = new JsonObject();
            data.add("birthUserInfo", birthUser(other));
            data.addProperty("msg", "");
            return ok(data);
        });

        // ---- blessings ----

        // blessType 1 birthday, 2 anniversary; customPicUrl the comma-separated picture ids.
        server.on("heartCare/sendGreetings", (p, f) -> {
            JsonObject sender = member(db, p);
            JsonObject receiver = colleague(db, p, str(p, "blessUserId"));
            if (sender == null || receiver == null) {
                return fail("30001", "该同事不存在");
            }
            if (str(p, "blessContent").trim().isEmpty()) {
                return fail("30002", "祝福内容不能为空");
            }
            JsonObject bless = new JsonObject();
            bless.addProperty("companyId", str(p, "companyId"));
            bless.addProperty("senderId", str(sender, "id"));
            bless.addProperty("receiverId", str(receiver, "id"));
            bless.addProperty("type", "2".equals(str(p, "blessType")) ? 2 : 1);
            bless.addProperty("blessing", str(p, "blessContent"));
            bless.addProperty("pictureIds", str(p, "customPicUrl"));
            bless.addProperty("createTime", LocalDateTime.now().format(TIME));
            bless.addProperty("year", LocalDate.now().getYear());
            bless.addProperty("isRead", 0);
            db.insert("blessing", bless);
            return ok(new JsonObject());
        });

        // The blessing wall: what the user received, newest first, one page.
        server.on("heartCare/getBlessings", (p, f) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : db.all("blessing", "receiverId", str(p, "userId"))) {
                if (str(b, "companyId").equals(str(p, "companyId"))) {
                    mine.add(0, b);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject b : page(mine, num(p, "pageIndex", 1), num(p, "pageSize", 10))) {
                JsonObject sender = db.find("user", "id", str(b, "senderId"));
                List<JsonObject> files = files(db, str(b, "pictureIds"));
                JsonObject card = new JsonObject();
                card.addProperty("id", num(b, "id", 0));
                card.addProperty("type", num(b, "type", 1));
                card.addProperty("blessing", str(b, "blessing"));
                if (!files.isEmpty()) {
                    card.addProperty("bgPictureFile", str(files.get(0), "full_file"));
                }
                card.addProperty("isPicture", files.isEmpty() ? 0 : 1);
                card.addProperty("userLogo", sender == null ? "" : str(sender, "pic"));
                card.addProperty("userName", sender == null ? "" : name(sender));
                card.addProperty("createTime", str(b, "createTime"));
                card.addProperty("isRead", num(b, "isRead", 0));
                page.add(card);
            }
            JsonObject data = new JsonObject();
            data.add("blessings", page);
            return ok(data);
        });

        // One blessing, for its sender or receiver; the receiver opening it reads it.
        server.on("heartCare/getBlessingDetail", (p, f) -> {
            JsonObject b = blessing(db, p);
            if (b == null) {
                return fail("30003", "该祝福不存在");
            }
            if (str(b, "receiverId").equals(str(p, "userId"))) {
                b.addProperty("isRead", 1);
            }
            JsonObject sender = db.find("user", "id", str(b, "senderId"));
            JsonObject data = new JsonObject();
            data.addProperty("userName", sender == null ? "" : name(sender));
            data.addProperty("blessing", str(b, "blessing"));
            JsonArray fileList = new JsonArray();
            for (JsonObject file : files(db, str(b, "pictureIds"))) {
                JsonObject item = new JsonObject();
                item.addProperty("url", str(file, "full_file"));
                item.addProperty("thumbUrl", str(file, "full_file_thumb"));
                fileList.add(item);
            }
            data.add("fileList", fileList);
            return ok(data);
        });

        server.on("heartCare/updateCareIsread", (p, f) -> {
            JsonObject b = blessing(db, p);
            if (b == null || !str(b, "receiverId").equals(str(p, "userId"))) {
                return fail("30003", "该祝福不存在");
            }
            b.addProperty("isRead", 1);
            return ok(new JsonObject());
        });

        // ---- work anniversaries ----

        // Colleagues with at least one full year by their join date; send: the chosen year count, 0 all.
        server.on("heartCare/getAnniversaryCare", (p, f) -> {
            int years = num(p, "send", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject other : anniversaries(db, p)) {
                if (years == 0 || num(other, "anniversary", 0) == years) {
                    rows.add(other);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : page(rows, num(p, "pageIndex", 1), num(p, "pageSize", 10))) {
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("birthUserInfoList", list);
            data.addProperty("msg", "");
            return ok(data);
        });

        server.on("heartCare/getAnniversaryCount", (p, f) -> {
            JsonObject data = new JsonObject();
            data.addProperty("anniversaryUserCount", anniversaries(db, p).size());
            return ok(data);
        });

        // ---- company care ----

        server.on("heartCare/getCompanyCareList", (p, f) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : db.all("companyCare", "userId", str(p, "userId"))) {
                if (str(c, "companyId").equals(str(p, "companyId"))) {
                    mine.add(0, c);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : page(mine, num(p, "pageIndex", 1), num(p, "pageSize", 10))) {
                list.add(care(c));
            }
            JsonObject data = new JsonObject();
            data.add("companyCareList", list);
            data.addProperty("message", "");
            return ok(data);
        });

        // blessingId: the entry; the user opening it reads it.
        server.on("heartCare/getCompanyCareDetail", (p, f) -> {
            JsonObject c = db.find("companyCare", "id", str(p, "blessingId"));
            if (c == null || !str(c, "userId").equals(str(p, "userId"))
                    || !str(c, "companyId").equals(str(p, "companyId"))) {
                JsonObject none = new JsonObject();
                none.addProperty("message", "该关怀不存在");
                return ok(none);
            }
            c.addProperty("isRead", 1);
            JsonObject data = new JsonObject();
            data.add("companyCareInfo", care(c));
            data.addProperty("message", "");
            return ok(data);
        });

        // ---- the heart-care messages (HeartCareActivity): company care (type 1) and received blessings (type 2) ----

        server.on("heartCare/getCareMessage", (p, f) -> {
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject c : db.all("companyCare", "userId", str(p, "userId"))) {
                if (str(c, "companyId").equals(str(p, "companyId"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", num(c, "id", 0));
                    m.addProperty("type", 1);
                    m.addProperty("title", str(c, "title"));
                    m.addProperty("content", str(c, "content"));
                    m.addProperty("senderName", "");
                    m.addProperty("userHeadImg", str(c, "url"));
                    m.addProperty("createTime", str(c, "createTime"));
                    m.addProperty("isRead", num(c, "isRead", 0));
                    messages.add(m);
                }
            }
            for (JsonObject b : db.all("blessing", "receiverId", str(p, "userId"))) {
                if (str(b, "companyId").equals(str(p, "companyId"))) {
                    JsonObject sender = db.find("user", "id", str(b, "senderId"));
                    JsonObject m = new JsonObject();
                    m.addProperty("id", num(b, "id", 0));
                    m.addProperty("type", 2);
                    m.addProperty("title", num(b, "type", 1) == 2 ? "周年祝福" : "生日祝福");
                    m.addProperty("content", str(b, "blessing"));
                    m.addProperty("senderName", sender == null ? "" : name(sender));
                    m.addProperty("userHeadImg", sender == null ? "" : str(sender, "pic"));
                    m.addProperty("createTime", str(b, "createTime"));
                    m.addProperty("isRead", num(b, "isRead", 0));
                    messages.add(m);
                }
            }
            messages.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            JsonArray list = new JsonArray();
            for (JsonObject m : page(messages, num(p, "pageIndex", 1), num(p, "pageSize", 10))) {
                list.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("messageList", list);
            return ok(data);
        });

        // ---- payslip behind the second password (SalaryApi) ----

        // The hrm login: the user must belong to the company.
        server.on("user/getUser", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "loginUserId"));
            if (user == null || !str(user, "visit_id").equals(str(p, "companyId"))) {
                return fail("20003", "获取用户信息失败");
            }
            return ok(result(AccountActions.publicUser(user)));
        });

        server.on("spwSalaryPay/toSetOrInputPwd", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "loginUserId"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            JsonObject data = new JsonObject();
            data.addProperty("isHaveSecondPwd", str(user, "secondary_pwd").isEmpty() ? "0" : "1");
            return ok(data);
        });

        server.on("spwSalaryPay/checkSecondPwd", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "loginUserId"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            String pwd = str(user, "secondary_pwd");
            JsonObject data = new JsonObject();
            data.addProperty("isRight", !pwd.isEmpty() && pwd.equals(str(p, "secondaryPwd")) ? "1" : "0");
            return ok(data);
        });

        // A new code for the phone replaces the one before; the SMS itself is the stored row.
        server.on("spwSalaryPay/sendSMSOfCheckCode", (p, f) -> {
            String phone = str(p, "phone");
            if (phone.length() != 11 || db.find("user", "phone", phone) == null) {
                return fail("015", "验证码发送失败");
            }
            JsonObject sms = db.find("smsCode", "phone", phone);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("phone", phone);
                db.insert("smsCode", sms);
            }
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.addProperty("verified", false);
            return ok(new JsonObject());
        });

        // 013 wrong code, 014 none sent (or already used); a right code lets one update through.
        server.on("spwSalaryPay/validateCheckCode", (p, f) -> {
            JsonObject sms = db.find("smsCode", "phone", str(p, "phone"));
            if (sms == null || str(sms, "code").isEmpty()) {
                return fail("014", "验证码已失效或不存在");
            }
            if (!str(sms, "code").equals(str(p, "checkCode"))) {
                return fail("013", "验证码错误");
            }
            sms.addProperty("code", "");
            sms.addProperty("verified", true);
            return ok(new JsonObject());
        });

        // id: the user; only after his phone's code was validated, and once per code.
        server.on("spwSalaryPay/updateSecondaryPwd", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "id"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            JsonObject sms = db.find("smsCode", "phone", str(user, "phone"));
            if (sms == null || !sms.get("verified").getAsBoolean()) {
                return fail("014", "验证码已失效或不存在");
            }
            String pwd = str(p, "secondaryPwd");
            if (!pwd.matches("\\d{4}")) {
                return fail("015", "请输入4位密码");
            }
            sms.addProperty("verified", false);
            user.addProperty("secondary_pwd", pwd);
            return ok(new JsonObject());
        });

        // The user's sent payslips of the company, newest first: data {result, page}.
        server.on("spwSalaryPay/getMyHistorySalaryPayList", (p, f) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject s : db.all("salaryPay", "userId", str(p, "loginUserId"))) {
                if (str(s, "companyId").equals(str(p, "companyId")) && num(s, "isSend", 0) == 1
                        && num(s, "isWithdraw", 0) == 0) {
                    mine.add(0, s);
                }
            }
            int pageNum = num(p, "pageNum", 1);
            int pageSize = num(p, "pageSize", 10);
            JsonArray list = new JsonArray();
            for (JsonObject s : page(mine, pageNum, pageSize)) {
                JsonObject row = s.deepCopy();
                row.remove("items");
                row.addProperty("id", num(s, "id", 0));
                list.add(row);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("pageNum", pageNum);
            pageInfo.addProperty("pageSize", pageSize);
            pageInfo.addProperty("totalCount", mine.size());
            pageInfo.addProperty("totalPageCount", (mine.size() + pageSize - 1) / Math.max(pageSize, 1));
            JsonObject data = result(list);
            data.add("page", pageInfo);
            return ok(data);
        });

        // One payslip's lines, only for its owner: data.result [{name, value}].
        server.on("spwSalaryPay/getMySalaryPayForApp", (p, f) -> {
            JsonObject s = db.find("salaryPay", "id", str(p, "id"));
            if (s == null || !str(s, "userId").equals(str(p, "loginUserId"))
                    || !str(s, "companyId").equals(str(p, "companyId")) || num(s, "isSend", 0) != 1) {
                return fail("40001", "工资条不存在");
            }
            return ok(result(s.has("items") ? s.get("items").deepCopy() : new JsonArray()));
        });
    }

    /** The asking user, if he belongs to the company he names. */
    private static JsonObject member(Store db, JsonObject p) {
        JsonObject user = db.find("user", "id", str(p, "userId"));
        return user != null && str(user, "visit_id").equals(str(p, "companyId")) ? user : null;
    }

    /** A user of the asking user's company. */
    private static JsonObject colleague(Store db, JsonObject p, String id) {
        JsonObject other = db.find("user", "id", id);
        return other != null && !str(p, "companyId").isEmpty()
                && str(other, "visit_id").equals(str(p, "companyId")) ? other : null;
    }

    /** The other users of the company, in the order they were stored. */
    private static List<JsonObject> colleagues(Store db, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        if (member(db, p) == null) {
            return out;
        }
        for (JsonObject other : db.all("user", "visit_id", str(p, "companyId"))) {
            if (!str(other, "id").equals(str(p, "userId"))) {
                out.add(other);
            }
        }
        return out;
    }

    /** Colleagues whose birthday falls today or in the next three days, soonest first. */
    private static JsonObject birthdays(Store db, JsonObject p) {
        LocalDate today = LocalDate.now();
        List<JsonObject> soon = new ArrayList<>();
        List<Long> days = new ArrayList<>();
        for (JsonObject other : colleagues(db, p)) {
            LocalDate born = day(str(other, "birthday"));
            if (born == null) {
                continue;
            }
            LocalDate next = sameDay(born, today.getYear());
            if (next.isBefore(today)) {
                next = sameDay(born, today.getYear() + 1);
            }
            long d = ChronoUnit.DAYS.between(today, next);
            if (d <= 3) {
                int at = 0;
                while (at < days.size() && days.get(at) <= d) {
                    at++;
                }
                days.add(at, d);
                soon.add(at, other);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject other : soon) {
            list.add(birthUser(other));
        }
        JsonObject data = new JsonObject();
        data.add("birthUserInfoList", list);
        data.addProperty("msg", "");
        return data;
    }

    /** Colleagues with at least a full year since their join date, as the anniversary list reads them. */
    private static List<JsonObject> anniversaries(Store db, JsonObject p) {
        LocalDate today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject other : colleagues(db, p)) {
            LocalDate joined = day(str(other, "join_date"));
            if (joined == null) {
                continue;
            }
            int years = today.getYear() - joined.getYear();
            if (years < 1) {
                continue;
            }
            boolean sent = false;
            for (JsonObject b : db.all("blessing", "receiverId", str(other, "id"))) {
                if (str(b, "senderId").equals(str(p, "userId")) && num(b, "type", 1) == 2
                        && num(b, "year", 0) == today.getYear()) {
                    sent = true;
                }
            }
            JsonObject row = birthUser(other);
            row.addProperty("cutJoinDate", str(other, "join_date").substring(5, 10));
            row.addProperty("anniversary", years);
            row.addProperty("hasSent", sent ? 1 : 0);
            row.addProperty("isRead", 0);
            out.add(row);
        }
        return out;
    }

    /** A profile as BirthUserBean reads it (cutBirthday MM-dd, sex 男/女). */
    private static JsonObject birthUser(JsonObject user) {
        JsonObject bean = new JsonObject();
        String birthday = str(user, "birthday");
        bean.addProperty("cutBirthday", birthday.length() >= 10 ? birthday.substring(5, 10) : "");
        bean.addProperty("deptName", str(user, "dept_name"));
        bean.addProperty("name", name(user));
        bean.addProperty("receiveUid", str(user, "id"));
        bean.addProperty("userHeadImg", str(user, "pic"));
        String sex = str(user, "sex");
        bean.addProperty("sex", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
        return bean;
    }

    private static JsonObject care(JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("id", num(c, "id", 0));
        item.addProperty("title", str(c, "title"));
        item.addProperty("content", str(c, "content"));
        item.addProperty("url", str(c, "url"));
        item.addProperty("createTime", str(c, "createTime"));
        item.addProperty("isRead", num(c, "isRead", 0));
        return item;
    }

    /** A blessing of the company that the asking user sent or received. */
    private static JsonObject blessing(Store db, JsonObject p) {
        JsonObject b = db.find("blessing", "id", str(p, "blessId"));
        String me = str(p, "userId");
        if (b == null || !str(b, "companyId").equals(str(p, "companyId"))
                || !(str(b, "receiverId").equals(me) || str(b, "senderId").equals(me))) {
            return null;
        }
        return b;
    }

    /** The uploaded pictures (Upload/upload_mobile's table "upload": full_file, full_file_thumb) that the comma-separated ids name. */
    private static List<JsonObject> files(Store db, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject file = db.find("upload", "id", id.trim());
            if (file != null) {
                out.add(file);
            }
        }
        return out;
    }

    private static String name(JsonObject user) {
        String name = str(user, "name");
        return name.isEmpty() ? str(user, "nick") : name;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + Math.max(size, 1)));
    }

    private static int num(JsonObject o, String key, int otherwise) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The month and day of the date in the given year (29 February becomes the 28th). */
    private static LocalDate sameDay(LocalDate date, int year) {
        return date.withYear(year);
    }
}
