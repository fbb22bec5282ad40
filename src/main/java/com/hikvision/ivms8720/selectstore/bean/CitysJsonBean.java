/*
 * Plain data holder for a response envelope with an integer Status, a Description text and Params,
 * a list of Province entries. Each Province pairs one SubResourceNodeBean for the province with a
 * list of SubResourceNodeBean nodes for its cities. There is no logic here, so each getter returns
 * exactly what a setter or a deserializer stored, null included.
 */
package com.hikvision.ivms8720.selectstore.bean;

import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.List;

public class CitysJsonBean {

    private String Description;
    private int Status;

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
