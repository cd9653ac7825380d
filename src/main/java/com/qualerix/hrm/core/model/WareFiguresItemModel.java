package com.qualerix.hrm.core.model;

/**
 * One entry of the warehouse plan or purchase figures; filled by Gson.
 */
public class WareFiguresItemModel {
}
