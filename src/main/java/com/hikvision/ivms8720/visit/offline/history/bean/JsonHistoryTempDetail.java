/*
 * Holds the detail reply of one temporary visit, read by field name from JSON: photo urls and free
 * assessment text, with no scores, unlike the planned-visit detail.
 */
package com.hikvision.ivms8720.visit.offline.history.bean;

import java.util.List;

/**
 * Reply of getTempAssessmentDetail: photos and assessment text of one temporary visit.
 */
public class JsonHistoryTempDetail {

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
         * Null when the reply has no urls key.
         */
        private List<String> urls;
        private String assessment;

        public List<String> getUrls() {
            return urls;
        }

        public String getAssessment() {
            return assessment;
        }
    }
}
