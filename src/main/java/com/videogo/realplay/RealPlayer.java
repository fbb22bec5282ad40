/*
 * Drives live video for one camera through one of four transports: a direct HCNetSDK real-play
 * handle (startPlay), a CASClient session (newDeviceStartPlay), an RtspClient engine
 * (startPlayByRtspClient) or a PPVClient device connection (startPlayByPPVClient). Each transport
 * has its own stop method, which stops sound, closes the decoder port, releases that transport's
 * handle and sets status 2. Every start method stores the device, channel and stream type, posts
 * message 126 through the handler from setHandler, and rechecks mStopStatus between blocking SDK
 * calls. Each one sets status 3 when it succeeds. The CAS, RTSP and PPV paths read addresses,
 * credentials and a cached operation code and key from the communicator installed by
 * setMPParameters, so it must be set before those starts run. The same state also serves
 * snapshots, zoomed display regions, recording through StreamConvert, an advert drawing thread,
 * and a CAS-based light query and setting.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_CHAN_GLINTLIGHT_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.ppvclient.PPVClient;
import com.hik.ppvclient.ST_ACCESS_SERVER_INFO;
import com.hik.ppvclient.ST_STEP_INFO;
import com.hik.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.videogo.ad.AdThread;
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
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * 直播
 */
public class RealPlayer extends MediaPlayer {

    private final static String TAG = "RealPlayer";

    // 超时时长
    private final static int REAL_CONNECT_TIMEOUT = 15;

    // 播放缓冲大小
    private final static int PLAYBUF_SIZE = 2 * 1024 * 1024;

    private HCNetSDK mNetSDK = null;

    private CASClient mCASClient = null;

    /**
     * Handle returned by NET_DVR_RealPlay_V30. A value of -1 means no direct session is open, and
     * startPlay refuses to start while it holds anything else; stopPlay puts it back to -1.
     */
    private int mNetSDKHandle = -1;

    // CAS会话句柄，newDeviceStartPlay方法创建
    private int mSessionHandle = -1;

    private Player mPlaySDK = null;

    // 解码端口
    private int mPlayPort = -1;

    /**
     * Surface from the last setPlaySurface call. The advert thread draws on it and
     * setDisplayRegion applies regions to it.
     */
    private SurfaceHolder mPlaySurface = null;

    /**
     * At most one advert thread exists. startAdPlay creates it, and stopAdPlay or a null surface
     * in setPlaySurface ends it and waits for it to exit.
     */
    private AdThread mAdThread = null;

    /**
     * Starts true, and each stop method sets it back to true after calling stopSound. Because of
     * this, the next openSound call ignores the playSound result and reports sound as on.
     */
    private boolean mIsSoundOpen = true;

    /**
     * getOSDTime refills and returns this one calendar, so every caller gets the same instance and
     * each later call overwrites the values an earlier caller holds.
     */
    private final Calendar mOSDTime = new GregorianCalendar();

    // 流量
    private long mStreamFlow = 0;

    // 播放状态
    private int mStatus = 0;

    // RtspClient SDK
    private RtspClient mRtspClientSDK = null;

    // PPVClient SDK
    private PPVClient mPPVClientSDK = null;

    // rtspClient引擎句柄
    private int mRtspEngineIndex = -1;

    // 重试次数
    private int mRetryCount = 0;

    // 设备Id
    private int mDeviceID = -1;

    // 媒体Id
    private int mStreamId = -1;

    private DeviceInfoEx mDeviceInfoEx = null;

    // 通道号
    private int mChannelNo = -1;

    // 码流类型
    private int mStreamType = -1;

    // 录像标识
    private int mIsRecord = 0;

    /**
     * Converter instance from StreamConvert.getInstance used for recording; mTransHandle selects
     * the conversion inside it, and -1 means none is running.
     */
    private StreamConvert mStreamConvert = null;

    // 码流转换句柄
    private int mTransHandle = -1;

    /**
     * File path handed to StreamConvert.Start. startRecord sets it, and the next converter
     * creation in startSave uses it.
     */
    private String mRecordFilePath = "";

    // 文件头
    private byte[] mHikHeader = null;

    private int mHeaderLen = 0;

    /**
     * Set to false when a CAS or PPV start begins and whenever closePlayer runs.
     */
    private boolean mDisplay = false;

    // P2P流量
    private long mP2pStreamLen = 0;

    /**
     * The timer and its task are cancelled together by stopP2PDisplayTimer, which both the CAS and
     * PPV stop methods call.
     */
    private Timer mP2PDisplayTimer = null;

    private TimerTask mP2PDisplayTimerTask = null;

    /**
     * Reset to true at the start of CAS and PPV playback.
     */
    private boolean mIsP2PDisplay = true;

    /**
     * Set only by setMPParameters. It supplies server addresses, credentials, tokens and the
     * cached operation code and key. The CAS, RTSP and PPV start methods and the light methods use
     * it directly, so it must be set first.
     */
    private EZMediaCommunicator mCommunicator = null;

    private EZMPParameter mMPParameters = null;

    /**
     * Access token. It is re-read from LocalInfo at the start of the CAS and RTSP paths and before
     * each light call. It goes out as the session in CAS requests and in the query part of the
     * hcnp RTSP URI.
     */
    private String mSessionID = null;

    /**
     * Stream description built by the communicator on every CAS start attempt and handed to
     * CASClient.start.
     */
    private ST_STREAM_INFO mStreamInfo = null;

    /**
     * The CAS reconnect count, timer and task are cleared together by stopCASReconnTimer, which
     * newDeviceStopPlay calls.
     */
    private int mCASReconn = 0;

    private Timer mCASReconnTimer = null;

    private TimerTask mCASReconnTimerTask = null;

    /**
     * The RTSP reconnect count, timer and task are cleared together by stopRtspReconnTimer, which
     * stopPlayByRtspClient calls.
     */
    private int mRtspReconn = 0;

    private Timer mRtspReconnTimer = null;

    private TimerTask mRtspReconnTimerTask = null;

    // 硬件码
    private String mHardwareCode = null;

    /**
     * Target of sendMessage. It may be null, in which case the start message is only logged and
     * dropped.
     */
    private Handler mHandler = null;

    /**
     * Start methods read this flag between blocking steps and return quietly when it is true. Any
     * handle created before that point stays in its field, and the matching stop method releases
     * it.
     */
    private boolean mStopStatus = false;

    /**
     * Filled by PPVGetStepInfo during a PPV start; getStepInfoList returns this same list, not a
     * copy.
     */
    private final List<ST_STEP_INFO> mStepInfoList = new ArrayList<ST_STEP_INFO>();

    // 直播类型
    private int mRealPlayType = 0;

    /**
     * Redirect address read from the RTSP engine after every startRtspProc attempt, whether or not
     * the attempt succeeded.
     */
    private String mRtspRedirectUrl = null;

    // 直播时间数组
    private long[] mRtspTimes = new long[10];

    // 广告图片
    private Bitmap mAdImage = null;

    // AppManager
    private AppManager mAppManager = null;

    private CameraInfoEx mCameraInfoEx = null;

    // PlayTimeInfo
    private PlayTimeInfo mPlayTimeInfo = null;

    // context
    private Context mContext = null;

    /**
     * Passed to createSession and createRtspClientEngine when a CAS or RTSP start opens its
     * session or engine.
     */
    private EZPlayDataConsumer mDataConsumer;

    /**
     * 构造方法<br>
     * 创建RealPlayer实例,并初始化播放SDK
     * 
     * @param context
     *            应用上下文环境
     */
    public RealPlayer(Context context) {
        super();
        mContext = context;
        // The SDK objects are shared instances from the AppManager singleton. A null one is only
        // logged here; the start method that needs it throws its own exception code instead.
        mAppManager = AppManager.getInstance();
        mPlaySDK = mAppManager.getPlaySDKInstance();
        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }

        mNetSDK = mAppManager.getNetSDKInstance();
        if (mNetSDK == null) {
            LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
        }

        mCASClient = mAppManager.getCASClientSDKInstance();
        if (mCASClient == null) {
            LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
        }

        mRtspClientSDK = mAppManager.getRtspClientSDKInstance();
        if (mRtspClientSDK == null) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }

        mPPVClientSDK = mAppManager.getPPVClientSDKInstance();
        if (mPPVClientSDK == null) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
        }
        mStreamConvert = StreamConvert.getInstance();
        // The token and hardware code are read once here. The CAS and RTSP starts and the light
        // calls re-read the token, while the hardware code stays as read for getDevOperationCode.
        mSessionID = LocalInfo.getInstance().getAccessToken();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        mPlayTimeInfo = new PlayTimeInfo();
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public int getRealPlayType() {
        return mRealPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
        // Calls setTypeTime on the PlayTimeInfo on every call, whatever the value.
        mPlayTimeInfo.setTypeTime();
    }

    public void setMPParameters(EZMPParameter parameter) {
        mMPParameters = parameter;
        // A null parameter fails here with NullPointerException, because its communicator field is
        // read at once.
        mCommunicator = mMPParameters.mEZCommunicator;
    }

    /**
     * RealPlayer停止标识
     * 
     * @param stopStatus
     */
    public void setStopStatus(boolean stopStatus) {
        // Only this setter changes the flag, so a true value stays until it is set back to false.
        // Until then every start method returns before opening anything.
        mStopStatus = stopStatus;
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    /**
     * Cancels both the Timer and its TimerTask, drops both references and zeroes the count.
     * Calling it when nothing is scheduled is harmless.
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
     * startPlay 设备视频直播,对应设备实况
     */
    public void startPlay(int userId, int channelNo, int nStreamType,
            DeviceInfoEx device) throws HCNetSDKException, InnerException,
            PlaySDKException {
        LogUtil.debugLog(TAG, device.getDeviceID() + "NetSDK is starting...");
        mDeviceInfoEx = device;
        mChannelNo = channelNo;
        mStreamType = nStreamType;
        // An open handle means the previous direct session was not stopped, so stopPlay has to run
        // before another startPlay.
        if (mNetSDKHandle != -1) {
            throw new InnerException("net sdk handle not eques -1");
        }

        if (mNetSDK == null) {
            throw new HCNetSDKException("net sdk eques null", 330003);
        }

        if (mPlaySDK == null) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        if (mStopStatus) {
            return;
        }
        sendMessage(126, 0, 0);

        NET_DVR_CLIENTINFO netDvrClientInfo = new NET_DVR_CLIENTINFO();
        netDvrClientInfo.lChannel = channelNo;
        // Stream type 0 maps to link mode 0, and every other stream type maps to 0x80000000.
        netDvrClientInfo.lLinkMode = nStreamType == 0 ? 0 : 0x80000000;
        netDvrClientInfo.sMultiCastIP = null;

        // Checked again right before the blocking real-play call, so a stop that arrives while the
        // client info is being built still prevents the connection.
        if (mStopStatus) {
            return;
        }

        mNetSDKHandle = mNetSDK.NET_DVR_RealPlay_V30(userId, netDvrClientInfo,
                null, true);

        // On failure the SDK's last error plus 330000 becomes the exception code; for example,
        // last error 7 gives 330007. mNetSDKHandle is left at -1.
        if (-1 == mNetSDKHandle) {
            int error = mNetSDK.NET_DVR_GetLastError() + 330000;
            throw new HCNetSDKException("real paly fail:", error);
        }

        mNetSDK.NET_DVR_SetLogToFile(0, "/mnt/sdcard/", true);
        setStatus(3);
    }

    /**
     * Fills in the operation code and key only when either one is null. It asks the CAS server for
     * this one device up to three times and keeps code, key and encryption type from the first
     * entry of a successful reply. If mStopStatus is set it returns without throwing and leaves
     * the values null. Otherwise, if a value is still null after three tries, it throws with the
     * CAS last error plus 380000.
     */
    private void getDevOperationCode() throws CASClientSDKException {
        LogUtil.debugLog(TAG, "getDevOperationCode");
        List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = mCommunicator.getCasIp();
        serverInfo.nServerPort = mCommunicator.getCasPort();
        int retry = 0;
        int error = 0;

        if ((mCommunicator.getOperationCode() == null)
                || (mCommunicator.getEncryptKey() == null)) {
            while (retry < 3) {
                if (mStopStatus) {
                    return;
                }
                boolean bRet = mCASClient.getDevOperationCodeEx(serverInfo,
                        mSessionID, mHardwareCode,
                        new String[] { mCommunicator.getDeviceID() }, 1,
                        devInfoList);
                error = mCASClient.getLastError() + 380000;

                if ((bRet == true) && (devInfoList.size() > 0)) {
                    mCommunicator.setOperationCode(devInfoList.get(0).szOperationCode);
                    mCommunicator.setEncryptKey(devInfoList.get(0).szKey);
                    mCommunicator.setEncryptType(devInfoList.get(0).enEncryptType);
                    break;
                }
                retry++;
            }

            if ((mCommunicator.getOperationCode() == null)
                    || (mCommunicator.getEncryptKey() == null)) {
                throw new CASClientSDKException("devInfoList size 0", error);
            }
        }
    }

    /**
     * Starts CAS playback. It creates one session bound to mDataConsumer, then makes at most two
     * attempts; each attempt refreshes the operation code and stream info and then calls
     * CASClient.start, which picks the play type.
     */
    public void newDeviceStartPlay(int channelNo, int streamType,
            DeviceInfoEx device) throws CASClientSDKException, PlaySDKException {
        LogUtil.debugLog(TAG, "newDeviceStartPlay");
        mP2pStreamLen = 0;
        mDisplay = false;
        mIsP2PDisplay = true;

        mDeviceInfoEx = device;
        mChannelNo = channelNo;
        mStreamType = streamType;

        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }

        if (mPlaySDK == null) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        if (mStopStatus) {
            return;
        }

        sendMessage(126, 0, 0);

        mSessionID = LocalInfo.getInstance().getAccessToken();
        mSessionHandle = mCASClient.createSession(mDataConsumer);

        // The handle is kept in mSessionHandle right away, so newDeviceStopPlay can close the
        // session even when a later step returns early.
        if (-1 == mSessionHandle) {
            int error = mCASClient.getLastError() + 380000;
            throw new CASClientSDKException("create cas session fail:", error);
        }

        if (mStopStatus) {
            return;
        }

        int retry = 0;
        while (retry < 2) {
            retry++;

            if (mStopStatus) {
                return;
            }
            getDevOperationCode();

            if (mStopStatus) {
                return;
            }

            // The last argument is true only for play type 4.
            mStreamInfo = mCommunicator.getStreamInfo(channelNo, streamType,
                    mRealPlayType == 4);

            if (mStopStatus) {
                return;
            }
            // 云直播与其他类型均用 1，类型 1、2 原样传入
            int type = 1;
            if (mRealPlayType == 4) {
                type = 1;
            } else if ((mRealPlayType == 1) || (mRealPlayType == 2)) {
                type = mRealPlayType;
            }

            boolean sRet = mCASClient.start(mSessionHandle, mStreamInfo, type);

            int error = mCASClient.getLastError() + 380000;

            if (sRet) {
                setStatus(3);
                break;
            }

            // Codes 380042 and 380003 clear the cached code and key, so the second attempt's
            // getDevOperationCode fetches new ones. For example, if 380042 comes back on the first
            // attempt, the cache is cleared and the request is retried; a second failure then
            // closes the session and throws with retry 2.
            if ((error == 380042) || (error == 380003)) {
                mCommunicator.setOperationCode(null);
                mCommunicator.setEncryptKey(null);

                if (retry >= 2) {
                    closeCasConn(mSessionHandle);
                    mSessionHandle = -1;
                    throw new CASClientSDKException("real paly fail:", error,
                            retry);
                }
            } else if ((error == 380204) || (error == 380203)
                    || (error == 380212) || (error == 380213)
                    || (error == 380209) || (error == 380201)) {
                // These six codes get a plain second attempt without touching the cache; a second
                // failure closes the session and throws.
                if (retry >= 2) {
                    closeCasConn(mSessionHandle);
                    mSessionHandle = -1;
                    throw new CASClientSDKException("real paly fail:", error,
                            retry);
                }
            } else {
                // Any other code throws on the first attempt without closeCasConn, so the session
                // stays in mSessionHandle until newDeviceStopPlay releases it.
                throw new CASClientSDKException("real paly fail:", error, retry);
            }
        }
    }

    /**
     * Starts playback through one RtspClient engine and makes up to three startRtspProc attempts.
     * Each attempt builds a new URI from the communicator, and each error class decides whether to
     * retry, wait, or fail at once.
     */
    public void startPlayByRtspClient(DeviceInfoEx deviceInfoEx, int channelNo,
            int streamType) throws RtspClientException, InnerException,
            CASClientSDKException, BaseException {
        LogUtil.debugLog(TAG, "RtspClient is starting...");
        mDeviceInfoEx = deviceInfoEx;
        mChannelNo = channelNo;
        mStreamType = streamType;
        if (mRtspClientSDK == null) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
            throw new RtspClientException("RtspClient startRtspProc failed!",
                    340002);
        }

        if (mStopStatus) {
            return;
        }

        sendMessage(126, 0, 0);
        mPlayTimeInfo.setStartRequestTime();
        mSessionID = LocalInfo.getInstance().getAccessToken();

        mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(mDataConsumer, 0);
        int error = mRtspClientSDK.getLastError() + 340000;

        // The engine index stays in mRtspEngineIndex, so stopPlayByRtspClient can release it after
        // any early return that follows.
        if (-1 == mRtspEngineIndex) {
            throw new RtspClientException(
                    "RtspClient createRtspClientEngine failed!", error);
        }

        if (mStopStatus) {
            return;
        }

        int retry = 0;
        while (retry < 3) {
            retry++;

            if (mStopStatus) {
                return;
            }

            StringBuffer rtspUri = new StringBuffer();
            // Devices that support V17 get an hcnp URI whose query carries the session, a
            // per-channel token and the ISP type. Other devices get an Ehome URI that ends with
            // the PPVS address and port and has no query.
            if (mCommunicator.isSupportV17()) {
                String tokens = "";
                try {
                    tokens = mCommunicator.getVtduToken(mChannelNo);
                } catch (BaseException e) {
                    // A token failure uses up one attempt. On the third failure the engine is
                    // released and the token error's code is thrown.
                    if (retry >= 3) {
                        closeRtspConn(mRtspEngineIndex);
                        mRtspEngineIndex = -1;
                        throw new BaseException(
                                "RtspClient getVtduToken failed!",
                                e.getErrorCode(), retry);
                    }
                    continue;
                }

                int operatorType = mAppManager
                        .getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
                rtspUri.append("rtsp://").append(mCommunicator.getVtmIp())
                        .append(":").append(mCommunicator.getVtmPort())
                        .append("/").append("hcnp://")
                        .append(mCommunicator.getDeviceID()).append(":")
                        .append(mChannelNo).append(":").append(streamType)
                        .append(":").append(1).append(":").append(1).append(":")
                        .append(mCommunicator.getCasIp()).append(":")
                        .append(mCommunicator.getCasPort()).append("?")
                        .append(mSessionID).append(":").append(tokens)
                        .append(":").append(operatorType).append(":")
                        .append(2);
            } else {
                rtspUri.append("rtsp://").append(mCommunicator.getVtmIp())
                        .append(":").append(mCommunicator.getVtmPort())
                        .append("/").append("Ehome://")
                        .append(mCommunicator.getDeviceID()).append(":")
                        .append(mChannelNo).append(":").append(streamType)
                        .append(":").append(0).append(":")
                        .append(mCommunicator.getPpvsAddr()).append(":")
                        .append(mCommunicator.getPpvsPort());
            }
            // 日志中不输出会话与令牌
            String logUri = rtspUri.toString();
            // With no '?', as in the Ehome form, the whole URI is logged.
            int queryIndex = logUri.indexOf('?');
            LogUtil.debugLog(TAG, "rtspUri="
                    + (queryIndex >= 0 ? logUri.substring(0, queryIndex) : logUri));

            if (mStopStatus) {
                return;
            }

            boolean rRet = mRtspClientSDK.startRtspProc(mRtspEngineIndex,
                    rtspUri.toString());

            // The request time is recorded after every attempt, successful or not.
            mPlayTimeInfo.setRequestTime();

            error = mRtspClientSDK.getLastError() + 340000;
            mRtspRedirectUrl = mRtspClientSDK.getRedirectUrl(mRtspEngineIndex);
            LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:"
                    + mRtspRedirectUrl);

            // On success checkFeatureCode runs and its duration in milliseconds is logged before
            // status 3 is set.
            if (rRet) {
                long checkTime = System.currentTimeMillis();
                mCommunicator.checkFeatureCode();
                LogUtil.debugLog(TAG,
                        "checkFeatureCode time:"
                                + (System.currentTimeMillis() - checkTime));
                setStatus(3);
                break;
            }

            // Codes 340406 and 340413 drop the cached tokens so the next attempt fetches new ones,
            // and 340491 waits 500 ms. Three 340491 replies in a row therefore sleep three times,
            // and the third then releases the engine and throws with retry 3.
            if ((error == 340406) || (error == 340413)) {
                mCommunicator.clearVtduTokens();
            } else if (error == 340491) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if ((error == 340404) || (error == 340544)
                    || (error == 340410)) {
                // Codes 340404, 340544 and 340410 end the loop at once, whatever the attempt
                // number.
                closeRtspConn(mRtspEngineIndex);
                mRtspEngineIndex = -1;
                throw new RtspClientException(
                        "RtspClient startRtspProc failed!", error, retry);
            }

            // Every failed attempt counts toward the three-attempt limit, and the last one
            // releases the engine before throwing.
            if (retry >= 3) {
                closeRtspConn(mRtspEngineIndex);
                mRtspEngineIndex = -1;
                throw new RtspClientException(
                        "RtspClient startRtspProc failed!", error, retry);
            }
        }
    }

    public String getRtspRedirectUrl() {
        return mRtspRedirectUrl;
    }

    /**
     * Returns the internal ten-slot array itself, so callers share it with this player.
     */
    public long[] getRtspTimes() {
        return mRtspTimes;
    }

    /**
     * Connects to the device through the access server using the communicator's credentials, then
     * starts the real-play stream. Both ids stay in fields so stopPlayByPPVClient can release
     * them, even after an early return.
     */
    public void startPlayByPPVClient(int channelNo, int streamType,
            DeviceInfoEx device) throws PPVClientException, InnerException {
        LogUtil.debugLog(TAG, device.getDeviceID()
                + "PPVClient is starting...");

        mDeviceInfoEx = device;
        mChannelNo = channelNo;
        mStreamType = streamType;

        mDisplay = false;
        mP2pStreamLen = 0;
        mIsP2PDisplay = true;

        if (mPPVClientSDK == null) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
                    350002);
        }

        if (mStopStatus) {
            return;
        }

        sendMessage(126, 0, 0);

        ST_ACCESS_SERVER_INFO serverInfo = new ST_ACCESS_SERVER_INFO();
        serverInfo.szAcessServerIP = mCommunicator.getPpvsAddr();
        serverInfo.nAcessServerPort = mCommunicator.getPpvsPort();
        serverInfo.szUserName = mCommunicator.getUserName();
        serverInfo.szUserPwd = mCommunicator.getPassword();

        if (mStopStatus) {
            return;
        }

        mDeviceID = mPPVClientSDK.PPVConnectDeviceByACS(
                mCommunicator.getDeviceID(), serverInfo, null, 10, 0);

        // A failed connection is reported as code 350003; the SDK's own error is not read.
        if (-1 == mDeviceID) {
            throw new PPVClientException(
                    "PPVClient PPVConnectDeviceByACS failed!", 350003);
        }

        if (mStopStatus) {
            return;
        }

        mStreamId = mPPVClientSDK.PPVRealPlayStart(mDeviceID, channelNo,
                streamType, null, 12, null, 0x10);

        if (mStopStatus) {
            return;
        }

        // Step information is gathered before the stream id is checked, so getStepInfoList has it
        // even when the start fails with 350006.
        mPPVClientSDK.PPVGetStepInfo(mStepInfoList);
        if (mStreamId < 0) {
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
                    350006);
        }
        setStatus(3);
    }

    public List<ST_STEP_INFO> getStepInfoList() {
        return mStepInfoList;
    }

    /**
     * 停止视频播放
     */
    public void stopPlayByRtspClient() {
        stopRtspReconnTimer();
        // stopSound must come before closePlayer, because stopSound only acts while mPlayPort is
        // still open and closePlayer sets it to -1.
        stopSound();
        closePlayer();
        closeRtspConn(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        setStatus(2);
        mIsSoundOpen = true;
    }

    private void closeRtspConn(int rtspEngineIndex) {
        // An index of -1 skips the SDK, so a second stop call does nothing to the engine.
        if ((mRtspClientSDK != null) && (-1 != rtspEngineIndex)) {
            LogUtil.debugLog(TAG, "RtspClient is stopping...");
            mRtspClientSDK.stopRtspProc(rtspEngineIndex);
            mRtspClientSDK.releaseRtspClientEngineer(rtspEngineIndex);
        }
    }

    /**
     * 停止P2P视频播放
     */
    public void stopPlayByPPVClient() {
        stopP2PDisplayTimer();
        stopSound();
        closePlayer();
        closePpvConn();
        setStatus(2);
        mIsSoundOpen = true;
    }

    private void closePpvConn() {
        // Guarded by mDeviceID alone. The stream is stopped with whatever mStreamId holds, and
        // only mDeviceID goes back to -1.
        if ((mPPVClientSDK != null) && (-1 != mDeviceID)) {
            LogUtil.debugLog(TAG, "PPVClient is stopping...");
            mPPVClientSDK.PPVRealPlayStop(mStreamId);
            mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
            mDeviceID = -1;
        }
    }

    /**
     * 停止视频播放
     */
    public void stopPlay() {
        // Sound is stopped before closePlayer for the same reason as in the RTSP stop: stopSound
        // needs the port to still be open.
        stopSound();
        closePlayer();
        if (mNetSDKHandle != -1 && mNetSDK != null) {
            // A failed stop is only logged, and the handle is reset to -1 either way.
            if (!mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle)) {
                LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:"
                        + (330000 + mNetSDK.NET_DVR_GetLastError()));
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
     * 停止视频播放
     */
    public void newDeviceStopPlay() {
        // Cancels timers first, then stops sound while the decoder port is still open, then closes
        // the port and finally the CAS session.
        stopP2PDisplayTimer();
        stopCASReconnTimer();
        stopSound();
        closePlayer();
        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        setStatus(2);
        mIsSoundOpen = true;
    }

    private void closeCasConn(int sessionHandle) {
        if ((mCASClient != null) && (sessionHandle != -1)) {
            LogUtil.infoLog(TAG, "CASClient is stopping...");
            // Destroy is attempted even when stop fails. Both failures are logged with code last
            // error plus 380000, and neither is thrown.
            if (!mCASClient.stop(sessionHandle)) {
                LogUtil.errorLog(TAG,
                        "mCASClient stop fail:" + (mCASClient.getLastError() + 380000));
            }

            if (!mCASClient.destroySession(sessionHandle)) {
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:"
                        + (mCASClient.getLastError() + 380000));
            }

            LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
    }

    /**
     * 打开声音
     */
    public boolean openSound() {
        // When the flag is already true, the playSound result is ignored and true is returned;
        // otherwise the flag takes the result. Returns false when there is no port or player.
        boolean result = false;
        if ((-1 != mPlayPort) && (mPlaySDK != null)) {
            if (mIsSoundOpen) {
                mPlaySDK.playSound(mPlayPort); // 打开声音播放
            } else {
                mIsSoundOpen = mPlaySDK.playSound(mPlayPort); // 打开声音播放
            }
            result = mIsSoundOpen;
        }
        return result;
    }

    /**
     * 关闭声音
     */
    public void stopSound() {
        if ((-1 != mPlayPort) && (mPlaySDK != null)) {
            if (mIsSoundOpen) {
                // The flag is cleared only when stopSound succeeds, so a failed stop still reports
                // sound as open.
                if (mPlaySDK.stopSound()) { // 关闭声音播放
                    mIsSoundOpen = false;
                }
            }
        }
    }

    /**
     * 音频播放是否开启的标志
     * 
     * @return 音频播放是否开启
     */
    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * 设置播放控件
     * 
     * @param playSurface
     *            视频播放控件
     */
    public void setPlaySurface(SurfaceHolder playSurface) {
        // The window goes to the decoder now only when a port is open; the surface is stored
        // either way.
        if ((mPlaySDK != null) && (mPlayPort != -1)) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface); // 播放库播放窗口句柄
        }
        mPlaySurface = playSurface;

        // A null surface ends the advert thread and waits for it, since that thread draws on the
        // surface.
        if ((playSurface == null) && (mAdThread != null)) {
            mAdThread.requestExitAndWait();
            mAdThread = null;
        }
    }

    /**
     * 开始播放广告
     */
    public boolean startAdPlay() {
        boolean result = false;
        // Requires no stop request, no running thread, a surface, and an advert image loaded by
        // setCameraInfo. Returns false without starting anything otherwise.
        if (!mStopStatus && (mAdThread == null) && (mPlaySurface != null)
                && (mAdImage != null)) {
            mAdThread = new AdThread(mPlaySurface, mAdImage);
            mAdThread.start();
            result = true;
        }
        return result;
    }

    /**
     * 停止播放广告
     */
    public void stopAdPlay() {
        LogUtil.infoLog(TAG, "stopAdPlay");
        if (mAdThread != null) {
            mAdThread.requestExitAndWait();
            mAdThread = null;
        }

        if (mAdImage != null) {
            if (mAdImage.isRecycled()) {
                mAdImage.recycle();
            }
            mAdImage = null;
        }
    }

    /**
     * 获取播放控件
     */
    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    /**
     * 获取流量
     * 
     * @return long 流量
     */
    public long getStreamFlow() {
        return mStreamFlow;
    }

    /**
     * 清空流量
     */
    public void resetStreamFlow() {
        mStreamFlow = 0;
    }

    /**
     * 保存播放状态
     * 
     * @param status
     *            播放状态
     */
    public void setStatus(int status) {
        // Values used in this class: 3 after a successful start and 2 after a stop.
        // setDisplayRegion rejects 0 and 1.
        mStatus = status;
    }

    /**
     * Gets the value of status
     * 
     * @return Returns the status.
     */
    public int getStatus() {
        return mStatus;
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

    /**
     * Works in two phases. While mTransHandle is -1, the packet is used to create a converter in
     * mode 5, set its key if needed and start it writing to mRecordFilePath. After that, each
     * packet goes to inputData. A create, key or start failure releases the converter and leaves
     * the handle at -1, so the next packet tries creation again.
     */
    public boolean startSave(byte[] packetBuf, int dataSize) {
        boolean result = false;
        if (-1 == mTransHandle) {
            mTransHandle = mStreamConvert.Create(packetBuf, dataSize, 5);
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG, "StreamConvert Create failed!");
                result = false;
            } else {
                if ((mCommunicator != null)
                        && (mCommunicator.getIsEncrypt() == 1)
                        && (mCommunicator.getPassword() != null)) {
                    // When the stream is flagged encrypted, the password bytes in the platform
                    // charset become the key and its length is given in bits; for example, a
                    // 6-byte password gives 48.
                    byte[] key = mCommunicator.getPassword().getBytes();
                    if (!mStreamConvert.SetEncryptKey(mTransHandle,
                            mCommunicator.getIsEncrypt(), key, key.length * 8)) {
                        result = false;
                        if (!mStreamConvert.Release(mTransHandle)) {
                            LogUtil.debugLog(TAG, "StreamConvert Release fail");
                        }
                        mTransHandle = -1;
                        return result;
                    }
                }
                if (!mStreamConvert.Start(mTransHandle, null, mRecordFilePath)) {
                    result = false;
                    if (!mStreamConvert.Release(mTransHandle)) {
                        LogUtil.debugLog(TAG, "StreamConvert Release fail");
                    }
                    mTransHandle = -1;
                    LogUtil.debugLog(TAG, "StreamConvert start failed");
                } else {
                    result = true;
                }
            }
        } else {
            result = inputData(packetBuf, dataSize);
        }
        return result;
    }

    public boolean inputData(byte[] packetBuf, int dataSize) {
        boolean result = true;
        // With no converter the packet is dropped and true is returned, so callers see success.
        if (mTransHandle < 0) {
            return result;
        }
        result = mStreamConvert.InputData(mTransHandle, 0, packetBuf, dataSize);
        return result;
    }

    private boolean stopSave() {
        // Waits 500 ms between Stop and Release. With no converter it does nothing and still
        // returns true.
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
        }
        return true;
    }

    /**
     * 保存摄像头信息并加载广告图片
     * 
     * @param cameraInfo
     */
    public void setCameraInfo(CameraInfoEx cameraInfo) {
        mCameraInfoEx = cameraInfo;

        // The communicator's advert URL is fetched only when it is non-empty and differs, ignoring
        // case, from the locally stored one. loadImageSync blocks the calling thread and caches
        // the image on disk.
        if ((mCommunicator != null)
                && !TextUtils.isEmpty(mCommunicator.getAdUrl())
                && !mCommunicator
                        .getAdUrl()
                        .equalsIgnoreCase(mCommunicator.localInfo_getAdUrl())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).considerExifParams(true).build();
            mAdImage = ImageLoader.getInstance().loadImageSync(
                    mCommunicator.getAdUrl(), options);
            LogUtil.infoLog(TAG, "loadImageSync1:" + mCommunicator.getAdUrl());
        }

        // Falls back to the stored URL. If that also yields nothing, the stored URL is cleared and
        // one more load is made with the cleared value.
        if (mAdImage == null) {
            mAdImage = ImageLoader.getInstance().loadImageSync(
                    mCommunicator.localInfo_getAdUrl());
            LogUtil.infoLog(TAG, "loadImageSync2:"
                    + mCommunicator.localInfo_getAdUrl());
            if (mAdImage == null) {
                mCommunicator.localInfo_setAdUrl("");
                mAdImage = ImageLoader.getInstance().loadImageSync(
                        mCommunicator.localInfo_getAdUrl());
                LogUtil.infoLog(TAG, "loadImageSync3:"
                        + mCommunicator.localInfo_getAdUrl());
            }
        } else {
            // A newly fetched image makes its URL the stored one, so a later call with the same
            // URL skips the first fetch.
            mCommunicator.localInfo_setAdUrl(mCommunicator.getAdUrl());
        }
    }

    /**
     * Requires an open port and a status other than 0 or 1. When not in full screen, the region is
     * first reset with a null rectangle. Both sizes must be present, or InnerException is thrown
     * after that reset.
     */
    public void setDisplayRegion(boolean isFull,
            CustomRect originalSize, CustomRect currentSize) throws PlaySDKException, InnerException {
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }
        if ((mStatus == 0)
                || (mStatus == 1)) {
            throw new InnerException("mStatus = " + mStatus);
        }
        if (!isFull) {
            if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, null,
                    mPlaySurface, 1)) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                throw new PlaySDKException("play sdk get jpeg fail, error code:",
                        error);
            }
        }

        if ((originalSize != null) && (currentSize != null)) {
            Player.MPInteger w = new Player.MPInteger();
            Player.MPInteger h = new Player.MPInteger();
            if (!mPlaySDK.getPictureSize(mPlayPort, w, h)) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                throw new PlaySDKException("play sdk get jpeg fail, error code:",
                        error);
            }
            // The scale is the original width over the current width, and the offsets are the
            // view's shift converted to picture pixels. Example: picture 1920x1080, original width
            // 1080, current view 2160x1200 shifted 540 left and 300 up. That gives scale 0.5, size
            // 960x540 and offsets 480 and 270, so the display rectangle is 480,270,1440,810.
            float scale = (float) (originalSize.getWidth() * 1.0 / currentSize.getWidth());
            float newW = scale * w.value;
            float newH = scale * h.value;
            float offX = (float) (w.value * Math.abs(currentSize.getLeft() - originalSize.getLeft()) * 1.0 / currentSize.getWidth());
            float offY = (float) (h.value * Math.abs(currentSize.getTop() - originalSize.getTop()) * 1.0 / currentSize.getHeight());

            Player.MPRect stPictureRect = new Player.MPRect();
            stPictureRect.left = 0;
            stPictureRect.top = 0;
            stPictureRect.right = w.value;
            stPictureRect.bottom = h.value;
            Player.MPRect stDisplayRect = new Player.MPRect();
            stDisplayRect.left = (int) offX;
            stDisplayRect.top = (int) offY;
            stDisplayRect.right = (int) (offX + newW);
            stDisplayRect.bottom = (int) (offY + newH);

            CustomRect.judgeRect(stPictureRect, stDisplayRect);

            if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, stDisplayRect,
                    mPlaySurface, 1)) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                throw new PlaySDKException("play sdk get jpeg fail, error code:",
                        error);
            }
        } else {
            throw new InnerException("original/current is null");
        }

    }

    /**
     * The JPEG buffer is sized width*height*3/2; for example, 1280x720 gives 1,382,400 bytes. An
     * allocation failure becomes InnerException. getJPEG reports the real JPEG length in jpegSize,
     * and that length is passed to the save call.
     */
    public void capturePictrue(String path, String fileName, Resources res,
            int resId) throws PlaySDKException, InnerException {
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        Player.MPInteger w = new Player.MPInteger();
        Player.MPInteger h = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, w, h)) {
              int error = 320000 + mPlaySDK.getLastError(mPlayPort);
              throw new PlaySDKException("play sdk get pic size fail, error code:", error);
        }

        byte[] jepgBuf = null;
        Player.MPInteger jpegSize = new Player.MPInteger();
        int iLen = w.value * h.value * 3 / 2;
        try {
            jepgBuf = new byte[iLen];
        } catch (OutOfMemoryError e) {
            throw new InnerException("OutOfMemoryError ");
        }

        boolean ret = mPlaySDK.getJPEG(mPlayPort, jepgBuf, iLen, jpegSize);

        LogUtil.debugLog("capturePictrue", "bufSize=" + iLen);
        LogUtil.debugLog("capturePictrue", "JPEGSize=" + jpegSize.value);

        if (!ret) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
        }

        Utils.saveCapturePictrue(path, fileName, jepgBuf, jpegSize.value, w.value, h.value,
                res, resId);

    }

    /**
     * Performs the same capture as capturePictrue but returns the whole iLen-byte buffer. Only the
     * first jpegSize.value bytes hold the JPEG, and that length is not passed back to the caller.
     */
    public byte[] getPictrue() throws PlaySDKException, InnerException {
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        Player.MPInteger w = new Player.MPInteger();
        Player.MPInteger h = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, w, h)) {
              int error = 320000 + mPlaySDK.getLastError(mPlayPort);
              throw new PlaySDKException("play sdk get pic size fail, error code:", error);
        }

        byte[] jepgBuf = null;
        Player.MPInteger jpegSize = new Player.MPInteger();
        int iLen = w.value * h.value * 3 / 2;

        try {
            jepgBuf = new byte[iLen];
        } catch (OutOfMemoryError e) {
            throw new InnerException("OutOfMemoryError ");
        }

        boolean ret = mPlaySDK.getJPEG(mPlayPort, jepgBuf, iLen, jpegSize);

        LogUtil.debugLog("capturePictrue", "bufSize=" + iLen);
        LogUtil.debugLog("capturePictrue", "JPEGSize=" + jpegSize.value);

        if (!ret) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
        }

        return jepgBuf;

    }

    /**
     * Rejects a second start while recording. It takes a snapshot first, with a null path, so a
     * failed snapshot throws before the flag or path is set. The stored path is used when
     * startSave next creates a converter.
     */
    public void startRecord(String recordFile, String fileName, Resources res,
            int resId) throws PlaySDKException, InnerException {
        if (mIsRecord == 1) {
            throw new InnerException("is recording");
        }
        capturePictrue(null, fileName, res, resId);
        mIsRecord = 1;
        mRecordFilePath = recordFile;
    }

    public void stopRecord() {
        // Acts only during a recording. It clears the flag first and then releases the converter
        // through stopSave.
        if (mIsRecord != 0) {
            mIsRecord = 0;
            stopSave();
        }
    }

    public Calendar getOSDTime() {
        Calendar calendar = null;
        if ((mPlaySDK != null) && (mPlayPort >= 0)) {
            Player.MPSystemTime osdTime = new Player.MPSystemTime();
            if (mPlaySDK.getSystemTime(mPlayPort, osdTime)) {
                // Month is reduced by one because Calendar months count from 0, so an OSD month of
                // 3 becomes Calendar.MARCH (value 2). Without a port or a readable time, null is
                // returned.
                mOSDTime.set(osdTime.year, osdTime.month - 1, osdTime.day,
                        osdTime.hour, osdTime.min, osdTime.sec);
                calendar = mOSDTime;
            }
        }
        return calendar;
    }

    /**
     * Queries light over CAS using the refreshed token and the cached operation code and key.
     * Returns the first channel's value times 10, or 0 when no channel comes back; for example, 5
     * gives 50. Codes 380042 and 380003 clear the cached code and key before throwing, so the next
     * call fetches new ones.
     */
    public int f1GetLight() throws CASClientSDKException {
        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        mSessionID = LocalInfo.getInstance().getAccessToken();

        getDevOperationCode();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = mCommunicator.getCasIp();
        serverInfo.nServerPort = mCommunicator.getCasPort();
        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = mCommunicator.getDeviceID();
        stDevInfo.szOperationCode = mCommunicator.getOperationCode();
        stDevInfo.szKey = mCommunicator.getEncryptKey();

        List<ST_CHAN_GLINTLIGHT_INFO> stChanInfo = new ArrayList<ST_CHAN_GLINTLIGHT_INFO>();
        boolean bret = mCASClient.queryGlintLight(mSessionID, serverInfo,
                stDevInfo, stChanInfo, true);

        int error = mCASClient.getLastError() + 380000;

        if (!bret) {
            if ((error == 380042) || (error == 380003)) {
                mCommunicator.setOperationCode(null);
                mCommunicator.setEncryptKey(null);
            }

            throw new CASClientSDKException("real paly fail:", error);
        }

        int light = 0;
        if (stChanInfo.size() > 0) {
            light = stChanInfo.get(0).iLightValue;
        }

        return light * 10;
    }

    /**
     * Sets one channel's light over CAS with the same token, operation code and error handling as
     * f1GetLight.
     */
    public void f1SetLight(int channelNumber, int lightGain)
            throws CASClientSDKException {
        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        mSessionID = LocalInfo.getInstance().getAccessToken();

        getDevOperationCode();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = mCommunicator.getCasIp();
        serverInfo.nServerPort = mCommunicator.getCasPort();
        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = mCommunicator.getDeviceID();
        stDevInfo.szOperationCode = mCommunicator.getOperationCode();
        stDevInfo.szKey = mCommunicator.getEncryptKey();

        int modelType = mCommunicator.getModelType();
        int channelIndex = 0;
        // Models 9 and 10 address the given channel number; every other model uses index 0.
        if ((modelType == 10)
                || (modelType == 9)) {
            channelIndex = channelNumber;
        }
        ST_CHAN_GLINTLIGHT_INFO[] stChanInfo = { new ST_CHAN_GLINTLIGHT_INFO() };
        stChanInfo[0].iChannelIndex = channelIndex;
        // Integer division, so gains 50 and 55 both send 5, which f1GetLight reads back as 50.
        stChanInfo[0].iLightValue = lightGain / 10;
        stChanInfo[0].szRes = "";

        boolean bret = mCASClient.setGlintLight(mSessionID, serverInfo,
                stDevInfo, stChanInfo, 1, true);

        int error = mCASClient.getLastError() + 380000;

        if (!bret) {
            if ((error == 380042) || (error == 380003)) {
                mCommunicator.setOperationCode(null);
                mCommunicator.setEncryptKey(null);
            }

            throw new CASClientSDKException("real paly fail:", error);
        }
    }

    /**
     * 关闭播放
     */
    private void closePlayer() {
        // Closes the stream before freeing its port. The port and display flag are reset even when
        // nothing was open.
        if ((mPlayPort != -1) && (mPlaySDK != null)) {
            mPlaySDK.closeStream(mPlayPort); // 停止播放
            mPlaySDK.freePort(mPlayPort);
        }
        mDisplay = false;
        mPlayPort = -1;
        LogUtil.warnLog(TAG, "closePlayer freePort");
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The message comes from the handler's pool. With no handler it is logged and dropped.
     */
    private void sendMessage(final int what, final int arg1, final int arg2) {
        if (mHandler == null) {
            LogUtil.errorLog(TAG, "sendMessage mHandler is null");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;

        mHandler.sendMessage(message);
    }

    /**
     * Call this before newDeviceStartPlay or startPlayByRtspClient. Changing it later does not
     * affect a session or engine that already exists.
     */
    public void setDataConsumer(EZPlayDataConsumer dataConsumer) {
        mDataConsumer = dataConsumer;
    }
}
