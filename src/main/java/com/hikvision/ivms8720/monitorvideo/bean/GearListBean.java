/*
 * Holds a response with a description, an integer status and a Params block whose total count sits
 * beside a list of GearBean entries. The accessors store and return values without checks, so any
 * field stays null or zero until it is set.
 */
package com.hikvision.ivms8720.monitorvideo.bean;

import com.hikvision.ivms8720.common.entity.GearBean;

import java.util.List;

public class GearListBean {
    private String Description;
    private int Status;
    private ParamsBean Params;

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

    public ParamsBean getParams() {
        return Params;
    }

    public void setParams(ParamsBean Params) {
        this.Params = Params;
    }

    /**
     * The total is stored separately from the list and is never checked against the list's size.
     */
    public static class ParamsBean {
        private int total;
        private List<GearBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<GearBean> getList() {
            return list;
        }

        public void setList(List<GearBean> list) {
            this.list = list;
        }
    }
}
