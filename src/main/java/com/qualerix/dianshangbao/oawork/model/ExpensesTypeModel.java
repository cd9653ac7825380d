package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * Expense type offered on the expense application screen, parsed from the type list.
 */
public class ExpensesTypeModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
