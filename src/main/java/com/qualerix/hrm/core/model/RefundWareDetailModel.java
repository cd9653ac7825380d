package com.qualerix.hrm.core.model;

/**
 * Return rate of the SKUs of one warehouse; filled by Gson.
 */
public class RefundWareDetailModel {
}
