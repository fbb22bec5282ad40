// Stand-in for the vendor cloud video SDK's base exception (com.videogo.exception), written from
// its callers: it carries an error code and, for retried requests, the retry count.
package com.videogo.exception;

public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;
    private final int mRetryCount;

    public BaseException(String message, int errorCode) {
        this(message, errorCode, 0);
    }

    public BaseException(String message, int errorCode, int retryCount) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
        mRetryCount = retryCount;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
