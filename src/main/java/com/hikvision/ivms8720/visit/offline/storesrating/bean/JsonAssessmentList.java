/*
 * Models the server response listing assessment sentences. Status and Description report the
 * result. Params wraps an Assessment array whose entries each hold an Id and a Description text.
 * Field names follow the JSON keys exactly, including capitals, so they match the response shown
 * in the sample. The class only carries data, through plain getters and setters.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import java.util.List;

public class JsonAssessmentList {

    /**
     * Description : success,查询成功
     * Status : 200
     * Params : {"Assessment":[{"Description":"辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放","Id":"1"},{"Description":"辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放","Id":"2"},{"Description":"辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放","Id":"3"},{"Description":"辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放","Id":"4"}]}
     */

    private String Description;
    private int Status;
    /**
     * A single object, not a list; the sentences sit one level deeper in its Assessment field.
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

    /**
     * Wrapper matching the Params object, which has one key, Assessment.
     */
    public static class ParamsBean {
        private List<AssessmentBean> Assessment;

        public List<AssessmentBean> getAssessment() {
            return Assessment;
        }

        public void setAssessment(List<AssessmentBean> Assessment) {
            this.Assessment = Assessment;
        }

        /**
         * One sentence from the list. The Id is kept as a string, as in the sample, where it
         * appears quoted.
         */
        public static class AssessmentBean {
            /**
             * Description : 辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放辅导台物品摆放
             * Id : 1
             */

            private String Description;
            /**
             * The sample shows ids such as 1 to 4, all sent as strings.
             */
            private String Id;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getDescription() {
                return Description;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }
        }
    }
}
