package com.qualerix.hrm.core.model;

/**
 * One entry of the sale figures; filled by Gson.
 */
public class SaleFiguresItemModel {
}
