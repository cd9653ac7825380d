/*
 * Holds one colleague of the address book and exposes it through the Contact getters.
 * getContactName gives the name, getContactDetail the position, getContactPic the avatar,
 * getDepthdd the department name and getContactId the user id.
 */
package com.qualerix.dianshangbao.mailist.model;

import com.qualerix.dianshangbao.oawork.contact.model.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * One colleague of the company's address book: user and IM ids, name, avatar, contact data,
 * department(s) and position. checked marks the person as picked in the contact selection lists.
 */
public class DepartMentUserVo extends Contact implements Serializable {

    private String user_id;
    private String im_no;
    private String name;
    private String pic;
    private String mobile_tel;
    private String email;
    private String dept_name;
    private String position_name;
    /**
     * The person's departments as DepartMentVo objects; DepartMentVo.departDeal joins their names
     * with "、".
     */
    private List<DepartMentVo> dept_list;
    /**
     * The selection state lives on the object itself, so every list that shares the same objects
     * sees the same picks.
     */
    private boolean checked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIm_no() {
        return im_no;
    }

    public void setIm_no(String im_no) {
        this.im_no = im_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMobile_tel() {
        return mobile_tel;
    }

    public void setMobile_tel(String mobile_tel) {
        this.mobile_tel = mobile_tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * dept_name has no plain getter here; it is read back through getDepthdd.
     */
    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public List<DepartMentVo> getDept_list() {
        return dept_list;
    }

    public void setDept_list(List<DepartMentVo> dept_list) {
        this.dept_list = dept_list;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getContactName() {
        return name;
    }

    @Override
    public String getContactDetail() {
        // The position name serves as the detail line, and it is null when none was set.
        return position_name;
    }

    @Override
    public String getContactPic() {
        return pic;
    }

    @Override
    public String getDepthdd() {
        return dept_name;
    }

    @Override
    public String getContactId() {
        return user_id;
    }
}
