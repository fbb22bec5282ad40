/*
 * Holds a parsed JSON reply for a single store: Description and Status at the top level, and
 * Params as a list of per-entry records. The capitalized top-level field names match the reply's
 * keys, because Gson, with no renaming annotations here, maps keys to field names directly;
 * renaming a field would leave it unset after parsing. Each ParamsBean carries a store's
 * identifiers, name, level, period, score, total score and color code.
 */
package com.hikvision.ivms8720.visit.statistics.bean;

import java.util.List;

public class JsonSingleStores {

    private String Description;
    /**
     * Status is an int, so it stays 0 when the key is missing from the reply.
     */
    private int Status;

    /**
     * Params is a list here, unlike JsonStoreList, where it is a single object; it stays null when
     * the reply has no Params key.
     */
    private List<ParamsBean> Params;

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

    public List<ParamsBean> getParams() {
        return Params;
    }

    public void setParams(List<ParamsBean> Params) {
        this.Params = Params;
    }

    /**
     * Has the same fields as JsonStoreList's StoresBean plus totalScore, but is a separate type,
     * so the two reply shapes parse into different classes.
     */
    public static class ParamsBean {
        private String period;
        private String levelName;
        private int storeID;
        private int jobID;
        private int totalScore;
        private String storeName;
        private int score;
        /**
         * color is a numeric code, not a ready display color; the store list passes the same kind
         * of field through CommonUtil.getColorAccordingInt before using it.
         */
        private int color;
        private int resultID;

        public int getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public int getStoreID() {
            return storeID;
        }

        public void setStoreID(int storeID) {
            this.storeID = storeID;
        }

        public int getJobID() {
            return jobID;
        }

        public void setJobID(int jobID) {
            this.jobID = jobID;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getResultID() {
            return resultID;
        }

        public void setResultID(int resultID) {
            this.resultID = resultID;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
