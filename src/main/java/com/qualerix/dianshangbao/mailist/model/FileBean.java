package com.qualerix.dianshangbao.mailist.model;

/**
 * Source row of the organisation tree: its id, its parent's id (0 or an unknown id for a root) and
 * its label.
 */
public class FileBean {

    private int id;
    private int pId;
    private String name;

    public FileBean(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }
}
