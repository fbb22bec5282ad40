// Stand-in for the vendor cloud video SDK's exception for a peer-to-peer client failure (com.videogo.exception),
// written from its callers.
package com.videogo.exception;

public class PPVClientException extends BaseException {

    private static final long serialVersionUID = 1L;

    public PPVClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public PPVClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
