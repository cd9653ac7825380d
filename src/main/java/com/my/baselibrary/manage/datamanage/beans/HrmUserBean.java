package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;

/**
 * The HRM-side user record that HrmUserManager keeps serialized in the "oa_user_infs" preferences
 * file. It carries no fields of its own yet; it is stored and read back whole.
 */
public class HrmUserBean implements Serializable {
}
