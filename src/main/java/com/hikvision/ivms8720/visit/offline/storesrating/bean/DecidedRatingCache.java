/*
 * Holds a graded rating locally: the uploaded picture URLs, the review text, the logged-in user
 * name from Config, and the RatingParent tree. Lists are created in the constructor and the
 * setters append to them.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import com.hikvision.ivms8720.common.data.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 定级的缓存
 */
public class DecidedRatingCache {

    private List<String> pictures = null;//拿到服务器上上传得到所有图片的url
    private String msg = null;//对应的回顾文字
    private String username = null;//登录的用户名
    private List<RatingParent> parents = null;

    public DecidedRatingCache() {
        pictures= new ArrayList<>();
        parents= new ArrayList<>();
        username = Config.getIns().getName();
    }

    public List<String> getPictures() {
        // Returns a copy, so callers cannot change the stored URLs.
        return new ArrayList<>(pictures);
    }

    public void setPictures(List<String> pictureList) {
        // Appends rather than replaces, so calling it twice keeps both batches.
        this.pictures.addAll(pictureList);
    }

    public String getMsg() {
        return msg == null ? null : new String(msg);
    }

    public String getUsername() {
        return username == null ? null : new String(username);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RatingParent> getParents() {
        // Unlike getPictures, this returns the live list, and changes made by callers are kept.
        return parents;
    }

    public void setParents(List<RatingParent> parents) {
        this.parents.addAll(parents);
    }
}
