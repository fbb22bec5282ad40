/*
 * Holds one camera linked to an event for live view, with plain getters and setters. It is
 * Serializable so it can be passed in an Intent or a Bundle.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A camera linked to an event for live view (an entry of MsgNewDetail.chainPreviews).
 */
public class ChainPreview implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /** 0离线 1在线 */
    private int isOnline;
    /** 用户权限，逗号分隔："1"预览 "2"回放 */
    private String userCapability;
    /** 监控点所属区域（门店）的sysCode列表 */
    private List<String> cameraRegionSyscode;
    private String regionName;
    /** 监控点sysCode */
    private String sysCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Stores the comma-separated codes as one text, so a caller splits it to check a right. For
     * example, "1,2" allows both preview and playback.
     */
    public void setUserCapability(String userCapability) {
        this.userCapability = userCapability;
    }

    /**
     * Returns the stored list itself, which is null until it has been set.
     */
    public List<String> getCameraRegionSyscode() {
        return cameraRegionSyscode;
    }

    public void setCameraRegionSyscode(List<String> cameraRegionSyscode) {
        this.cameraRegionSyscode = cameraRegionSyscode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSysCode() {
        return sysCode;
    }

    /**
     * The camera's own sysCode, distinct from the region codes in cameraRegionSyscode.
     */
    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }
}
