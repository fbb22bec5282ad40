/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud dictation service), written from
 * the app's calls alone: result codes.
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** Nothing was recognised (the code the app's voice screens answer with their "no speech" toast). */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
