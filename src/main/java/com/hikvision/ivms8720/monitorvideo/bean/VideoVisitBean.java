/*
 * Reply bean three levels deep, provinces to cities to stores, with only getters and setters.
 * ProvincesBean is also what ProvinceCityListAdapter shows, one group per entry.
 */
package com.hikvision.ivms8720.monitorvideo.bean;

import com.hikvision.ivms8720.common.entity.CityBean;
import com.hikvision.ivms8720.common.entity.ProvinceBean;
import com.hikvision.ivms8720.common.entity.StoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getAllResourceAndStoreForVideoPatrol: the provinces, each with its cities and each
 * city with its stores. Field names are capitalised like the other replies of this package.
 */
public class VideoVisitBean {
    private String Description;
    private int Status;
    /**
     * Null when the reply has no Params; the adapter indexes whatever list it is given.
     */
    private List<ProvincesBean> Params;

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

    public List<ProvincesBean> getParams() {
        return Params;
    }

    public void setParams(List<ProvincesBean> Params) {
        this.Params = Params;
    }

    public static class ProvincesBean {
        /**
         * The province's own data; its getName is the text of the group row.
         */
        private ProvinceBean province;
        /**
         * May be null; ProvinceCityListAdapter treats a null list as a group with no children.
         */
        private List<CitiesBean> cities;

        public ProvinceBean getProvince() {
            return province;
        }

        public void setProvince(ProvinceBean province) {
            this.province = province;
        }

        public List<CitiesBean> getCities() {
            return cities;
        }

        public void setCities(List<CitiesBean> cities) {
            this.cities = cities;
        }

        public static class CitiesBean {
            private CityBean city;
            /**
             * Declared as ArrayList, not List, so the setter accepts only an ArrayList and the
             * getter returns that concrete type.
             */
            private ArrayList<StoreBean> stores;

            public CityBean getCity() {
                return city;
            }

            public void setCity(CityBean city) {
                this.city = city;
            }

            public ArrayList<StoreBean> getStores() {
                return stores;
            }

            public void setStores(ArrayList<StoreBean> stores) {
                this.stores = stores;
            }
        }
    }
}
