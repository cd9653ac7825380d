package com.qualerix.hrm.core.model;

/**
 * One entry of the daily figures of the orders waiting to be sent; filled by Gson.
 */
public class SendFiguresItemModel {
}
