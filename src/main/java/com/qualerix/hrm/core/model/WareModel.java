package com.qualerix.hrm.core.model;

/**
 * One warehouse of the warehouse list; filled by Gson.
 */
public class WareModel {
}
