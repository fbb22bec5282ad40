/*
 * Maps the <messageDetail> element with Simple XML, with every element optional. Several fields
 * pack more than one value into text: pictureUrl and recordCameraID are comma-separated lists that
 * must be split, and content is JSON to be parsed into MessageExt with Gson. createTime is in
 * epoch milliseconds, while submitTime stays as whatever text the reply carries.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message's detail (getMsgDetail), read by Simple XML from {@code <messageDetail>}.
 */
@Root(name = "messageDetail")
public class MsgDetail {

    @Element(required = false)
    private String name;
    @Element(required = false)
    private String subTypeDescribe;
    /** 事件等级 1-4 */
    @Element(required = false)
    private int level;
    /** 创建时间，毫秒 */
    @Element(required = false)
    private long createTime;
    /** 0未处理 1已处理 */
    @Element(required = false)
    private int state;
    @Element(required = false)
    private String submitMessage;
    @Element(required = false)
    private String submitUser;
    @Element(required = false)
    private String submitTime;
    /** 图片路径，逗号分隔 */
    @Element(required = false)
    private String pictureUrl;
    /** 录像监控点ID，逗号分隔 */
    @Element(required = false)
    private String recordCameraID;
    /** 扩展信息，JSON文本（见MessageExt） */
    @Element(required = false)
    private String content;
    /** 来源监控点的sysCode */
    @Element(required = false)
    private String sourceID;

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

    /**
     * Stored as received; nothing here keeps the value within 1 to 4.
     */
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
     * 0 when the element is absent, which reads the same as unsolved.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSubmitMessage() {
        return submitMessage;
    }

    public void setSubmitMessage(String submitMessage) {
        this.submitMessage = submitMessage;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * Example: a value holding two comma-separated paths gives two pictures after it is split.
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getRecordCameraID() {
        return recordCameraID;
    }

    public void setRecordCameraID(String recordCameraID) {
        this.recordCameraID = recordCameraID;
    }

    /**
     * Null when the element is absent, in which case there is no MessageExt to read.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }
}
