/*
 * Gson target for an event message's detail. ImgControl reads chainPictures to fill the picture
 * grid, and LiveControl reads chainPreviews for the camera list. Both treat a null or empty value
 * as nothing to show and reveal their hint text instead.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import java.util.ArrayList;

/**
 * An event message's detail (the Params of getEventInfo, JSON read by Gson): pictures, linked live
 * previews and linked recordings.
 */
public class MsgNewDetail {

    private String name;
    private String subTypeDescribe;
    /** 事件等级 1-3 */
    private int level;
    /** 开始时间，毫秒 */
    private long createTime;
    /** 结束时间，毫秒 */
    private long endTime;
    /** 0未处理 1已处理 */
    private int state;
    /** 联动抓图的图片路径 */
    private String[] chainPictures;
    /** 联动预览 */
    private ArrayList<ChainPreview> chainPreviews;
    /** 联动录像 */
    private ArrayList<ChainRecord> chainRecords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTypeDescribe() {
        return subTypeDescribe;
    }

    public void setSubTypeDescribe(String subTypeDescribe) {
        this.subTypeDescribe = subTypeDescribe;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Nothing here checks that endTime is not before createTime; both are taken as sent.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returned without copying, so ImgControl's grid and its tap handler see this same array. The
     * tap handler passes it whole as an Intent extra.
     */
    public String[] getChainPictures() {
        return chainPictures;
    }

    public void setChainPictures(String[] chainPictures) {
        this.chainPictures = chainPictures;
    }

    /**
     * Returns the same list object that LiveControl keeps for tap lookups, so a later change to it
     * changes what a tap finds.
     */
    public ArrayList<ChainPreview> getChainPreviews() {
        return chainPreviews;
    }

    public void setChainPreviews(ArrayList<ChainPreview> chainPreviews) {
        this.chainPreviews = chainPreviews;
    }

    /**
     * Null when the reply has no chainRecords key.
     */
    public ArrayList<ChainRecord> getChainRecords() {
        return chainRecords;
    }

    public void setChainRecords(ArrayList<ChainRecord> chainRecords) {
        this.chainRecords = chainRecords;
    }
}
