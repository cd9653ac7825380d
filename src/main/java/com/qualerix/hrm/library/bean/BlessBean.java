package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the blessing wall, as returned in the "data" field of the blessing list request.
 */
public class BlessBean implements Serializable {

    private List<BlessListBean> blessings;  //blessings of this page

    public List<BlessListBean> getBlessings() {
        return blessings;
    }
}
