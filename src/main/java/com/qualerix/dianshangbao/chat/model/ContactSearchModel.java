package com.qualerix.dianshangbao.chat.model;

/**
 * A colleague found by the contact search (JSON list of the search reply): user id, name,
 * avatar and position.
 */
public class ContactSearchModel {

    private String user_id;
    private String name;
    private String pic;
    private String position_name;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPosition_name() {
        return position_name;
    }
}
