package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * A user who liked a work log (like_person in DailyDetailModel).
 */
public class LikePersonModel implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
