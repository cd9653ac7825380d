/*
 * Holds the logged-in user's identity and session data, profile, department and company details,
 * and the role and permission strings from which isAdmin and isHasPermit derive their answers.
 * Most profile fields have setters so screens can change the kept record. id, visit_id, password,
 * realname, is_init_pwd, join_date, emp_no, dept_name, position_name, user_nature, im_no and
 * im_password are read-only here.
 */
package com.my.baselibrary.manage.datamanage.beans;

import com.qualerix.dianshangbao.mailist.model.DepartMentVo;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in HR user. Gson fills it from the "result" object of the login and user-info
 * responses, so the field names are the JSON keys; UserManager keeps it serialized in preferences.
 */
public class User implements Serializable {

    private String id;
    private String user_id;
    private String visit_id;
    /**
     * Session token. It has a setter, so it can be replaced without rebuilding the record.
     */
    private String token;
    private String password;
    private String is_init_pwd;

    private String name;
    private String nick;
    private String realname;
    private String phone;
    private String pic;
    private String sex;
    private String birthday;
    private String email;
    private String join_date;
    private String emp_no;

    private String dept_name;
    private String position_name;
    /**
     * Departments of the user. Gson leaves this null when the response has no such key.
     */
    private List<DepartMentVo> dept_list;

    private String company_name;
    private String company_logo;

    /** "1" marks a company administrator. */
    private String user_nature;
    /** Permission codes, each followed by a comma, e.g. "142,147,". */
    private String permit;
    /** "0" or empty when the user has no VIP service. */
    private String user_vip;

    /**
     * Account and password for the instant-messaging login; neither has a setter.
     */
    private String im_no;
    private String im_password;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public String getIs_init_pwd() {
        return is_init_pwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJoin_date() {
        return join_date;
    }

    public String getEmp_no() {
        return emp_no;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public List<DepartMentVo> getDept_list() {
        return dept_list;
    }

    public void setDept_list(List<DepartMentVo> dept_list) {
        this.dept_list = dept_list;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getUser_nature() {
        return user_nature;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getUser_vip() {
        return user_vip;
    }

    public void setUser_vip(String user_vip) {
        this.user_vip = user_vip;
    }

    public String getIm_no() {
        return im_no;
    }

    public String getIm_password() {
        return im_password;
    }

    /**
     * Written as "1".equals so that a null user_nature simply means not an admin.
     */
    public boolean isAdmin() {
        return "1".equals(user_nature);
    }

    /**
     * True when code is one of the comma-separated entries of permit.
     */
    public boolean isHasPermit(String code) {
        // A user without a permit string, or a null code, has no permission.
        if (permit == null || code == null) {
            return false;
        }
        // String.split drops trailing empty pieces, so "142,147," yields "142" and "147". Each
        // piece is trimmed, so "142, 147" also matches "147", but code itself is not trimmed, so "
        // 147" matches nothing.
        for (String item : permit.split(",")) {
            if (code.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Leaves out token, password and im_password, along with most profile details.
        return "User{id=" + id + ", user_id=" + user_id + ", visit_id=" + visit_id + ", name=" + name
                + ", nick=" + nick + ", phone=" + phone + ", company_name=" + company_name
                + ", user_nature=" + user_nature + ", permit=" + permit + ", im_no=" + im_no + "}";
    }
}
