/*
 * Groups integer error codes by area: protocol-header codes 5600-5609, playback 5300-5302,
 * recording 5500-5502, intercom 5200-5203, and web and login codes from 99991 up. Two bases are
 * added by ErrorsManager to lower-level codes. RTSP codes are stored as 340000 plus the library
 * code, so ERROR_RTSP_DEVICE_CONNECTION_LIMIT is RTSP code 410. PlaySDK codes are stored as 8000
 * plus the library code. Only some codes have their own message in ErrorsManager.getErrorString.
 */
package com.hikvision.ivms8720.common.component.error;

/**
 * error code define
 * 
 */
public class LastErrorCode {

    /**
     * 默认错误，由于App设置线程错误值时的缺值时的返回的值而存在
     */
    public static final int ERROR_DEFALT = 0;

    /* *************** 通用错误码*************** */
    /*****************协议首部错误**************/
    public static final int ERROR_NETWORK_NOT_REACHABLE = 5600;
    /**
     * 5601 to 5608 have no case in getErrorString and show the generic code message.
     */
    public static final int ERROR_PROTOCOL_FORMAT_ERROR = 5601;
    public static final int ERROR_APPLICATION_PASSWORD_WRONG = 5602;
    public static final int ERROR_APPLICATION_PASSWORD_NOT_MATCH = 5603;
    public static final int ERROR_OS_ERROR = 5604;
    public static final int ERROR_MALLOC_ERROR = 5605;
    public static final int ERROR_PARAMETER_ERROR = 5606;
    public static final int ERROR_CONSECUTION_ERROR = 5607;
    public static final int ERROR_UNSUPPORT_CODE = 5608;
    /**
     * Has its own message, unlike the header codes before it.
     */
    public static final int ERROR_GET_NET_DATA_FAIL = 5609;
	
    /*****************回看相关错误***************/
    public static final int ERROR_NO_RECORD_FILE = 5300;
    public static final int ERROR_PLAYBACK_EXCEPTION = 5301;
    /**
     * Shown with the same playback-exception text as 5301 and the PlaySDK base 8000.
     */
    public static final int ERROR_PLAY_EXCEPTION = 5302;
    /** PlaySDK 错误码基数 */
    public static final int ERRIR_PLAYSDK_BASE_ERROR = 8000;
    /** 码流和IE时间轴没有匹配上*/
    public static final int ERROR_CAS_PLAYBACK_NO_FILE_MATCHED = 380067;
    /** 设备端找不到文件 */
    public static final int ERROR_CAS_PLAYBACK_NO_FILE_FOUND = 380070;

    /* *************** 应用层 *******************/

    /*****************录像错误*******************/
    public static final int ERROR_RECORD_START = 5500;
    /**
     * Reported with the insufficient external storage space message rather than a recording error.
     */
    public static final int ERROR_RECORD_FULL = 5501;
    public static final int ERROR_RECORD_SYSTEMTRANSFORM = 5502;

    /*****************对讲错误*******************/
    public static final int ERROR_INTERCOM_EXCEPTION = 5200;
    public static final int ERROR_INTERCOM_OCCUPY = 5201;
    public static final int ERROR_INTERCOM_START_FAIL = 5202;
    public static final int ERROR_INTERCOM_AUDIO_ERROR = 5203;

    /* **********Web errors 用户登录错误************************/
    public static final int ERROR_WEB_SERVER_EXCEPTION = 99999;
    /**
     * Mapped to the same network-not-reachable text as 5600.
     */
    public static final int ERROR_WEB_NET_EXCEPTION = 99991;
    /** 用户名非法 */
    public static final int ERROR_WEB_USERNAME_ILLEGAL = 101001;
    /** 密码非法 */
    public static final int ERROR_WEB_PASSWORD_ILLEGAL = 101003;
    /** 用户名错误 */
    public static final int ERROR_WEB_USERNAME_ERROR = 101013;
    /** 手机号错误 */
    public static final int ERROR_WEB_USERNAME_PHONE_ERROR = 1010131;
    /** 邮箱错误 */
    public static final int ERROR_WEB_USERNAME_MAIL_ERROR = 1010132;
    /** 密码错误 */
    public static final int ERROR_WEB_PASSWORD_ERROR = 101014;
    /** 帐号被锁定 */
    public static final int ERROR_WEB_USER_LOCKED = 101015;

    /** RTSP 错误码基数 */
    public static final int ERROR_RTSP_BASE_ERROR = 340000;
    /** 总连接数达到上限 */
    public static final int ERROR_RTSP_DEVICE_CONNECTION_LIMIT = 340410;

}
