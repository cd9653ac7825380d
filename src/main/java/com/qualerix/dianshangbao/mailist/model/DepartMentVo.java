package com.qualerix.dianshangbao.mailist.model;

import com.qualerix.dianshangbao.oawork.contact.model.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * One department of the company's address book: id, name, depth in the organisation tree
 * (1 = the company itself) and head count (employee_num, a string). checked marks it as picked in
 * the contact selection lists.
 */
public class DepartMentVo extends Contact implements Serializable {

    private String id;
    private String name;
    private int depth;
    private String employee_num;
    private boolean checked;

    /**
     * Joins the names of the departments with "、", e.g. [销售部, 财务部] gives "销售部、财务部".
     * A null or empty list gives "".
     */
    public static String departDeal(List<DepartMentVo> departs) {
        StringBuilder builder = new StringBuilder();
        if (departs != null) {
            for (DepartMentVo depart : departs) {
                if (depart == null || depart.getName() == null || depart.getName().length() == 0) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(depart.getName());
            }
        }
        return builder.toString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDepth() {
        return depth;
    }

    public String getEmployee_num() {
        return employee_num;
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
        return (employee_num == null ? "0" : employee_num) + "人";
    }

    @Override
    public String getContactPic() {
        return null;
    }

    @Override
    public String getDepthdd() {
        return String.valueOf(depth);
    }

    @Override
    public String getContactId() {
        return id;
    }
}
