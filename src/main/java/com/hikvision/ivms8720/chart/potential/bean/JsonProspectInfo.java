/*
 * Holds the decoded prospect statistics: a status and description, then Params with one SexBean of
 * totals and an AgeBean of nine age groups, each its own SexBean. Gson fills the private fields
 * directly, so the class has getters only, and nothing here computes or checks the counts.
 */
package com.hikvision.ivms8720.chart.potential.bean;

/**
 * Gson response of getProspectInfo: visitor counts by sex and by age group, each age group split
 * by sex. Field names match the JSON keys.
 */
public class JsonProspectInfo {

    private String Description;
    private int Status;
    /**
     * Null when the response has no Params key; Gson leaves missing fields at their defaults, so
     * Status then reads 0 and Description null as well.
     */
    private ParamsBean Params;

    public String getDescription() {
        return Description;
    }

    public int getStatus() {
        return Status;
    }

    public ParamsBean getParams() {
        return Params;
    }

    /**
     * A male and a female count.
     */
    public static class SexBean {
        private int male;
        private int female;

        public int getMale() {
            return male;
        }

        public int getFemale() {
            return female;
        }
    }

    public static class ParamsBean {
        private SexBean sex;
        private AgeBean age;

        public SexBean getSex() {
            return sex;
        }

        public AgeBean getAge() {
            return age;
        }

        /**
         * Any age group absent from the JSON stays null, so a caller that sums the groups checks
         * each getter before reading male or female.
         */
        public static class AgeBean {
            private SexBean infant;
            private SexBean child;
            private SexBean youngster;
            private SexBean adolescent;
            private SexBean youth;
            private SexBean prime;
            private SexBean midlife;
            private SexBean quinquagen;
            private SexBean old;

            public SexBean getInfant() {
                return infant;
            }

            public SexBean getChild() {
                return child;
            }

            public SexBean getYoungster() {
                return youngster;
            }

            public SexBean getAdolescent() {
                return adolescent;
            }

            public SexBean getYouth() {
                return youth;
            }

            public SexBean getPrime() {
                return prime;
            }

            public SexBean getMidlife() {
                return midlife;
            }

            public SexBean getQuinquagen() {
                return quinquagen;
            }

            public SexBean getOld() {
                return old;
            }
        }
    }
}
