/*
 * Holds the parsed reply to the assessment-records request: a status and its description, and
 * Params with this page's records and the total count over all pages. The fields have no setters,
 * so they can only be filled by reflection from the reply's keys. A field renamed away from its
 * key stays at its default (0 or null).
 */
package com.hikvision.ivms8720.visit.remote.bean;

import java.util.List;

/**
 * Reply of getAssessmentRecords: one page of remote-visit assessments and the server's total.
 */
public class JsonRecords {

    /**
     * Stays 0 if the reply has no Status key.
     */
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
         * Number of records on the server, over all pages.
         */
        private int recordCount;
        /**
         * Null if the reply has no records key. HistoryListAdapter treats a null list as zero
         * rows.
         */
        private List<RecordsBean> records;

        public int getRecordCount() {
            return recordCount;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String storeName;
            /**
             * Server path of the picture, fetched through getPic?url=.
             */
            private String picUrl;
            private String comment;

            public String getStoreName() {
                return storeName;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getComment() {
                return comment;
            }
        }
    }
}
