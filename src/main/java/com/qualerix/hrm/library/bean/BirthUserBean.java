/*
 * Holds one birthday user's fields and carries them either through an Android Parcel or through
 * Java serialization. writeToParcel writes the seven fields in sequence. CREATOR.createFromParcel
 * builds a new bean from that same sequence, using the implicit no-argument constructor.
 */
package com.qualerix.hrm.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Birthday user passed between Android components as a Parcelable; it is Serializable too, so
 * BirthThreeBean serializes with its list.
 */
public class BirthUserBean implements Parcelable, Serializable {

    private String cutBirthday;
    private String deptName;
    private String name;
    private String receiveUid;
    /**
     * status is the only int field; it stays 0 until set and comes back unchanged after a parcel
     * round trip.
     */
    private int status = 0;//uid领取
    private String userHeadImg;
    private String sex;

    public String getCutBirthday() {
        return cutBirthday;
    }

    public void setCutBirthday(String cutBirthday) {
        this.cutBirthday = cutBirthday;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }


    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order that createFromParcel reads back. A new field
        // must be written here and read at the same position there.
        dest.writeString(this.cutBirthday);
        dest.writeString(this.deptName);
        dest.writeString(this.name);
        dest.writeString(this.receiveUid);
        // status is written as an int in fifth place; reading it as a string there would shift
        // every later field.
        dest.writeInt(this.status);
        dest.writeString(this.userHeadImg);
        dest.writeString(this.sex);

    }

    /**
     * Android unmarshalling finds this public static field by the name CREATOR, so it must keep
     * that name and type.
     */
    public static final Parcelable.Creator<BirthUserBean> CREATOR = new Creator<BirthUserBean>() {
        @Override
        public BirthUserBean createFromParcel(Parcel in) {
            // Fields are set directly because the creator is nested in this class and can reach
            // its private fields. Null strings come back as null, since writeString and readString
            // carry null.
            BirthUserBean bean = new BirthUserBean();
            bean.cutBirthday = in.readString();
            bean.deptName = in.readString();
            bean.name = in.readString();
            bean.receiveUid = in.readString();
            bean.status = in.readInt();
            // same order as writeToParcel
            bean.userHeadImg = in.readString();
            bean.sex = in.readString();
            return bean;
        }

        @Override
        public BirthUserBean[] newArray(int size) {
            // Returns a typed array of the requested size with every slot null.
            return new BirthUserBean[size];
        }
    };
}
