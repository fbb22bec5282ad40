/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud dictation service), written from
 * the app's calls alone: an error reported to a listener.
 */
package com.iflytek.cloud;

public class SpeechError {

    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
