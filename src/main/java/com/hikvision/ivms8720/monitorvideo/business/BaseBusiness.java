/*
 * Base for business classes: subclasses write the two protected fields, and callers read them back
 * after a call.
 */
package com.hikvision.ivms8720.monitorvideo.business;

/**
 * Keeps the last error of a business call, as a code and a description.
 */
public class BaseBusiness {

    protected int mLastError = 0;
    protected String mLastErrorDescribe = "";

    public int getLastError() {
        return mLastError;
    }

    public String getLastErrorDescribe() {
        return mLastErrorDescribe;
    }
}
