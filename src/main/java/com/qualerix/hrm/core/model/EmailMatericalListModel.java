package com.qualerix.hrm.core.model;

/**
 * One entry of the mailing material figures; filled by Gson.
 */
public class EmailMatericalListModel {
}
