// Stand-in for the vendor cloud video SDK's exception for a CAS client failure (com.videogo.exception),
// written from its callers.
package com.videogo.exception;

public class CASClientSDKException extends BaseException {

    private static final long serialVersionUID = 1L;

    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public CASClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
