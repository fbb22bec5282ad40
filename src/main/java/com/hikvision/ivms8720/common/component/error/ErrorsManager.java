/*
 * Keeps the last error code per thread and turns codes into user-facing messages. Each setter
 * writes into a ThreadLocal, so a code set on one thread is not seen by getLastError on another.
 * The RTSP and PlaySDK setters add a base offset first so their codes land in separate ranges.
 * getErrorString maps a few known codes to string resources and falls back to a generic label
 * followed by the number.
 */
package com.hikvision.ivms8720.common.component.error;

import android.content.Context;

import com.framework.utils.LogUtil2;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

/**
 * some open interface need to get the last error,it need the module to save the
 * error
 * 
 */
public class ErrorsManager {
    private static ErrorsManager mInstance = null;
    private ThreadLocal<Integer> mThreadLocal = new ThreadLocal<Integer>();
    /**
     * Taken once from MyApplication when the single instance is first built, and used for every
     * string lookup.
     */
    private Context mContext = null;

    public static synchronized ErrorsManager getInstance() {
        if (null == mInstance) {
            mInstance = new ErrorsManager();
        }
        return mInstance;
    }

    private ErrorsManager() {
        mContext = MyApplication.getInstance();
    }

    /**
     * set the last error for the sdk caller
     */
    public void setLastError(int ecode) {
        mThreadLocal.set(ecode);
    }

    /**
     * set the last error for the rtsp lib
     */
    public void setLastErrorRTSP(int ecode) {
        // Example: RTSP code 410 is stored as 340000 + 410 = 340410,
        // ERROR_RTSP_DEVICE_CONNECTION_LIMIT, which getErrorString has no case for and reports
        // through the default branch.
        mThreadLocal.set(LastErrorCode.ERROR_RTSP_BASE_ERROR + ecode);
    }

    /**
     * set the last error for the play sdk
     */
    public void setLastErrorPlaySDK(int ecode) {
        // PlaySDK code 0 becomes 8000, which has its own case; any other, such as 5 giving 8005,
        // gets the generic message.
        mThreadLocal.set(LastErrorCode.ERRIR_PLAYSDK_BASE_ERROR + ecode);
    }

    /**
     * get the last error of the current thread, zero if none has been set
     */
    public int getLastError() {
        Integer ret = mThreadLocal.get();
        return (null == ret) ? 0 : ret;
    }

    public String getErrorString(int eCode) {
        String errorString = null;
        LogUtil2.logInfo("getErrorString,errorCode=" + eCode);
        switch (eCode) {
            /* 通用错误码 */
            /* 协议首部错误 */
            case LastErrorCode.ERROR_NETWORK_NOT_REACHABLE:
            // Two codes from different ranges share the network-not-reachable text.
            case LastErrorCode.ERROR_WEB_NET_EXCEPTION:
                errorString = mContext
                        .getString(R.string.kErrorNetworkNotReachable);
                break;
            case LastErrorCode.ERROR_RECORD_FULL:
                errorString = mContext
                        .getString(R.string.kExternalStoragyInsufficientSpace);
            	break;
	        case LastErrorCode.ERROR_GET_NET_DATA_FAIL:
                errorString = mContext
                        .getString(R.string.kErrorGetNetDataFail);
            	break;	
                /* 回看相关错误 */
            case LastErrorCode.ERROR_NO_RECORD_FILE:
                errorString = mContext
                .getString(R.string.kErrorPlaybackNoRecording);

            break;
            case LastErrorCode.ERROR_PLAYBACK_EXCEPTION:
            case LastErrorCode.ERRIR_PLAYSDK_BASE_ERROR:
            case LastErrorCode.ERROR_PLAY_EXCEPTION:
                errorString = mContext
                        .getString(R.string.kErrorPlaybackException);

                break;
            case LastErrorCode.ERROR_WEB_SERVER_EXCEPTION:
                errorString = mContext.getString(R.string.kServerError);

                break;
            /* 录像相关错误 */
            case LastErrorCode.ERROR_RECORD_START:
                errorString = mContext
                        .getString(R.string.kErrorStartRecordFail);

                break;

            // Covers every unlisted code, including all offset RTSP codes, as the kErrorCode text,
            // a colon and the number.
            default:
                errorString = mContext.getString(R.string.kErrorCode) + ": "
                        + eCode;
                break;
        }

        return errorString;
    }

}
