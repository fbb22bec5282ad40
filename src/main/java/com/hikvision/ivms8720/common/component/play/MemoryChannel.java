/*
 * Parcelable record of a channel shown in a playback window: device type, two database keys,
 * channel type and number, device serial number and window index. The only constructor is private
 * and reads a Parcel, so outside code gets instances through CREATOR and can then change device
 * type, device ID and channel number through setters. Instances sort by window index alone, while
 * equality and hashing use all seven fields.
 */
package com.hikvision.ivms8720.common.component.play;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoryChannel implements Parcelable, Comparable<MemoryChannel>{
	// 设备类型
	private int mDeviceType = -1;
	// 记录DB的主键ID
	private long mMemoryDBId = -1;
	// 设备DB的主键ID
	private long mDeviceID = -1;
	// 通道类型
	private int mChannelType = -1;
	// 通道号
	private int mChannelNo = -1;
	// 设备的序列号
	private String mDeviceSerialNo = null;
	// 播放窗口索引号
	private int mWindowIndex = -1;
	
	public void setDeviceType(int deviceType) {
		this.mDeviceType = deviceType;
	}

	public int getDeviceType() {
		return mDeviceType;
	}
	
	public void setDeviceID(long deviceID) {
		this.mDeviceID = deviceID;
	}

	public long getDeviceID() {
		return mDeviceID;
	}
	
	public void setChannelNo(int channelNo) {
		this.mChannelNo = channelNo;
	}

	public int getChannelNo() {
		return mChannelNo;
	}

    public int getWindowIndex() {
        return mWindowIndex;
    }

    @Override
    public int compareTo(MemoryChannel another) {
        int result = 0;
        // Ordering uses only the window index, so two records in the same window compare as 0 even
        // when equals is false; windows 2 and 5 give -1.
        if (getWindowIndex() > another.getWindowIndex()) {
            result = 1;
        } else if (getWindowIndex() == another.getWindowIndex()) {
            result = 0;
        } else {
            result = -1;
        }
        return result;
    }

    @Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every later value.
	 */
	private MemoryChannel(Parcel in) {
		mDeviceType = in.readInt();
		mMemoryDBId = in.readLong();
		mDeviceID = in.readLong();
		mChannelType = in.readInt();
		mChannelNo = in.readInt();
		mDeviceSerialNo = in.readString();
        mWindowIndex = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mDeviceType);
		dest.writeLong(mMemoryDBId);
		dest.writeLong(mDeviceID);
		dest.writeInt(mChannelType);
		dest.writeInt(mChannelNo);
		dest.writeString(mDeviceSerialNo);
        dest.writeInt(mWindowIndex);
	}
    @Override
    public boolean equals(Object o) {
        boolean isSame = false;
        if (this == o) {
            isSame = true;
        } else if (o instanceof MemoryChannel) {
            MemoryChannel value = (MemoryChannel) o;
            if (this.mDeviceType != value.mDeviceType) {
                return false;
            } else if (this.mMemoryDBId != value.mMemoryDBId) {
                return false;
            } else if (this.mDeviceID != value.mDeviceID) {
                return false;
            } else if (this.mChannelType != value.mChannelType) {
                return false;
            } else if (this.mChannelNo != value.mChannelNo) {
                return false;
            } else if (this.mWindowIndex != value.mWindowIndex) {
                return false;
            } else if (!this.mDeviceSerialNo.equals(value.mDeviceSerialNo)) {
                return false;
            } else {
                isSame = true;
            }
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by xor-ing its high and low halves. The default -1 folds
        // to 0, because -1 ^ (-1 >>> 32) leaves the low 32 bits at zero.
        int hash = (((mDeviceType * 31 + (int) (mMemoryDBId ^ (mMemoryDBId >>> 32))) * 31
                + (int) (mDeviceID ^ (mDeviceID >>> 32))) * 31 + mChannelType) * 31 + mChannelNo;
        hash = hash * 31 +  + mDeviceSerialNo.hashCode();
        hash = hash * 31 + mWindowIndex;
        return hash;
    }

    /**
     * Android reads this public static CREATOR field to rebuild instances from a Parcel, which
     * makes it the only way outside code gets one.
     */
    public static final Parcelable.Creator<MemoryChannel> CREATOR = new ParcelableCreator();
	private static class ParcelableCreator implements Parcelable.Creator<MemoryChannel> {
		@Override
		public MemoryChannel createFromParcel(Parcel source) {
			return new MemoryChannel(source);
		}
		@Override
		public MemoryChannel[] newArray(int size) {
			return new MemoryChannel[size];
		}
	}

}
