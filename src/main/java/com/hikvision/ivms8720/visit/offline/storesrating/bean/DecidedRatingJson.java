/*
 * Models the server response carrying a grading form template. The top level has a Status, a
 * Description and a Params list of categories, each with an ID, a name and sub-categories. Each
 * sub-category has an ID, a name and a score. Field names use the response's own key spelling,
 * including the capitalised Status, Description and Params, so they line up with the JSON keys
 * shown in the sample. Every accessor is a plain get or set, with no checks or conversion.
 */
package com.hikvision.ivms8720.visit.offline.storesrating.bean;

import java.util.List;

/**
 * 定级评级单模板解析class
 */
public class DecidedRatingJson {
    /**
     * Status : 200
     * Description : success, 查询成功
     * Params : [{"categoryID":"A0","categoryName":"区域精神风貌与展示","subCategories":[{"subCategoryID":"A1","subCategoryName":"标准文化氛围营造","subCategoryScore":"15"},{"subCategoryID":"A2","subCategoryName":"年度主题海报张贴","subCategoryScore":"10"},{"subCategoryID":"A3","subCategoryName":"客户指引快速根据标准清晰明确，易于理解。","subCategoryScore":"10"}]}]
     */

    private int Status;
    /**
     * Server message text paired with Status, such as the success text in the sample.
     */
    private String Description;
    /**
     * categoryID : A0
     * categoryName : 区域精神风貌与展示
     * subCategories : [{"subCategoryID":"A1","subCategoryName":"标准文化氛围营造","subCategoryScore":"15"},{"subCategoryID":"A2","subCategoryName":"年度主题海报张贴","subCategoryScore":"10"},{"subCategoryID":"A3","subCategoryName":"客户指引快速根据标准清晰明确，易于理解。","subCategoryScore":"10"}]
     */

    private List<ParamsEntity> Params;

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setParams(List<ParamsEntity> Params) {
        this.Params = Params;
    }

    public int getStatus() {
        return Status;
    }

    public String getDescription() {
        return Description;
    }

    public List<ParamsEntity> getParams() {
        return Params;
    }

    /**
     * One first-level category of the template, with its sub-categories.
     */
    public static class ParamsEntity {
        private String categoryID;
        private String categoryName;
        /**
         * subCategoryID : A1
         * subCategoryName : 标准文化氛围营造
         * subCategoryScore : 15
         */

        private List<SubCategoriesEntity> subCategories;

        public void setCategoryID(String categoryID) {
            this.categoryID = categoryID;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setSubCategories(List<SubCategoriesEntity> subCategories) {
            this.subCategories = subCategories;
        }

        public String getCategoryID() {
            return categoryID;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<SubCategoriesEntity> getSubCategories() {
            return subCategories;
        }

        /**
         * One scored item inside a category.
         */
        public static class SubCategoriesEntity {
            private String subCategoryID;
            private String subCategoryName;
            /**
             * Held as an int, while the sample response writes the score as a quoted string such
             * as 15.
             */
            private int subCategoryScore;

            public void setSubCategoryID(String subCategoryID) {
                this.subCategoryID = subCategoryID;
            }

            public void setSubCategoryName(String subCategoryName) {
                this.subCategoryName = subCategoryName;
            }

            public void setSubCategoryScore(int subCategoryScore) {
                this.subCategoryScore = subCategoryScore;
            }

            public String getSubCategoryID() {
                return subCategoryID;
            }

            public String getSubCategoryName() {
                return subCategoryName;
            }

            public int getSubCategoryScore() {
                return subCategoryScore;
            }
        }
    }
}
