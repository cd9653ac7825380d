package com.qualerix.hrm.core.model;

/**
 * One entry of the transaction costs (home page); filled by Gson.
 */
public class TransactionItemModel {
}
