/*
 * Keeps user settings, login details, server and push addresses, feature permission flags and
 * small histories in one private SharedPreferences file, reached through a single eagerly built
 * instance. Each setter writes one key and each getter reads it back with a fixed default when the
 * key was never written. Some setters use commit, which writes synchronously, others apply, which
 * queues the disk write; reads from this instance see either at once. A few setters filter or
 * reshape values before storing them.
 */
package com.hikvision.ivms8720.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Config {
    /**
     * Built when the class loads, so the constructor's call to MyApplication.getInstance() must
     * already have an application to return at first use.
     */
    private static Config ins = new Config();
    private SharedPreferences sp;
    /**
     * Every key string below names one entry in the file; changing a value leaves data already
     * stored under the old key unread.
     */
    private final static String CONFIG_FILE_NAME = "hikvision_conf";
    private final static String NAME = "name";
    private final static String PSW = "psw";
    private final static String AUTO_LOGIN = "auto_login";
    private final static String SessionID = "sessionId";
    private final static String IS_MESSAGE_PUSH = "is_message_push";
    private final static String PUSH_IP = "push_ip";
    private final static String PUSH_PORT = "push_port";
    private final static String DEVICE_ID = "device_id";
    private final static String STREAM_TYPE = "stream_type";
    private final static String IsLogCheck = "IsLogCheck";
    private final static String HasMultipleStore = "has_multiple_store";
    private final static String VersionCode = "VersionCode";
    private final static String LogsIndex = "LogsIndex";
    private static final String PassengerFlowAnalysis = "PassengerFlowAnalysis";// 客流分析
    private static final String ModelChainStore = "ModelChainStore";// 样板店分析
    private static final String MemberStatistics = "MemberStatistics";// 会员分析
    private static final String PotentialCustomerAnalysis = "PotentialCustomerAnalysis";// 潜在客户分析
    private static final String PlanExecution = "PlanExecution";
    private static final String ApplyReviewStore = "ApplyReviewStore";// 申请考察
    private static final String TradeAnalysis = "TradeAnalysis";// 交易分析
    private static final String CountWrongPswd = "CountWrongPswd";// 密码错误次数
    private static final String ComplexBuilding = "ComplexBuilding";// 综合楼宇
    private static final String FirstInstall = "FirstInstall";// 第一次安装
    private static final String SoundSearchHistory = "SoundSearchHistory";// 声纹记录
    private static final String KeyboardHeight = "KeyboardHeight";// 键盘高度
    private static final String MspHttpPort = "MspHttpPort";// MSP HTTP端口
    /**
     * Not a preferences key; a plain limit shared through this class.
     */
    public final static int ASSESSMENT_WORD_MAX = 100;
    private final static String VersionNumber = "VersionNumber";
    private final static String SERVER_ADDR = "server_addr";
    /**
     * Private so that getIns is the only way to reach the preferences.
     */
    private Config() {
        sp = MyApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public static Config getIns() {
        return ins;
    }

    public void setVersionNumber(String valions) {
        this.sp.edit().putString(VersionNumber, valions).commit();
    }

    public String getVersionNumber() {
        // An empty string is the default for the string getters here, so callers cannot tell a
        // missing key from one saved as empty.
        return this.sp.getString(VersionNumber, "");
    }

    public void setServerAddr(String serverAddr) {
        sp.edit().putString(SERVER_ADDR, serverAddr).commit();
    }

    public String getServerAddr() {
        return sp.getString(SERVER_ADDR, "");
    }

    public void setAutoLogin(boolean value) {
        sp.edit().putBoolean(AUTO_LOGIN, value).commit();
    }

    public boolean isAutoLogin() {
        return sp.getBoolean(AUTO_LOGIN, false);
    }

    public String getName() {
        return sp.getString(NAME, "");
    }

    public void setName(String value) {
        sp.edit().putString(NAME, value).commit();
    }

    public String getPsw() {
        return sp.getString(PSW, "");
    }

    public void setPsw(String psw) {
        sp.edit().putString(PSW, psw).commit();
    }

    public String getSessionID() {
        return sp.getString(SessionID, "");
    }

    public void setSessionID(String running) {
        sp.edit().putString(SessionID, running).commit();
    }

    public boolean hasMultipleStore() {
        // Stored as an int; only the value 1 reads as true, so 0, 2 or a missing key all give
        // false.
        return sp.getInt(HasMultipleStore, 0) == 1 ? true : false;
    }

    public void setHasMultipleStore(int multi) {
        sp.edit().putInt(HasMultipleStore, multi).apply();
    }

    public int getStreamType() {
        // Returns 3 when no stream type was ever saved.
        return sp.getInt(STREAM_TYPE, 3);
    }

    public void setStreamType(int streamType) {
        sp.edit().putInt(STREAM_TYPE, streamType).commit();
    }

    public void setIsLogCheck(boolean logCheck) {
        sp.edit().putBoolean(IsLogCheck, logCheck).commit();
    }

    public boolean IsLogCheck() {
        return sp.getBoolean(IsLogCheck, false);
    }

    public void setMessagePush(boolean messagePush) {
        sp.edit().putBoolean(IS_MESSAGE_PUSH, messagePush).commit();
    }

    public boolean isMessagePush() {
        // Defaults to true, so push reads as on until setMessagePush(false) is stored.
        return sp.getBoolean(IS_MESSAGE_PUSH, true);
    }

    public void setPushIp(String pushIp) {
        sp.edit().putString(PUSH_IP, pushIp).commit();
    }

    public String getPushIp() {
        return sp.getString(PUSH_IP, "");
    }

    /**
     * XMPP_PORT is declared further down; a static final constant can be used above its
     * declaration.
     */
    public void setXMPPPort(int xmppport) {
        sp.edit().putInt(XMPP_PORT, xmppport).commit();
    }

    public int getXMPPPort() {
        // Returns 0 when no port was saved, like getPushPort.
        return sp.getInt(XMPP_PORT, 0);
    }

    private final static String XMPP_PORT = "XMPP_port";
    private final static String XMPP_IP = "XMPP_ip";

    public void setXMPPIp(String xmppip) {
        sp.edit().putString(XMPP_IP, xmppip).commit();
    }

    public String getXMPPIp() {
        return sp.getString(XMPP_IP, "");
    }

    public void setPushPort(int pushPort) {
        sp.edit().putInt(PUSH_PORT, pushPort).commit();
    }

    public int getPushPort() {
        return sp.getInt(PUSH_PORT, 0);
    }

    public void setDeviceId(String deviceId) {
        sp.edit().putString(DEVICE_ID, deviceId).commit();
    }

    public String getDeviceId() {
        return sp.getString(DEVICE_ID, "");
    }

    public int getLastVersion() {
        // getLastVersion and setCurrentVersion share the VersionCode key, so a read after a set
        // returns the value just set; before any set it is 0.
        return sp.getInt(VersionCode, 0);
    }

    public void setCurrentVersion(int CurrentVersion) {
        sp.edit().putInt(VersionCode, CurrentVersion).commit();
    }

    public int getLogsIndex() {
        return sp.getInt(LogsIndex, 0);
    }

    public void setLogsIndex(int index) {
        // Saving 10 stores 0 instead, so a caller that counts up by one cycles through 0 to 9.
        if (index == 10) {
            index = 0;
        }
        sp.edit().putInt(LogsIndex, index).commit();
    }

    private final static String SERVER_ADDRS = "server_addrS";

    /**
     * Stores a '#'-separated list and appends the new address only when it is not already there;
     * with "a#" saved, adding "b" stores "a#b#" and adding "a" again rewrites "a#". Blank input
     * returns without writing.
     */
    public void setServerAddrs(String serverAddrs) {
        if (StringUtil2.isBlank(serverAddrs)) {
            return;
        }
        String addrs = "";
        String[] srvAddrs = getServerAddrs();
        boolean isExsit = false;
        // Existing entries are copied back first, so their order is kept and a new address always
        // goes last.
        if (srvAddrs != null && srvAddrs.length > 0) {
            for (int i = 0; i < srvAddrs.length; i++) {
                if (serverAddrs.equals(srvAddrs[i])) {
                    isExsit = true;
                }
                addrs += srvAddrs[i];
                addrs += "#";
            }

        }

        if (!isExsit) {
            addrs += serverAddrs;
            addrs += "#";
        }

        sp.edit().putString(SERVER_ADDRS, addrs).commit();
    }

    public String[] getServerAddrs() {
        String serverAddr = sp.getString(SERVER_ADDRS, "");
        // String.split drops trailing empty strings, so the final '#' does not yield an empty last
        // entry.
        return serverAddr.split("#");
    }

    public String getServerAddrsStr() {
        // Returns the raw stored text, trailing '#' included, rather than the split list.
        return sp.getString(SERVER_ADDRS, "");
    }

    public void setCountWrongPswd(int count) {
        sp.edit().putInt(CountWrongPswd, count).commit();
    }

    public int getCountWrongPswd() {
        return sp.getInt(CountWrongPswd, 0);
    }

    /**
     * 设置 样板店分析
     * 
     * @param hasAnalysisStore
     */
    public void setModelChainStore(boolean hasAnalysisStore) {
        // These permission flags use apply and read as false until set.
        sp.edit().putBoolean(ModelChainStore, hasAnalysisStore).apply();
    }

    /**
     * @return 是否有样板店权限
     */
    public boolean hasModelChainStore() {
        return sp.getBoolean(ModelChainStore, false);
    }

    /**
     * 设置 客流量分析
     * 
     * @param hasExecution
     */
    public void setPassengerFlowAnalysis(boolean hasExecution) {
        sp.edit().putBoolean(PassengerFlowAnalysis, hasExecution).apply();
    }

    /**
     * @return 是否有客流量分析
     */
    public boolean hasPassengerFlowAnalysis() {
        return sp.getBoolean(PassengerFlowAnalysis, false);
    }

    /**
     * 设置 执行情况报告
     * 
     * @param hasExecution
     */
    public void setPlanExecution(boolean hasExecution) {
        sp.edit().putBoolean(PlanExecution, hasExecution).apply();
    }

    /**
     * @return 是否有执行情况报告
     */
    public boolean hasPlanExecution() {
        return sp.getBoolean(PlanExecution, false);
    }

    /**
     * 设置 交易分析
     * 
     * @param hasGreetingAnalysis
     */
    public void setTradeAnalysis(boolean hasGreetingAnalysis) {
        sp.edit().putBoolean(TradeAnalysis, hasGreetingAnalysis).apply();
    }

    /**
     * @return 是否有交易分析
     */
    public boolean hasTradeAnalysis() {
        return sp.getBoolean(TradeAnalysis, false);
    }

    /**
     * 设置 会员分析
     * 
     * @param hasGreetingAnalysis
     */
    public void setMemberStatistics(boolean hasGreetingAnalysis) {
        sp.edit().putBoolean(MemberStatistics, hasGreetingAnalysis).apply();
    }

    /**
     * @return 是否有会员分析
     */
    public boolean hasMemberStatistics() {
        return sp.getBoolean(MemberStatistics, false);
    }

    /**
     * 设置 潜在客户分析
     * 
     * @param hasGreetingAnalysis
     */
    public void setPotentialCustomerAnalysis(boolean hasGreetingAnalysis) {
        sp.edit().putBoolean(PotentialCustomerAnalysis, hasGreetingAnalysis)
                .apply();
    }

    /**
     * @return 是否有潜在客户分析
     */
    public boolean hasPotentialCustomerAnalysis() {
        return sp.getBoolean(PotentialCustomerAnalysis, false);
    }

    /**
     * 设置 申请考察
     * 
     * @param applyReviewStore
     */
    public void setApplyReviewStore(boolean applyReviewStore) {
        sp.edit().putBoolean(ApplyReviewStore, applyReviewStore).apply();
    }

    /**
     * @return 是否有申请考察
     */
    public boolean hasApplyReviewStore() {
        return sp.getBoolean(ApplyReviewStore, false);
    }

    /**
     * 设置是否是综合楼宇 8721是综合楼宇.
     * 
     * @param dimension
     */
    public void setIsComplexBuilding(int dimension) {
        // Any dimension other than 8721 stores false, so a later call overwrites an earlier true.
        if (dimension == 8721) {
            sp.edit().putBoolean(ComplexBuilding, true).apply();
        } else {// 其他
            sp.edit().putBoolean(ComplexBuilding, false).apply();
        }
    }

    /**
     * 综合楼宇
     * 
     * @return 是否是综合楼宇
     */
    public boolean isComplexBuilding() {
        return sp.getBoolean(ComplexBuilding, false);
    }

    /**
     * @return 是否第一次安装
     */
    public boolean isFirstInstall() {
        // Defaults to true, so an install that never called setFirstInstall reads as first.
        return sp.getBoolean(FirstInstall, true);
    }

    /**
     * 设置第一次安装
     * 
     * @param isFirstInstall
     */
    public void setFirstInstall(boolean isFirstInstall) {
        sp.edit().putBoolean(FirstInstall, isFirstInstall).apply();
    }

    /**
     * 保存声纹记录
     * 
     * @param name
     */
    public void saveSoundSearchHistory(List<String> name) {
        // Caps the saved list at Constants.SOUND_HISTORY_SIZE entries, keeping the earliest in
        // list order; with a cap of 2, ["x","y","z"] stores "x;y".
        int success = Constants.SOUND_HISTORY_SIZE;
        StringBuilder builder = new StringBuilder();
        // (i + 1) <= success is the same as i < success, so at most that many names are joined,
        // with ';' only between them.
        for (int i = 0; i < name.size() && (i + 1) <= success; i++) {
            if (i == 0) {
                builder.append(name.get(i));
            } else {
                builder.append(";" + name.get(i));
            }
        }
        sp.edit().putString(SoundSearchHistory, builder.toString()).apply();
    }

    /**
     * 获得声纹记录
     */
    public ArrayList<String> getSoundSearchHistory() {
        ArrayList<String> names = new ArrayList<String>();
        String namesStr = sp.getString(SoundSearchHistory, "");
        // An empty stored string returns an empty list rather than a list holding one empty name.
        if (!TextUtils.isEmpty(namesStr)) {
            // The split result is copied into a new ArrayList, so the caller can add or remove
            // names.
            names.addAll(Arrays.asList(namesStr.split(";")));
        }
        return names;
    }

    public void setKeyboardHeight(int Height) {
        // Heights of 400 or less are ignored and the getter defaults to 400, so through this class
        // the getter only returns 400 or more.
        if (Height > 400) {
            sp.edit().putInt(KeyboardHeight, Height).apply();
        }
    }

    public int getKeyboardHeight() {
        return sp.getInt(KeyboardHeight, 400);
    }

    public void setMspHttpPort(int port) {

        sp.edit().putInt(MspHttpPort, port).apply();

    }

    public int getMspHttpPort() {

        // Defaults to 80 when no port was saved.
        return sp.getInt(MspHttpPort, 80);

    }

}
