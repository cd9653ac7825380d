package com.qualerix.hrm.core.model;

/**
 * Warehouse analysis of the home page; filled by Gson.
 */
public class WareAnalyseDetailModel {
}
