package standin;

import com.google.gson.JsonArray;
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
 * Companies: creating, finding, joining, reviewing join requests, managing, VIP orders.
 *
 * Join requests of both stacks live in one table, "company_apply": visit_id, user_id, name (the
 * applicant's name), company_name, remark, status (1 pending, 2 agreed, 3 refused, 5 cancelled),
 * create_time, modify_time. An agreed applicant becomes a member of the company in "user".
 */
class CompanyActions {

    static final int PENDING = 1;
    static final int AGREED = 2;
    static final int REFUSED = 3;
    static final int CANCELLED = 5;

    static void register(ServerStandIn server) {
        final Store db = server.store;

        // FIndCompanyActivity: data.result [{id, companyName}] of the companies whose name holds the text.
        server.on("company/selectCompanyList", (p, f) -> {
            JsonArray list = new JsonArray();
            for (JsonObject company : matching(db, str(p, "companyName"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(str(company, "id")));
                item.addProperty("companyName", str(company, "company_name"));
                list.add(item);
            }
            return ok(result(list));
        });

        // WriteMessageActivity: 0 with data.result {visitId, visitName, userName, remark}; 20005 when
        // the user already has a pending request.
        server.on("company/createCompanyApplication", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "userId"));
            JsonObject company = db.find("company", "id", str(p, "visit_id"));
            if (user == null || company == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (pending(db, str(user, "id")) != null) {
                return fail("20005", "申请已存在");
            }
            JsonObject apply = apply(db, user, company, str(p, "userName"), str(p, "remark"));
            JsonObject info = new JsonObject();
            info.addProperty("visitId", Integer.parseInt(str(company, "id")));
            info.addProperty("visitName", str(company, "company_name"));
            info.addProperty("userName", str(apply, "name"));
            info.addProperty("remark", str(apply, "remark"));
            return ok(result(info));
        });

        // ApplyStatuActivity's cancel: 10016 cancelled, 0 already refused, 10017 already agreed,
        // 010 no request.
        server.on("company/delApplication", (p, f) -> {
            JsonObject apply = latest(db, str(p, "userId"), str(p, "visit_id"));
            if (apply == null) {
                return fail("010", "查询数据为空");
            }
            int status = apply.get("status").getAsInt();
            if (status == REFUSED) {
                return ok(null);
            }
            if (status == AGREED) {
                return fail("10017", "该申请管理员已同意");
            }
            if (status != PENDING) {
                return fail("010", "查询数据为空");
            }
            setStatus(db, apply, CANCELLED);
            return fail("10016", "取消成功");
        });

        // MessageForWaittingWorkActivity: the company's join requests as pending work (scene type 4),
        // newest first, paged; data {result, totalPageCount}.
        server.on("company/getApplicationList", (p, f) -> {
            List<JsonObject> all = new ArrayList<>(db.all("company_apply", "visit_id", str(p, "visit_id")));
            java.util.Collections.reverse(all);
            int size = Math.max(1, number(str(p, "pageSize"), 10));
            int page = Math.max(1, number(str(p, "pageNum"), 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JsonObject apply = all.get(i);
                int status = apply.get("status").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("id", str(apply, "id"));
                item.addProperty("sceneType", 4);
                item.addProperty("userName", str(apply, "name"));
                item.addProperty("thumbSrc", "");
                item.addProperty("remark", str(apply, "remark"));
                item.addProperty("createTime", str(apply, "create_time"));
                item.addProperty("step", status == AGREED ? 1 : status == REFUSED ? 2 : status == CANCELLED ? 3 : 0);
                item.addProperty("stepDesc", status == AGREED ? "已同意" : status == REFUSED ? "已拒绝" : status == CANCELLED ? "已取消" : "");
                list.add(item);
            }
            JsonObject data = result(list);
            data.addProperty("totalPageCount", (all.size() + size - 1) / size);
            return ok(data);
        });

        // The approval of a request by id, is_Agree "1"/"0": data.result.status 1 agreed, 2 refused,
        // 3 withdrawn by the applicant.
        server.on("company/approveApplication", (p, f) -> {
            JsonObject apply = db.find("company_apply", "id", str(p, "id"));
            if (apply == null) {
                return fail("010", "查询数据为空");
            }
            int status = apply.get("status").getAsInt();
            if (status == PENDING) {
                status = decide(db, apply, "1".equals(str(p, "is_Agree")), true);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", status == AGREED ? 1 : status == REFUSED ? 2 : 3);
            answer.addProperty("statusDesc", status == AGREED ? "已同意" : status == REFUSED ? "已拒绝" : "已取消");
            return ok(result(answer));
        });

        // The older stack. ApplyJoinCompanyOneActivity's search: data.result [{visit_id, company_name, logo}].
        server.on("UserApply/find", (p, f) -> {
            JsonArray list = new JsonArray();
            for (JsonObject company : matching(db, str(p, "company_name"))) {
                JsonObject item = new JsonObject();
                item.addProperty("visit_id", str(company, "id"));
                item.addProperty("company_name", str(company, "company_name"));
                item.addProperty("logo", "");
                list.add(item);
            }
            return ok(result(list));
        });

        // ApplyJoinCompanyOneActivity's request: 0 sent, 1 a request is already pending.
        server.on("UserApply/join", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            JsonObject company = db.find("company", "id", str(p, "visit_id"));
            if (user == null || company == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (pending(db, str(user, "id")) != null) {
                return fail("1", "申请已存在");
            }
            apply(db, user, company, str(user, "name").isEmpty() ? str(user, "nick") : str(user, "name"), str(p, "remark"));
            return ok(null);
        });

        // AppJoinCompanyTwoActivity / ApplyDealActivity: the user's latest request as data.result.
        server.on("UserApply/get_applylist", (p, f) -> {
            JsonObject apply = latest(db, str(p, "user_id"), null);
            if (apply == null) {
                return fail("010", "暂无申请");
            }
            return ok(result(oldView(apply)));
        });

        // AppJoinCompanyTwoActivity's cancel of a pending request by id.
        server.on("UserApply/cancel_join", (p, f) -> {
            JsonObject apply = db.find("company_apply", "id", str(p, "id"));
            if (apply == null || !str(apply, "user_id").equals(str(p, "user_id"))
                    || apply.get("status").getAsInt() != PENDING) {
                return fail("010", "查询数据为空");
            }
            setStatus(db, apply, CANCELLED);
            return ok(null);
        });

        // EmployeeApplyActivity: the requests to the company, data {result, total_records}.
        server.on("UserApply/get_applylists", (p, f) -> {
            JsonArray list = new JsonArray();
            for (JsonObject apply : db.all("company_apply", "visit_id", str(p, "visit_id"))) {
                list.add(oldView(apply));
            }
            JsonObject data = result(list);
            data.addProperty("total_records", String.valueOf(list.size()));
            return ok(data);
        });

        // ApplyDealActivity: the decision on a request (apply_id) by the administrator (user_id).
        server.on("UserApply/agree_join", (p, f) -> decideOld(db, p, true));
        server.on("UserApply/refuse", (p, f) -> decideOld(db, p, false));

        // WriteNickNameActivity ("create"): the user creates a company and becomes its administrator.
        server.on("Company/add", (p, f) -> {
            String name = str(p, "company_name");
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (name.trim().isEmpty() || db.find("company", "company_name", name) != null) {
                return fail("20001", "此公司名已被使用");
            }
            JsonObject company = new JsonObject();
            company.addProperty("company_name", name);
            company.addProperty("creator_id", str(user, "id"));
            db.insert("company", company);
            user.addProperty("visit_id", str(company, "id"));
            user.addProperty("company_name", name);
            if (!str(p, "user_name").isEmpty()) {
                user.addProperty("name", str(p, "user_name"));
            }
            user.addProperty("user_nature", "1");
            return ok(result(company));
        });

        // WriteNickNameActivity (other actions): the user's name in the team.
        server.on("UserApply/add_name", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null || str(p, "name").isEmpty()) {
                return fail("20003", "获取用户信息失败");
            }
            user.addProperty("name", str(p, "name"));
            return ok(null);
        });

        // MyVipServicesActivity: {"state":200, "data":[{name, price, create_time}]} of the user's paid
        // orders. Payment goes through the Alipay stand-in, which never pays, so none is stored here.
        server.on("vip_order/order_list", (p, f) -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : db.all("vip_order", "user_id", str(p, "user_id"))) {
                list.add(order);
            }
            JsonObject reply = ok(list);
            reply.addProperty("state", 200);
            return reply;
        });
    }

    /** Companies whose name holds the text (none for a blank text). */
    private static List<JsonObject> matching(Store db, String text) {
        List<JsonObject> out = new ArrayList<>();
        if (text.trim().isEmpty()) {
            return out;
        }
        for (JsonObject company : db.table("company")) {
            if (str(company, "company_name").contains(text.trim())) {
                out.add(company);
            }
        }
        return out;
    }

    private static JsonObject apply(Store db, JsonObject user, JsonObject company, String name, String remark) {
        JsonObject apply = new JsonObject();
        apply.addProperty("visit_id", str(company, "id"));
        apply.addProperty("company_name", str(company, "company_name"));
        apply.addProperty("user_id", str(user, "id"));
        apply.addProperty("name", name);
        apply.addProperty("nickname", name);
        apply.addProperty("remark", remark);
        apply.addProperty("status", PENDING);
        apply.addProperty("create_time", now());
        apply.addProperty("modify_time", now());
        db.insert("company_apply", apply);
        // The older login sends a user without a company and with a request (visit_id "0", apply)
        // to the request's status screen.
        if (str(user, "visit_id").isEmpty()) {
            user.addProperty("visit_id", "0");
        }
        setStatus(db, apply, PENDING);
        return apply;
    }

    /** Agrees or refuses a pending request; an agreed applicant joins the company. */
    private static int decide(Store db, JsonObject apply, boolean agree, boolean nameFromRequest) {
        if (agree) {
            JsonObject user = db.find("user", "id", str(apply, "user_id"));
            if (user != null) {
                user.addProperty("visit_id", str(apply, "visit_id"));
                user.addProperty("company_name", str(apply, "company_name"));
                user.addProperty("user_nature", "0");
                if (nameFromRequest && str(user, "name").isEmpty()) {
                    user.addProperty("name", str(apply, "name"));
                }
            }
        }
        setStatus(db, apply, agree ? AGREED : REFUSED);
        return agree ? AGREED : REFUSED;
    }

    private static JsonObject decideOld(Store db, JsonObject p, boolean agree) {
        JsonObject apply = db.find("company_apply", "id", str(p, "apply_id"));
        JsonObject admin = db.find("user", "id", str(p, "user_id"));
        if (apply == null || admin == null || !str(admin, "visit_id").equals(str(apply, "visit_id"))
                || apply.get("status").getAsInt() != PENDING) {
            return fail("010", "查询数据为空");
        }
        decide(db, apply, agree, false);
        return ok(null);
    }

    /** Sets a request's status and keeps the applicant's copy (the older login's "apply") in step. */
    private static void setStatus(Store db, JsonObject apply, int status) {
        apply.addProperty("status", status);
        apply.addProperty("modify_time", now());
        JsonObject user = db.find("user", "id", str(apply, "user_id"));
        if (user != null) {
            user.add("apply", oldView(apply));
        }
    }

    /** The request as the older stack reads it (SearchComModel). */
    private static JsonObject oldView(JsonObject apply) {
        JsonObject view = apply.deepCopy();
        view.addProperty("apply_id", str(apply, "id"));
        view.addProperty("logo", "");
        return view;
    }

    private static JsonObject pending(Store db, String userId) {
        for (JsonObject apply : db.all("company_apply", "user_id", userId)) {
            if (apply.get("status").getAsInt() == PENDING) {
                return apply;
            }
        }
        return null;
    }

    /** The user's latest request (to the given company, when one is named). */
    private static JsonObject latest(Store db, String userId, String visitId) {
        JsonObject last = null;
        for (JsonObject apply : db.all("company_apply", "user_id", userId)) {
            if (visitId == null || visitId.equals(str(apply, "visit_id"))) {
                last = apply;
            }
        }
        return last;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
