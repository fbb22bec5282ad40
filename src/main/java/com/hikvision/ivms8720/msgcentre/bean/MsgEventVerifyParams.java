/*
 * Carries the outcome that Simple XML reads from the Params element of a confirmation reply: the
 * resulting state, and who submitted what and when.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Result of an event confirmation (the Params of eventVerify).
 */
@Root(name = "Params")
public class MsgEventVerifyParams {

    /** 0已超时 1已处理 2已被他人处理 */
    @Element(required = false)
    private int state;
    /**
     * All four elements are optional. An absent one leaves state at 0 and the strings null, and
     * since 0 is also a real state, a missing state looks like that value.
     */
    @Element(required = false)
    private String submitMessage;
    @Element(required = false)
    private String submitUser;
    /**
     * Kept as the raw text the server sent, with no parsing applied here.
     */
    @Element(required = false)
    private String submitTime;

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
}
