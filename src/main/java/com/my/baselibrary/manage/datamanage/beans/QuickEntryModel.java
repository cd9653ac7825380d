package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;

/**
 * One quick-entry tile of the work home page: its id (the jump target), label, icon and whether
 * the user has it switched on. QuickEntryBean keys the tiles by id.
 */
public class QuickEntryModel implements Serializable {
    private String id;
    private String name;
    private boolean hasChoose;
    private int iconResActivied;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasChoose() {
        return hasChoose;
    }

    public void setHasChoose(boolean hasChoose) {
        this.hasChoose = hasChoose;
    }

    public int getIconResActivied() {
        return iconResActivied;
    }

    public void setIconResActivied(int iconResActivied) {
        this.iconResActivied = iconResActivied;
    }
}
