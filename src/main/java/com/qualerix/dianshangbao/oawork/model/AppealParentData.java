package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level attendance appeal type, shown as a group row of the appeal type list. cList holds
 * its sub-categories and may be empty; select marks the chosen group.
 */
public class AppealParentData implements Serializable {

    private int pid;
    private String name;
    private List<AppealChildData> cList;
    private boolean select;

    public AppealParentData(int pid, String name, List<AppealChildData> cList) {
        this.pid = pid;
        this.name = name;
        this.cList = cList;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public List<AppealChildData> getcList() {
        return cList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
