/*
 * Pairs a time label with an int trade count and makes the pair Parcelable, writing the string
 * then the int and reading them back in the same order through CREATOR.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc：成交笔数bean
 */
public class NumEntity implements Parcelable {

    private String Time;
    private int TradingNumber;

    /**
     * Accessors are named getTIME and setTIME although the field is Time; callers must use these
     * names.
     */
    public String getTIME() {
        return Time;
    }

    public void setTIME(String Time) {
        this.Time = Time;
    }

    public int getTradingNumber() {
        return TradingNumber;
    }

    public void setTradingNumber(int TradingNumber) {
        this.TradingNumber = TradingNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Time);
        dest.writeInt(this.TradingNumber);
    }

    public NumEntity() {
    }

    /**
     * The string must be read before the int, matching writeToParcel, or the count would be
     * decoded from string data.
     */
    protected NumEntity(Parcel in) {
        this.Time = in.readString();
        this.TradingNumber = in.readInt();
    }

    public static final Parcelable.Creator<NumEntity> CREATOR = new Parcelable.Creator<NumEntity>() {
        @Override
        public NumEntity createFromParcel(Parcel source) {
            return new NumEntity(source);
        }

        @Override
        public NumEntity[] newArray(int size) {
            return new NumEntity[size];
        }
    };
}
