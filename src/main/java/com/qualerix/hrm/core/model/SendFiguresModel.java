package com.qualerix.hrm.core.model;

/**
 * Daily figures of the orders waiting to be sent, with items of type T; filled by Gson.
 */
public class SendFiguresModel<T> {
}
