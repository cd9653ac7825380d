package com.qualerix.hrm.ui.activity.joincompany.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company found by name when joining one: its id and name. Passed to the application form as
 * the "obj" extra.
 */
public class CompanyInfo implements Parcelable {

    private int id;
    private String companyName;

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(companyName);
    }

    public static final Creator<CompanyInfo> CREATOR = new Creator<CompanyInfo>() {
        @Override
        public CompanyInfo createFromParcel(Parcel source) {
            CompanyInfo info = new CompanyInfo();
            info.id = source.readInt();
            info.companyName = source.readString();
            return info;
        }

        @Override
        public CompanyInfo[] newArray(int size) {
            return new CompanyInfo[size];
        }
    };
}
