package com.qualerix.hrm.core.model;

/**
 * One bill type of the bill home data; filled by Gson.
 */
public class AccoutTypeModel {
}
