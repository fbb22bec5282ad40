/*
 * Response holder that pairs a status code and a description with a Params object whose only
 * content is a list of MsgOverview entries, all read and written through plain getters and
 * setters.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import java.util.List;

/**
 * @description 消息概览内容
 */
public class MsgOverviewRes {
    private Param Params;
    private String Description;
    private int Status;

    public Param getParams() {
        return Params;
    }

    public void setParams(Param params) {
        this.Params = params;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    /**
     * Param is a non-static inner class, so each instance is tied to an enclosing MsgOverviewRes,
     * and messageArray stays null until setMessageArray is called.
     */
    public class Param {
        private List<MsgOverview> messageArray;

        public List<MsgOverview> getMessageArray() {
            return messageArray;
        }

        public void setMessageArray(List<MsgOverview> messageArray) {
            this.messageArray = messageArray;
        }
    }

}
