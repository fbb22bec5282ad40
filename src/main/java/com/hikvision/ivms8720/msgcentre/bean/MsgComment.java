/*
 * Gson target for one handling record of a message. The type field decides how the record reads:
 * marked unsolved, marked solved, or a comment carrying content.
 */
package com.hikvision.ivms8720.msgcentre.bean;

/**
 * One handling record of a message (an entry of getHandleOpinionList's Params, JSON read by Gson).
 */
public class MsgComment {

    /** 处理人 */
    private String name;
    /** 评论内容（type为2时显示） */
    private String content;
    /** 处理时间，毫秒 */
    private long handleTime;
    /** 0标记为未处理 1标记为已处理 2评论 */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Epoch milliseconds, so the value can be passed to ShowTime.getShowTime.
     */
    public long getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
