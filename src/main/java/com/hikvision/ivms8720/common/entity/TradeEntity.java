/*
 * Pairs a time label with a trade volume held as a long and makes the pair Parcelable;
 * writeToParcel writes string then long, the Parcel constructor reads them in that order, and
 * toString labels the result Trade.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc：成交额bean
 */
public class TradeEntity implements Parcelable {

    private String Time;
    /**
     * A long, so volumes above Integer.MAX_VALUE (2147483647) are kept; the parcel uses writeLong
     * and readLong to match.
     */
    private long TradingVolume;

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public long getTradingVolume() {
        return TradingVolume;
    }

    public void setTradingVolume(long TradingVolume) {
        this.TradingVolume = TradingVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Time);
        dest.writeLong(this.TradingVolume);
    }

    public TradeEntity() {
    }

    protected TradeEntity(Parcel in) {
        this.Time = in.readString();
        // readLong must pair with writeLong; reading an int here would consume only part of the
        // value and misalign any later reads.
        this.TradingVolume = in.readLong();
    }

    public static final Parcelable.Creator<TradeEntity> CREATOR = new Parcelable.Creator<TradeEntity>() {
        @Override
        public TradeEntity createFromParcel(Parcel source) {
            return new TradeEntity(source);
        }

        @Override
        public TradeEntity[] newArray(int size) {
            return new TradeEntity[size];
        }
    };

    @Override
    public String toString() {
        return "Trade{" +
                "Time='" + Time + '\'' +
                ", TradingVolume=" + TradingVolume +
                '}';
    }
}
