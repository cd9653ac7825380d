package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.ServerStandIn.fail;
import static standin.ServerStandIn.ok;
import static standin.ServerStandIn.result;
import static standin.ServerStandIn.str;

/**
 * Contacts: departments, colleagues, the company tree, search.
 *
 * Departments are records of table "dept" ({visit_id, name, pid, depth}: pid is the parent
 * department's id, or the company's id for a first-level department, depth 2 for those); the
 * app itself never creates them (the company's web console does). A colleague is a "user" whose
 * visit_id is the company's id; its "dept_id" names its department.
 */
class ContactActions {

    static void register(ServerStandIn server) {
        final Store db = server.store;

        // MailListFragment, contact.ContactFragment, DepartMentFragment: data.result is the list of
        // departments {id, name, depth, employee_num} (DepartMentVo).
        server.on("Company/get_dept_list", (p, f) -> {
            String visitId = str(p, "visit_id");
            if (db.find("company", "id", visitId) == null) {
                return fail("20002", "公司不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject dept : db.all("dept", "visit_id", visitId)) {
                list.add(deptVo(db, dept));
            }
            return ok(result(list));
        });

        // DepartMentActivity, contact.ContactFragment, chat pickers: the company's colleagues in
        // the department dept_id ("0" or none: all of them) whose name or phone holds the keyword;
        // data.result is the list of DepartMentUserVo.
        server.on("User/user_list", (p, f) -> {
            String visitId = str(p, "visit_id");
            if (db.find("company", "id", visitId) == null) {
                return fail("20002", "公司不存在");
            }
            String deptId = str(p, "dept_id");
            String keyword = str(p, "keyword");
            JsonArray list = new JsonArray();
            for (JsonObject user : db.all("user", "visit_id", visitId)) {
                if (!deptId.isEmpty() && !"0".equals(deptId) && !deptId.equals(str(user, "dept_id"))) {
                    continue;
                }
                if (!keyword.isEmpty() && !str(user, "name").contains(keyword) && !str(user, "phone").contains(keyword)) {
                    continue;
                }
                list.add(colleague(db, user));
            }
            return ok(result(list));
        });

        // UserInfoActivity and the chat screens: data.result is the user (the User bean) with its
        // department; a comma separated user_id list answers the list of those users.
        server.on("User/get_user", (p, f) -> {
            String ids = str(p, "user_id").isEmpty() ? str(p, "im_no") : str(p, "user_id");
            if (ids.contains(",")) {
                JsonArray list = new JsonArray();
                for (String id : ids.split(",")) {
                    JsonObject user = findUser(db, id.trim());
                    if (user != null) {
                        list.add(profile(db, user));
                    }
                }
                return ok(result(list));
            }
            JsonObject user = findUser(db, ids);
            if (user == null) {
                return fail("20003", "获取用户信息失败");
            }
            return ok(result(profile(db, user)));
        });

        // Without a keyword, CompanyStructureActivity / TestTreeActivity: data.result is
        // {"node_list": [{id, pid, name}]}, the company (pid 0) and its departments. With one,
        // OaSearchActivity / FriendsSearchListActivity: the colleagues whose name holds it
        // (ContactSearchModel), or "暂无数据".
        server.on("User/get_node_list", (p, f) -> {
            String visitId = str(p, "visit_id");
            JsonObject company = db.find("company", "id", visitId);
            if (company == null) {
                return fail("20002", "公司不存在");
            }
            String keyword = str(p, "keyword");
            if (keyword.isEmpty()) {
                JsonArray nodes = new JsonArray();
                nodes.add(node(str(company, "id"), "0", str(company, "company_name")));
                for (JsonObject dept : db.all("dept", "visit_id", visitId)) {
                    nodes.add(node(str(dept, "id"), str(dept, "pid"), str(dept, "name")));
                }
                JsonObject tree = new JsonObject();
                tree.add("node_list", nodes);
                return ok(result(tree));
            }
            JsonArray list = new JsonArray();
            for (JsonObject user : db.all("user", "visit_id", visitId)) {
                if (str(user, "name").contains(keyword)) {
                    list.add(colleague(db, user));
                }
            }
            if (list.size() == 0) {
                return ok(result(new com.google.gson.JsonPrimitive("暂无数据")));
            }
            return ok(result(list));
        });
    }

    private static JsonObject findUser(Store db, String id) {
        JsonObject user = db.find("user", "id", id);
        return user != null ? user : db.find("user", "im_no", id);
    }

    private static JsonObject deptVo(Store db, JsonObject dept) {
        JsonObject vo = new JsonObject();
        vo.addProperty("id", str(dept, "id"));
        vo.addProperty("name", str(dept, "name"));
        vo.addProperty("pid", str(dept, "pid"));
        vo.addProperty("depth", dept.has("depth") ? dept.get("depth").getAsInt() : 2);
        int count = 0;
        for (JsonObject user : db.all("user", "visit_id", str(dept, "visit_id"))) {
            if (str(dept, "id").equals(str(user, "dept_id"))) {
                count++;
            }
        }
        vo.addProperty("employee_num", String.valueOf(count));
        return vo;
    }

    /** The user's departments, as the beans' dept_list. */
    private static List<JsonObject> deptsOf(Store db, JsonObject user) {
        List<JsonObject> depts = new ArrayList<>();
        JsonObject dept = db.find("dept", "id", str(user, "dept_id"));
        if (dept != null && str(dept, "visit_id").equals(str(user, "visit_id"))) {
            depts.add(dept);
        }
        return depts;
    }

    /** A colleague as the lists show one (DepartMentUserVo, ContactSearchModel). */
    private static JsonObject colleague(Store db, JsonObject user) {
        JsonObject vo = new JsonObject();
        vo.addProperty("id", str(user, "id"));
        vo.addProperty("user_id", str(user, "id"));
        vo.addProperty("im_no", str(user, "im_no"));
        vo.addProperty("name", str(user, "name").isEmpty() ? str(user, "nick") : str(user, "name"));
        vo.addProperty("pic", str(user, "pic"));
        vo.addProperty("mobile_tel", str(user, "phone"));
        vo.addProperty("email", str(user, "email"));
        vo.addProperty("position_name", str(user, "position_name"));
        JsonArray list = new JsonArray();
        String deptName = "";
        for (JsonObject dept : deptsOf(db, user)) {
            list.add(deptVo(db, dept));
            deptName = str(dept, "name");
        }
        vo.addProperty("dept_name", deptName);
        vo.add("dept_list", list);
        return vo;
    }

    /** The user's profile (the User bean): every stored field but the password, with its departments. */
    private static JsonObject profile(Store db, JsonObject user) {
        JsonObject vo = AccountActions.publicUser(user);
        vo.addProperty("user_id", str(user, "id"));
        for (String field : new String[]{"sex", "email", "realname", "pic", "emp_no", "position_name",
                "join_date", "birthday"}) {
            if (!vo.has(field)) {
                // Fields the user never filled in come back empty; sex "0" is unset.
                vo.addProperty(field, "sex".equals(field) ? "0" : "");
            }
        }
        JsonObject company = db.find("company", "id", str(user, "visit_id"));
        vo.addProperty("company_name", company == null ? "" : str(company, "company_name"));
        JsonObject withDepts = colleague(db, user);
        vo.add("dept_list", withDepts.get("dept_list"));
        vo.addProperty("dept_name", str(withDepts, "dept_name"));
        return vo;
    }

    private static JsonObject node(String id, String pid, String name) {
        JsonObject node = new JsonObject();
        node.addProperty("id", Integer.parseInt(id));
        node.addProperty("pid", pid.isEmpty() ? 0 : Integer.parseInt(pid));
        node.addProperty("name", name);
        return node;
    }
}
