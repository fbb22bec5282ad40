/*
 * Shared constants for the app: yes/no flags, message codes for live view and playback results,
 * keys for intent extras, and a few other tags. The code values are grouped by purpose, and the
 * live and playback groups both count up from their own base of 1000, so the same number can mean
 * a different event in each group. The two mutable strings in Live are global state that any code
 * can read or overwrite.
 */
package com.hikvision.ivms8720.common;

public class Const {
    public static final int YES = 1;

    public static final int NO = 0;

    public static class Live {
        private final static int BASE = 1000;

        /**
         * The stream-type selectors 1 to 3 are plain numbers and are not offset by BASE, so they
         * can't collide with the result codes from 1004 upward.
         */
        public final static int MAIN_HING_STREAM = 1;

        public final static int MAIN_STANDARD_STREAM = 2;

        public final static int SUB_STREAM = 3;

        /**
         * BASE is 1000, so this is 1004. The codes then run to SURFACE_IS_INVALID at 1013,
         * skipping 1012.
         */
        public final static int RTSP_FAIL = BASE + 4;

        public final static int RTSP_SUCCESS = BASE + 5;

        public final static int PLAY_DISPLAY_SUCCESS = BASE + 6;

        public final static int START_OPEN_FAILED = BASE + 7;

        public final static int STOP_SUCCESS = BASE + 8;

        public final static int SD_CARD_UN_USEABLE = BASE + 9;

        public final static int SD_CARD_SIZE_NOT_ENOUGH = BASE + 10;

        public final static int CAPTURE_FAILED_NPLAY_STATE = BASE + 11;

        public final static int SURFACE_IS_INVALID = BASE + 13;

        /**
         * This field and LOGINADDRESS are non-final statics that start empty, so they hold
         * whatever was last assigned anywhere in the process.
         */
        public static String SEESIONID = "";

        public static String LOGINADDRESS = "";

    }


    public static class SqliteConst {
        public final static String COMMON_SQLITE_DB = "common_sqlite_db";

    }

    public static class BroadcastAction {
        public final static String ACTION_SERVICE_MESSAGE = "com.qucai.guess.emmessage.service";
    }

    public static class CascadeFlag {
        /** 是否是级联  */
        public final static int CASCADE = 1;

        public final static int NOT_CASCADE = 0;
    }

    public static class ResponseResultCode {
        //Result exception 数据解析异常
        public final static int RESULT_EXCEPTION = 9999;
    }


    public static class IntentFlag {
        public final static int SINGLE_INTENT = 1001;

    }

    /** 回调标识*/
    public static class RequestCode {
        /** 上传或者编辑涂鸦图像 */
        public final static int DOODLE_IMAGE = 10;


    }


    public static class Playback {
        /**
         * The codes start at ERR_BASE itself, so START_RTSP_FAIL is 1000 and STOP_DISPLAY_SUCCESS
         * is 1014. Values 1004 to 1013 also occur in Live with other meanings, so a receiver must
         * know which group a message comes from.
         */
        private final static int ERR_BASE = 1000;

        /** rtsp地址获取错误  */
        public final static int START_RTSP_FAIL = ERR_BASE;
        /** rtsp地址获取成功  */
        public final static int START_RTSP_SUCCESS = ERR_BASE + 1;
        // 暂停失败
        public final static int PAUSE_FAIL = ERR_BASE + 2;
        // 暂停暂停成功
        public final static int PAUSE_SUCCESS = ERR_BASE + 3;
        // 暂停恢复失败
        public final static int RESUEM_FAIL = ERR_BASE + 4;
        // 恢复播放成功
        public final static int RESUEM_SUCCESS = ERR_BASE + 5;
        // 播放打开失败
        public final static int START_OPEN_FAILED = ERR_BASE + 6;
        // 播放显示成功
        public final static int PLAY_DISPLAY_SUCCESS = ERR_BASE + 7;
        // sd卡不可用
        public final static int SD_CARD_UN_USEABLE = ERR_BASE + 8;
        // sd卡空间不足
        public final static int SD_CARD_SIZE_NOT_ENOUGH = ERR_BASE + 9;

        // 抓拍失败
        public final static int CAPTURE_FAILED_NPLAY_STATE = ERR_BASE + 10;

        public final static int PAUSE_FAIL_NPLAY_STATE = ERR_BASE + 11;
        //在非暂停状态中 恢复失败
        public final static int RESUEM_FAIL_NPAUSE_STATE = ERR_BASE + 12;
        /**
         * These three are fixed literals, 10007 to 10009, and not ERR_BASE offsets, so changing
         * ERR_BASE does not move them.
         */
        public final static int queryRecordSegment = 10007;
        public final static int queryRecordSegment_Success = 10008;
        public final static int queryRecordSegment_failure = 10009;

        public final static int MSG_REMOTELIST_UI_UPDATE = ERR_BASE + 13;
        public final static int STOP_DISPLAY_SUCCESS = ERR_BASE + 14;
    }


    /**
     * Keys for intent extras. A sender and a receiver must use the same constant for an extra to
     * arrive.
     */
    public static class Intent {


        /**
         * 资源树sub节点bean
         */
        public static final String SUB_RESOURCE_NODE_BEAN = "sub_resource_node_bean";

        public static final String GEAR_LIST = "gear_list";

        public static final String GEAR_BEAN = "gear_bean";

        public static final String GEAR_LIST_INDEX = "gear_list_index";

        public static final String CAPTURE_FILE_PATH = "capture_file_path";

        public static final String CAMERA_SYS_CODE = "camera_sys_code";

        public static final String IMAGE_PATH_LIST = "image_path_list";

        public static final String IMAGE_POSITION = "image_position";

        public static final String STORE_INDEX = "store_index";

        public static final String VIDEO_VISIT_STORES = "video_visit_stores";

        public static final String WIFI_PROBE_ENTITY = "wifi_probe_entity";

        public static final String START_TIME = "start_time";

        public static final String END_TIME = "end_time";

        /** 选择门店实体类参数名*/
        public final static String SELECT_STORE_ENTITY      = "select_store_entity";

    }

}
