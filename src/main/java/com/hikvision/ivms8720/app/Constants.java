/*
 * Holds app-wide constants: broadcast action strings, server endpoint path templates, integer
 * codes grouped in nested interfaces and intent extra keys, along with a few mutable static
 * settings. Two helpers turn version strings into comparable values: compareVersion compares a
 * string part by part with given integers, and getPlatformVersion packs the mutable VERSION field
 * into a double. URL keeps a settable base address that falls back to the configured server
 * address, while its endpoint constants are format templates built once when the class loads.
 * PswdLevel reads localized labels from the application's resources when that interface is first
 * initialized.
 */
package com.hikvision.ivms8720.app;

import android.content.res.Resources;

import com.framework.utils.StringUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;

import java.math.BigInteger;

public final class Constants {

    /**
     * Private and empty, so no outside code can create an instance; every member is used through
     * the class name.
     */
    private Constants() {

    }

    /**
     * 用于判断是否是萤石登录
     */
    public static boolean ISEZVIZLOGIN = false;
    /**
     * Public and mutable. getPlatformVersion reads it on every call, so assigning a new string
     * here changes what later calls return.
     */
    public static String VERSION = "2.3.0";
    /**
     * SOUND_HISTORY_SIZE and PAGENUM are public non-final statics, so any code can change them for
     * the whole process.
     */
    public static int SOUND_HISTORY_SIZE = 10;
    public static int PAGENUM = 15;

    /**
     * Compares a version such as "2.5.10" part by part with LIMIT (2, 5, 2): negative, 0 or positive.
     * A missing part counts as 0, and a part's non-digit tail is ignored.
     */
    public static int compareVersion(String version, int... limit) {
        // trim drops outer spaces, and split takes a regex, so the dot is escaped. split drops
        // trailing empty parts, so "2.5." reads as "2", "5". A null version throws
        // NullPointerException here.
        String[] parts = version.trim().split("\\.");
        // Walks the longer of the two lists, so the shorter side is padded with zeros: "2.5"
        // against (2, 5, 0) gives 0.
        int count = Math.max(parts.length, limit.length);
        for (int i = 0; i < count; i++) {
            // Keeps only the leading digits of a part. (?s) lets . also match line breaks, so a
            // tail containing a newline is dropped too. "10rc" becomes "10", and "rc" becomes
            // empty.
            String digits = i < parts.length ? parts[i].trim().replaceFirst("(?s)^(\\d*).*$", "$1") : "";
            // An empty digit run counts as 0. BigInteger lets a digit run too long for an int or
            // long still compare without overflow.
            BigInteger value = digits.isEmpty() ? BigInteger.ZERO : new BigInteger(digits);
            // A missing limit entry counts as 0. For "2.5.10" against (2, 5, 2), parts 2 and 5
            // tie, then 10 against 2 gives a positive result.
            int result = value.compareTo(BigInteger.valueOf(i < limit.length ? limit[i] : 0));
            // The first unequal part decides, and later parts are not read. BigInteger.compareTo
            // returns only -1, 0 or 1.
            if (result != 0) {
                return result;
            }
        }
        // Reached only when every compared part tied, padded zeros included.
        return 0;
    }

    /**
     * The major part, then the minor and patch parts as two decimals: "2.3.0" gives 2.30. A minor or
     * patch part above 9 counts as 9, so "2.10.1" gives 2.91 and "2.5.10" gives 2.59, which still
     * compare right with 2.55; a missing part counts as 0.
     */
    public static double getPlatformVersion() {
        // Appending ".0.0" guarantees at least three parts, so "2" becomes "2.0.0" and parts[1]
        // and parts[2] always exist. Any parts after the third are ignored.
        String[] parts = (VERSION + ".0.0").split("\\.");
        // The major part is copied as text with no cap, so "12.1.0" gives 12.1.
        StringBuilder ver = new StringBuilder(parts[0].trim()).append('.');
        for (int i = 1; i <= 2; i++) {
            // Minor and patch each add exactly one digit after min caps them at 9.
            // Integer.parseInt throws NumberFormatException on a part that is empty or not a whole
            // number, such as in "2..1" or "2.5a".
            ver.append(Math.min(Integer.parseInt(parts[i].trim()), 9));
        }
        // Parses the built text, for example "2.30", which gives 2.3. It throws
        // NumberFormatException if the major part is not a number.
        return Double.valueOf(ver.toString());
    }

    /**
     * Emap新建类
     */
    public final static String MIMETYPE = "mimeType";
    public final static String MIMETYPE_VALUE = "json";
    public final static String DB_NAME = "collect_db";

    /**
     * Every action here except ACTION_MSG_LIST_REFRESH is package_name followed by a suffix, so
     * camera_status_refresh is "com.hikvi.ivms8700.camera_status_refresh". ACTION_MSG_LIST_REFRESH
     * is a full literal of another form. A receiver must match the full value, and the value, not
     * the field name, decides the action, as with msg_unread_refresh.
     */
    public static class BroadcastAction {
        /**
         * 包名
         */
        public static final String package_name = "com.hikvi.ivms8700.";
        /**
         * 摄像机状态刷新
         */
        public static final String camera_status_refresh = package_name + "camera_status_refresh";
        /**
         * 门禁状态刷新
         */
        public static final String door_status_refresh = package_name + "door_status_refresh";
        /**
         * 添加门禁到摄像机列表
         */
        public static final String door_frag_add = package_name + "door_frag_add";
        /**
         * 移除摄像机列表中的门禁
         */
        public static final String door_frag_remove = package_name + "door_frag_remove";
        /**
         * 添加资源到摄像机列表
         */
        public static final String resource_frag_add = package_name + "resource_frag_add";
        /**
         * 移除摄像机列表中的资源
         */
        public static final String resource_frag_remove = package_name + "resource_frag_remove";
        /**
         * 摄像机收藏列表刷新
         */
        public static final String camera_collect_list_refresh = package_name + "camera_collect_list_refresh";
        /**
         * 门禁收藏列表刷新
         */
        public static final String door_collect_list_refresh = package_name + "door_collect_list_refresh";
        /**
         * 视频直播标题栏控件不可用
         */
        public static final String live_toolbar_unable = package_name + "live_toolbar_unable";
        /**
         * 视频直播标题栏控件可用
         */
        public static final String live_toolbar_enable = package_name + "live_toolbar_enable";
        /**
         * 视频回放标题栏控件不可用
         */
        public static final String playback_toolbar_unable = package_name + "playback_toolbar_unable";
        /**
         * 视频回放标题栏控件可用
         */
        public static final String playback_toolbar_enable = package_name + "playback_toolbar_enable";
        /**
         * 视频码流刷新
         */
        public static final String stream_type_refresh = package_name + "stream_type_refresh";
        /**
         * 验证手势密码
         */
        public static final String confirm_gesture_password = package_name + "confirm_gesture_password";
        /**
         * 清除手势密码
         */
        public static final String clear_gesture_password = package_name + "clear_gesture_password";
        public static final String forget_gesture_password = package_name + "forget_gesture_password";
        /**
         * 来消息刷新未读消息数
         */
        public static final String msg_unread_refresh = package_name + "msg_unred_refresh";
        /**
         * 手势解锁界面自杀信号
         */
        public static final String finish = package_name + "gesture_set_finish";
        /**
         * 手机状态信号
         */
        public static final String phone_state = package_name + "phone_state";

        /**
         * 消息列表刷新通知广播
         */
        public static final String ACTION_MSG_LIST_REFRESH = "com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH";
        /**
         * 消息状态刷新通知广播
         */
        public static final String ACTION_MSG_STATE_REFRESH = package_name
                + "msg_new_state_refresh";
        /**
         * 消息评论数刷新通知广播
         */
        public static final String ACTION_MSG_COMMENTS_REFRESH = package_name
                + "msg_new_comments_refresh";
        /**
         * 消息详情刷新通知广播
         */
        public static final String ACTION_MSG_DETAIL_REFRESH = package_name
                + "msg_new_detail_refresh";

    }

    /**
     * The base address can be set. The endpoint fields below are path templates with format
     * placeholders that still need a base address, or a host and a port.
     */
    public final static class URL {
        public static final String http = "http://";
        public static final String https = "https://";
        public static final String queryVrmRecording = "queryVrmRecording";
        public static final String queryNcgRecording = "queryNcgRecording";

        /**
         * Null until a setter runs. While it is blank, getCommon_url falls back to the configured
         * server address.
         */
        private static String common_url;

        public static String getCommon_url() {
            try {
                // A blank value, as judged by StringUtil.isBlank, counts as unset, so setting an
                // empty string brings back the fallback.
                if (!StringUtil.isBlank(common_url)) {
                    return common_url;
                }
                return Config.getIns().getServerAddr();
            } catch (Exception e) {
                // Any exception from the check or from Config is printed and turned into a null
                // return, so callers must handle null.
                e.printStackTrace();
                return null;
            }
        }

        public static void setCommon_url(String common_url) {
            URL.common_url = common_url;
        }

        public static void setCommon_url(String ip, String port) {
            common_url = https + ip + ":" + port;
        }

        public static void setCommon_url(String type, String ip, String port) {
            common_url = type + ip + ":" + port;
        }

        public static String common_push_path = "https://%s:%d/sys.do";
        private static String common_msp_path = "%s/msp/mobile/";
        /**
         * Unlike the msp template, this one takes a host and an int port and has no scheme. PTZUrl
         * adds https in front.
         */
        private static String common_mag_path = "%s:%d/msp/mobile/mag/";
        public static final String registerToHPNS = common_msp_path + "hpns";
        public static final String getRootNodeBySyscode = common_msp_path + "getRootNodeBySyscode";
        public static final String getResourceFromRegion = common_msp_path + "getResourceFromRegion";
        public static final String searchResource = common_msp_path + "searchResource";
        public static final String login = common_msp_path + "login";
        public static final String logout = common_msp_path + "logout";
        public static final String getCameraInfo = common_msp_path + "getCameraInfo";
        public static final String getDeviceInfo = common_msp_path + "getDeviceInfo";
        public static final String PTZUrl = https + common_mag_path + "ptz";
        //消息中心url
        public static final String getUnreadMsgCount = common_msp_path + "getUnreadMsgCount";
        public static final String getMsgList = common_msp_path + "getMsgList";
        public static final String getMsgOverView = common_msp_path + "getMsgOverview";
        public static final String getMsgPage = common_msp_path + "getMsgPage";
        public static final String getMsgHistoryList = common_msp_path + "getMsgHistoryList";
        public static final String getMsgDetailList = common_msp_path + "getMsgDetail";
        public static final String checkMsg = common_msp_path + "checkMsg";
        public static final String eventVerify = common_msp_path + "eventVerify";
        //token上传接口
        public static final String sendToken = common_msp_path + "sendTokenID";
        //客户支持
        public static final String modifyPassword = common_msp_path + "modifyPassword";
        public static final String loginModifyPassword = common_msp_path + "loginModifyPassword";
        public static final String fetchCaptcha = common_msp_path + "fetchCaptcha";
        //获取萤石账号
        public static final String getEzvizAccount = common_msp_path + "getEzvizAccount";
        /**
         * Emap
         */
        //获取区域列表
        public static final String getAreaList = common_msp_path + "getResourceFromRoot";
        public static final String getAllProvincesAndCities = common_msp_path + "getAllProvincesAndCities";
        //获取资源列表(内部与外部摄像机,收藏摄像机)
        public static final String getAllResourceAndStoreForVideoPatrol = common_msp_path + "getAllResourceAndStoreForVideoPatrol";
        //获取摄像机
        public static final String getCameraForVideoPatrol = common_msp_path + "getCameraForVideoPatrol";
        //更新摄像机预览图
        public static final String updateCameraCover = common_msp_path + "updateCameraCover";
        //获取门店列表
        public static final String getStoreList = common_msp_path + "getStores";

        //根据门店名搜索门店
        public static final String getStoreByName = common_msp_path + "getStores";
        //根据资源类型和关键字
        public static final String getStoreByKeywordForVideoPatrol = common_msp_path + "getStoreByKeywordForVideoPatrol";

        //获取日流量客流曲线
        public static final String getFlowChart = common_msp_path + "getFlowChart";
        //获取日/时热力图曲线
        public static final String getComplexChart = common_msp_path + "getComplexChart";
        //获取购买数据
        public static final String getTradingVolume = common_msp_path + "getTradeChart";
        //获取交易客流曲线
        public static final String getTradeNumberChart = common_msp_path + "getTradeNumberChart";
        //获取客单价曲线
        public static final String getBagRateChart = common_msp_path + "getBagRateChart";
        //远景概览
        public static final String getProspectInfo = common_msp_path + "getProspectInfo";
        //流量环比同比
        public static final String getFlowYoyMomInfo = common_msp_path + "getFlowYoyMomInfo";
        public static final String getOverviewInfo = common_msp_path + "getOverviewInfo";

        //获取评估记录（已评估、未评估）
        public static final String getAssessmentRecords = common_msp_path + "getAssessmentRecords";
        //随机获取一个门店
        public static final String getRandomStore = common_msp_path + "getRandomStore";
        //获取上一次评估（查看上一次）
        public static final String getLastMultipleAssessment = common_msp_path + "getLastMultipleAssessment";
        public static final String getLastSingleAssessment = common_msp_path + "getLastSingleAssessment";
        //获取门店最新的消息的detail
        public static final String getStoreMsgDetail = common_msp_path + "getMsgDetail";
        //申请巡店
        public static final String applyTourStore = common_msp_path + "applyTourStore";
        //开始评估某个门店
        public static final String getAssessment = common_msp_path + "getAssessment";
        //图片检测
        public static final String uploadImg = common_msp_path + "uploadImg";
        //上传评估数据
        public static final String uploadAssessment = common_msp_path + "uploadAssessment";
        //获取图片
        public static final String getPic = common_msp_path + "getPic";


        //获取msgnew详情
        public static final String getMsgNewDetail = common_msp_path + "getEventInfo";
        /**
         * Here and on the next two lines the server path differs from the field name:
         * addHandleOpinion, markState and getHandleOpinionList.
         */
        public static final String addComment = common_msp_path + "addHandleOpinion";
        public static final String markMsg = common_msp_path + "markState";
        public static final String getMsgCommentList = common_msp_path + "getHandleOpinionList";

        //获取所有评估维度
        public static final String getAssessmentItems = common_msp_path + "getAssessmentItems";

        //客流图片上传
        public static final String uploadImgs = common_msp_path + "uploadImgs";
        /**
         * Same path as uploadImgs, so both fields point at one endpoint.
         */
        public static final String uploadImgsNew = common_msp_path + "uploadImgs";


        //提交巡店
        public static final String submitPlanAssessment = common_msp_path + "submitPlanAssessment";
        public static final String submitTempAssessment = common_msp_path + "submitTempAssessment";
        //获取巡查列表
        public static final String getPlanInspectionHistoryList = common_msp_path + "getPlanInspectionHistoryList";
        public static final String getLastAssessmentsByStoreId = common_msp_path + "getLastAssessmentsByStoreId";

        public static final String getAssessmentListByLevelName = common_msp_path + "getAssessmentListByLevelName";
        // 获取所有摄像机离线巡检结果列表
        public static final String getOverviewOfflineInspectionResultList = common_msp_path + "getOverviewOfflineInspectionResultList";
        //获取某一次的离线巡检结果列表
        public static final String getOfflineInspectionResultList = common_msp_path + "getOfflineInspectionResultList";


        //临时巡店
        public static final String getTempInspectionHistoryList = common_msp_path + "getTempInspectionHistoryList";


        /**
         * 添加萤石编码器APP到组织
         */
        public static final String addEzvizEncoderAPPToUnit = common_msp_path + "addEzvizEncoderAPPToUnit";

        //获取临时巡店历史详情
        public static final String getTempHistoryDetail = common_msp_path + "getTempAssessmentDetail";
        //获取计划巡店历史详情
        public static final String getPlanHistoryDetail = common_msp_path + "getPlanAssessmentDetail";
        //新加密逻辑相关接口
        public static final String fetchPasswordLevel = common_msp_path + "fetchPasswordLevel";

        //检测接口
        public static final String getProbeList = common_msp_path + "getProbeList";
        public static final String CONFIG_PROBE = common_msp_path + "configProbe";
    }

    public interface Login {
        int CANCEL_LOGIN_PROGRESS = 0;
        int SHOW_LOGIN_PROGRESS = 1;
        int LOGIN_SUCCESS = 2;
        int LOGIN_FAILED = 3;
        int GET_VERIFY_CODE_SUCCESS = 20;
    }

    public interface Logout {
        int LOGOUT_SUCCESS = 1;
        int LOGOUT_FAILED = 2;
    }

    public interface Update {
        int UPDATE_SUCCESS = 4;
        int UPDATE_FAILURE = 5;
        int UPDATE_NEW_VERSION_NOT_EXIST = 6;
        int UPDATE_NEW_VERSION_DOWNLOADING = 7;
    }

    /**
     * 消息等级
     */
    public interface MessageCenter {
        int LEVEL_UNKNOWN = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;
        int LEVEL_4 = 4;

        //新增消息等级
        int LEVEL_NEW_UNKNOWN = 0;
        /**
         * The new levels reuse the values 0 to 3 from the older levels, so a value alone does not
         * tell which scheme it belongs to.
         */
        int LEVEL_NEW_1 = 1;
        int LEVEL_NEW_2 = 2;
        int LEVEL_NEW_3 = 3;

        int STATE_CHECKED = 1;
        int STATE_UNCHECKED = 0;

        //获取消息列表时候的msgSTate 定义
        int GET_MSG_LIST_NEW = 0;
        int GET_MSG_LIST_HISTORY = 1;

    }

    /**
     * 密码等级
     */
    public interface PswdLevel {
        int LEVEL_DANGEROUS = -1;
        int LEVEL_LOW = 0;
        int LEVEL_MID = 1;
        int LEVEL_HIGH = 2;

        /**
         * Runs once when this interface is initialized, which happens on the first read of res or
         * a *_STR field. The int levels are compile-time constants and do not trigger it.
         * MyApplication.getInstance() must be usable by then, and the labels stay fixed
         * afterwards, even if the locale changes.
         */
        static Resources res = MyApplication.getInstance().getResources();
        static String LEVEL_DANGEROUS_STR = res
                .getString(R.string.pswd_level_dangerous);
        static String LEVEL_LOW_STR = res
                .getString(R.string.pswd_level_low);
        static String LEVEL_MID_STR = res
                .getString(R.string.pswd_level_mid);
        static String LEVEL_HIGH_STR = res
                .getString(R.string.pswd_level_high);
    }

    public interface DefenceState {
        int STATE_UNKNOWN = 0;
        int STATE_PANGLU = 1;// 旁路
        int STATE_PANGLU_BACKUP = 2;// 后备
        int STATE_ALARMING = 3;
    }

    public interface SubSystemState {
        int STATE_UNKNOWN = 0;
        int STATE_DEFENCE_ON = 1;
        int STATE_DEFENCE_OFF = 2;
        int STATE_CLEAN_ALARM = 3;
    }

    public interface CtrlFlagDefence {
        /**
         * Numbered opposite to DefenceState: FLAG_PANGLU is 2 while STATE_PANGLU is 1, so a state
         * value cannot be reused as a control flag.
         */
        int FLAG_PANGLU_BACKUP = 1;// 旁路备份
        int FLAG_PANGLU = 2;// 旁路
    }

    public interface CtrlFlagSubSystem {
        int FLAG_DEFENCE_ON = 1;
        int FLAG_DEFENCE_OFF = 2;
        int FLAG_CLEAN_ALARM = 3;
    }

    public interface AlarmResType {
        int TYPE_DEFENCE = 2;
        int TYPE_SUB_SYSTEM = 1;
    }

    public interface NodeType {
        int TYPE_CTRL_CENTER = 1;
        int TYPE_AREA = 2;
        int TYPE_CAMERA_OR_DOOR = 3;
    }

    public interface CascadeFlag {
        int NOT_CASCADE = 0;
        int CASCADE = 1;
    }

    public interface SysType {
        int TYPE_VIDEO = 1;
        int TYPE_DOOR = 2;
        int TYPE_ALARM = 7;
        int TYPE_CHIAN = 3;
    }

    /**
     * 意图key
     */
    public interface IntentKey {
        /**
         * Each key's value equals its field name, so the same constant must be used when putting
         * and when reading an extra.
         */
        String Region = "Region";
        String SubResource = "SubResource";
        String ControlUnit = "ControlUnit";
        String Camera = "Camera";
        String Door = "Door";
        String Message = "Message";
        String DoorDetail = "DoorDetail";
        String ShowChooseNotice = "ShowChooseNotice";
        String CancelGesture = "CancelGesture";
        String ForgetGesture = "ForgetGesture";
        String HandleNewLivePlaybackUI = "HandleNewLivePlaybackUI";
        String CarNum = "CarNum";
        String MsgState = "MsgState";
        String CommentsSum = "CommentsSum";
    }

}
