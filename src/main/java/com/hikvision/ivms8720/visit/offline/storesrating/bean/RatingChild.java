/*
 * Second-level grading item with an id, a name, a score and a score width. The constructor rejects
 * invalid values with an Exception, and after that only the score can be changed.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import android.text.TextUtils;

/**
 * 定级二级目录
 */
public class RatingChild {

    private int id;
    private String name;
    private int score;
    private int scoreWidth;

    /**
     * 定级二级目录构造器
     *
     * @param id          id
     * @param name        名称
     * @param score       得分
     * @param scoreWidth  分数
     */
    public RatingChild(int id, String name, int score, int scoreWidth) throws Exception {
        // Id and width must be at least 0 and the name non-empty, but the score may be -1. new
        // RatingChild(0, "x", -1, 10) succeeds, while a score of -2 throws.
        if (id<0 || TextUtils.isEmpty(name) || score<-1 || scoreWidth<0) {
            throw new Exception("RatingChild constructor error");
        }
        this.id = id;
        this.name = name;
        this.score = score;
        this.scoreWidth =scoreWidth;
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
        // No check is made here, so values the constructor would reject can be set later.
        this.score = score;
    }

    public int getScoreWidth() {
        return scoreWidth;
    }
}
