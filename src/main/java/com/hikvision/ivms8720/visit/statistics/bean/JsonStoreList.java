/*
 * Models the reply that StoreListFragment parses with Gson when loading a level's stores: Status,
 * Description, and a Params object holding counts, period and the stores of one page. The fragment
 * accepts the reply only when Status is 200 and Params is non-null, and then appends Params.stores
 * to its list. Field names mirror the JSON keys exactly, including the capitalized top-level ones,
 * so that Gson can fill them by name.
 */
package com.hikvision.ivms8720.visit.statistics.bean;

import java.util.List;

/**
 * 具体等级的门店列表封装JavaBean
 */
public class JsonStoreList {

    private String Description;
    /**
     * A missing Status parses as 0, which the fragment handles like any other non-200 reply by
     * only ending the refresh.
     */
    private int Status;

    /**
     * A reply without Params leaves this null, and the fragment then keeps its current list and
     * page.
     */
    private ParamsBean Params;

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

    public ParamsBean getParams() {
        return Params;
    }

    public void setParams(ParamsBean Params) {
        this.Params = Params;
    }

    public static class ParamsBean {
        private int counts;
        private String period;

        /**
         * A missing stores key leaves this null; the fragment's addAll then throws, and the
         * fragment shows its data-error toast.
         */
        private List<StoresBean> stores;

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public List<StoresBean> getStores() {
            return stores;
        }

        public void setStores(List<StoresBean> stores) {
            this.stores = stores;
        }

        /**
         * One row of the fragment's list: storeName and score are displayed, color tints the
         * score, and storeID with storeName are handed to SingleStoreActivity when the row is
         * tapped.
         */
        public static class StoresBean {
            private String period;
            private String levelName;
            private int storeID;
            private int jobID;
            private String storeName;
            private int score;
            /**
             * Holds a code that CommonUtil.getColorAccordingInt turns into a display color, not a
             * color value itself.
             */
            private int color;
            private int resultID;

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

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public int getResultID() {
                return resultID;
            }

            public void setResultID(int resultID) {
                this.resultID = resultID;
            }

            /**
             * Lists every field of the row; the fragment writes this string to the debug log when
             * a row is tapped.
             */
            @Override
            public String toString() {
                return "StoresBean{" +
                        "period='" + period + '\'' +
                        ", levelName='" + levelName + '\'' +
                        ", storeID=" + storeID +
                        ", jobID=" + jobID +
                        ", storeName='" + storeName + '\'' +
                        ", score=" + score +
                        ", color=" + color +
                        ", resultID=" + resultID +
                        '}';
            }
        }
    }
}
