/*
 * Local store for a temporary rating: a list of picture URLs and a review message. Pictures are
 * copied out on read and appended on write.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评级的本地保存
 */
public class TempRatingCache {

    private List<String> pictures = null;
    private String msg = null;

    /**
     *动态评级的缓存
     */
    public TempRatingCache() {
        pictures = new ArrayList<>();
    }

    public List<String> getPictures() {
        // Returns a copy; changing it does not touch the cache.
        return new ArrayList<>(pictures);
    }

    public void setPictures(List<String> pictures) {
        // Adds to the existing list, so earlier pictures are kept; passing null would throw.
        this.pictures.addAll(pictures);
    }

    public String getMsg() {
        return msg == null ? null : new String(msg);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
