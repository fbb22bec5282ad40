/*
 * Gson maps the reply into a nested Params, then Complex, object holding four lists, which callers
 * reach through getters only, with no setters. Any key missing from the JSON leaves its field
 * null, or Status 0. Callers must therefore check Params, Complex and each list before walking the
 * points.
 */
package com.hikvision.ivms8720.chart.composite.bean;

import com.hikvision.ivms8720.common.entity.BagEntity;
import com.hikvision.ivms8720.common.entity.FlowEntity;
import com.hikvision.ivms8720.common.entity.NumEntity;
import com.hikvision.ivms8720.common.entity.TradeEntity;

import java.util.List;

/**
 * Gson response of getComplexChart: the flow, trade, bag-rate and trade-number series of one
 * period, one point per time slot. Field names match the JSON keys.
 */
public class JsonCompositeData {

    /**
     * Gson binds by field name here, so renaming any field without an annotation leaves it null
     * after parsing, with no error.
     */
    private String Description;
    private int Status;
    private ParamsEntity Params;

    public String getDescription() {
        return Description;
    }

    public int getStatus() {
        return Status;
    }

    public ParamsEntity getParams() {
        return Params;
    }

    public static class ParamsEntity {

        private ComplexEntity Complex;

        public ComplexEntity getComplex() {
            return Complex;
        }

        public static class ComplexEntity {
            private List<FlowEntity> Flow;
            private List<TradeEntity> Trade;
            private List<BagEntity> Bag;
            private List<NumEntity> TradeNumber;

            public List<FlowEntity> getFlow() {
                return Flow;
            }

            public List<TradeEntity> getTrade() {
                return Trade;
            }

            public List<BagEntity> getBag() {
                return Bag;
            }

            public List<NumEntity> getTradeNumber() {
                return TradeNumber;
            }
        }
    }
}
