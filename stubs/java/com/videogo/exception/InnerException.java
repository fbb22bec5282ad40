// Stand-in for the vendor cloud video SDK's exception for an SDK-internal failure (com.videogo.exception),
// written from its callers.
package com.videogo.exception;

public class InnerException extends BaseException {

    private static final long serialVersionUID = 1L;

    public InnerException(String message) {
        super(message, 0);
    }

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }

    public InnerException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
