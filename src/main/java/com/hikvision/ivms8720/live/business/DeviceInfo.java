/*
 * Holds one device's record as mapped by Simple XML: its identity, type, IP address and port,
 * login name and password, supplier and index code. All bindings are optional, so an absent
 * element leaves a String null or an int 0. DeviceInfoBody carries an instance as its Params
 * element.
 */
package com.hikvision.ivms8720.live.business;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class DeviceInfo{

    /**
     * Attribute on the enclosing element, separate from the DeviceType element. It has no
     * accessor, so only the parser fills it.
     */
    @Attribute(required = false)
    private String type;


    @Element(required = false)
    private String DeviceID;

    @Element(required = false)
    private String DeviceName;

    @Element(required = false)
    private int DeviceType;

    /**
     * The port is read as an int, and 0 means the element was missing.
     */
    @Element(required = false)
    private int DevicePort;

    @Element(required = false)
    private String UserName;

    /**
     * Kept as the plain String from the XML. Its setter sits further down, next to setCascadeFlag.
     */
    @Element(required = false)
    private String Password;

    @Element(required = false)
    private String Supplier;

    @Element(required = false)
    private String IndexCode;

    @Element(required = false)
    private String DeviceIP;

    /**
     * This is a String here, unlike CameraInfo's int CascadeFlag. It can only be written, because
     * it has a setter but no getter.
     */
    @Element(required = false)
    private String CascadeFlag;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String id) {
        this.DeviceID = id;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String name) {
        this.DeviceName = name;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int type) {
        this.DeviceType = type;
    }

    public int getDevicePort() {
        return DevicePort;
    }

    public void setDevicePort(int port) {
        this.DevicePort = port;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String suppplier) {
        this.Supplier = suppplier;
    }

    public String getIndexCode() {
        return IndexCode;
    }

    public void setIndexCode(String code) {
        this.IndexCode = code;
    }

    public String getDeviceIP() {
        return DeviceIP;
    }

    public void setDeviceIP(String ip) {
        this.DeviceIP = ip;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setCascadeFlag(String cascadeFlag) {
        this.CascadeFlag = cascadeFlag;
    }

    @Override
    public String toString() {
        // The output is labelled DeviceID and prints only the id, name and type, so UserName,
        // Password and DeviceIP do not appear in it.
        return "DeviceID [ID=" + DeviceID + ", Name=" + DeviceName + ", Type=" + DeviceType + "]";
    }

}
