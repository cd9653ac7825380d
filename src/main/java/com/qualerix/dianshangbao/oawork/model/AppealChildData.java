package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * Sub-category of an attendance appeal type, shown as a child row of the appeal type list.
 * cid is unique within its parent; select marks the chosen row.
 */
public class AppealChildData implements Serializable {

    private int cid;
    private String cName;
    private boolean select;

    public AppealChildData(int cid, String cName) {
        this.cid = cid;
        this.cName = cName;
    }

    public int getCid() {
        return cid;
    }

    public String getcName() {
        return cName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
