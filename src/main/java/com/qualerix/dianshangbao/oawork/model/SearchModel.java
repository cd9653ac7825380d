/*
 * A plain holder whose four fields are read and written only through matching getters and setters,
 * so a search hit can be built up field by field. Any field not set stays null.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One search hit: a contact or a chat message with the user it belongs to.
 */
public class SearchModel implements Serializable {

    private String userid;
    private String name;
    private String pic;
    private String content;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
