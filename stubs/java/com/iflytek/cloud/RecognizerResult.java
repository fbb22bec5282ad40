/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud dictation service), written from
 * the app's calls alone: one dictation result as JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
