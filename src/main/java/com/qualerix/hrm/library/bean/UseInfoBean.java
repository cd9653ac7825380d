/*
 * Wraps a message and a BirthUserBean so that the pair can be passed between Android components as
 * a Parcelable.
 */
package com.qualerix.hrm.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UseInfoBean implements Parcelable {

    private String msg;
    private BirthUserBean birthUserInfo;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BirthUserBean getBirthUserInfo() {
        return birthUserInfo;
    }

    public void setBirthUserInfo(BirthUserBean birthUserInfo) {
        this.birthUserInfo = birthUserInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, msg first and then
        // birthUserInfo; swapping either side misreads the parcel.
        dest.writeString(msg);
        // writeValue records a type marker ahead of the object, which lets readValue rebuild it,
        // null included, using BirthUserBean's class loader.
        dest.writeValue(birthUserInfo);
    }

    public static final Parcelable.Creator<UseInfoBean> CREATOR = new Creator<UseInfoBean>() {

        @Override
        public UseInfoBean createFromParcel(Parcel source) {
            UseInfoBean bean = new UseInfoBean();
            bean.msg = source.readString();
            bean.birthUserInfo = (BirthUserBean) source.readValue(BirthUserBean.class.getClassLoader());
            return bean;
        }

        @Override
        public UseInfoBean[] newArray(int size) {
            return new UseInfoBean[size];
        }
    };
}
