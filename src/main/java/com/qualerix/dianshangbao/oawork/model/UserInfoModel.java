package com.qualerix.dianshangbao.oawork.model;

import com.qualerix.dianshangbao.mailist.model.DepartMentVo;

import java.io.Serializable;
import java.util.List;

/**
 * Short profile of the user behind a flow, reply or task (user_info): id, name, avatar and
 * departments.
 */
public class UserInfoModel implements Serializable {

    private String id;
    private String name;
    private String pic;
    private String dept_name;
    private List<DepartMentVo> dept_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getDept_name() {
        return dept_name;
    }

    public List<DepartMentVo> getDept_list() {
        return dept_list;
    }
}
