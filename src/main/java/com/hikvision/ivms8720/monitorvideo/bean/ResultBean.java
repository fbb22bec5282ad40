/*
 * Holds the same description and status pair as the other response beans, but keeps Params as a
 * plain string rather than a nested structure. Callers must interpret that string themselves.
 */
package com.hikvision.ivms8720.monitorvideo.bean;

public class ResultBean {

    private String Description;
    private int Status;
    private String Params;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getParams() {
        return Params;
    }

    public void setParams(String Params) {
        this.Params = Params;
    }
}
