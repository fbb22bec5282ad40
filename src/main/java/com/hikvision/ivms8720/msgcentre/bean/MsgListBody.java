/*
 * Gson target for the paged message list: a status, a description and a Params object whose
 * message array becomes a list of MsgEntity.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import java.util.List;

/**
 * Gson reply of getMsgPage: {@code {"Status":200,"Description":"","Params":{"message":[MsgEntity]}}}.
 */
public class MsgListBody {

    /**
     * Field names are capitalized to match the JSON keys; an absent Status stays 0.
     */
    private int Status;
    private String Description;
    private MsgListParams Params;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public MsgListParams getParams() {
        return Params;
    }

    public void setParams(MsgListParams params) {
        this.Params = params;
    }

    /**
     * Static nested, so Gson can create it without an outer instance. message is null when the key
     * is missing, unlike the empty default of MsgListBodyOld.
     */
    public static class MsgListParams {
        private List<MsgEntity> message;

        public List<MsgEntity> getMessage() {
            return message;
        }

        public void setMessage(List<MsgEntity> message) {
            this.message = message;
        }
    }
}
