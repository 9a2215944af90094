/*
 * Holds a user's profile and membership package as parsed from a response, and passes it between
 * Android components as a Parcelable. The end time arrives as a string and is converted to
 * milliseconds on first read, then cached. The package type label is computed from package_type.
 * writeToParcel and the Parcel constructor must write and read the same eleven fields in the same
 * order.
 */
package com.app.yl.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.yl.eums.PackageType;
import com.blankj.utilcode.util.ObjectUtils;

public class GetUserInfoBean extends BasePojo implements Parcelable {


    private String user_id;
    private String tel = "";

    /**
     * Default display text for a user with no name. Like tel's empty default, it only lasts
     * through the no-arg constructor, because the Parcel constructor assigns every field from the
     * parcel, nulls included.
     */
    private String username = "暂无昵称";
    private String nickname;

    private String head_url;
    private String package_name;

    // package_type 表示用户的会员类型
    private String package_type;
    private String package_typeStr;
    private String package_end_time;
    private String package_add_time;

    /**
     * Cache for getPackage_end_time_mill, where 0 means not parsed yet.
     */
    private long package_end_time_mill;

    public GetUserInfoBean() {
    }

    /**
     * Returns 0 when package_end_time is empty. Otherwise it parses the string once: "12345" gives
     * 12345, and later calls return the cache. A non-numeric string makes Long.parseLong throw
     * NumberFormatException. setPackage_end_time does not clear the cache; only
     * setPackage_end_time_mill replaces it.
     */
    public long getPackage_end_time_mill() {
        if (ObjectUtils.isEmpty(package_end_time)) {
            return 0;
        }
        if (package_end_time_mill == 0) {
            package_end_time_mill = Long.parseLong(package_end_time);
        }
        return package_end_time_mill;
    }

    public void setPackage_end_time_mill(long package_end_time_mill) {
        this.package_end_time_mill = package_end_time_mill;
    }


    /**
     * Ignores the stored package_typeStr and maps package_type through PackageType on every call.
     * The stored field is used only in the parcel.
     */
    public String getPackage_typeStr() {
        return PackageType.valuesOf(this.package_type);
    }

    public void setPackage_typeStr(String package_typeStr) {
        this.package_typeStr = package_typeStr;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_end_time() {
        return package_end_time;
    }

    public void setPackage_end_time(String package_end_time) {
        this.package_end_time = package_end_time;
    }

    public String getPackage_add_time() {
        return package_add_time;
    }

    public void setPackage_add_time(String package_add_time) {
        this.package_add_time = package_add_time;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * This order is the parcel layout. The long sits between package_end_time and
     * package_add_time, and the constructor below must read in the same order or the fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.tel);
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.head_url);
        dest.writeString(this.package_name);
        dest.writeString(this.package_type);
        dest.writeString(this.package_typeStr);
        dest.writeString(this.package_end_time);
        dest.writeLong(this.package_end_time_mill);
        dest.writeString(this.package_add_time);
    }

    protected GetUserInfoBean(Parcel in) {
        this.user_id = in.readString();
        this.tel = in.readString();
        this.username = in.readString();
        this.nickname = in.readString();
        this.head_url = in.readString();
        this.package_name = in.readString();
        this.package_type = in.readString();
        this.package_typeStr = in.readString();
        this.package_end_time = in.readString();
        this.package_end_time_mill = in.readLong();
        this.package_add_time = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<GetUserInfoBean> CREATOR = new Parcelable.Creator<GetUserInfoBean>() {
        @Override
        public GetUserInfoBean createFromParcel(Parcel source) {
            return new GetUserInfoBean(source);
        }

        @Override
        public GetUserInfoBean[] newArray(int size) {
            return new GetUserInfoBean[size];
        }
    };
}
