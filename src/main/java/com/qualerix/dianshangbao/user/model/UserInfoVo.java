/*
 * Mutable holder of the logged-in user's profile, with a getter and a setter for every field
 * except the pending application, which has only a getter. No setter checks or converts its
 * argument, so nulls and any integers are stored exactly as given. Because the class is
 * Serializable, a whole instance can be written out and read back. The nested SearchComModel is
 * Serializable too, so it travels along.
 */
package com.qualerix.dianshangbao.user.model;

import com.qualerix.dianshangbao.ui.model.SearchComModel;
import java.io.Serializable;

/**
 * The logged-in user as the login answer gives it and UserCenter stores it: company (visit_id,
 * "0" when the user has none yet), user ids and names, department and position, IM account,
 * the company's head counts, the push id, the init state (2 = password and name still to set) and
 * the pending join application, if any.
 */
public class UserInfoVo implements Serializable {

    /**
     * Kept as a String, so the no-company case is the text "0", not a number, and comparisons must
     * be string comparisons.
     */
    private String visit_id;
    /**
     * An int here, while SearchComModel and UserInfoDetailVo hold user_id as a String, so
     * comparing ids across these models needs a conversion.
     */
    private int user_id;
    private String user_name;
    private String nickname;
    private String name;
    private String emp_no;
    private String pic;
    private String dept_id;
    private String position_id;
    private String dept_name;
    private String position_name;
    private String company_name;
    private String company_logo;
    private String im_no;
    private String im_password;
    /**
     * The three head counts are primitives, so when one is never set it reads 0, which cannot be
     * told apart from a real count of zero.
     */
    private int all_num;
    private int no_dept_num;
    private int own_dept_num;
    private String notifactionId;
    /**
     * A primitive that defaults to 0, so an instance whose init state was never set does not read
     * as 2.
     */
    private int is_init;
    /**
     * Null when there is no pending application. With no setter, code outside this class can read
     * the object but cannot replace it.
     */
    private SearchComModel apply;

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmp_no() {
        return emp_no;
    }

    public void setEmp_no(String emp_no) {
        this.emp_no = emp_no;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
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

    public String getIm_no() {
        return im_no;
    }

    public void setIm_no(String im_no) {
        this.im_no = im_no;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public int getAll_num() {
        return all_num;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public int getNo_dept_num() {
        return no_dept_num;
    }

    public void setNo_dept_num(int no_dept_num) {
        this.no_dept_num = no_dept_num;
    }

    public int getOwn_dept_num() {
        return own_dept_num;
    }

    public void setOwn_dept_num(int own_dept_num) {
        this.own_dept_num = own_dept_num;
    }

    public String getNotifactionId() {
        return notifactionId;
    }

    public void setNotifactionId(String notifactionId) {
        this.notifactionId = notifactionId;
    }

    public int getIs_init() {
        return is_init;
    }

    public void setIs_init(int is_init) {
        this.is_init = is_init;
    }

    public SearchComModel getApply() {
        return apply;
    }
}
