/*
 * Gson model of the bag-rate response: a status code and description, plus Params with a total
 * rate and a list of rate points per time. The capitalised field names are the JSON keys, because
 * Gson matches field names when there are no annotations.
 */
package com.hikvision.ivms8720.chart.bagrate.bean;

import java.util.List;

public class JsonBagRate {

    private String Description;

    private ParamsBean Params;
    private int Status;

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
         * If the key is missing, this stays 0.
         */
        private double TotalBagRate;

        /**
         * Stays null when the key is absent. BagRateChartBiz treats both null and empty as a parse
         * error.
         */
        private List<BagBean> Bag;

        public double getTotalBagRate() {
            return TotalBagRate;
        }

        public void setTotalBagRate(double TotalBagRate) {
            this.TotalBagRate = TotalBagRate;
        }

        public List<BagBean> getBag() {
            return Bag;
        }

        public void setBag(List<BagBean> Bag) {
            this.Bag = Bag;
        }

        public static class BagBean {
            private double BagRate;
            /**
             * The time label is kept as the string the server sends.
             */
            private String Time;

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }

            public double getBagRate() {
                return BagRate;
            }

            public void setBagRate(double BagRate) {
                this.BagRate = BagRate;
            }
        }
    }
}
