/*
 * First-level grading item holding its own id, name, score, score width and a list of RatingChild
 * items. The constructor checks every argument and throws a plain Exception if any is invalid. The
 * setters that follow do no checks.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 定级一级目录
 */
public class RatingParent {

    private int id;
    private String name;
    private int score;
    private int scoreWidth;

    private List<RatingChild> childs;

    /**
     * 定级一级目录构造器
     *
     * @param id          id
     * @param name        名称
     * @param score       得分
     * @param scoreWidth  分数
     * @param childs      二级目录集合
     */
    public RatingParent(int id, String name, int score, int scoreWidth, List<RatingChild> childs) throws Exception {
        // Stricter than RatingChild: the score must be at least 0, and the child list must be
        // non-null and non-empty.
        if (id<0 || TextUtils.isEmpty(name) || score<0 || scoreWidth<0 || childs==null || childs.isEmpty()) {
            throw new Exception("RatingParent constructor error");
        }
        this.id = id;
        this.name = name;
        this.score = score;
        this.scoreWidth = scoreWidth;
        // The list is kept by reference, so later changes the caller makes to it show up here.
        this.childs = childs;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<RatingChild> getChilds() {
        return childs;
    }

    public void setChilds(List<RatingChild> childs) {
        // Skips the constructor's check, so a null or empty list can be set.
        this.childs = childs;
    }

    public int getScoreWidth() {
        return scoreWidth;
    }

    public void setScoreWidth(int scoreWidth) {
        this.scoreWidth = scoreWidth;
    }
}
