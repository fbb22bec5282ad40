/*
 * Gson target for one row of the overview list: which message group it is, how many messages are
 * unread, and the time and sub-type text of that group's newest message.
 */
package com.hikvision.ivms8720.msgcentre.bean;

/**
 * One row of the message overview (getMsgOverview, JSON read by Gson): the newest message of a
 * group and the group's unread count.
 */
public class MsgOverview {

    /** 1惯偷 2巡店 3客流&交易 4其他 */
    private int msgGroup;
    /** 未读条数 */
    private int messageCount;
    /** 最新一条的创建时间，毫秒 */
    private long createTime;
    /**
     * Sub-type text of the newest message; null when the key is absent.
     */
    private String subTypeDescribe;

    public int getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(int msgGroup) {
        this.msgGroup = msgGroup;
    }

    /**
     * A missing key reads as 0, the same as no unread messages.
     */
    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSubTypeDescribe() {
        return subTypeDescribe;
    }

    public void setSubTypeDescribe(String subTypeDescribe) {
        this.subTypeDescribe = subTypeDescribe;
    }
}
