package standin;

import com.google.gson.JsonArray;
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
            JsonObject user = newUser(db, phone, str(p, "password"));
            if (!str(p, "oauthId").isEmpty()) {
                user.addProperty("oauth_id", str(p, "oauthId"));
                user.addProperty("oauth_name", str(p, "oauthName"));
                user.addProperty("logo", str(p, "logo"));
            }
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
            if (str(p, "phone").isEmpty() && !str(p, "shop_name").isEmpty()) {
                // LoginByOthersActivity (UserApi.LoginByOrthers): company name, the user's nick
                // or name in it, and password.
                user = null;
                for (JsonObject member : db.all("user", "company_name", str(p, "shop_name"))) {
                    if (!str(p, "user_name").isEmpty() && (str(p, "user_name").equals(str(member, "nick"))
                            || str(p, "user_name").equals(str(member, "name")))) {
                        user = member;
                    }
                }
                if (user == null) {
                    return fail("10005", "商家名称或用户名不存在");
                }
            }
            if (user == null) {
                return fail("10005", "该手机号未注册");
            }
            if (!str(user, "password").equals(str(p, "password"))) {
                return fail("10006", "密码错误");
            }
            user.addProperty("token", java.util.UUID.randomUUID().toString()); // each login its own
            return ok(result(publicUser(user)));
        });

        // NewRegisiterActivity's "get code" (register.do): issues a code for the phone.
        server.on("register/sendCheckCode", (p, f) -> {
            if (str(p, "phone").isEmpty()) {
                return fail("10001", "手机号不能为空");
            }
            issueCode(db, str(p, "phone"));
            return ok(null);
        });

        // NewRegisiterActivity (register and forgot password): with the right code, sets the
        // phone's password, creating the account when the phone has none.
        server.on("register/getInitUserPwd", (p, f) -> {
            String phone = str(p, "phone");
            if (str(p, "newPwd").isEmpty()) {
                return fail("10001", "密码不能为空");
            }
            if (!useCode(db, phone, str(p, "checkCode"))) {
                return fail("10007", "验证码错误");
            }
            JsonObject user = db.find("user", "phone", phone);
            if (user == null) {
                newUser(db, phone, str(p, "newPwd"));
            } else {
                user.addProperty("password", str(p, "newPwd"));
            }
            return ok(null);
        });

        // AiJuLogin.getVerificationCode / checkVerificationCode (specialUser, api.do).
        server.on("specialUser/getVerificationCode", (p, f) -> {
            if (str(p, "phone").isEmpty()) {
                return fail("10001", "手机号不能为空");
            }
            issueCode(db, str(p, "phone"));
            return ok(null);
        });
        server.on("specialUser/checkVerificationCode", (p, f) -> {
            JsonObject row = db.find("sms_code", "phone", str(p, "phone"));
            if (row == null || !str(row, "code").equals(str(p, "vcode")) || str(p, "vcode").isEmpty()) {
                return fail("10007", "验证码错误");
            }
            return ok(null);
        });

        // AiJuLogin.bindMobile: 0 bound to the phone's account, 10014 no account yet (set a
        // password next), 10007 wrong code.
        server.on("specialUser/bindMobile", (p, f) -> {
            if (!useCode(db, str(p, "phone"), str(p, "vcode"))) {
                return fail("10007", "验证码错误");
            }
            JsonObject user = db.find("user", "phone", str(p, "phone"));
            if (user == null) {
                return fail("10014", "请设置密码");
            }
            user.addProperty("oauth_id", str(p, "oauthId"));
            user.addProperty("oauth_name", str(p, "oauthName"));
            return ok(null);
        });

        // AiJuLogin.oauthLogin: like appLogin/applyLogin, found by the bound oauth id.
        server.on("specialUser/oauthLogin", (p, f) -> {
            JsonObject user = db.find("user", "oauth_id", str(p, "oauthId"));
            if (user == null) {
                return fail("10005", "该账号未绑定手机号");
            }
            return ok(publicUser(user));
        });

        // AiJuLogin.updateUserInfo (NewSetPassWordActivity, mode 2): sets the phone's password.
        server.on("specialUser/updateUserInfo", (p, f) -> {
            JsonObject user = db.find("user", "phone", str(p, "phone"));
            if (user == null) {
                return fail("10005", "该手机号未注册");
            }
            if (str(p, "password").isEmpty()) {
                return fail("10001", "密码不能为空");
            }
            user.addProperty("password", str(p, "password"));
            return ok(null);
        });

        // UpdatePassActivity (UserApi2.updatePassword): the old password must match.
        server.on("user/updateLoginUserPwd", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "userId"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (!str(user, "password").equals(str(p, "oldPassword"))) {
                return fail("10006", "原密码错误");
            }
            if (str(p, "newPassword").isEmpty()) {
                return fail("10001", "新密码不能为空");
            }
            user.addProperty("password", str(p, "newPassword"));
            return ok(null);
        });

        // The profile screens (AccountApi.updateUserInfo, UserApi): one or more profile fields of
        // user_id, by the field's own name; User/get_user then answers them.
        server.on("User/update", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            int changed = 0;
            for (String field : new String[]{"name", "nick", "sex", "birthday", "email", "join_date", "realname", "pic"}) {
                if (p.has(field)) {
                    user.addProperty(field, str(p, field));
                    changed++;
                }
            }
            return changed == 0 ? fail("10001", "没有要修改的内容") : ok(null);
        });

        // UserApi.getCode ("from" bind/reset/...): issues an SMS code for the phone; binding needs a
        // phone no other account holds.
        server.on("User/phone_check", (p, f) -> {
            String phone = str(p, "phone");
            if (phone.isEmpty()) {
                return fail("10001", "手机号不能为空");
            }
            JsonObject holder = db.find("user", "phone", phone);
            if ("bind".equals(str(p, "from")) && holder != null && !str(holder, "id").equals(str(p, "user_id"))) {
                return fail("10004", "该手机号已被注册");
            }
            // AccountApi.sendCode (UpdateMobileTwoActivity) sends the account's password with it.
            JsonObject self = db.find("user", "id", str(p, "user_id"));
            if (p.has("password") && (self == null || !str(self, "password").equals(str(p, "password")))) {
                return fail("10006", "密码错误");
            }
            issueCode(db, phone);
            return ok(null);
        });

        // UserApi.updatePhone / bindPhone: checks the phone's code; with a user_id, that user's
        // phone becomes this one.
        server.on("User/code_check", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            // Without a user (BindPhoneActivity's check before the password step) the code stays
            // valid for User/register or User/reset_password.
            JsonObject sent = db.find("sms_code", "phone", str(p, "phone"));
            if (user == null ? sent == null || str(p, "code").isEmpty() || !str(p, "code").equals(str(sent, "code"))
                    : !useCode(db, str(p, "phone"), str(p, "code"))) {
                return fail("10007", "验证码错误");
            }
            if (user != null) {
                user.addProperty("phone", str(p, "phone"));
                user.addProperty("mobile_tel", str(p, "phone"));
            }
            return ok(null);
        });

        // The older stacks' RetrievePassActivity: "from" reset sets the phone's password, otherwise
        // a new account is made (data.result the user). Both need the phone's SMS code.
        server.on("User/register", (p, f) -> {
            String phone = str(p, "phone");
            JsonObject user = db.find("user", "phone", phone);
            boolean reset = "reset".equals(str(p, "from"));
            if (str(p, "password").isEmpty()) {
                return fail("10001", "密码不能为空");
            }
            if (reset ? user == null : user != null) {
                return reset ? fail("10005", "该手机号未注册") : fail("10004", "该手机号已注册");
            }
            if (!useCode(db, phone, str(p, "code"))) {
                return fail("10007", "验证码错误");
            }
            if (reset) {
                user.addProperty("password", str(p, "password"));
                return ok(null);
            }
            return ok(result(publicUser(newUser(db, phone, str(p, "password")))));
        });
        server.on("User/reset_password", (p, f) -> {
            JsonObject user = db.find("user", "phone", str(p, "phone"));
            if (user == null) {
                return fail("10005", "该手机号未注册");
            }
            if (str(p, "password").isEmpty()) {
                return fail("10001", "密码不能为空");
            }
            if (!useCode(db, str(p, "phone"), str(p, "code"))) {
                return fail("10007", "验证码错误");
            }
            user.addProperty("password", str(p, "password"));
            return ok(null);
        });

        // AccountApi.modifyPassword (InitPassActivity with old_pwd; WritePasswordActivity without
        // it, which only an account still on its initial password, is_init_pwd not "3", may do).
        server.on("User/update_password", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (p.has("old_pwd") ? !str(user, "password").equals(str(p, "old_pwd")) : "3".equals(str(user, "is_init_pwd"))) {
                return fail("10006", "原密码错误");
            }
            if (str(p, "new_pwd").isEmpty()) {
                return fail("10001", "新密码不能为空");
            }
            user.addProperty("password", str(p, "new_pwd"));
            user.addProperty("is_init_pwd", "3");
            user.addProperty("is_init", 2); // the oldest stack's logins route by this one
            return ok(null);
        });

        // The trial login (VolleyHttpManager.loginTasteDemo, GET .../appN_login_v2/demo_login):
        // state 200 with the shared trial account as data. The server keeps one trial account
        // (flag "taste"), with its own company; it is made on the first request.
        server.on("appN_login_v2/demo_login", (p, f) -> {
            JsonObject user = db.find("user", "taste", "1");
            if (user == null) {
                user = newUser(db, "", java.util.UUID.randomUUID().toString());
                user.addProperty("taste", "1");
                user.addProperty("nick", "体验用户");
                JsonObject company = new JsonObject();
                company.addProperty("userId", str(user, "id"));
                company.addProperty("userName", "体验用户");
                company.addProperty("companyName", "体验公司" + str(user, "id"));
                server.call("company/createCompany", company);
            }
            user.addProperty("token", java.util.UUID.randomUUID().toString());
            JsonObject reply = state(200, "success");
            reply.add("data", publicUser(user));
            return reply;
        });

        // UpdateUserDataActivity (NickNameRequest, POST .../appN_user/update_nick): the member of
        // company visit_id whose nick is old_name gets new_name; state 210 means changed.
        server.on("appN_user/update_nick", (p, f) -> {
            String newName = f.getOrDefault("new_name", "").trim();
            if (newName.isEmpty()) {
                return state(400, "用户名不能为空");
            }
            for (JsonObject member : db.all("user", "visit_id", f.getOrDefault("visit_id", ""))) {
                if (str(member, "nick").equals(f.getOrDefault("old_name", ""))) {
                    member.addProperty("nick", newName);
                    return state(210, "修改成功");
                }
            }
            return state(121, "请重新登录");
        });

        // UpdateUserDataActivity (CompanyNameRequest, .../appN_user/update_company): company
        // visit_id, named old_name, is renamed new_name (its members too); 210 changed.
        server.on("appN_user/update_company", (p, f) -> {
            String newName = f.getOrDefault("new_name", "").trim();
            JsonObject company = db.find("company", "id", f.getOrDefault("visit_id", ""));
            if (company == null || !str(company, "company_name").equals(f.getOrDefault("old_name", ""))) {
                return state(121, "请重新登录");
            }
            if (newName.isEmpty()) {
                return state(400, "商家名不能为空");
            }
            JsonObject holder = db.find("company", "company_name", newName);
            if (holder != null && holder != company) {
                return state(400, "此公司名已被使用");
            }
            company.addProperty("company_name", newName);
            for (JsonObject member : db.all("user", "visit_id", str(company, "id"))) {
                member.addProperty("company_name", newName);
            }
            return state(210, "修改成功");
        });

        // ModifyComInfoActivity (AccountApi.updateCompanyInfo) and UserApi.updateCompanyName:
        // company visit_id gets company_name (its members too).
        server.on("Company/update", (p, f) -> {
            JsonObject company = db.find("company", "id", str(p, "visit_id"));
            if (company == null) {
                return fail("20002", "公司不存在");
            }
            String name = str(p, "company_name").trim();
            if (name.isEmpty()) {
                return fail("10001", "公司名不能为空");
            }
            JsonObject holder = db.find("company", "company_name", name);
            if (holder != null && holder != company) {
                return fail("20001", "此公司名已被使用");
            }
            company.addProperty("company_name", name);
            for (JsonObject member : db.all("user", "visit_id", str(company, "id"))) {
                member.addProperty("company_name", name);
            }
            return ok(null);
        });

        // AvatarUploader type 2 (UploadImgActivity for the profile): the multipart file
        // "uploadfile0" becomes user_id's avatar ("pic"); data.result {full_file, path} is its address.
        server.on("User/update_logo", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            if (!f.containsKey("uploadfile0")) {
                return fail("1", "没有上传文件");
            }
            JsonObject pic = server.upload(str(user, "id"), f, "uploadfile0");
            String address = str(pic, "full_file");
            pic.addProperty("path", address);
            user.addProperty("pic", address);
            return ok(result(pic));
        });

        // AccountApi.loginOut (BaseActivity.ssoLoginout).
        server.on("User/logout", (p, f) -> {
            JsonObject user = db.find("user", "id", str(p, "user_id"));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            user.addProperty("logged_out", true);
            return ok(null);
        });

        // SuggestionActivity (Volley GET .../appN_feedback/add): stores the user's feedback; the
        // screen reads state 300 as "added".
        server.on("appN_feedback/add", (p, f) -> {
            if (db.find("user", "id", f.getOrDefault("user_id", "")) == null) {
                return state(121, "请重新登录");
            }
            if (f.getOrDefault("content", "").trim().isEmpty()) {
                return state(400, "请输入您的宝贵的意见与建议");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("user_id", f.get("user_id"));
            feedback.addProperty("visit_id", f.getOrDefault("visit_id", ""));
            feedback.addProperty("nick_name", f.getOrDefault("nick_name", ""));
            feedback.addProperty("content", f.get("content"));
            feedback.addProperty("msg_type", "1");
            feedback.addProperty("gmtModified", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            db.insert("feedback", feedback);
            return state(300, "提交成功");
        });

        // SuggestionActivity's list: state 200, data.list = the user's feedback.
        server.on("appN_feedback/feedback_list", (p, f) -> {
            JsonArray list = new JsonArray();
            for (JsonObject feedback : db.all("feedback", "user_id", f.getOrDefault("user_id", ""))) {
                list.add(feedback);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject reply = state(200, "success");
            reply.add("data", data);
            return reply;
        });

        // BaseActivity.loginOutRequst posts form fields userId and app_type to account/appLoginOut.do.
        server.on("account/appLoginOut.do", (p, f) -> {
            JsonObject user = db.find("user", "id", f.getOrDefault("userId", ""));
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            user.addProperty("logged_out", true);
            return ok(null);
        });

        // VersionChecker (GET .../appHr_index/update_version, "version" = the app's): the newest
        // release stored in table "app_version" {version, update_info, update_data, force}.
        // version_update "1" offers it, "2" forces it, "0" means the app is up to date.
        server.on("appHr_index/update_version", (p, f) -> {
            JsonObject newest = null;
            for (JsonObject release : db.table("app_version")) {
                if (newest == null || compareVersions(str(release, "version"), str(newest, "version")) > 0) {
                    newest = release;
                }
            }
            JsonObject data = new JsonObject();
            boolean newer = newest != null && compareVersions(str(newest, "version"), f.getOrDefault("version", "")) > 0;
            data.addProperty("version_update", !newer ? "0" : "1".equals(str(newest, "force")) ? "2" : "1");
            data.addProperty("update_info", newer ? str(newest, "update_info") : "");
            data.addProperty("update_data", newer ? str(newest, "update_data") : "");
            data.addProperty("version", newer ? str(newest, "version") : f.getOrDefault("version", ""));
            JsonObject check = new JsonObject();
            check.addProperty("version", f.getOrDefault("version", ""));
            check.addProperty("version_update", str(data, "version_update"));
            db.insert("version_check", check);
            JsonObject reply = ok(data);
            reply.addProperty("state", "200");
            return reply;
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

    /** The envelope of the oa.example "appApi" screens: {"state": n, "message": ...}. */
    static JsonObject state(int state, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("message", message);
        return reply;
    }

    /** Compares dotted version names part by part ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? parseOr0(x[i]) : 0, n = i < y.length ? parseOr0(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores a new user without a company. */
    static JsonObject newUser(Store db, String phone, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("mobile_tel", phone);
        user.addProperty("password", password);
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
        // The chat account is the user id: the app hands user ids to chat as im_no.
        user.addProperty("im_no", str(user, "id"));
        user.addProperty("im_password", password);
        return user;
    }

    /** Issues a new SMS code for the phone (table "sms_code"; the last one issued counts). */
    static String issueCode(Store db, String phone) {
        String code = String.valueOf(100000 + Math.floorMod((phone + db.newId()).hashCode(), 900000));
        JsonObject row = db.find("sms_code", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            db.insert("sms_code", row);
        }
        row.addProperty("code", code);
        return code;
    }

    /** Whether the code is the last one issued for the phone; a matched code is used up. */
    static boolean useCode(Store db, String phone, String code) {
        JsonObject row = db.find("sms_code", "phone", phone);
        if (row == null || code.isEmpty() || !code.equals(str(row, "code"))) {
            return false;
        }
        row.addProperty("code", "");
        return true;
    }

    /** The user as the app receives it: every stored field but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
