package standin;

import com.google.gson.JsonObject;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;
import static standin.ServerStandIn.str;

/**
 * Accounts and companies: registration, the logins of the new ("appLogin") and old ("User")
 * stacks, push registration, and creating a company that the user then belongs to.
 */
class AccountActions {

    static void register(ServerStandIn server) {
        final Store db = server.store;

        // AiJuLogin.registUser reads code 10011 and data.result {id, userId, phone, nick}.
        server.on("specialUser/registUser", (p, f) -> {
            String phone = str(p, "phone");
            if (phone.isEmpty() || str(p, "password").isEmpty()) {
                return fail("10001", "手机号和密码不能为空");
            }
            if (db.find("user", "phone", phone) != null) {
                return fail("10004", "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("mobile_tel", phone);
            user.addProperty("password", str(p, "password"));
            user.addProperty("nick", phone);
            user.addProperty("name", "");
            user.addProperty("visit_id", "");
            user.addProperty("company_name", "");
            user.addProperty("is_init", 2);
            user.addProperty("is_init_pwd", "3");
            // "1" marks a company's administrator (DataManager.isAdmin).
            user.addProperty("user_nature", "0");
            user.addProperty("permit", "");
            db.insert("user", user);
            user.addProperty("user_id", str(user, "id"));
            user.addProperty("userId", str(user, "id"));
            user.addProperty("im_no", "u" + str(user, "id"));
            user.addProperty("im_password", str(p, "password"));
            JsonObject reply = ok(result(publicUser(user)));
            reply.addProperty("code", "10011");
            return reply;
        });

        // AiJuLogin.login: code 0 with the user as data; 10005 unknown phone, 10006 wrong password.
        server.on("appLogin/applyLogin", (p, f) -> {
            JsonObject user = db.find("user", "phone", str(p, "mobile"));
            if (user == null) {
                return fail("10005", "该手机号未注册");
            }
            if (!str(user, "password").equals(str(p, "password"))) {
                return fail("10006", "密码错误");
            }
            return ok(publicUser(user));
        });

        // The old stack's login (UserApi.Login / LoginNew): data.result is the user.
        server.on("User/login", (p, f) -> {
            JsonObject user = db.find("user", "phone", str(p, "phone"));
            if (user == null) {
                return fail("10005", "该手机号未注册");
            }
            if (!str(user, "password").equals(str(p, "password"))) {
                return fail("10006", "密码错误");
            }
            return ok(result(publicUser(user)));
        });

        server.on("push/updateAccount", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "userId"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            user.addProperty("registration_id", str(p, "registration_id"));
            return ok(null);
        });

        // HRMRegisiterCompanyActivity: 0 created, 20001 name taken, 20003 unknown user.
        server.on("company/createCompany", (p, f) -> {
            String name = str(p, "companyName");
            if (db.find("company", "company_name", name) != null) {
                return fail("20001", "此公司名已被使用");
            }
            JsonObject user = db.find("user", "id", str(p, "userId"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            JsonObject company = new JsonObject();
            company.addProperty("company_name", name);
            company.addProperty("creator_id", str(user, "id"));
            db.insert("company", company);
            user.addProperty("visit_id", str(company, "id"));
            user.addProperty("company_name", name);
            if (!str(p, "userName").isEmpty()) {
                user.addProperty("name", str(p, "userName"));
            }
            user.addProperty("user_nature", "1");
            return ok(result(company));
        });
    }

    /** The user as the app receives it: every stored field but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
