/*
 * Response holder with the same status, description and Params shape as the other beans, but here
 * Params carries a single MsgNewDetail; each field keeps its default of null or 0 until set.
 */
package com.hikvision.ivms8720.msgcentre.bean;

public class MsgRes {
    private MsgNewDetail Params;
    private String Description;
    private int Status;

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

    public MsgNewDetail getParams() {
        return Params;
    }

    public void setParams(MsgNewDetail Params) {
        this.Params = Params;
    }
}
