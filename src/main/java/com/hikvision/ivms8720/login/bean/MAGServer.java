/*
 * Describes the MAG server endpoints returned in a login reply: a main address plus address and
 * port pairs for streaming, file transfer with FTP credentials, HTTP, GPS, notifications and talk.
 * It is mapped with Simple XML and every element is optional. LoginData exposes it through
 * getMAGServer, whichever of its two element names the reply used. Ports have mixed types: the
 * stream and HTTP ports are ints, while the file, GPS, notify and talk ports are strings that
 * callers must parse themselves.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MAGServer {
    @Element(required = false)
    private String MAGAddr;
    @Element(required = false)
    private String MAGStreamSerAddr;
    /**
     * A primitive int, so a missing element leaves 0, which cannot be told apart from an explicit
     * 0.
     */
    @Element(required = false)
    private int MAGStreamSerPort;
    @Element(required = false)
    private String MAGFileSerAddr;
    /**
     * Unlike the stream port this is a String, so it arrives as text and is null rather than 0
     * when missing.
     */
    @Element(required = false)
    private String MAGFileSerPort;
    /**
     * FTP user name and password travel with the file server address and port they belong to.
     */
    @Element(required = false)
    private String FTPUserName;
    @Element(required = false)
    private String FTPPassword;
    @Element(required = false)
    private String MAGHttpSerAddr;
    /**
     * An int like the stream port, so it reads 0 when the element is absent.
     */
    @Element(required = false)
    private int MAGHttpSerPort;
    @Element(required = false)
    private String MAGGPSSerAddr;
    /**
     * A String port like the file, notify and talk ports; it is null when absent.
     */
    @Element(required = false)
    private String MAGGPSSerPort;
    @Element(required = false)
    private String MAGNotifyAddr;
    /**
     * Text port for the notify address above, null when the element is missing.
     */
    @Element(required = false)
    private String MAGNotifyPort;
    @Element(required = false)
    private String MAGTalkAddr;
    /**
     * Text port for the talk address above, null when the element is missing.
     */
    @Element(required = false)
    private String MAGTalkPort;

    public String getMAGAddr() {
        return MAGAddr;
    }

    public void setMAGAddr(String mAGAddr) {
        MAGAddr = mAGAddr;
    }

    public String getMAGStreamSerAddr() {
        return MAGStreamSerAddr;
    }

    public void setMAGStreamSerAddr(String mAGStreamSerAddr) {
        MAGStreamSerAddr = mAGStreamSerAddr;
    }

    /**
     * Returns the parsed int as is; 0 means the element was absent or explicitly 0.
     */
    public int getMAGStreamSerPort() {
        return MAGStreamSerPort;
    }

    public void setMAGStreamSerPort(int mAGStreamSerPort) {
        MAGStreamSerPort = mAGStreamSerPort;
    }

    public String getMAGFileSerAddr() {
        return MAGFileSerAddr;
    }

    public void setMAGFileSerAddr(String mAGFileSerAddr) {
        MAGFileSerAddr = mAGFileSerAddr;
    }

    public String getMAGFileSerPort() {
        return MAGFileSerPort;
    }

    public void setMAGFileSerPort(String mAGFileSerPort) {
        MAGFileSerPort = mAGFileSerPort;
    }

    public String getFTPUserName() {
        return FTPUserName;
    }

    public void setFTPUserName(String fTPUserName) {
        FTPUserName = fTPUserName;
    }

    public String getFTPPassword() {
        return FTPPassword;
    }

    public void setFTPPassword(String fTPPassword) {
        FTPPassword = fTPPassword;
    }

    public String getMAGHttpSerAddr() {
        return MAGHttpSerAddr;
    }

    public void setMAGHttpSerAddr(String mAGHttpSerAddr) {
        MAGHttpSerAddr = mAGHttpSerAddr;
    }

    /**
     * Returns the parsed int as is, with the same 0 default as the stream port.
     */
    public int getMAGHttpSerPort() {
        return MAGHttpSerPort;
    }

    public void setMAGHttpSerPort(int mAGHttpSerPort) {
        MAGHttpSerPort = mAGHttpSerPort;
    }

    public String getMAGGPSSerAddr() {
        return MAGGPSSerAddr;
    }

    public void setMAGGPSSerAddr(String mAGGPSSerAddr) {
        MAGGPSSerAddr = mAGGPSSerAddr;
    }

    public String getMAGGPSSerPort() {
        return MAGGPSSerPort;
    }

    public void setMAGGPSSerPort(String mAGGPSSerPort) {
        MAGGPSSerPort = mAGGPSSerPort;
    }

    public String getMAGNotifyAddr() {
        return MAGNotifyAddr;
    }

    public void setMAGNotifyAddr(String mAGNotifyAddr) {
        MAGNotifyAddr = mAGNotifyAddr;
    }

    public String getMAGNotifyPort() {
        return MAGNotifyPort;
    }

    public void setMAGNotifyPort(String mAGNotifyPort) {
        MAGNotifyPort = mAGNotifyPort;
    }

    public String getMAGTalkAddr() {
        return MAGTalkAddr;
    }

    public void setMAGTalkAddr(String mAGTalkAddr) {
        MAGTalkAddr = mAGTalkAddr;
    }

    public String getMAGTalkPort() {
        return MAGTalkPort;
    }

    public void setMAGTalkPort(String mAGTalkPort) {
        MAGTalkPort = mAGTalkPort;
    }

    /**
     * Lists every field in declaration order, with absent strings shown as null and absent ports
     * as 0.
     */
    @Override
    public String toString() {
        return "MAGServer [MAGAddr=" + MAGAddr + ", MAGStreamSerAddr=" + MAGStreamSerAddr
                + ", MAGStreamSerPort=" + MAGStreamSerPort + ", MAGFileSerAddr=" + MAGFileSerAddr
                + ", MAGFileSerPort=" + MAGFileSerPort + ", FTPUserName=" + FTPUserName
                + ", FTPPassword=" + FTPPassword + ", MAGHttpSerAddr=" + MAGHttpSerAddr
                + ", MAGHttpSerPort=" + MAGHttpSerPort + ", MAGGPSSerAddr=" + MAGGPSSerAddr
                + ", MAGGPSSerPort=" + MAGGPSSerPort + ", MAGNotifyAddr=" + MAGNotifyAddr
                + ", MAGNotifyPort=" + MAGNotifyPort + ", MAGTalkAddr=" + MAGTalkAddr
                + ", MAGTalkPort=" + MAGTalkPort + "]";
    }


}
