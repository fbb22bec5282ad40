/*
 * Holds one camera's record as mapped by the Simple XML framework. Each annotated field binds to a
 * child element, or to an attribute, of the same name. Every binding is optional, so a missing
 * element leaves a String null or an int 0. CameraInfoBody carries an instance as its Params
 * element.
 */
package com.hikvision.ivms8720.live.business;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class CameraInfo implements Serializable {
    /**
     * Lowercase type is an XML attribute on the enclosing element, separate from the int Type
     * element below. It has no getter or setter, so only the parser fills it.
     */
    @Attribute(required = false)
    private String type;

    @Element(required = false)
    private String ID;

    @Element(required = false)
    private String Name;

    /**
     * Numeric camera kind taken from the Type element; it is 0 when that element is absent.
     */
    @Element(required = false)
    private int Type;

    /**
     * The online state is kept as an int rather than a boolean, so callers compare it against the
     * values the server sends. A missing element reads as 0.
     */
    @Element(required = false)
    private int IsOnline;

    @Element(required = false)
    private String UserCapability;

    @Element(required = false)
    private int CollectedFlag;

    @Element(required = false)
    private String GroupID;

    // 是否级联
    @Element(required = false)
    private int CascadeFlag;

    // 所属设备ID
    @Element(required = false)
    private String DeviceID;

    @Element(required = false)
    private int DeviceNetID;

    @Element(required = false)
    private int ChannelNo;

    /**
     * Longitude and Latitude stay as the raw strings from the XML. Parse them before doing any
     * arithmetic, and expect null when the server omits them.
     */
    @Element(required = false)
    private String Longitude;

    @Element(required = false)
    private String Latitude;

    @Element(required = false)
    private String RecordPos;

    @Element(required = false)
    private String Guid;

    @Element(required = false)
    private String SysCode;

    @Element(required = false)
    private String GbSysCode;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(int isOnline) {
        this.IsOnline = isOnline;
    }

    public String getUserCapability() {
        return UserCapability;
    }

    public void setUserCapability(String userCapability) {
        this.UserCapability = userCapability;
    }

    public int getCollectedFlag() {
        return CollectedFlag;
    }

    public void setCollectedFlag(int collectedFlag) {
        // Setters that leave out this. still assign the field, because Java is case-sensitive: the
        // parameter collectedFlag is a different name from the field CollectedFlag.
        CollectedFlag = collectedFlag;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public int getCascadeFlag() {
        return CascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        CascadeFlag = cascadeFlag;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public int getDeviceNetID() {
        return DeviceNetID;
    }

    public void setDeviceNetID(int deviceNetID) {
        DeviceNetID = deviceNetID;
    }

    public int getChannelNo() {
        return ChannelNo;
    }

    public void setChannelNo(int channelNo) {
        this.ChannelNo = channelNo;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getRecordPos() {
        return RecordPos;
    }

    public void setRecordPos(String recordPos) {
        RecordPos = recordPos;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public String getSysCode() {
        return SysCode;
    }

    public void setSysCode(String sysCode) {
        SysCode = sysCode;
    }

    public String getGbSysCode() {
        return GbSysCode;
    }

    public void setGbSysCode(String gbSysCode) {
        GbSysCode = gbSysCode;
    }

    @Override
    public String toString() {
        // The debug text lists most fields but leaves out the type attribute and GbSysCode. Unset
        // String fields print as null, for example Name=null.
        return "CameraInfo [ID=" + ID + ", Name=" + Name + ", DeviceID=" + DeviceID + ", DeviceNetID=" + DeviceNetID + ", ChannelNo=" + ChannelNo
                + ", Type=" + Type + ", IsOnline=" + IsOnline + ", UserCapability=" + UserCapability + ", CollectedFlag=" + CollectedFlag + ", GroupID="
                + GroupID + ", RecordPos=" + RecordPos + ", CascadeFlag=" + CascadeFlag + ", Longitude=" + Longitude + ", Latitude=" + Latitude + ", Guid="
                + Guid + ", SysCode=" + SysCode + "]";
    }

}
