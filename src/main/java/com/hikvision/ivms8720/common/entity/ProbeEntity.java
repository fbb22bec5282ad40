/*
 * Holds a name, a system code and an int flag named hasConfiged, parcels them as string, string,
 * int, and restores them in that order via CREATOR; toString prints all three for logs and
 * debugging.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProbeEntity implements Parcelable {

    private String name;
    private String sysCode;
    /**
     * An int rather than a boolean; zero until set or read from a parcel, and copied as-is by both
     * writeToParcel and toString.
     */
    private int hasConfiged;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public int getHasConfiged() {
        return hasConfiged;
    }

    public void setHasConfiged(int hasConfiged) {
        this.hasConfiged = hasConfiged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sysCode);
        dest.writeInt(this.hasConfiged);
    }

    public ProbeEntity() {
    }

    /**
     * Reads mirror the write order; swapping name and sysCode here would silently exchange the two
     * strings, since both are written with writeString.
     */
    protected ProbeEntity(Parcel in) {
        this.name = in.readString();
        this.sysCode = in.readString();
        this.hasConfiged = in.readInt();
    }

    public static final Creator<ProbeEntity> CREATOR = new Creator<ProbeEntity>() {
        @Override
        public ProbeEntity createFromParcel(Parcel source) {
            return new ProbeEntity(source);
        }

        @Override
        public ProbeEntity[] newArray(int size) {
            return new ProbeEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ProbeEntity{" +
                "name='" + name + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", hasConfiged=" + hasConfiged +
                '}';
    }
}
