package com.videogo.realplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.ppvclient.AVDataCallBack;
import com.hik.ppvclient.PPVClient;
import com.hik.ppvclient.ProgressNotifyCallBack;
import com.hik.ppvclient.ST_ACCESS_SERVER_INFO;
import com.hik.ppvclient.ST_STEP_INFO;
import com.hik.streamclient.CLN_REALSTREAM_INFO_S;
import com.hik.streamclient.StreamClient;
import com.hik.streamclient.StreamClientCallback;
import com.hik.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * The type Ez real player.
 */
public class EZRealPlayer extends MediaPlayer implements CASClientCallback, RtspClientCallback, AVDataCallBack, ProgressNotifyCallBack, StreamClientCallback, RealPlayCallBack {
    private static final String TAG = "EZRealPlayer";
    /**
     * Player buffer size passed to openStream: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
    /**
     * Number of one-second reconnect-timer ticks tolerated without data. The timer first runs at 0
     * ms and the counter must exceed 15, so a restart happens on the 16th tick, about 15 seconds
     * after the last packet reset the counter.
     */
    private static final int REAL_CONNECT_TIMEOUT = 15;
    //dataCallback
    private EZDataConsumer dataConsumer;
    private HCNetSDK mNetSDK = null;
    private CASClient mCASClient = null;
    /**
     * -1 means no HCNetSDK real play is running; startPlay refuses to start while this holds
     * another value, and stopPlay puts it back to -1.
     */
    private int mNetSDKHandle = -1;
    /**
     * CAS session handle, -1 when no session exists; closeCasConn skips -1, and callers reset the
     * field to -1 after closing.
     */
    private int mSessionHandle = -1;
    private Player mPlaySDK = null;
    /**
     * Player port, -1 when none is open. openPlayer only proceeds from -1, and closePlayer always
     * puts it back to -1, so the port is open exactly while this is not -1.
     */
    private int mPlayPort = -1;
    private SurfaceHolder mPlaySurface = null;
    private boolean mIsSoundOpen = true;
    private final Calendar mOSDTime = new GregorianCalendar();
    /**
     * Set to 3 after a transport starts successfully and to 2 by each stop method. The message
     * callbacks only trigger restarts while it is 3, and setDisplayRegion rejects 0 and 1.
     */
    private int mStatus = 0;
    private RtspClient mRtspClientSDK = null;
    private StreamClient streamClient = null;
    /**
     * 0 means no StreamClient instance exists; releaseStreamClient deletes the client only when
     * the handle is non-zero.
     */
    private int streamClientHandle = 0;
    /**
     * Real-stream id from startRealStream, -1 when none exists; a value of 0 or more is treated as
     * a successful start.
     */
    private int realStreamHandle = -1;
    private PPVClient mPPVClientSDK = null;
    private int mRtspEngineIndex = -1;
    /**
     * Automatic restart counter shared by the CAS and RTSP restart handlers. Each handler restarts
     * only while it is below 3, and the display callback resets it to 0 once a frame is shown, so
     * a stream that has played gets a fresh set of three restarts.
     */
    private int mRetryCount = 0;
    private int mDeviceID = -1;
    private int mStreamId = -1;
    private DeviceInfoEx mDeviceInfoEx = null;
    private int mChannelNo = -1;
    private int mStreamType = -1;
    /**
     * Recording switch read by saveRecord; packets go to the StreamConvert recorder only when it
     * equals 1.
     */
    private int mIsRecord = 0;
    private StreamConvert mStreamConvert = null;
    /**
     * StreamConvert handle, -1 when no recording converter exists; startSave creates it on first
     * use and stopSave releases it and resets it to -1.
     */
    private int mTransHandle = -1;
    private String mRecordFilePath = "";
    /**
     * Last stream header received on any transport, with its length in mHeaderLen.
     * processStreamData uses it to reopen the player when no port is open, and saveRecord uses it
     * to initialise the recorder.
     */
    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;
    /**
     * Becomes true on the first displayed frame after a player open; closePlayer and the start
     * methods reset it. The P2P display timer checks it to decide whether to fall back to RTSP.
     */
    private boolean mDisplay = false;
    /**
     * Bytes received since a CAS or PPV start, counted until they exceed 150, which arms the P2P
     * display timer.
     */
    private long mP2pStreamLen = 0;
    private Timer mP2PDisplayTimer = null;
    private TimerTask mP2PDisplayTimerTask = null;
    /**
     * True until the 150-byte threshold is crossed, so the display timer is armed only once per
     * start; the CAS and PPV start methods set it back to true.
     */
    private boolean mIsP2PDisplay = true;
    private String mSessionID = null;
    private ST_STREAM_INFO mStreamInfo = null;
    /**
     * Ticks since the last CAS data packet; incremented each second by the CAS reconnect timer and
     * reset to 0 by every CAS data packet and by stopCASReconnTimer.
     */
    private int mCASReconn = 0;
    private Timer mCASReconnTimer = null;
    private TimerTask mCASReconnTimerTask = null;
    /**
     * Ticks since the last RTSP data packet; handled like mCASReconn, but by the RTSP reconnect
     * timer and the RTSP data callback.
     */
    private int mRtspReconn = 0;
    private Timer mRtspReconnTimer = null;
    private TimerTask mRtspReconnTimerTask = null;
    private String mHardwareCode = null;
    private Handler mHandler = null;
    /**
     * Stop request flag. Start methods return early at each check, the CAS and RTSP data callbacks
     * drop packets, and the timer tasks cancel themselves while it is true.
     */
    private boolean mStopStatus = false;
    private final List<ST_STEP_INFO> mStepInfoList = new ArrayList<>();
    /**
     * Transport selector written through setRealPlayType; startPlayByRtspClient sets 5 before
     * trying StreamClient and 3 before falling back to the RTSP engine, and newDeviceStartPlay
     * maps it to the value passed to CASClient.start.
     */
    private int mRealPlayType = 0;
    private String mRtspRedirectUrl = null;
    private long[] mRtspTimes = new long[10];

    private AppManager mAppManager = null;
    private EZPlayerConfiguration playerConfiguration;
    private CameraInfoEx mCameraInfoEx = null;
    private PlayTimeInfo mPlayTimeInfo = null;

    private Context mContext = null;
    private EZLimitStreamController limitStreamController;
    private EZLimitStreamController.LimitStreamOps limitStreamOps;
    /**
     * Registered on each new port by openPlayer. Its work is guarded by mDisplay, so it runs once
     * per player open: it stamps decode and total times, copies the current transport type into
     * the device info and posts message 102 with the callback's third and fourth arguments.
     */
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
            if (!mDisplay) {
                mPlayTimeInfo.setDecodeTime();
                mPlayTimeInfo.setTotalTime();
                mDeviceInfoEx.setRealPlayType(mRealPlayType);
                sendMessage(102, arg3, arg4);
                mDisplay = true;
                // A frame was displayed, so the restart budget starts again from zero for any
                // later failure.
                mRetryCount = 0;
            }
        }

    };

    /**
     * Instantiates a new Ez real player.
     *
     * @param context                the context
     * @param playerConfiguration    the player configuration
     * @param limitStreamOpsCallback the limit stream ops callback
     */
    public EZRealPlayer(Context context, EZPlayerConfiguration playerConfiguration, EZLimitStreamController.LimitStreamOps limitStreamOpsCallback) {
        // Takes the shared SDK instances from AppManager; a missing instance is only logged here,
        // so each start method checks its own SDK for null and throws if it is absent.
        this.mContext = context;
        this.mAppManager = AppManager.getInstance();
        this.mPlaySDK = this.mAppManager.getPlaySDKInstance();
        if (null == this.mPlaySDK) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }

        this.mNetSDK = this.mAppManager.getNetSDKInstance();
        if (null == this.mNetSDK) {
            LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
        }

        this.mCASClient = this.mAppManager.getCASClientSDKInstance();
        if (null == this.mCASClient) {
            LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
        }

        this.mRtspClientSDK = this.mAppManager.getRtspClientSDKInstance();
        if (null == this.mRtspClientSDK) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }

        this.mPPVClientSDK = this.mAppManager.getPPVClientSDKInstance();
        if (null == this.mPPVClientSDK) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
        }

        this.streamClient = this.mAppManager.getStreamClientSDKInstance();
        if (null == this.streamClient) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
        }

        this.mStreamConvert = StreamConvert.getInstance();
        // Snapshot of the access token and hardware code; the CAS and RTSP start paths read the
        // token again before each start, so a refreshed token is used.
        this.mSessionID = LocalInfo.getInstance().getAccessToken();
        this.mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        this.mPlayTimeInfo = new PlayTimeInfo();
        this.limitStreamOps = limitStreamOpsCallback;
        this.playerConfiguration = playerConfiguration;
        // A stream limit controller exists only when a configuration is given at construction. The
        // limit time is converted from seconds to milliseconds (for example 60 becomes 60000), and
        // the dialog time is fixed at 8000 ms.
        if (playerConfiguration != null) {
            limitStreamController = new EZLimitStreamController(mContext, limitStreamOpsCallback);
            limitStreamController.setLimitDialogTime(8 * 1000)
                    .setLimitTime(playerConfiguration.getStreamLimitTime() * 1000)
                    .setLimitSwitch(playerConfiguration.getStreamLimitSwitch());
        }
    }

    public void setPlayerConfiguration(EZPlayerConfiguration playerConfiguration) {
        // Only the field is replaced here; no limit controller is created, so a player built
        // without a configuration keeps limitStreamController null.
        this.playerConfiguration = playerConfiguration;
    }


    /**
     * 设置 EZDataConsumer
     *
     * @param ezDataConsumer callback
     */
    public void setDataConsumer(EZDataConsumer ezDataConsumer) {
        // Set this before any start method: each start passes dataConsumer to its SDK call as the
        // receiver of stream data.
        this.dataConsumer = ezDataConsumer;
    }

    /**
     * Gets play time info.
     *
     * @return the play time info
     */
    public PlayTimeInfo getPlayTimeInfo() {
        return this.mPlayTimeInfo;
    }

    /**
     * Gets real play type.
     *
     * @return the real play type
     */
    public int getRealPlayType() {
        return mRealPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
        // Changing the transport type also stamps the type time in mPlayTimeInfo.
        mPlayTimeInfo.setTypeTime();
    }

    public void setStopStatus(boolean stopStatus) {
        // Setting true makes in-progress start methods return at their next check and makes
        // running reconnect and display timers cancel on their next run.
        mStopStatus = stopStatus;
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    @Override
    public void fRealDataCallBack(int realHandle, int dataType, byte[] pBuffer, int size) {
        // 1: stream header
        if (1 == dataType) {
            LogUtil.debugLog(TAG, "PSIA data head");
            mHikHeader = pBuffer;
            mHeaderLen = size;
            if (!processStreamHeader(pBuffer, size)) {
                LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }

        } else {
            LogUtil.infoLog(TAG, "fRealDataCallBack iDataSize: " + size);
            processStreamData(pBuffer, size);
        }
        // The header packet is passed to saveRecord as well as the body packets.
        saveRecord(pBuffer, size);
    }

    @Override
    public void onDataCallBack(int realHandle, int msgType, int dataType, byte[] pBuffer, int size) {
        if (mStopStatus) {
            return;
        }
        mCASReconn = 0;

        // 1: stream header, 2: stream data
        if (1 == dataType) {
            LogUtil.debugLog(TAG, "CAS data head");
            mHikHeader = pBuffer;
            mHeaderLen = size;
            if (!processStreamHeader(pBuffer, size)) {
                LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }

        } else if (2 == dataType) {
            LogUtil.infoLog(TAG, "onDataCallBack iDataSize: " + size);
            processStreamData(pBuffer, size);
        }
        saveRecord(pBuffer, size);

        // The display timer is armed once the total passes 150 bytes; with packets of 40, 60 and
        // 80 bytes the sum reaches 180 on the third packet, which arms the 10-second timer and
        // clears the flag.
        if (mIsP2PDisplay) {
            mP2pStreamLen += size;
            if (mP2pStreamLen > 150) {
                startP2PDisplayTimer();
                mIsP2PDisplay = false;
            }
        }

        // The first packet after a start launches the watchdog; after that, packets only reset its
        // counter.
        if (null == mCASReconnTimer) {
            startCASReconnTimer();
        }
    }

    @Override
    public void onMessageCallBack(int realHandle, final int module, int submodele,
                                  final int msgType, int errorCode, int errorType) {
        LogUtil.infoLog(TAG, "onMessageCallBack:" + realHandle + ", " + module + ", " + msgType + ", " + errorCode + ", " + errorType);
        // Only messages from module 30 with type 101, 102 or 103 trigger a restart, and only while
        // status is 3. The restart code is 381000 plus the type, for example 102 gives 381102.
        if (mStatus != 3 ||
                module != 30
                || (msgType != 101 && msgType != 103 && msgType != 102))
        {
            return;
        }
        handleRestartCasPlay(381000 + msgType);
    }

    /**
     * Restarts the CAS stream after a message or watchdog timeout. Sound state is captured before
     * teardown so it can be reopened on the new stream. The old session handle is detached first,
     * so newDeviceStartPlay creates a fresh session while the old one is still open; failures are
     * posted as message 103 with the error code and retry count.
     */
    private void handleRestartCasPlay(final int msgType) {

        boolean bSoundOpen = isSoundOpen();
        stopP2PDisplayTimer();
        stopCASReconnTimer();
        final int sessionHandle = mSessionHandle;
        mSessionHandle = -1;

        // With mRetryCount already at 3 no restart is tried, and message 103 carries code 389995
        // with the count.
        if (mRetryCount < 3) {
            mRetryCount++;

            try {
                newDeviceStartPlay(mChannelNo, mStreamType, mDeviceInfoEx);
                if (bSoundOpen) {
                    openSound();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                if (limitStreamController != null) {
                    LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                    limitStreamController.stopLimitTimer();
                }
                sendMessage(103, e.getErrorCode(), e.getRetryCount());
            }
        } else {
            LogUtil.debugLog(TAG, "handleRestartCasPlay play fail:" + mRetryCount);
            if (limitStreamController != null) {
                LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                limitStreamController.stopLimitTimer();
            }
            sendMessage(103, 389995, mRetryCount);
        }

        // The old session is closed last, through the captured handle, so the session just created
        // in mSessionHandle is left running.
        closeCasConn(sessionHandle);
    }

    /**
     * Starts a one-second periodic watchdog for CAS data, first running immediately. Any existing
     * timer is stopped first so only one runs at a time.
     */
    private void startCASReconnTimer() {
        stopCASReconnTimer();

        mCASReconnTimer = new Timer();
        mCASReconnTimerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);
                if (mStopStatus) {
                    cancel();
                    stopCASReconnTimer();
                    return;
                }
                mCASReconn++;
                // More than 15 ticks without a packet: this task cancels itself and triggers a CAS
                // restart with code 389995. The restart stops the timer fields, and the next CAS
                // packet starts a new watchdog.
                if (mCASReconn > REAL_CONNECT_TIMEOUT) {
                    cancel();

                    if (limitStreamController != null) {
                        LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                        limitStreamController.stopLimitTimer();
                    }
                    handleRestartCasPlay(389995);
                }
            }
        };

        if (mCASReconnTimer != null && mCASReconnTimerTask != null) {
            mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Can be called repeatedly; both the Timer and its task are cancelled and nulled, and the tick
     * counter is cleared so a later timer starts from zero.
     */
    private void stopCASReconnTimer() {
        LogUtil.debugLog(TAG, "stopCASReconnTimer");
        if (mCASReconnTimer != null) {
            mCASReconnTimer.cancel();
            mCASReconnTimer = null;
        }

        if (mCASReconnTimerTask != null) {
            mCASReconnTimerTask.cancel();
            mCASReconnTimerTask = null;
        }

        mCASReconn = 0;
    }

    /**
     * RTSP counterpart of the CAS watchdog, reset by the RTSP data callback. It restarts through
     * handleRestartRtspPlay with code 349999 after more than 15 silent seconds.
     */
    private void startRtspReconnTimer() {
        stopRtspReconnTimer();

        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);
                if (mStopStatus) {
                    cancel();
                    stopRtspReconnTimer();
                    return;
                }
                mRtspReconn++;
                if (mRtspReconn > REAL_CONNECT_TIMEOUT) {
                    cancel();

                    if (limitStreamController != null) {
                        LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                        limitStreamController.stopLimitTimer();
                    }
                    handleRestartRtspPlay(349999);
                }
            }
        };

        if (mRtspReconnTimer != null && mRtspReconnTimerTask != null) {
            mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels and nulls the RTSP timer and task and clears the tick count; nothing happens if no
     * timer is running.
     */
    private void stopRtspReconnTimer() {
        LogUtil.debugLog(TAG, "stopRtspReconnTimer");
        if (mRtspReconnTimer != null) {
            mRtspReconnTimer.cancel();
            mRtspReconnTimer = null;
        }

        if (mRtspReconnTimerTask != null) {
            mRtspReconnTimerTask.cancel();
            mRtspReconnTimerTask = null;
        }

        mRtspReconn = 0;
    }

    /**
     * Each header rebuilds the player: the port is closed first because openPlayer refuses to run
     * while a port is open. On failure mPlayPort is -1, and the next data packet tries again from
     * the cached header.
     */
    private boolean processStreamHeader(byte[] pBuffer, int size) {
        LogUtil.debugLog(TAG, "processStreamHeader");

        mPlayTimeInfo.setHeaderTime();
        closePlayer();
        boolean bOk = openPlayer(pBuffer, size);// open plugin
        if (!bOk) {
            LogUtil.errorLog(TAG, "open play fail");
            return false;
        }
        return true;
    }

    private void processStreamData(byte[] pBuffer, int size) {

        // Body time is stamped before validation, so dropped packets also update it.
        mPlayTimeInfo.setBodyTime();
        if (pBuffer == null || size == 0) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }

        if (mStopStatus) {
            return;
        }

        // No open port (after a failed open or a close) triggers one reopen attempt from the
        // cached header before the packet is dropped.
        if (-1 == mPlayPort) {
            processStreamHeader(mHikHeader, mHeaderLen);
        }

        if (-1 == mPlayPort) {
            LogUtil.errorLog(TAG, "processStreamData error mPlayPort: " + mPlayPort);
            return;
        } else if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "processStreamData error mPlaySDK == null");
            return;
        }

        LogUtil.infoLog(TAG, "processStreamData iDataSize: " + size);
        // When the player rejects input the packet is not resent; the 10 ms sleep only slows the
        // callback. The logged code is 320000 plus the player's last error.
        if (!mPlaySDK.inputData(mPlayPort, pBuffer, size)) {
            LogUtil.debugLog(TAG, "processStreamData inputData error:" + (320000 + mPlaySDK.getLastError(mPlayPort)));

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start play.
     *
     * @param userId     the NetSDK login handle
     * @param channelNo  the channel no
     * @param streamType the stream type
     * @param deviceInfo the device info
     * @throws HCNetSDKException the hc net sdk exception
     * @throws InnerException    the inner exception
     * @throws PlaySDKException  the play sdk exception
     */
    public void startPlay(int userId, int channelNo, int streamType, DeviceInfoEx deviceInfo) throws HCNetSDKException, InnerException, PlaySDKException {

        // HCNetSDK path, where userId is an existing NetSDK login handle. Arguments are stored
        // before the checks so that restart code can reuse them.
        LogUtil.debugLog(TAG, deviceInfo.getDeviceID() + "NetSDK is starting...");
        mDeviceInfoEx = deviceInfo;
        mChannelNo = channelNo;
        mStreamType = streamType;

        if (mNetSDKHandle != -1) {
            throw new InnerException("net sdk handle not eques -1");
        }
        if (null == mNetSDK) {
            throw new HCNetSDKException("net sdk eques null", 330003);
        }
        if (null == mPlaySDK) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        if (mStopStatus) {
            return;
        }
        sendMessage(126, 0, 0);
        NET_DVR_CLIENTINFO net_dvr_clientinfo = new NET_DVR_CLIENTINFO();
        net_dvr_clientinfo.lChannel = channelNo;
        // Stream type 0 gives link mode 0; any other type sets only the top bit, 0x80000000, which
        // as a Java int is Integer.MIN_VALUE.
        net_dvr_clientinfo.lLinkMode = (0 == streamType) ? 0 : 0x80000000;
        net_dvr_clientinfo.sMultiCastIP = null;

        if (mStopStatus) {
            return;
        }
        mNetSDKHandle = mNetSDK.NET_DVR_RealPlay_V30(userId, net_dvr_clientinfo, dataConsumer, true);
        if (-1 == mNetSDKHandle) {
            // The error code is 330000 plus the NetSDK error, and mNetSDKHandle stays -1 so
            // startPlay can be called again.
            throw new HCNetSDKException("real paly fail:", 330000 + mNetSDK.NET_DVR_GetLastError());
        }
        mNetSDK.NET_DVR_SetLogToFile(0, "/mnt/sdcard/", true);

        setStatus(3);
    }

    /**
     * Fetches the device operation code, key and encrypt type from the CAS server, only when the
     * code or key is missing. It tries up to three times and stops at the first reply with a
     * device entry. If both are still missing after the loop it throws with the last attempt's
     * 380000-based code; a stop request returns without throwing.
     */
    private void getDevOperationCode() throws CASClientSDKException {

        LogUtil.debugLog(TAG, "getDevOperationCode");
        List<ST_DEV_INFO> devInfoList = new ArrayList<>();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = mDeviceInfoEx.getCasIp();
        serverInfo.nServerPort = mDeviceInfoEx.getCasPort();

        if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {

            boolean bRet;
            int nError = 0;
            for (int i = 0; i < 3; i++) {

                if (mStopStatus) {
                    return;
                }
                bRet = mCASClient.getDevOperationCodeEx(serverInfo, mSessionID, mHardwareCode, new String[]{mDeviceInfoEx.getDeviceID()}, 1, devInfoList);

                nError = 380000 + mCASClient.getLastError();

                if (bRet && devInfoList.size() > 0) {

                    mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                    mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                    mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                    break;
                }
            }
            // 失败 报错
            if (mDeviceInfoEx.getOperationCode() == null
                    || mDeviceInfoEx.getEncryptKey() == null) {

                throw new CASClientSDKException("devInfoList size 0", nError);
            }
        }
    }

    /**
     * New device start play.
     *
     * @param channelNo  the channel no
     * @param streamType the stream type
     * @param deviceInfo the device info
     * @throws CASClientSDKException the cas client sdk exception
     * @throws PlaySDKException      the play sdk exception
     */
    public void newDeviceStartPlay(int channelNo, int streamType, DeviceInfoEx deviceInfo)
            throws CASClientSDKException, PlaySDKException {

        LogUtil.debugLog(TAG, "newDeviceStartPlay");

        mP2pStreamLen = 0;
        mDisplay = false;
        mIsP2PDisplay = true;

        mDeviceInfoEx = deviceInfo;
        mChannelNo = channelNo;
        mStreamType = streamType;

        if (null == mCASClient) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        if (null == mPlaySDK) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        if (mStopStatus) {
            return;
        }
        sendMessage(126, 0, 0);
        mSessionID = LocalInfo.getInstance().getAccessToken();

        // Creating the session before the attempts means both attempts share one handle; a failure
        // here throws with 380000 plus the CAS error.
        mSessionHandle = mCASClient.createSession(dataConsumer);
        if (-1 == mSessionHandle) {
            throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
        }

        if (mStopStatus) {
            return;
        }
        for (int i = 0; i < 2; i++) {

            if (mStopStatus) {
                return;
            }
            getDevOperationCode();
            if (mStopStatus) {
                return;
            }
            mStreamInfo = mDeviceInfoEx.getStreamInfo(channelNo, streamType, mRealPlayType == 4);

            if (mStopStatus) {
                return;
            }
            // Maps mRealPlayType for CASClient.start: 4 becomes 1, 1 and 2 pass through, and any
            // other value becomes 1 (for example 3 or 5 gives 1).
            int realPlayType = (4 == mRealPlayType) ? 1 : ((1 == mRealPlayType || 2 == mRealPlayType) ? mRealPlayType : 1);
            boolean bRet = mCASClient.start(mSessionHandle, mStreamInfo, realPlayType);

            int nError = 380000 + mCASClient.getLastError();

            if (bRet) {
                setStatus(3);
                break;
            } else {
                // For these two codes the cached operation code and key are cleared, so the second
                // attempt fetches them again through getDevOperationCode; on the second attempt
                // the session is closed and the error thrown.
                if (nError == 380042
                        || nError == 380003) {
                    // Authorization code error
                    mDeviceInfoEx.setOperationCode(null);
                    mDeviceInfoEx.setEncryptKey(null);
                    // last attempt, return error
                    if (i >= 1) {
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException("real paly fail:", nError, i + 1);
                    }
                } else if (nError == 380204
                        || nError == 380203
                        || nError == 380212
                        || nError == 380213
                        || nError == 380209
                        || nError == 380201) {
                    // last start fail, return error
                    if (i >= 1) {
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException("real paly fail:", nError, i + 1);
                    }
                } else {
                    // Any other CAS code fails at once, even on the first attempt.
                    throw new CASClientSDKException("real paly fail:", nError, i + 1);
                }
            }
        }
    }

    /**
     * start play by real time streaming
     *
     * @param deviceInfo device info
     * @param channelNo  channel no
     * @param streamType stream type
     * @throws RtspClientException      the rtsp client exception
     * @throws InnerException           the inner exception
     * @throws CASClientSDKException    the cas client sdk exception
     * @throws BaseException
     */
    public void startPlayByRtspClient(DeviceInfoEx deviceInfo, int channelNo, int streamType)
            throws RtspClientException, InnerException, CASClientSDKException, BaseException {

        LogUtil.i(TAG, "Enter startPlayByRtspClient, " + " .this:" + this);
        try {
            setRealPlayType(5);
            startPlayByStreamClient(deviceInfo, streamType);
        } catch (BaseException e) {
            stopPlayByStreamClient();
            setRealPlayType(3);

            LogUtil.debugLog(TAG, "RtspClient is starting...");
            mDeviceInfoEx = deviceInfo;
            mChannelNo = channelNo;
            mStreamType = streamType;
            if (null == mRtspClientSDK) {
                LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
                throw new RtspClientException("RtspClient startRtspProc failed!", 340002);
            }

            if (mStopStatus) {
                return;
            }
            LogUtil.i(TAG, "startPlayByRtspClient, send MSG_REALPLAY_CONNECTION_START(126) .this:" + this);
            sendMessage(126, 0, 0);
            mPlayTimeInfo.setStartRequestTime();
            mSessionID = LocalInfo.getInstance().getAccessToken();

            // The engine index is kept in mRtspEngineIndex across attempts; every throwing path
            // below first releases it and sets it to -1.
            mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(dataConsumer, 0);
            int nError = 340000 + mRtspClientSDK.getLastError();
            if (-1 == mRtspEngineIndex) {
                throw new RtspClientException("RtspClient createRtspClientEngine failed!", nError);
            }

            if (mStopStatus) {
                return;
            }
            for (int i = 0; i < 3; i++) {

                if (mStopStatus) {
                    return;
                }
                StringBuffer uri = new StringBuffer();

                // Devices reporting V17 support get an hcnp URI with CAS address, session token,
                // VTDU token and ISP type; other devices get an Ehome URI that points at the PPVS
                // address instead.
                if (mDeviceInfoEx.isSupportV17()) {

                    String vtduToken;
                    try {

                        vtduToken = mDeviceInfoEx.getVtduToken(mChannelNo);
                    } catch (BaseException e1) {
                        // Error 10031 from the token request ends the attempts at once; other
                        // token errors retry, and the third failure releases the engine and
                        // throws.
                        if (e1.getErrorCode() == 10031) {
                            throw new BaseException("10031, please use YS app to unbind the mobile", e1.getErrorCode(), i + 1);
                        }
                        if (i >= 2) {
                            closeRtspConn(mRtspEngineIndex);
                            mRtspEngineIndex = -1;
                            throw new BaseException("RtspClient getVtduToken failed!", e1.getErrorCode(), i + 1);
                        }
                        continue;
                    }

                    int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
                    uri.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort())
                            .append("/hcnp://").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo).append(":").append(streamType)
                            .append(":1:1:").append(mDeviceInfoEx.getCasIp()).append(":").append(mDeviceInfoEx.getCasPort()).
                            append("?").append(mSessionID).append(":").append(vtduToken).append(":").append(ispType).append(":")
                            .append(2);
                } else {
                    uri.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort())
                            .append("/Ehome://").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo)
                            .append(":").append(streamType).append(":0:").append(mDeviceInfoEx.getPpvsAddr())
                            .append(":").append(mDeviceInfoEx.getPpvsPort());
                }
                // the query part carries the access token and the VTDU token, keep it out of the log
                int queryIndex = uri.indexOf("?");
                String loggedUri = queryIndex >= 0 ? uri.substring(0, queryIndex) : uri.toString();
                LogUtil.i(TAG, "startPlayByRtspClient, rtspUri=" + loggedUri + " .this:" + this);
                LogUtil.debugLog(TAG, "rtspUri=" + loggedUri);

                if (mStopStatus) {
                    return;
                }
                // The redirect URL and the 340000-based error, for example last error 406 giving
                // 340406, are read after each attempt, so they reflect the latest attempt.
                boolean bRet = mRtspClientSDK.startRtspProc(mRtspEngineIndex, uri.toString());

                mPlayTimeInfo.setRequestTime();
                nError = 340000 + mRtspClientSDK.getLastError();
                mRtspRedirectUrl = mRtspClientSDK.getRedirectUrl(mRtspEngineIndex);
                LogUtil.i(TAG, "startPlayByRtspClient, RtspClient mRtspRedirectUrl:" + mRtspRedirectUrl + "errorCode:" + nError + " .this:" + this);

                // On success, start the stream limit timer
                if (bRet) {
                    setStatus(3);
                    if (limitStreamController != null) {
                        limitStreamController.startLimitTimer();
                    }
                    break;
                }

                // Token errors clear the cached VTDU tokens so the next attempt requests a new
                // one, 340491 waits 500 ms before retrying, and the three codes in the last branch
                // fail at once; any other code simply retries.
                if (nError == 340406
                        || nError == 340413) {
                    EzvizAPI.getInstance().clearVtduTokens();
                } else if (nError == 340491) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else if (nError == 340404
                        || nError == 340544
                        || nError == 340410) {
                    closeRtspConn(mRtspEngineIndex);
                    mRtspEngineIndex = -1;

                    throw new RtspClientException("RtspClient startRtspProc failed!", nError, i + 1);
                }
                // Retry and return error
                if (i >= 2) {
                    closeRtspConn(mRtspEngineIndex);
                    mRtspEngineIndex = -1;
                    throw new RtspClientException("RtspClient startRtspProc failed!", nError, i + 1);
                }
            }
        }
    }

    /**
     * Gets rtsp redirect url.
     *
     * @return the rtsp redirect url
     */
    public String getRtspRedirectUrl() {
        return this.mRtspRedirectUrl;
    }

    /**
     * Get rtsp time long [].
     *
     * @return the long [ ]
     */
    public long[] getRtspTimes() {
        return this.mRtspTimes;
    }

    /**
     * Start play by PPVClient.
     *
     * @param channelNo channelNo
     * @param streamType stream type
     * @param deviceInfo device info
     * @throws PPVClientException
     * @throws InnerException
     */
    public void startPlayByPPVClient(int channelNo, int streamType, DeviceInfoEx deviceInfo)
            throws PPVClientException, InnerException {

        LogUtil.debugLog(TAG, deviceInfo.getDeviceID() + "PPVClient is starting...");
        mDeviceInfoEx = deviceInfo;
        mChannelNo = channelNo;
        mStreamType = streamType;
        mDisplay = false;
        mP2pStreamLen = 0;
        mIsP2PDisplay = true;

        if (null == mPPVClientSDK) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!", 350002);
        }

        if (mStopStatus) {
            return;
        }
        sendMessage(126, 0, 0);
        ST_ACCESS_SERVER_INFO stAcsServInfo = new ST_ACCESS_SERVER_INFO();
        stAcsServInfo.szAcessServerIP = mDeviceInfoEx.getPpvsAddr();
        stAcsServInfo.nAcessServerPort = mDeviceInfoEx.getPpvsPort();
        stAcsServInfo.szUserName = mDeviceInfoEx.getUserName();
        stAcsServInfo.szUserPwd = mDeviceInfoEx.getPassword();

        if (mStopStatus) {
            return;
        }
        // A failed connect throws the fixed code 350003; mDeviceID stays -1, so closePpvConn does
        // nothing for this attempt.
        mDeviceID = mPPVClientSDK.PPVConnectDeviceByACS(mDeviceInfoEx.getDeviceID(), stAcsServInfo, dataConsumer, 10, 0);
        if (-1 == mDeviceID) {
            throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
        }

        if (mStopStatus) {
            return;
        }
        mStreamId = mPPVClientSDK.PPVRealPlayStart(mDeviceID, channelNo, streamType, dataConsumer, 12, dataConsumer, 16);

        if (mStopStatus) {
            return;
        }
        // Step info is collected before the stream id is checked, so it is also filled after a
        // failed start.
        mPPVClientSDK.PPVGetStepInfo(mStepInfoList);
        if (mStreamId < 0) {
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!", 350006);
        }
        setStatus(3);
    }

    /**
     * Stop play by rtspclient.
     */
    public void stopPlayByRtspClient() {
        // The limit timer and the RTSP watchdog are stopped before the engine is released, so no
        // restart fires during teardown. Sound is stopped while the port is still open because
        // stopSound needs a valid port.
        if (limitStreamController != null) {
            limitStreamController.stopLimitTimer();
        }
        stopRtspReconnTimer();
        stopSound();
        closePlayer();
        closeRtspConn(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        setStatus(2);
        // Sound is flagged open again for the next session, matching the field's initial value.
        mIsSoundOpen = true;
    }

    /**
     * Stops the RTSP process, then releases the engine. It takes the index as a parameter so
     * restart code can release a captured old engine; callers reset mRtspEngineIndex themselves.
     */
    private void closeRtspConn(int engineIndex) {
        if (null != mRtspClientSDK && -1 != engineIndex) {
            LogUtil.debugLog(TAG, "RtspClient is stopping...");
            mRtspClientSDK.stopRtspProc(engineIndex);
            mRtspClientSDK.releaseRtspClientEngineer(engineIndex);
        }
    }

    /**
     * Stop play by ppvclient.
     */
    public void stopPlayByPPVClient() {
        // Same teardown order as the RTSP stop: timer first, then sound, player and connection.
        stopP2PDisplayTimer();
        stopSound();
        closePlayer();
        closePpvConn();
        setStatus(2);
        mIsSoundOpen = true;
    }

    /**
     * Guarded by mDeviceID: the stream is stopped, then the device is disconnected. Only mDeviceID
     * goes back to -1, and that alone prevents a second disconnect.
     */
    private void closePpvConn() {
        if (null != mPPVClientSDK && -1 != mDeviceID) {
            LogUtil.debugLog(TAG, "PPVClient is stopping...");
            mPPVClientSDK.PPVRealPlayStop(mStreamId);
            mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
            mDeviceID = -1;
        }
    }

    /**
     * Stop play.
     */
    public void stopPlay() {
        // HCNetSDK teardown. The StreamConvert handle is stopped here as well, and the cached
        // header is cleared so a late data packet cannot reopen the player from it.
        stopSound();
        closePlayer();
        mStreamConvert.Stop(mTransHandle);

        LogUtil.errorLog(TAG, "stop record");
        if (-1 != mNetSDKHandle && null != mNetSDK) {
            // A failed stop is only logged; the handle is still reset to -1 so startPlay can run
            // again.
            if (!mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle)) {
                LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:" + (330000 + mNetSDK.NET_DVR_GetLastError()));
            }
            LogUtil.debugLog(TAG, "NET_DVR_StopRealPlay OK");
            mNetSDKHandle = -1;
        }
        setStatus(2);
        mHikHeader = null;
        mHeaderLen = 0;
        mIsSoundOpen = true;
    }

    /**
     * New device stop play.
     */
    public void newDeviceStopPlay() {
        // CAS teardown: the limit, display and reconnect timers are stopped before the session
        // closes, so none of them can start a restart meanwhile.
        if (limitStreamController != null) {
            limitStreamController.stopLimitTimer();
        }
        stopP2PDisplayTimer();
        stopCASReconnTimer();
        stopSound();
        closePlayer();
        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        setStatus(2);
        mIsSoundOpen = true;
    }

    /**
     * Stops and then destroys the session. Both calls are attempted even if the first fails, and
     * failures are logged with 380000 plus the CAS error.
     */
    private void closeCasConn(int sessionHandle) {
        if (null != mCASClient && sessionHandle != -1) {
            LogUtil.infoLog(TAG, "CASClient is stopping...");
            if (!mCASClient.stop(sessionHandle)) {
                LogUtil.errorLog(TAG, "mCASClient stop fail:" + (380000 + mCASClient.getLastError()));
            }

            if (!mCASClient.destroySession(sessionHandle)) {
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + (380000 + mCASClient.getLastError()));
            }
            LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
    }

    /**
     * Open sound boolean.
     *
     * @return the boolean
     */
    public boolean openSound() {
        // With no open port it returns false. When sound is already flagged on, playSound's result
        // is ignored and true is returned. Otherwise the flag takes playSound's result.
        if (-1 != mPlayPort && null != mPlaySDK) {
            if (mIsSoundOpen) {
                mPlaySDK.playSound(mPlayPort);
            } else {
                mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
            }
            return mIsSoundOpen;
        }
        return false;
    }

    /**
     * Stop sound.
     */
    public void stopSound() {
        // The flag is cleared only when the player reports success; a failed stop leaves it true.
        if (-1 != mPlayPort && null != mPlaySDK) {
            if (mIsSoundOpen) {
                if (mPlaySDK.stopSound()) {
                    mIsSoundOpen = false;
                }
            }
        }
    }

    /**
     * Builds a player port in order: get port, optional decryption key, open stream with the
     * header and a 2 MiB buffer, register the display callback, start play on the stored surface.
     * After a port is obtained, each failing step frees it and sets mPlayPort back to -1, so a
     * false result leaves no open port.
     */
    private boolean openPlayer(byte[] pBuffer, int size) {

        if (mPlayPort != -1) {
            LogUtil.warnLog(TAG, "mPlayPort is not -1");
            return false;
        }
        if (null == mPlaySDK) {
            LogUtil.warnLog(TAG, "mPlaySDK is NULL");
            return false;
        }

        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            LogUtil.warnLog(TAG, "getPort fail");
            return false;
        }
        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);

        // For encrypted devices the password bytes are the key and the length is given in bits;
        // for example a 6-character ASCII password gives 6 bytes and 48 bits.
        if (mDeviceInfoEx != null && mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
            byte[] szOperationCode = mDeviceInfoEx.getPassword().getBytes();

            LogUtil.debugLog(TAG, "openPlayer PlaySDK.setSecretKey");
            if (!mPlaySDK.setSecretKey(mPlayPort, mDeviceInfoEx.getIsEncrypt(), szOperationCode, szOperationCode.length * 8)) {
                mPlaySDK.freePort(mPlayPort);
                mPlayPort = -1;
                LogUtil.warnLog(TAG, "setSecretKey fail");
                return false;
            }
        }

        if (!mPlaySDK.openStream(mPlayPort, pBuffer, size, PLAYBUF_SIZE)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "openStream fail");
            return false;
        }

        if (!mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "setDisplayCB fail");
            return false;
        }

        // The surface may still be null here; setPlaySurface later attaches it to the running
        // port.
        if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "openPlayer freePort");
            return false;
        }
        return true;
    }

    /**
     * Clearing mDisplay makes the display callback run its first-frame work again after the next
     * open.
     */
    private void closePlayer() {
        if (-1 != mPlayPort && null != mPlaySDK) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mDisplay = false;
        mPlayPort = -1;

        LogUtil.warnLog(TAG, "closePlayer freePort");
    }

    /**
     * Is sound open boolean.
     *
     * @return the boolean
     */
    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * Sets play surface.
     *
     * @param holder the holder
     */
    public void setPlaySurface(SurfaceHolder holder) {
        // Applies a new surface to the running port at once and stores it for the next openPlayer.
        if (null != mPlaySDK && -1 != mPlayPort) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, holder);
        }
        mPlaySurface = holder;
    }

    /**
     * Gets play surface.
     *
     * @return the play surface
     */
    public SurfaceHolder getPlaySurface() {
        return this.mPlaySurface;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public int getStatus() {
        return this.mStatus;
    }

    @Override
    public void onProgressNotifyCallBack(int pui, int step, byte[] city) {

    }

    /**
     * Data callback that takes type 0 as a header and every other type as data. It has no stop
     * check and does not reset a reconnect counter; it counts bytes toward the P2P display
     * threshold like the CAS callback.
     */
    @Override
    public void onAVDataCallBack(int rtsp_engine_index, int type, byte[] p_av_data,
                                 long av_data_len, int audio_index, byte[] timestamp,
                                 long user_stage, byte[] p_timestamp, long p_timestampLen) {

        switch (type) {
            // 0: stream header
            case 0:
                mHikHeader = p_av_data;
                mHeaderLen = (int) av_data_len;
                if (!processStreamHeader(p_av_data, (int) av_data_len)) {
                    LogUtil.errorLog(TAG, "PPVClientCallback error:-1");
                } else {
                    LogUtil.debugLog(TAG, "MediaPlayer Header success!");
                }
                break;

            default:
                processStreamData(p_av_data, (int) av_data_len);
                break;
        }
        saveRecord(p_av_data, (int) av_data_len);

        if (mIsP2PDisplay) {
            // The length is a long; after two packets of 100 bytes the total is 200, which passes
            // 150 and arms the display timer.
            mP2pStreamLen += av_data_len;
            if (mP2pStreamLen > 150) {
                startP2PDisplayTimer();
                mIsP2PDisplay = false;
            }
        }
    }

    /**
     * One-shot check 10000 ms after data first passes the threshold. The task stops its own timer
     * before doing anything, so the RTSP start it may trigger begins with no display timer
     * running.
     */
    private void startP2PDisplayTimer() {
        stopP2PDisplayTimer();

        mP2PDisplayTimer = new Timer();
        mP2PDisplayTimerTask = new TimerTask() {

            @Override
            public void run() {
                cancel();
                stopP2PDisplayTimer();
                if (mStopStatus) {
                    return;
                }
                LogUtil.infoLog(TAG, "startP2PDisplayTimer mDisplay:" + mDisplay);
                // No frame displayed within 10 seconds of data arriving: switch to the RTSP
                // client.
                if (!mDisplay) {
                    retryWithRtspClient();
                }
            }
        };

        if (mP2PDisplayTimer != null && mP2PDisplayTimerTask != null) {
            mP2PDisplayTimer.schedule(mP2PDisplayTimerTask, 10000L);
        }
    }

    /**
     * Falls back from the P2P connection to RTSP. The RTSP stream is started first, and the
     * original connection is closed afterwards whether or not the start succeeded. V17 devices
     * close the CAS session and its watchdog; other devices close the PPV connection.
     */
    private void retryWithRtspClient() {
        boolean bSoundOpen = isSoundOpen();

        try {
            setRealPlayType(3);
            startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
            if (bSoundOpen) {
                openSound();
            }
        } catch (BaseException e) {
            e.printStackTrace();
            if (limitStreamController != null) {
                LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                limitStreamController.stopLimitTimer();
            }
            sendMessage(103, e.getErrorCode(), e.getRetryCount());
        }

        if (mDeviceInfoEx.isSupportV17()) {
            closeCasConn(mSessionHandle);
            mSessionHandle = -1;
            stopCASReconnTimer();
        } else {
            closePpvConn();
        }
    }

    private void stopP2PDisplayTimer() {
        LogUtil.debugLog(TAG, "stopP2PDisplayTimer");
        if (mP2PDisplayTimer != null) {
            mP2PDisplayTimer.cancel();
            mP2PDisplayTimer = null;
        }

        if (mP2PDisplayTimerTask != null) {
            mP2PDisplayTimerTask.cancel();
            mP2PDisplayTimerTask = null;
        }
    }

    @Override
    public void onDataCallBack(int rtsp_engine_index, int type, byte[] p_av_data,
                               int av_data_len, int audio_index, int frame_type, int frame_rate) {

        if (mStopStatus) {
            return;
        }
        mRtspReconn = 0;

        switch (type) {
            // 1: stream header
            case 1:
                mHikHeader = p_av_data;
                mHeaderLen = av_data_len;
                if (!processStreamHeader(p_av_data, av_data_len)) {
                    LogUtil.errorLog(TAG, "RtspClientCallback error:" + mRtspClientSDK.getLastError());
                } else {
                    LogUtil.debugLog(TAG, "MediaPlayer Header success!");
                }
                break;

            default:
                processStreamData(p_av_data, av_data_len);
                break;
        }
        saveRecord(p_av_data, av_data_len);

        // The first packet after a start launches the RTSP watchdog; later packets only reset its
        // counter.
        if (null == mRtspReconnTimer) {
            startRtspReconnTimer();
        }
    }

    /**
     * It is called in saveRecord()
     */
    public boolean startSave(byte[] pBuffer, int size) {
        if (-1 == mTransHandle) {
            mTransHandle = mStreamConvert.Create(pBuffer, size, 5);
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG, "StreamConvert Create failed!");
                return false;
            }

            if (mDeviceInfoEx != null && mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
                byte[] szOperationCode = mDeviceInfoEx.getPassword().getBytes();

                if (!mStreamConvert.SetEncryptKey(mTransHandle, mDeviceInfoEx.getIsEncrypt(), szOperationCode, szOperationCode.length * 8)) {
                    if (!mStreamConvert.Release(mTransHandle)) {
                        LogUtil.debugLog(TAG, "StreamConvert Release fail");
                    }
                    mTransHandle = -1;
                    return false;
                }
            }

            if (!mStreamConvert.Start(mTransHandle, null, "/sdcard/video.mp4")) {
                LogUtil.errorLog(TAG, "start video record error");
            }

            if (!mStreamConvert.Start(mTransHandle, null, mRecordFilePath)) //mRecordFilePath是视频文件名路径
            {
                if (!mStreamConvert.Release(mTransHandle)) {
                    LogUtil.debugLog(TAG, "StreamConvert Release fail");
                }
                mTransHandle = -1;
                LogUtil.debugLog(TAG, "StreamConvert start failed");
                return false;
            }
            return true;
        } else {
            return inputData(pBuffer, size);
        }

    }

    /**
     * It is called in startSave()
     */
    public boolean inputData(byte[] pBuffer, int size) {
        // With no converter this reports success, so saveRecord raises no error for it; otherwise
        // the result of InputData is returned.
        if (mTransHandle < 0 || mStreamConvert.InputData(mTransHandle, 0, pBuffer, size)) {
            return true;
        }

        return false;
    }

    /**
     * With recording on and no converter, the converter is built from the cached header, and the
     * current packet is not written. A failed set-up posts message 108 and is tried again on the
     * next packet because the handle stays -1.
     */
    private void saveRecord(byte[] pBuffer, int size) {
        if (1 == mIsRecord) {
            if (-1 == mTransHandle) {
                if (!startSave(mHikHeader, mHeaderLen)) {
                    sendMessage(108, 0, 0);
                } else {
                    return;
                }
            } else {
                if (!startSave(pBuffer, size)) {
                    sendMessage(108, 0, 0);
                }
            }
        }
    }

    /**
     * Stops the converter, waits 500 ms before releasing it, then clears the handle. It returns
     * true in every case, including when no converter exists.
     */
    private boolean stopSave() {
        if (mTransHandle >= 0) {
            if (!mStreamConvert.Stop(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Stop fail");
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!mStreamConvert.Release(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Release fail");
            }
            mTransHandle = -1;

            return true;
        }

        return true;
    }

    @Override
    public void onMessageCallBack(int rtsp_engine_index, int type, int heartStatus,
                                  int status_code, int user_stage) {

        // Only message type 258 while status is 3 restarts the RTSP stream, with code 340258.
        if (mStatus != 3 ||
                type != 258) {
            return;
        }
        LogUtil.debugLog(TAG, "RtspClient onMessageCallBack...");
        handleRestartRtspPlay(340258);
    }

    /**
     * Restarts the RTSP or StreamClient stream. The old engine and stream-client handles are
     * captured and the fields reset, so startPlayByRtspClient creates new ones; the old ones are
     * released only after the restart attempt. It shares mRetryCount with the CAS path, so at most
     * three restarts happen in total before the next displayed frame.
     */
    private void handleRestartRtspPlay(int msgType) {
        boolean bSoundOpen = isSoundOpen();
        stopRtspReconnTimer();
        final int engineIndex = mRtspEngineIndex;
        mRtspEngineIndex = -1;
        final int oldStreamClientHandle = streamClientHandle;
        final int oldRealStreamHandle = realStreamHandle;
        streamClientHandle = 0;
        realStreamHandle = -1;

        if (mRetryCount < 3) {
            mRetryCount++;
            // For code 340491 the restart waits 500 ms before reconnecting.
            if (msgType == 340491) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                setRealPlayType(3);
                startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
                if (bSoundOpen) {
                    openSound();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                if (limitStreamController != null) {
                    LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                    limitStreamController.stopLimitTimer();
                }
                sendMessage(103, e.getErrorCode(), e.getRetryCount());
            }
        } else {
            LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
            if (limitStreamController != null) {
                LogUtil.i(TAG, "handleRestartCasPlay: stopLimitTimer after retries");
                limitStreamController.stopLimitTimer();
            }
            // After three restarts the failure message carries the triggering code itself, for
            // example 349999 from the watchdog or 340258 from the message callback.
            sendMessage(103, msgType, mRetryCount);
        }

        closeRtspConn(engineIndex);
        releaseStreamClient(oldStreamClientHandle, oldRealStreamHandle);
    }

    /**
     * Sets camera info.
     *
     * @param cameraInfo the camera info
     */
    public void setCameraInfo(CameraInfoEx cameraInfo) {
        this.mCameraInfoEx = cameraInfo;
    }

    /**
     * Set display region.
     *
     * @param hardware the hardware
     * @param original the original
     * @param current  the current
     * @throws PlaySDKException the play sdk exception
     * @throws InnerException   the inner exception
     */
    public void setDisplayRegion(boolean hardware, CustomRect original, CustomRect current)
            throws PlaySDKException, InnerException {

        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        if ((mStatus == 0) || (1 == mStatus)) {
            throw new InnerException("mStatus = " + mStatus);
        }

        if (!hardware) {
            if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1)) {    // set soft display
                throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
        }

        if (original == null || current == null) {
            throw new InnerException("original/current is null");
        }

        Player.MPInteger picWidth = new Player.MPInteger();
        Player.MPInteger picHeight = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, picWidth, picHeight)) {
            throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
        }

        // Scale factor is original width over current width. For example an original width of 1000
        // and a current width of 2000 give 0.5, so a 1920x1080 picture gives a 960x540 destination
        // size.
        float ratio = (float) (original.getWidth() * 1.0 / current.getWidth());

        float showWidth = ratio * picWidth.value;
        float showHeight = ratio * picHeight.value;

        // The offset is the distance between the rectangles' left and top edges, scaled to picture
        // pixels. For example left edges 500 apart with current width 2000 on a 1920-wide picture
        // give 1920 * 500 / 2000 = 480.
        float left = (float) (picWidth.value * Math.abs(current.getLeft() - original.getLeft()) * 1.0 / current.getWidth());
        float top = (float) (picHeight.value * Math.abs(current.getTop() - original.getTop()) * 1.0 / current.getHeight());

        Player.MPRect srcRect = new Player.MPRect();
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = picWidth.value;
        srcRect.bottom = picHeight.value;

        Player.MPRect dstRect = new Player.MPRect();
        dstRect.left = (int) left;
        dstRect.top = (int) top;
        dstRect.right = (int) (left + showWidth);
        dstRect.bottom = (int) (top + showHeight);

        // The destination is passed to CustomRect.judgeRect together with the full-picture source
        // rect before it is applied.
        CustomRect.judgeRect(srcRect, dstRect);

        if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, dstRect, mPlaySurface, 1)) {    // set soft display
            throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
    }

    /**
     * Sets handler.
     *
     * @param handler the handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Send message.
     *
     * @param what the what
     * @param arg1 the arg 1
     * @param arg2 the arg 2
     */
    public void sendMessage(int what, int arg1, int arg2) {
        // Messages are posted to the handler's thread with the given what, arg1 and arg2; without
        // a handler they are logged and dropped.
        if (null == mHandler) {
            LogUtil.errorLog(TAG, "sendMessage mHandler is null");
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * start play by stream client
     * @param deviceInfo device info
     * @param streamType stream type
     * @throws BaseException
     */
    public synchronized void startPlayByStreamClient(DeviceInfoEx deviceInfo, int streamType) throws BaseException {
        LogUtil.i(TAG, "Enter startPlayByStreamClient: streamType:" + streamType);
        mDeviceInfoEx = deviceInfo;
        if (null == streamClient) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
            throw new BaseException("StreamClient start failed!", 390000);
        }
        if (mStopStatus) {
            return;
        }
        sendMessage(126, 0, 0);

        if (mStopStatus) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (mStopStatus) {
                return;
            }
            long startTime = System.currentTimeMillis();
            int streamClientErrorCode;
            String vtduToken;
            try {
                vtduToken = mDeviceInfoEx.getVtduToken(mCameraInfoEx.getChannelNo());
            } catch (BaseException e) {
                // A token failure retries, and the third one throws with the token error's code
                // and a retry count of 3.
                if (i >= 2) {
                    throw new BaseException("StreamClient getVtduToken failed!", e.getErrorCode(), i + 1);
                }
                continue;
            }

            int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
            CLN_REALSTREAM_INFO_S realstreamInfo = new CLN_REALSTREAM_INFO_S();
            realstreamInfo.channelNumber = mCameraInfoEx.getChannelNo();
            realstreamInfo.streamType = streamType;
            realstreamInfo.clnIspType = ispType;
            realstreamInfo.clnType = 2;
            realstreamInfo.serial = mDeviceInfoEx.getDeviceID();
            realstreamInfo.businessType = 2;
            realstreamInfo.streamSvrAddr = mDeviceInfoEx.getVtmIp();
            realstreamInfo.streamSrvPort = mDeviceInfoEx.getVtmPort();
            realstreamInfo.token = vtduToken;
            streamClientHandle = streamClient.creatStreamClient();
            // A zero client handle yields code 399998. Otherwise the code is 390000 minus the
            // start result, so a result of -5406 gives 395406; a result of 0 or more is a success.
            if (streamClientHandle == 0) {
                streamClientErrorCode = 399998;
            } else {
                realStreamHandle = streamClient.startRealStream(streamClientHandle, false, realstreamInfo, dataConsumer);
                LogUtil.i(TAG, "startPlayByStreamClient: 111");
                streamClientErrorCode = 390000 - realStreamHandle;
            }

            if (realStreamHandle >= 0) {
                LogUtil.i(TAG, "startPlayByStreamClient: 333");
                setStatus(3);
                break;
            }
            LogUtil.i(TAG, "startPlayByStreamClient fail reason: mStreamSsnId < 0");
            // A failed attempt releases its own handles and resets the fields before any retry, so
            // each attempt starts with new handles.
            releaseStreamClient(streamClientHandle, realStreamHandle);
            realStreamHandle = -1;
            streamClientHandle = 0;

            // Token errors clear the cached VTDU tokens, 395491 waits 500 ms, and the last three
            // codes fail at once. Thrown codes add 150000, so 395404 is reported as 545404.
            if (streamClientErrorCode == 395406 ||
                    streamClientErrorCode == 395413) {
                LogUtil.i(TAG, "startPlayByStreamClient: token error, clear tokens");
                EzvizAPI.getInstance().clearVtduTokens();
            } else if (streamClientErrorCode == 395491) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (streamClientErrorCode == 395404
                    || streamClientErrorCode == 395544
                    || streamClientErrorCode == 395410) {
                throw new BaseException("StreamClient startRealStream failed!", streamClientErrorCode + 150000, i + 1);
            }

            // Retry and return error
            if (i >= 2) {
                throw new BaseException("StreamClient startRealStream failed!", streamClientErrorCode + 150000, i + 1);
            }
        }
    }


    /**
     * Watchdog first, then sound, player and stream handles, with the handles reset to their
     * sentinels 0 and -1 so a later release does nothing.
     */
    public synchronized void stopPlayByStreamClient() {
        stopRtspReconnTimer();
        stopSound();
        closePlayer();
        releaseStreamClient(streamClientHandle, realStreamHandle);
        realStreamHandle = -1;
        streamClientHandle = 0;
        setStatus(2);
        mIsSoundOpen = true;
    }

    /**
     * Stops the real stream only when both the client handle and stream id are valid, and deletes
     * the client whenever its handle is non-zero. It takes parameters so restart code can release
     * captured old handles.
     */
    private void releaseStreamClient(int streamClientHandle, int mStreamClientSsnId) {
        if (streamClient != null) {
            if (streamClientHandle != 0 && mStreamClientSsnId >= 0) {
                LogUtil.debugLog(TAG, "stopRealStream:" + mStreamClientSsnId);
                streamClient.stopRealStream(streamClientHandle, mStreamClientSsnId);
            }
            if (streamClientHandle != 0) {
                LogUtil.debugLog(TAG, "deleteStreamClient:" + streamClientHandle);
                streamClient.deleteStreamClient(streamClientHandle);
            }
        }
    }

    @Override
    public void onFnGetSignalProccessResult(int type, int length, int size) {
        LogUtil.i(TAG, "onFnGetSignalProccessResult: ");
    }

    @Override
    public void onFnPopRecvData(int type, int length, int size, byte[] p_av_data, int av_data_len) {
        LogUtil.i(TAG, "onFnPopRecvData: ");
    }
}
