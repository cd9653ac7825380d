/*
 * Holds one company application and carries it between screens as a Parcelable.
 */
package com.qualerix.hrm.ui.activity.joincompany.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sent application to join a company: the company (visitId, visitName), the applicant's name
 * and the reason given. Passed to the status screen as the "applyInfo" extra.
 */
public class ApplyCompany implements Parcelable {

    private int visitId;
    private String visitName;
    private String userName;
    private String remark;

    public int getVisitId() {
        return visitId;
    }

    public String getVisitName() {
        return visitName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (int, then three strings) must match the read order in
        // createFromParcel. A change to one side alone would shift every later field.
        dest.writeInt(visitId);
        dest.writeString(visitName);
        dest.writeString(userName);
        dest.writeString(remark);
    }

    /**
     * Builds each object through the private fields, since the class has no setters or constructor
     * with arguments.
     */
    public static final Creator<ApplyCompany> CREATOR = new Creator<ApplyCompany>() {
        @Override
        public ApplyCompany createFromParcel(Parcel source) {
            ApplyCompany apply = new ApplyCompany();
            apply.visitId = source.readInt();
            apply.visitName = source.readString();
            apply.userName = source.readString();
            apply.remark = source.readString();
            return apply;
        }

        @Override
        public ApplyCompany[] newArray(int size) {
            return new ApplyCompany[size];
        }
    };
}
