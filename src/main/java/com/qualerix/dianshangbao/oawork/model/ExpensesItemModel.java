package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One line being edited on the expense application screen: the chosen expense type, the amount
 * as typed and a description.
 */
public class ExpensesItemModel implements Serializable {

    private ExpensesTypeModel type;
    private String value;
    private String description;

    public ExpensesTypeModel getType() {
        return type;
    }

    public void setType(ExpensesTypeModel type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
