package com.qualerix.dianshangbao.oawork.attence.bean;

import java.io.Serializable;

/**
 * One weekday in the work-day picker: its display name, its code (0-6, 0 is Sunday) and whether it
 * is selected.
 */
public class WorkDays implements Serializable {

    private String name;
    private String day;
    private boolean selected;

    public WorkDays() {
    }

    public WorkDays(String name, String day, boolean selected) {
        this.name = name;
        this.day = day;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
