package com.qualerix.hrm.core.model;

/**
 * Refund figures of one store (home page chart); filled by Gson.
 */
public class RefundModel {
}
