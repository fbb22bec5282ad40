/*
 * Models the response to an image upload: Status, Description and a Params object with the list of
 * uploaded image URLs. Fields are named after the JSON keys and are reached only through plain
 * getters and setters.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import java.util.List;

/**
 * 上传图片成功后解析class
 */
public class UploadImgsJson {
    /**
     * Status : 200
     * Description : success
     */

    private int Status;
    private String Description;
    private ParamsEntity Params;

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setParams(ParamsEntity Params) {
        this.Params = Params;
    }

    public int getStatus() {
        return Status;
    }

    public String getDescription() {
        return Description;
    }

    public ParamsEntity getParams() {
        return Params;
    }

    public static class ParamsEntity {
        /**
         * The key is url even though it holds a list, with one entry per uploaded image.
         */
        private List<String> url;

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public List<String> getUrl() {
            return url;
        }
    }
}
