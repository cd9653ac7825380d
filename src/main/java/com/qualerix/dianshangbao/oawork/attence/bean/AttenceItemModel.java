/*
 * Carries one attendance rule record in snake_case fields, every scalar kept as a String, plus a
 * list of department entries, and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel flattens the scalars in a fixed order and then the list; the Parcel constructor
 * reads them back in that same order, and CREATOR is the entry point the framework uses to rebuild
 * instances. The nested DeptIdBean is Serializable rather than Parcelable, which is how the list
 * elements are carried.
 */
package com.qualerix.dianshangbao.oawork.attence.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttenceItemModel implements Parcelable {

    private String id;
    private String sign_in_time;
    private String sign_out_time;
    private String week_day;
    private String position_lat;
    private String position_lon;
    private String position_offset;
    private String is_sign_in_alert;
    private String is_sign_out_alert;
    private String sign_in_alert_time;
    private String sign_out_alert_time;
    private String user_id;
    private String company_address;
    private String gmtmodified;
    private String gmtcreate;
    private String slave_dept_id;
    /**
     * Holds DeptIdBean entries, each an id plus a department name, rather than a single id string;
     * it is the only non-String field and is parcelled last.
     */
    private List<DeptIdBean> dept_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSign_in_time() {
        return sign_in_time;
    }

    public void setSign_in_time(String sign_in_time) {
        this.sign_in_time = sign_in_time;
    }

    public String getSign_out_time() {
        return sign_out_time;
    }

    public void setSign_out_time(String sign_out_time) {
        this.sign_out_time = sign_out_time;
    }

    public String getWeek_day() {
        return week_day;
    }

    public void setWeek_day(String week_day) {
        this.week_day = week_day;
    }

    public String getPosition_lat() {
        return position_lat;
    }

    public void setPosition_lat(String position_lat) {
        this.position_lat = position_lat;
    }

    public String getPosition_lon() {
        return position_lon;
    }

    public void setPosition_lon(String position_lon) {
        this.position_lon = position_lon;
    }

    public String getPosition_offset() {
        return position_offset;
    }

    public void setPosition_offset(String position_offset) {
        this.position_offset = position_offset;
    }

    public String getIs_sign_in_alert() {
        return is_sign_in_alert;
    }

    public void setIs_sign_in_alert(String is_sign_in_alert) {
        this.is_sign_in_alert = is_sign_in_alert;
    }

    public String getIs_sign_out_alert() {
        return is_sign_out_alert;
    }

    public void setIs_sign_out_alert(String is_sign_out_alert) {
        this.is_sign_out_alert = is_sign_out_alert;
    }

    public String getSign_in_alert_time() {
        return sign_in_alert_time;
    }

    public void setSign_in_alert_time(String sign_in_alert_time) {
        this.sign_in_alert_time = sign_in_alert_time;
    }

    public String getSign_out_alert_time() {
        return sign_out_alert_time;
    }

    public void setSign_out_alert_time(String sign_out_alert_time) {
        this.sign_out_alert_time = sign_out_alert_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getGmtmodified() {
        return gmtmodified;
    }

    public void setGmtmodified(String gmtmodified) {
        this.gmtmodified = gmtmodified;
    }

    public String getGmtcreate() {
        return gmtcreate;
    }

    public void setGmtcreate(String gmtcreate) {
        this.gmtcreate = gmtcreate;
    }

    public String getSlave_dept_id() {
        return slave_dept_id;
    }

    public void setSlave_dept_id(String slave_dept_id) {
        this.slave_dept_id = slave_dept_id;
    }

    public List<DeptIdBean> getDept_id() {
        return dept_id;
    }

    public void setDept_id(List<DeptIdBean> dept_id) {
        this.dept_id = dept_id;
    }

    /**
     * Parcel.writeList writes each element through writeValue, which falls back to Java
     * serialization for Serializable objects, so this class must stay Serializable for dept_id to
     * be parcelled.
     */
    public static class DeptIdBean implements Serializable {

        private String dept_id;
        private String department;

        public String getDept_id() {
            return dept_id;
        }

        public void setDept_id(String dept_id) {
            this.dept_id = dept_id;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; everything written is strings and a
        // list.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: the Parcel constructor must read the same
        // fields in the same order, so adding, removing or reordering a field means changing both
        // places together.
        dest.writeString(this.id);
        dest.writeString(this.sign_in_time);
        dest.writeString(this.sign_out_time);
        dest.writeString(this.week_day);
        dest.writeString(this.position_lat);
        dest.writeString(this.position_lon);
        dest.writeString(this.position_offset);
        dest.writeString(this.is_sign_in_alert);
        dest.writeString(this.is_sign_out_alert);
        dest.writeString(this.sign_in_alert_time);
        dest.writeString(this.sign_out_alert_time);
        dest.writeString(this.user_id);
        dest.writeString(this.company_address);
        dest.writeString(this.gmtmodified);
        dest.writeString(this.gmtcreate);
        dest.writeString(this.slave_dept_id);
        dest.writeList(this.dept_id);
    }

    /**
     * Leaves every field null, including dept_id; only the Parcel path allocates the list.
     */
    public AttenceItemModel() {
    }

    /**
     * Mirrors writeToParcel field by field; since every scalar is read as a String, a mismatch in
     * order would shift values into the wrong fields without any error.
     */
    protected AttenceItemModel(Parcel in) {
        this.id = in.readString();
        this.sign_in_time = in.readString();
        this.sign_out_time = in.readString();
        this.week_day = in.readString();
        this.position_lat = in.readString();
        this.position_lon = in.readString();
        this.position_offset = in.readString();
        this.is_sign_in_alert = in.readString();
        this.is_sign_out_alert = in.readString();
        this.sign_in_alert_time = in.readString();
        this.sign_out_alert_time = in.readString();
        this.user_id = in.readString();
        this.company_address = in.readString();
        this.gmtmodified = in.readString();
        this.gmtcreate = in.readString();
        this.slave_dept_id = in.readString();
        // readList appends into an existing list rather than returning one, so it must be
        // allocated first; as a result dept_id is non-null after this constructor.
        this.dept_id = new ArrayList<>();
        // DeptIdBean's class loader is passed so the Serializable elements can be resolved when
        // the list is read back.
        in.readList(this.dept_id, DeptIdBean.class.getClassLoader());
    }

    /**
     * The framework locates this field by the name CREATOR to rebuild instances; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<AttenceItemModel> CREATOR = new Creator<AttenceItemModel>() {
        @Override
        public AttenceItemModel createFromParcel(Parcel source) {
            return new AttenceItemModel(source);
        }

        @Override
        public AttenceItemModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects
            // for typed arrays.
            return new AttenceItemModel[size];
        }
    };
}
