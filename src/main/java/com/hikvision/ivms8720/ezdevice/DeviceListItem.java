/*
 * Holds one device's name, serial number, type and category, and carries it between screens as a
 * Parcelable through the DEVICE and DEVICE_LIST extras.
 */
package com.hikvision.ivms8720.ezdevice;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceListItem implements Parcelable {
    /**
     * Exact, case-sensitive match against two category strings; a null argument throws.
     */
    public static boolean isNVR(String deviceCategory) {
        return deviceCategory.equals("CS-N1-204") || deviceCategory.equals("CS-N1-208");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and must be read back in the same order by the Parcel
        // constructor below.
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceSerialNumber);
        dest.writeInt(this.deviceType);
        dest.writeString(this.deviceCategory);
    }

    public DeviceListItem() {
    }

    /**
     * deviceType holds one of these; a new instance holds 0, which is neither.
     */
    public static final int DEVICE_TYPE_NVR = 1;
    public static final int DEVICE_TYPE_CAMERA = 2;

    public String deviceName;
    public String deviceSerialNumber;
    public int deviceType;
    public String deviceCategory;

    protected DeviceListItem(Parcel in) {
        this.deviceName = in.readString();
        this.deviceSerialNumber = in.readString();
        this.deviceType = in.readInt();
        this.deviceCategory = in.readString();
    }

    public static final Parcelable.Creator<DeviceListItem> CREATOR = new Parcelable.Creator<DeviceListItem>() {
        @Override
        public DeviceListItem createFromParcel(Parcel source) {
            return new DeviceListItem(source);
        }

        @Override
        public DeviceListItem[] newArray(int size) {
            return new DeviceListItem[size];
        }
    };
}
