/*
 * Read-only reply bean with getters only, so its fields are filled from the reply and never set in
 * code. Params groups four figures, each a total paired with its rate of change.
 */
package com.hikvision.ivms8720.main.bean;

/**
 * Gson response of getOverviewInfo: the period totals of the home page and their change against
 * the previous period in percent. Field names match the JSON keys.
 */
public class JsonOverviewInfo {

    private String Description;
    private int Status;
    /**
     * Null when the reply has no Params object; every nested getter can return null the same way.
     */
    private OverviewInfoEntity Params;

    public String getDescription() {
        return Description;
    }

    public int getStatus() {
        return Status;
    }

    public OverviewInfoEntity getParams() {
        return Params;
    }

    public static class OverviewInfoEntity {

        private FlowEntity Flow;
        private TradeEntity Trade;
        private NumberEntity Number;
        private BagEntity Bag;

        public FlowEntity getFlow() {
            return Flow;
        }

        public TradeEntity getTrade() {
            return Trade;
        }

        public NumberEntity getNumber() {
            return Number;
        }

        public BagEntity getBag() {
            return Bag;
        }

        public static class FlowEntity {
            /**
             * Counts are held as long, so large totals do not overflow int.
             */
            private long TotalFlow;
            private double FlowRate;

            public long getTotalFlow() {
                return TotalFlow;
            }

            public double getFlowRate() {
                return FlowRate;
            }
        }

        /**
         * TotalTrade is in cents.
         */
        public static class TradeEntity {
            /**
             * Example: 12345 means 123.45 in currency units, so divide by 100 before showing it.
             */
            private long TotalTrade;
            private double TradeRate;

            public long getTotalTrade() {
                return TotalTrade;
            }

            public double getTradeRate() {
                return TradeRate;
            }
        }

        public static class NumberEntity {
            private long TotalNumber;
            private double NumberRate;

            public long getTotalNumber() {
                return TotalNumber;
            }

            public double getNumberRate() {
                return NumberRate;
            }
        }

        public static class BagEntity {
            /**
             * Unlike the other three entities, this total is itself a rate, held as a double.
             */
            private double TotalBagRate;
            private double BagRate;

            public double getTotalBagRate() {
                return TotalBagRate;
            }

            public double getBagRate() {
                return BagRate;
            }
        }
    }
}
