/*
 * Reply bean with only getters and setters. Its field names are the reply's keys, so renaming a
 * field breaks the mapping. ParamsEntity and LevelEntity mirror the nested objects: one period
 * with a list of levels.
 */
package com.hikvision.ivms8720.main.bean;

import java.util.List;

/**
 * Reply of getLastMultipleAssessment: Status, Description and Params with the last period
 * ("yyyy.MM.dd-yyyy.MM.dd") and the share of stores in each assessment level.
 */
public class JsonMultipleAssessment {

    /**
     * A missing key leaves the default: 0 for Status, null for Description and Params.
     */
    private int Status;
    private String Description;
    private ParamsEntity Params;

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

    public ParamsEntity getParams() {
        return Params;
    }

    public void setParams(ParamsEntity Params) {
        this.Params = Params;
    }

    /**
     * Body of the reply: a single period with its level breakdown, unlike the list in
     * JsonSingleAssessment.
     */
    public static class ParamsEntity {
        private String period;
        /**
         * Null when the reply has no level array, so check it before iterating.
         */
        private List<LevelEntity> level;

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public List<LevelEntity> getLevel() {
            return level;
        }

        public void setLevel(List<LevelEntity> level) {
            this.level = level;
        }

        /**
         * One level: its name, colour index 0..9 (CommonUtil.getColorAccordingInt), share of the
         * stores and store count.
         */
        public static class LevelEntity {
            private String levelName;
            private int color;
            /**
             * Share of the stores in this level, beside count, which is the number of stores.
             */
            private double proportion;
            private int count;

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public double getProportion() {
                return proportion;
            }

            public void setProportion(double proportion) {
                this.proportion = proportion;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
