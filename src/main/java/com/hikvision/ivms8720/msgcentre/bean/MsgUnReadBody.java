/*
 * Simple XML-mapped response body for unread counts that holds a status code, a description and a
 * MsgUnreadCount under Params.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MsgUnReadBody {

    /**
     * required = false lets deserialization succeed when an element is absent, and the field then
     * keeps its default: 0 for Status and null for the other two.
     */
    @Element(required = false)
    private String Description;
    @Element(required = false)
    private int Status;
    @Element(required = false)
    private MsgUnreadCount Params;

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

    public MsgUnreadCount getParams() {
        return Params;
    }

    public void setParams(MsgUnreadCount Body) {
        this.Params = Body;
    }

}
