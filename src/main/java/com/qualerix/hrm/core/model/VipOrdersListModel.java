package com.qualerix.hrm.core.model;

/**
 * One order of the user's VIP purchases: the service's name, the price paid and when it was
 * ordered; filled by Gson.
 */
public class VipOrdersListModel {
    private String name;
    private String price;
    private String create_time;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCreate_time() {
        return create_time;
    }
}
