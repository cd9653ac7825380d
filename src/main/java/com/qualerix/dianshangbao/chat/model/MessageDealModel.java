package com.qualerix.dianshangbao.chat.model;

/**
 * One entry of a long-press menu (MessageDialog): the text shown and the operation key it
 * reports (e.g. "copy", "del", "top").
 */
public class MessageDealModel {

    private String name;
    private String operation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
