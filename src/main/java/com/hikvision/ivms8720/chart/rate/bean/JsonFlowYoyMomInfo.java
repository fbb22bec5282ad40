/*
 * Holds the response of the flow change-rate request. Description and Status form the envelope,
 * and Params carries the current flow and weather plus three comparison blocks, Yoy, Mom and
 * lastWeek. Each block holds a flow count, a float rate and an int weather code for its period.
 * The field names, including the capitalized top-level ones, copy the keys of the sample JSON in
 * the comments, and every class exposes plain getters and setters for them.
 */
package com.hikvision.ivms8720.chart.rate.bean;

/**
 * 客流量同比，环比JSON
 */
public class JsonFlowYoyMomInfo {
    /**
     * Description : OK
     * Status : 0
     * Params : {"currentFlow":101,"currentWeather":3,"yoy":{"yoyFlow":11,"yoyRate":44,"yoyWeather":4},"mom":{"momFlow":12,"momRate":-44.2,"momWeather":3},"lastWeek":{"lastWeekFlow":13,"lastWeekRate":50,"lastWeekWeather":3}}
     */

    private String Description;
    private int Status;
    /**
     * This field is null until it is set, so callers must check getParams before reading its
     * blocks.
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
        /**
         * currentFlow : 101
         * currentWeather : 3
         * yoy : {"yoyFlow":11,"yoyRate":44,"yoyWeather":4}
         * mom : {"momFlow":12,"momRate":-44.2,"momWeather":3}
         * lastWeek : {"lastWeekFlow":13,"lastWeekRate":50,"lastWeekWeather":3}
         */

        private int currentFlow;
        /**
         * An int code, like the weather fields of the comparison blocks; the sample gives 3.
         */
        private int currentWeather;
        private Yoy yoy;
        private Mom mom;
        /**
         * The type lastWeek begins in lowercase and has the same name as this field. Java tells
         * them apart by context, in the declaration above and in the getter and setter below.
         */
        private lastWeek lastWeek;

        public int getCurrentFlow() {
            return currentFlow;
        }

        public void setCurrentFlow(int currentFlow) {
            this.currentFlow = currentFlow;
        }

        public int getCurrentWeather() {
            return currentWeather;
        }

        public void setCurrentWeather(int currentWeather) {
            this.currentWeather = currentWeather;
        }

        public Yoy getYoy() {
            return yoy;
        }

        public void setYoy(Yoy yoy) {
            this.yoy = yoy;
        }

        public Mom getMom() {
            return mom;
        }

        public void setMom(Mom mom) {
            this.mom = mom;
        }

        public lastWeek getLastWeek() {
            return lastWeek;
        }

        public void setLastWeek(lastWeek lastWeek) {
            this.lastWeek = lastWeek;
        }
    }

    /**
     * Has no explicit constructor, but as a public class it gets a public no-argument one, just
     * like Mom and lastWeek.
     */
    public static class Yoy {
        public int getYoyFlow() {
            return yoyFlow;
        }

        public void setYoyFlow(int yoyFlow) {
            this.yoyFlow = yoyFlow;
        }

        public float getYoyRate() {
            return yoyRate;
        }

        public void setYoyRate(float yoyRate) {
            this.yoyRate = yoyRate;
        }

        public int getYoyWeather() {
            return yoyWeather;
        }

        public void setYoyWeather(int yoyWeather) {
            this.yoyWeather = yoyWeather;
        }

        /**
         * yoyFlow : 11
         * yoyRate : 44
         * yoyWeather : 4
         */

        private int yoyFlow;
        /**
         * The rate is a float even though the sample value 44 is whole, so fractional rates are
         * kept too.
         */
        private float yoyRate;
        private int yoyWeather;


    }

    public static class Mom {
        /**
         * An explicit public no-argument constructor, identical to the one Java would provide.
         */
        public Mom() {
        }

        public int getMomFlow() {
            return momFlow;
        }

        public void setMomFlow(int momFlow) {
            this.momFlow = momFlow;
        }

        public float getMomRate() {
            return momRate;
        }

        public void setMomRate(float momRate) {
            this.momRate = momRate;
        }

        public int getMomWeather() {
            return momWeather;
        }

        public void setMomWeather(int momWeather) {
            this.momWeather = momWeather;
        }

        /**
         * momFlow : 12
         * momRate : -44.2
         * momWeather : 3
         */

        private int momFlow;
        /**
         * May be negative, as the sample's -44.2 shows.
         */
        private float momRate;
        private int momWeather;


    }

    public static class lastWeek {
        /**
         * An explicit public no-argument constructor, identical to the one Java would provide.
         */
        public lastWeek() {
        }

        public int getLastWeekFlow() {
            return lastWeekFlow;
        }

        public void setLastWeekFlow(int lastWeekFlow) {
            this.lastWeekFlow = lastWeekFlow;
        }

        public float getLastWeekRate() {
            return lastWeekRate;
        }

        public void setLastWeekRate(float lastWeekRate) {
            this.lastWeekRate = lastWeekRate;
        }

        public int getLastWeekWeather() {
            return lastWeekWeather;
        }

        public void setLastWeekWeather(int lastWeekWeather) {
            this.lastWeekWeather = lastWeekWeather;
        }

        /**
         * lastWeekFlow : 13
         * lastWeekRate : 50
         * lastWeekWeather : 3
         */

        private int lastWeekFlow;
        /**
         * The sample gives 50; like the other rates it is stored as a float.
         */
        private float lastWeekRate;
        private int lastWeekWeather;


    }
}
