package com.qualerix.dianshangbao.mailist.model;

/**
 * One node of the company organisation tree (the node_list of the node-list answer): its id, its
 * parent's id (pid, 0 for the company itself) and its name.
 */
public class CompanyInfoModel {

    private int id;
    private int pid;
    private String name;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
