/*
 * Holds one time label with its bag rate as a double and lets Android pass it between components
 * as a Parcelable. writeToParcel writes the two fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc：包裹率的bean
 */
public class BagEntity implements Parcelable {

    private String Time;
    private double BagRate;

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public double getBagRate() {
        return BagRate;
    }

    public void setBagRate(double BagRate) {
        this.BagRate = BagRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Time);
        dest.writeDouble(this.BagRate);
    }

    public BagEntity() {
    }

    /**
     * Reads must follow the write order exactly, string then double; adding a field means adding
     * it at the same position in both methods.
     */
    protected BagEntity(Parcel in) {
        this.Time = in.readString();
        this.BagRate = in.readDouble();
    }

    public static final Creator<BagEntity> CREATOR = new Creator<BagEntity>() {
        @Override
        public BagEntity createFromParcel(Parcel source) {
            return new BagEntity(source);
        }

        @Override
        public BagEntity[] newArray(int size) {
            return new BagEntity[size];
        }
    };

    @Override
    public String toString() {
        return "BagEntity{" +
                "Time='" + Time + '\'' +
                ", BagRate=" + BagRate +
                '}';
    }
}
