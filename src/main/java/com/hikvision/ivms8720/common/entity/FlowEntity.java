/*
 * Carries one time label with an inbound count and an outbound value, and makes it a Parcelable so
 * it can travel in Intents or Bundles. The string and int are written and read with typed calls,
 * while the untyped outbound value goes through writeValue and readValue, so both ends must keep
 * the same three-step order.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc：客流量
 */
public class FlowEntity implements Parcelable {
    private String Time;
    private int NumberIn;
    /**
     * Typed as Object, so it may be null or any value writeValue accepts; callers must check its
     * runtime type before treating it as a number.
     */
    private Object NumberOut;

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public int getNumberIn() {
        return NumberIn;
    }

    public void setNumberIn(int NumberIn) {
        this.NumberIn = NumberIn;
    }

    public Object getNumberOut() {
        return NumberOut;
    }

    public void setNumberOut(Object NumberOut) {
        this.NumberOut = NumberOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Time);
        dest.writeInt(this.NumberIn);
        // writeValue accepts boxed numbers, strings, Parcelable values or null.
        dest.writeValue(this.NumberOut);
    }

    public FlowEntity() {
    }

    /**
     * Reads mirror writeToParcel field by field; NumberOut comes back as whatever value was
     * written, or null.
     */
    protected FlowEntity(Parcel in) {
        this.Time = in.readString();
        this.NumberIn = in.readInt();
        // The class loader lets readValue rebuild Parcelable values stored in NumberOut; boxed
        // numbers and strings do not need it.
        this.NumberOut = in.readValue(FlowEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<FlowEntity> CREATOR = new Parcelable.Creator<FlowEntity>() {
        @Override
        public FlowEntity createFromParcel(Parcel source) {
            return new FlowEntity(source);
        }

        @Override
        public FlowEntity[] newArray(int size) {
            return new FlowEntity[size];
        }
    };

    @Override
    public String toString() {
        return "Flow{" +
                "Time='" + Time + '\'' +
                ", NumberIn=" + NumberIn +
                ", NumberOut=" + NumberOut +
                '}';
    }
}
