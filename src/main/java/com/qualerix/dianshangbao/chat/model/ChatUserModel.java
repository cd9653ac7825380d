package com.qualerix.dianshangbao.chat.model;

/**
 * A group chat member as returned in the "result" list of the user info reply (id = IM user
 * id, name, avatar, department and position). checked marks it selected in member lists, and
 * also marks the invite / delete placeholder cells of the member grid.
 */
public class ChatUserModel {

    private String id;
    private String name;
    private String pic;
    private String dept_name;
    private String position_name;
    private boolean checked;

    public String getId() {
        return id;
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

    public String getDept_name() {
        return dept_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
