/*
 * Simple XML target for the two older list replies. In these replies each message is a Message
 * element repeated directly inside Params, with no wrapping list element. Params is null when the
 * reply has none.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple XML reply of getMsgList and getMsgHistoryList:
 * {@code <Response><Status/><Description/><Params><Message>..</Message>*</Params></Response>}.
 */
@Root
public class MsgListBodyOld {

    /**
     * An absent Status element leaves 0, so callers cannot tell a missing code from a zero.
     */
    @Element(required = false)
    private int Status;
    @Element(required = false)
    private String Description;
    @Element(required = false)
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
     * Static nested, so Simple XML can build it on its own from the Params element.
     */
    @Root
    public static class MsgListParams {
        /**
         * The Message elements sit directly inside Params; with none the list stays empty, never
         * null.
         */
        @ElementList(inline = true, entry = "Message", required = false)
        private List<Message> Message = new ArrayList<Message>();

        public List<Message> getMessage() {
            return Message;
        }

        /**
         * Replaces the list outright, so passing null makes getMessage return null.
         */
        public void setMessage(List<Message> message) {
            this.Message = message;
        }
    }
}
