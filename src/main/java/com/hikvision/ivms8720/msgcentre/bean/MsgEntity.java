/*
 * Holds one message of a group's paged list as Gson fills it from the reply, then travels whole to
 * the detail screens inside an Intent. Keys absent from the JSON leave strings null and numbers 0.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import java.io.Serializable;

/**
 * One message of a group's paged list (getMsgPage, JSON read by Gson); passed on to the detail
 * screens as a Serializable extra.
 */
public class MsgEntity implements Serializable {

    /**
     * Fixed at 1, so a serialized copy still reads back after fields are added; changing it makes
     * older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** 消息ID（事件消息的详情、评论与标记都用它） */
    private String id;
    /** 巡店消息的ID（门店消息详情用它） */
    private String messageId;
    /** 来源名称 */
    private String name;
    /**
     * Shown text of the message's sub-type; stays null when the reply lacks the key.
     */
    private String subTypeDescribe;
    /** 创建时间，毫秒 */
    private long createTime;
    /** 0未处理 1已处理 */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Values other than 0 and 1 pass through unchanged, since nothing here checks them.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
