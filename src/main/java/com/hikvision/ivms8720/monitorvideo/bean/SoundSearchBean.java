/*
 * Carries a description, a status code and a list of StoreBean entries as Params. setParams keeps
 * the list reference it is given and getParams returns that same reference, so changes made by
 * either side are shared.
 */
package com.hikvision.ivms8720.monitorvideo.bean;

import com.hikvision.ivms8720.common.entity.StoreBean;

import java.util.List;

public class SoundSearchBean {

    private String Description;
    private int Status;
    private List<StoreBean> Params;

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

    public List<StoreBean> getParams() {
        return Params;
    }

    public void setParams(List<StoreBean> Params) {
        this.Params = Params;
    }
}
