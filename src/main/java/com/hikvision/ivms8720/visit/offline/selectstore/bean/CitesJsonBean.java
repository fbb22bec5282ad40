/*
 * Holds a reply with a description, a status code and a list of provinces, each pairing a province
 * node with its city nodes, all as SubResourceNodeBean.
 */
package com.hikvision.ivms8720.visit.offline.selectstore.bean;

import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.List;

public class CitesJsonBean {
    private String Description;
    private int Status;
    /**
     * One Province entry per province; may be null if never set.
     */
    private List<Province> Params;

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setParams(List<Province> Params) {
        this.Params = Params;
    }

    public String getDescription() {
        return Description;
    }

    public int getStatus() {
        return Status;
    }

    public List<Province> getParams() {
        return Params;
    }

    /**
     * Groups a province node with the list of its city nodes.
     */
    public static class Province {
        private SubResourceNodeBean province;
        private List<SubResourceNodeBean> cities;

        public void setProvince(SubResourceNodeBean province) {
            this.province = province;
        }

        public void setCities(List<SubResourceNodeBean> cities) {
            this.cities = cities;
        }

        public SubResourceNodeBean getProvince() {
            return province;
        }

        public List<SubResourceNodeBean> getCities() {
            return cities;
        }
    }
}
