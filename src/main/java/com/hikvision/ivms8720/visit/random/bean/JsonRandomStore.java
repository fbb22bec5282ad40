/*
 * Holds the reply that draws one random store, read by Gson from JSON. It carries Status,
 * Description, and Params with the store's pid, id, name and camera region system codes.
 */
package com.hikvision.ivms8720.visit.random.bean;

import java.util.List;

/**
 * Reply of getRandomStore: one store drawn at random by the server. Field names keep the server's
 * keys because Gson matches them by name.
 */
public class JsonRandomStore {

    private int Status;
    private String Description;
    private ParamsBean Params;

    public int getStatus() {
        return Status;
    }

    public String getDescription() {
        return Description;
    }

    public ParamsBean getParams() {
        return Params;
    }

    public static class ParamsBean {
        private String pid;
        /**
         * Unlike in the history replies, the store id here is a number, not text.
         */
        private int storeID;
        private String storeName;
        /**
         * System codes of the store's camera regions, as getCameraForVideoPatrol takes them.
         */
        private List<String> cameraRegionSyscode;

        public String getPid() {
            return pid;
        }

        public int getStoreID() {
            return storeID;
        }

        public String getStoreName() {
            return storeName;
        }

        public List<String> getCameraRegionSyscode() {
            return cameraRegionSyscode;
        }
    }
}
