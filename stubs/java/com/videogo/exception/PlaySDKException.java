// Stand-in for the vendor cloud video SDK's exception for a play library failure (com.videogo.exception),
// written from its callers.
package com.videogo.exception;

public class PlaySDKException extends BaseException {

    private static final long serialVersionUID = 1L;

    public PlaySDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public PlaySDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
