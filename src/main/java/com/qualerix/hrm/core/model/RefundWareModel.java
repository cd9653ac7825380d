package com.qualerix.hrm.core.model;

/**
 * Return rate of one warehouse; filled by Gson.
 */
public class RefundWareModel {
}
