/*
 * Maps the XML reply of an event confirmation for Simple XML. The element names must match the
 * capitalized field names Status, Description and Params.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML reply of eventVerify:
 * {@code <Response><Status/><Description/><Params>MsgEventVerifyParams</Params></Response>}.
 */
@Root
public class MsgEventVerifyBody {

    /**
     * Optional, so a missing Status element leaves 0, which then cannot be told from a real zero.
     */
    @Element(required = false)
    private int Status;
    @Element(required = false)
    private String Description;
    /**
     * Null when the reply carries no Params element.
     */
    @Element(required = false)
    private MsgEventVerifyParams Params;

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

    public MsgEventVerifyParams getParams() {
        return Params;
    }

    public void setParams(MsgEventVerifyParams params) {
        this.Params = params;
    }
}
