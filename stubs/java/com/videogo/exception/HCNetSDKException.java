// Stand-in for the vendor cloud video SDK's exception for a device network SDK failure (com.videogo.exception),
// written from its callers.
package com.videogo.exception;

public class HCNetSDKException extends BaseException {

    private static final long serialVersionUID = 1L;

    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public HCNetSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
