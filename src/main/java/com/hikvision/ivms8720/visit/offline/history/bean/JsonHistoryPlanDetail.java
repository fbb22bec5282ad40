/*
 * Holds the detail reply of one planned visit, read by field name from JSON: photo urls, the
 * suggestion text and a two-level score tree. Each category holds subcategories. Each subcategory
 * carries its score and the most it could reach, so a line reads as score out of max, for example
 * 8 of 10.
 */
package com.hikvision.ivms8720.visit.offline.history.bean;

import java.util.List;

/**
 * Reply of getPlanAssessmentDetail: photos, suggestion and the scores per category of one planned
 * visit.
 */
public class JsonHistoryPlanDetail {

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
        private List<String> urls;
        private String suggestion;
        private List<CategoriesBean> categories;

        public List<String> getUrls() {
            return urls;
        }

        public String getSuggestion() {
            return suggestion;
        }

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        /**
         * No score is stored at category level, only a name and its subcategories.
         */
        public static class CategoriesBean {
            private String categoryName;
            private List<SubCategoriesBean> subCategories;

            public String getCategoryName() {
                return categoryName;
            }

            public List<SubCategoriesBean> getSubCategories() {
                return subCategories;
            }

            public static class SubCategoriesBean {
                private String subCategoryName;
                private int subCategoryScore;
                /**
                 * The upper bound for subCategoryScore; an absent key leaves both at 0.
                 */
                private int subCategoryMaxScore;

                public String getSubCategoryName() {
                    return subCategoryName;
                }

                public int getSubCategoryScore() {
                    return subCategoryScore;
                }

                public int getSubCategoryMaxScore() {
                    return subCategoryMaxScore;
                }
            }
        }
    }
}
