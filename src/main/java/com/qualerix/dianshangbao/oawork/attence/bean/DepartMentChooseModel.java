package com.qualerix.dianshangbao.oawork.attence.bean;

import java.io.Serializable;

/**
 * A department offered when choosing the departments of an attendance rule. ruleId is the rule
 * the department already belongs to; enabled is false when that is another rule. sortLetters is the
 * index letter for the side bar.
 */
public class DepartMentChooseModel implements Serializable {

    private String deptId;
    private String slaveDeptId;
    private String department;
    private String employeeNum;
    private String ruleId;
    private boolean checked;
    private boolean enabled;
    private String sortLetters;

    public String getDeptId() {
        return deptId;
    }

    public String getSlaveDeptId() {
        return slaveDeptId;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public String getRuleId() {
        return ruleId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
