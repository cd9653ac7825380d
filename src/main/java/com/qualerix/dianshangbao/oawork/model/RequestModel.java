package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * A recipient (person or department) of a work log or an announcement: its id and name.
 */
public class RequestModel implements Serializable {

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
