package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * Leave type offered on the leave application screen, parsed from the type list.
 */
public class LeavaTypeModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
