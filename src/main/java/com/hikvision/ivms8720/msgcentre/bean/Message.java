/*
 * Maps one <Message> element with Simple XML. Every element is optional, so a missing element
 * leaves text fields null and number fields 0. The class is Serializable so an instance built from
 * a push notification can be put in an Intent.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One message of the old list (getMsgList / getMsgHistoryList), read by Simple XML from a
 * {@code <Message>} element; also built from a push notification and passed on as an extra.
 */
@Root(name = "Message")
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String ID;
    @Element(required = false)
    private int subType;
    @Element(required = false)
    private String subTypeDescribe;
    /**
     * Creation time in epoch milliseconds.
     */
    @Element(required = false)
    private long createTime;
    @Element(required = false)
    private String submitUser;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSubTypeDescribe() {
        return subTypeDescribe;
    }

    public void setSubTypeDescribe(String subTypeDescribe) {
        this.subTypeDescribe = subTypeDescribe;
    }

    /**
     * MsgListAdapter passes this value unchanged to ShowTime.getShowTime to build the row's time
     * label.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }
}
