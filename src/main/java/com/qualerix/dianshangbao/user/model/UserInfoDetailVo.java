package com.qualerix.dianshangbao.user.model;

import java.io.Serializable;

/**
 * Profile of a user as the user-info answer gives it: ids, names, avatar, sex ("male" / other),
 * contact data, department and position.
 */
public class UserInfoDetailVo implements Serializable {

    private String user_id;
    private String name;
    private String nickname;
    private String pic;
    private String sex;
    private String email;
    private String mobile_tel;
    private String dept_name;
    private String position_name;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_tel() {
        return mobile_tel;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getPosition_name() {
        return position_name;
    }
}
