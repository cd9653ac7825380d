package com.qualerix.hrm.core.model;

/**
 * Sales of one warehouse (home page sale analysis); filled by Gson.
 */
public class WareSaleDetailModel {
}
