/*
 * Integer error codes for playback components. Each group is defined by a base value: RTSP, play
 * SDK, CAS and recording.
 */
package com.hikvision.ivms8720.common.component;

public class PCErrorCode
{
    public final static int RTSP_BASE_ERROR = 340000;
    public final static int PLAYSDK_BASE_ERROR = 8000;
    
    public final static int CAS_BASE_ERROR     = 380000;
    public final static int ERROR_RTSP_CODE_ERROR  = 340403;
    /**
     * The recording codes count up from this base: FULL is 5501, SYSTEMTRANSFORM 5502,
     * SDCARD_DISABLE 5503, FILE_NO 5504 and IO 5505.
     */
    public final static int ERROR_RECORD_START         = 5500;//Record error base
    public final static int ERROR_RECORD_FULL          = ERROR_RECORD_START+1;
    public final static int ERROR_RECORD_SYSTEMTRANSFORM= ERROR_RECORD_START+2;
    public final static int ERROR_SDCARD_DISABLE        = ERROR_RECORD_START+3;   //SDCard disable
    public final static int ERROR_RECORD_FILE_NO        = ERROR_RECORD_START+4;   
    public final static int ERROR_RECORD__IO            = ERROR_RECORD_START+5;
    public final static int ERROR_PARAMETER_ERROR       = 5606;
    public final static int ERROR_CONSECUTION_ERROR     = 5607;
}
