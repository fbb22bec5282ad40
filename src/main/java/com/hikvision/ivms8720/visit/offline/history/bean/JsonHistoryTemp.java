/*
 * Holds the temporary-visit history list reply, read by field name from JSON: Status, Description,
 * and a Params page of stores with the server's total in counts. Its StoresBean has the
 * planned-visit fields minus level, score and colour. A missing key leaves its field at 0 or null.
 */
package com.hikvision.ivms8720.visit.offline.history.bean;

import java.util.List;

/**
 * Reply of getTempInspectionHistoryList: one page of temporary-visit results and the server's
 * total.
 */
public class JsonHistoryTemp {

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
        /**
         * Total over all pages; stores holds only the current page, so more remain while fewer
         * than counts have been loaded.
         */
        private int counts;
        private List<StoresBean> stores;

        public int getCounts() {
            return counts;
        }

        public List<StoresBean> getStores() {
            return stores;
        }

        public static class StoresBean {
            private String name;
            /**
             * Kept as text: the detail screen reads both ids with getStringExtra.
             */
            private String storeID;
            private String resultID;
            private String createTime;
            private int picCount;

            public String getName() {
                return name;
            }

            public String getStoreID() {
                return storeID;
            }

            public String getResultID() {
                return resultID;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getPicCount() {
                return picCount;
            }
        }
    }
}
