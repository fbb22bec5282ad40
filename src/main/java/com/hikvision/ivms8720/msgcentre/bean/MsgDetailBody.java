/*
 * Unwraps the getMsgDetail reply in two steps, getParams() and then getMessageDetail(). Either
 * step returns null when its element is missing, so a caller checks both before reading the
 * detail.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML reply of getMsgDetail:
 * {@code <Response><Status/><Description/><Params><messageDetail>..</messageDetail></Params></Response>}.
 */
@Root
public class MsgDetailBody {

    /**
     * The field names are capitalised to match the reply's element names, because Simple XML takes
     * the element name from the field. A missing Status leaves 0, which cannot be told apart from
     * a status of 0.
     */
    @Element(required = false)
    private int Status;
    @Element(required = false)
    private String Description;
    @Element(required = false)
    private MsgDetailParams Params;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public MsgDetailParams getParams() {
        return Params;
    }

    public void setParams(MsgDetailParams params) {
        this.Params = params;
    }

    @Root
    public static class MsgDetailParams {
        @Element(required = false)
        private MsgDetail messageDetail;

        public MsgDetail getMessageDetail() {
            return messageDetail;
        }

        public void setMessageDetail(MsgDetail messageDetail) {
            this.messageDetail = messageDetail;
        }
    }
}
