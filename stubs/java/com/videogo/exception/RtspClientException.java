// Stand-in for the vendor cloud video SDK's exception for an RTSP client failure (com.videogo.exception),
// written from its callers.
package com.videogo.exception;

public class RtspClientException extends BaseException {

    private static final long serialVersionUID = 1L;

    public RtspClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RtspClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
