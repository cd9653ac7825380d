package com.qualerix.hrm.library.applicatoin.bean;

import java.io.Serializable;

/**
 * One line of a payslip: the item name and its value. Numeric values are kept as their text.
 */
public class SalaryDetailBean implements Serializable {

    private String name;  //item name
    private String value;  //item value

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
