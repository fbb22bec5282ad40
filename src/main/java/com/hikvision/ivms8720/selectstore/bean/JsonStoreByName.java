/*
 * Plain data holder for a store search response: an integer Status, a Description text and a
 * Params object that carries a NUM count next to NodeList, a list of SubResourceNodeBean nodes.
 * The getters and setters only store and return values.
 */
package com.hikvision.ivms8720.selectstore.bean;

import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.List;

public class JsonStoreByName {

    private String Description;
    private int Status;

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
         * Stored separately from NodeList; nothing here checks it against the list's size, so a
         * caller should not assume the two agree.
         */
        private int NUM;

        private List<SubResourceNodeBean> NodeList;

        public int getNUM() {
            return NUM;
        }

        public void setNUM(int NUM) {
            this.NUM = NUM;
        }

        public List<SubResourceNodeBean> getNodeList() {
            return NodeList;
        }

        public void setNodeList(List<SubResourceNodeBean> NodeList) {
            this.NodeList = NodeList;
        }
    }
}
