/*
 * Gson target that keeps only the subsystem code of an authorised module; Gson ignores other keys
 * in each JSON entry.
 */
package com.hikvision.ivms8720.msgcentre.bean;

/**
 * One authorised module of the login's "model" JSON list, read by Gson.
 */
public class Model {

    /** 子系统编码，见ModelAccessConstant */
    private int subSystemCode;

    public int getSubSystemCode() {
        return subSystemCode;
    }

    public void setSubSystemCode(int subSystemCode) {
        this.subSystemCode = subSystemCode;
    }
}
