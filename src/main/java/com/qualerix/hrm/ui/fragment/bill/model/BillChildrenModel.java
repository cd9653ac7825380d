package com.qualerix.hrm.ui.fragment.bill.model;

import java.io.Serializable;

/**
 * One bill entry of a {@link BillParentModel} period; filled by Gson.
 */
public class BillChildrenModel implements Serializable {
}
