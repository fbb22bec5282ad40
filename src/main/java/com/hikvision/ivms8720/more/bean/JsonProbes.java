/*
 * Holds a JSON reply made of a description, a numeric status and a params object, where the nested
 * params type carries a count plus a list of probe entities. Every field is a plain mutable
 * property read and written through its accessors. toString prints only the three top-level
 * fields, so the params part appears as that object's own string form.
 */
package com.hikvision.ivms8720.more.bean;

import com.hikvision.ivms8720.common.entity.ProbeEntity;

import java.util.List;

public class JsonProbes {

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

    @Override
    public String toString() {
        return "JsonProbes{" +
                "Description='" + Description + '\'' +
                ", Status=" + Status +
                ", Params=" + Params +
                '}';
    }

    /**
     * count is stored apart from probes and is never checked against the list's size here.
     */
    public static class ParamsEntity {
        private int count;

        private List<ProbeEntity> probes;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ProbeEntity> getProbes() {
            return probes;
        }

        public void setProbes(List<ProbeEntity> probes) {
            this.probes = probes;
        }
    }

}
