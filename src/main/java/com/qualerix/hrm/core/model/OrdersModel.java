package com.qualerix.hrm.core.model;

/**
 * Delivery rate of the goods of one store (home page); filled by Gson.
 */
public class OrdersModel {
}
