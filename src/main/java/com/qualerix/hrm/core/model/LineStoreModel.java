package com.qualerix.hrm.core.model;

/**
 * One point of a store's line chart on the home page figures; filled by Gson.
 */
public class LineStoreModel {
}
