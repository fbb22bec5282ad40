/*
 * Holds one recording linked to an event: which camera it belongs to, the user's rights on it,
 * where it is stored and the playback window in milliseconds. It is Serializable so it can travel
 * as an Intent extra.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import java.io.Serializable;

/**
 * A recording linked to an event (an entry of MsgNewDetail.chainRecords); passed to the playback
 * screen as the "ext_chainrecord" extra.
 */
public class ChainRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /** 监控点ID */
    private String cameraID;
    /** 监控点sysCode */
    private String sysCode;
    /** 用户权限，逗号分隔："1"预览 "2"回放 */
    private String userCapability;
    private String guid;
    /** 录像存储位置（数字文本） */
    private String storageType;
    /** 回放开始时间，毫秒 */
    private long startTime;
    /** 回放结束时间，毫秒 */
    private long endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getUserCapability() {
        return userCapability;
    }

    /**
     * Comma-separated codes held as text. For example, "1,2" allows both preview and playback, and
     * a caller splits the text to check a right.
     */
    public void setUserCapability(String userCapability) {
        this.userCapability = userCapability;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Kept as text, so a caller that needs the number parses it.
     */
    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Both times are 0 on a new instance until they are set.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
