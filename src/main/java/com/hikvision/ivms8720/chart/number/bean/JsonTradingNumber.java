/*
 * Maps the reply of the trade-count chart request: description, status, and a params block with a
 * total count and a list of time-stamped counts. Gson fills the capitalized fields by key name.
 * NumberChartBiz treats a missing params block or an empty TradeNumber list as a parse error.
 */
package com.hikvision.ivms8720.chart.number.bean;

import java.util.List;

public class JsonTradingNumber {
    public void setDescription(String description) {
        Description = description;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setParams(ParamsEntity params) {
        Params = params;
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
     * Keys differ from the volume reply: the list is TradeNumber and each point's value is
     * TradingNumber, so JsonTradingVolume cannot parse this reply.
     */
    public static class ParamsEntity {
        public void setTradeNumber(List<TradeEntity> tradeNumber) {
            TradeNumber = tradeNumber;
        }

        public long getTotalTradeNumber() {
            return TotalTradeNumber;
        }

        public void setTotalTradeNumber(long totalTradeNumber) {
            TotalTradeNumber = totalTradeNumber;
        }

        public List<TradeEntity> getTradeNumber() {
            return TradeNumber;
        }

        /**
         * One chart point: the time label as the server sends it, and its count as a long.
         */
        public static class TradeEntity {
            public String getTime() {
                return Time;
            }

            public void setTime(String time) {
                Time = time;
            }

            public long getTradingNumber() {
                return TradingNumber;
            }

            public void setTradingNumber(long tradingNumber) {
                TradingNumber = tradingNumber;
            }

            private String Time;
            private long TradingNumber;
        }

        private long TotalTradeNumber;
        private List<TradeEntity> TradeNumber;
    }
}
