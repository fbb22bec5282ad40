/*
 * Holds the parsed reply of a trading-volume query: a description, a status code and a params
 * block with an overall total and a list of time-stamped volume points. The setters and getters
 * let a JSON mapper such as Gson fill the capitalized fields, whose names match the reply's keys.
 * The nested static classes mirror the nesting of the reply.
 */
package com.hikvision.ivms8720.chart.money.bean;

import java.util.List;

public class JsonTradingVolume {

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setParams(ParamsEntity Params) {
        this.Params = Params;
    }

    public String getDescription() {
        return Description;
    }

    public int getStatus() {
        return Status;
    }

    public ParamsEntity getParams() {
        return Params;
    }

    private String Description;
    private int Status;
    private ParamsEntity Params;

    /**
     * Matches the object under the reply's Params key. TotalTrade and each point's TradingVolume
     * are longs, so values beyond the int range still parse.
     */
    public static class ParamsEntity {
        public void setTotalTrade(long TotalTrade) {
            this.TotalTrade = TotalTrade;
        }

        public void setTrade(List<TradeEntity> Trade) {
            this.Trade = Trade;
        }

        public long getTotalTrade() {
            return TotalTrade;
        }

        public List<TradeEntity> getTrade() {
            return Trade;
        }

        public static class TradeEntity {
            public void setTime(String Time) {
                this.Time = Time;
            }

            public void setTradingVolume(long TradingVolume) {
                this.TradingVolume = TradingVolume;
            }

            public String getTime() {
                return Time;
            }

            public long getTradingVolume() {
                return TradingVolume;
            }

            private String Time;
            private long TradingVolume;
        }

        private long TotalTrade;
        private List<TradeEntity> Trade;
    }
}
