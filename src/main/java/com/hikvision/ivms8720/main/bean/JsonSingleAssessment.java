/*
 * Reply bean with only getters and setters. Unlike JsonMultipleAssessment, its Params is a list of
 * per-period entries for one store.
 */
package com.hikvision.ivms8720.main.bean;

import java.util.List;

/**
 * Reply of getLastSingleAssessment: Status, Description and Params, the latest assessments of the
 * user's one store, newest first.
 */
public class JsonSingleAssessment {

    private int Status;
    private String Description;
    /**
     * Null when the key is missing. Index 0 is the newest entry.
     */
    private List<ParamsEntity> Params;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public List<ParamsEntity> getParams() {
        return Params;
    }

    public void setParams(List<ParamsEntity> Params) {
        this.Params = Params;
    }

    public static class ParamsEntity {
        private String period;
        /**
         * A missing key reads as 0, which cannot be told apart from a real score of zero.
         */
        private int score;
        private String levelName;
        /**
         * Store id and name repeat on every entry, because all entries are about the same store.
         */
        private int storeID;
        private String storeName;

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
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

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
}
