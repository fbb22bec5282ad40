/*
 * Describes one device entry as a plain bean of fifteen fields, mostly strings and int flags, and
 * implements Parcelable so a single entry or a list of them can be handed between screens.
 * writeToParcel writes every field in declaration order and the Parcel constructor reads them back
 * in that same order through CREATOR, so the two lists must stay aligned field for field. No
 * defaults are applied: ints start at zero and strings at null until a setter or the parcel fills
 * them.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GearBean implements Parcelable {

    /**
     * filed includes: 设备编码,设备名称,设备类型,是否在线,用户能力集
     */
    private String sysCode;
    private String name;
    private int type;
    /**
     * Kept as an int, not a boolean, so it is parceled with writeInt and any value the caller
     * sets, not just 0 or 1, comes back unchanged.
     */
    private int isOnline;
    private String userCapability;

    private int cascadeFlag;
    private String gbIndexCode;
    private int ezvizFlag;
    private String ezvizCameraID;
    private String coverPicUrl;
    private int deviceId;
    private String deviceUserName;
    /**
     * Parceled as a plain string along with the other fields, so it is present in any parcel built
     * from this object.
     */
    private String devicePassword;
    private String recordPos;
    private String guid;

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getUserCapability() {
        return userCapability;
    }

    public void setUserCapability(String userCapability) {
        this.userCapability = userCapability;
    }

    public int getCascadeFlag() {
        return cascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        this.cascadeFlag = cascadeFlag;
    }

    public String getGbIndexCode() {
        return gbIndexCode;
    }

    public void setGbIndexCode(String gbIndexCode) {
        this.gbIndexCode = gbIndexCode;
    }

    public int getEzvizFlag() {
        return ezvizFlag;
    }

    public void setEzvizFlag(int ezvizFlag) {
        this.ezvizFlag = ezvizFlag;
    }

    public String getEzvizCameraID() {
        return ezvizCameraID;
    }

    public void setEzvizCameraID(String ezvizCameraID) {
        this.ezvizCameraID = ezvizCameraID;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getRecordPos() {
        return recordPos;
    }

    public void setRecordPos(String recordPos) {
        this.recordPos = recordPos;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format: sysCode, name, type, isOnline, userCapability,
        // cascadeFlag, then the rest as declared. A parcel holds no field names, so reordering or
        // inserting a write without the matching read shifts every later value, for example making
        // name land in sysCode or reading a string where an int was written.
        dest.writeString(this.sysCode);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.isOnline);
        dest.writeString(this.userCapability);
        dest.writeInt(this.cascadeFlag);
        dest.writeString(this.gbIndexCode);
        dest.writeInt(this.ezvizFlag);
        dest.writeString(this.ezvizCameraID);
        dest.writeString(this.coverPicUrl);
        dest.writeInt(this.deviceId);
        dest.writeString(this.deviceUserName);
        dest.writeString(this.devicePassword);
        dest.writeString(this.recordPos);
        dest.writeString(this.guid);
    }

    public GearBean() {
    }

    /**
     * Each read consumes the next value written by writeToParcel; a reader that dropped a field
     * would leave every following read misaligned, with ints decoded from string data.
     */
    protected GearBean(Parcel in) {
        this.sysCode = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.isOnline = in.readInt();
        this.userCapability = in.readString();
        this.cascadeFlag = in.readInt();
        this.gbIndexCode = in.readString();
        this.ezvizFlag = in.readInt();
        this.ezvizCameraID = in.readString();
        this.coverPicUrl = in.readString();
        this.deviceId = in.readInt();
        this.deviceUserName = in.readString();
        this.devicePassword = in.readString();
        this.recordPos = in.readString();
        this.guid = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one entry and newArray to size the array when a
     * list of entries is unparceled.
     */
    public static final Parcelable.Creator<GearBean> CREATOR = new Parcelable.Creator<GearBean>() {
        @Override
        public GearBean createFromParcel(Parcel source) {
            return new GearBean(source);
        }

        @Override
        public GearBean[] newArray(int size) {
            return new GearBean[size];
        }
    };
}
