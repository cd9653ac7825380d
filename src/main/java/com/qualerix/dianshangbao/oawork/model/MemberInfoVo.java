package com.qualerix.dianshangbao.oawork.model;

import com.qualerix.dianshangbao.mailist.model.DepartMentVo;

import java.io.Serializable;
import java.util.List;

/**
 * A person or department picked as approver, recipient or contact. type 0 is a picked member,
 * 1 a department from the department list, -1 the "请选择" placeholder at the end of a grid and
 * -2 a member preset by the calling screen; checked mirrors the tick in the picker lists.
 */
public class MemberInfoVo implements Serializable {

    private String id;
    private String user_id;
    private String name;
    private String pic;
    private int type;
    private boolean checked;
    private List<DepartMentVo> dept_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DepartMentVo> getDept_list() {
        return dept_list;
    }
}
