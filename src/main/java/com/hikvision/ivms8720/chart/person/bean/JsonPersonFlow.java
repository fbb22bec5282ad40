/*
 * Data holder for a person-flow result: a status code, a description, and a Params object. Params
 * holds a total flow count plus a list of per-time flow entries. Each entry carries counts of
 * people in, out and retained, with a time string. The classes only store and return these values
 * through getters and setters.
 */
package com.hikvision.ivms8720.chart.person.bean;

import java.util.List;

public class JsonPersonFlow {

    private String Description;
    private int Status;
    private ParamsEntity Params;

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

    public static class ParamsEntity {

        /**
         * The total across the result. The per-entry counts in Flow are stored separately, and
         * nothing here checks that they add up to it.
         */
        private int TotalFlow;
        private List<FlowEntity> Flow;

        public void setTotalFlow(int TotalFlow) {
            this.TotalFlow = TotalFlow;
        }

        public void setFlow(List<FlowEntity> Flow) {
            this.Flow = Flow;
        }

        public int getTotalFlow() {
            return TotalFlow;
        }

        public List<FlowEntity> getFlow() {
            return Flow;
        }

        public static class FlowEntity {

            /**
             * Three counts per time point: people entering, people retained, and people leaving.
             */
            private int NumberIn;
            private int NumberRetention;
            private int NumberOut;
            private String Time;

            public int getNumberRetention() {
                return NumberRetention;
            }

            public void setNumberRetention(int numberRetention) {
               NumberRetention = numberRetention;
            }

            public void setNumberIn(int NumberIn) {
                this.NumberIn = NumberIn;
            }

            public void setNumberOut(int NumberOut) {
                this.NumberOut = NumberOut;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }

            public int getNumberIn() {
                return NumberIn;
            }

            public int getNumberOut() {
                return NumberOut;
            }

            public String getTime() {
                return Time;
            }
        }
    }
}
