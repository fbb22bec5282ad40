/*
 * Plays a live stream that arrives through any of several client callbacks (CAS session data,
 * private-protocol data, PPV audio/video data, RtspClient data and stream-client data). In each
 * path a header packet reopens the player and later packets are fed to it, and every packet is
 * also offered to a StreamConvert recorder while recording is armed. mStopStatus gates all
 * callbacks, and per-second reconnect timers are armed by the first data packet and cleared by
 * each later one, so a silent link restarts play or reports failure. A one-shot display timer
 * switches from the P2P path to RTSP when no frame has been drawn in time. The first drawn frame
 * after each start clears the restart counter.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.ppvclient.PPVClient;
import com.hik.ppvclient.ST_STEP_INFO;
import com.hik.streamconvert.StreamConvert;
import com.hik.streamconvert.StreamConvertCB;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.ad.AdThread;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * EZPlayDataConsumer object handles RealPlay Action
 */
public class EZPlayDataConsumer extends EZDataConsumer {

    private static final String TAG                             = "EZPlayDataConsumer";

    /**
     * Limit for the per-second tick counters of all three reconnect timers; each timer acts only
     * once its counter is strictly greater than this value.
     */
    private static final int    REAL_CONNECT_TIMEOUT            = 15;                      // unit second

    private HCNetSDK            mNetSDK                         = null;

    private CASClient           mCASClient                      = null;

    /**
     * NetSDK real-play handle, -1 when none; stopPlay only stops it when it is not -1, and then
     * resets it.
     */
    private int                 mNetSDKHandle                   = -1;

    /**
     * CAS session from createSession, -1 when none. Restart code copies it and sets this to -1
     * before starting again, so the old session can be closed after the new one is created.
     */
    private int                 mSessionHandle                  = -1;

    /**
     * Released and joined in setPlaySurface when the surface is set to null.
     */
    private AdThread            mAdThread                       = null;

    private RtspClient          mRtspClientSDK                  = null;

    private PPVClient           mPPVClientSDK                   = null;

    /**
     * RtspClient engine index, -1 when none; closeRtspConn does nothing for -1.
     */
    private int                 mRtspEngineIndex                = -1;

    /**
     * Number of restarts since the last drawn frame. Both restart methods stop retrying at 3, and
     * the first displayed frame of a start resets it to 0.
     */
    private int                 mRetryCount                     = 0;

    /**
     * PPV device connection id, -1 when none. closePpvConn acts only when it is not -1 and resets
     * only this field, not mStreamId.
     */
    private int                 mDeviceID                       = -1;

    private int                 mStreamId                       = -1;

    /**
     * Arguments of the last newDeviceStartPlay call, kept so restarts and the switch to RTSP can
     * start again with the same device, channel and stream type.
     */
    private DeviceInfoEx        mDeviceInfoEx                   = null;
    private int                 mChannelNo                      = -1;
    private int                 mStreamType                     = -1;

    private StreamConvert       mStreamConvert                  = null;

    /**
     * StreamConvert recorder handle, -1 when none. saveRecord creates it on demand and stopSave
     * releases it.
     */
    private int                 mTransHandle                    = -1;

    /**
     * Last header packet from any transport. It is kept so processStreamData can reopen the player
     * and saveRecord can create the recorder from it.
     */
    private byte[]              mHikHeader                      = null;

    private int                 mHeaderLen                      = 0;

    /**
     * Bytes received on the P2P paths since the last start. Once the total passes 150, the display
     * timer is armed.
     */
    private long                mP2pStreamLen                   = 0;

    /**
     * One-shot timer that fires 10 seconds after arming and switches to RTSP if no frame has been
     * drawn by then.
     */
    private Timer               mP2PDisplayTimer                = null;
    private TimerTask           mP2PDisplayTimerTask            = null;

    /**
     * True from each start until the display timer is armed. Clearing it keeps later packets from
     * re-arming the timer.
     */
    private boolean             mIsP2PDisplay                   = true;

    /**
     * Access token passed to CAS; newDeviceStartPlay reads it again on each start.
     */
    private String              mSessionID                      = null;
    private ST_STREAM_INFO      mStreamInfo                     = null;

    /**
     * Seconds without CAS data. Each CAS data callback resets it, each timer tick increments it,
     * and stopCASReconnTimer clears it.
     */
    private int                 mCASReconn                      = 0;
    private Timer               mCASReconnTimer                 = null;
    private TimerTask           mCASReconnTimerTask             = null;

    /**
     * Seconds without RTSP or stream-client data. Both RTSP timers share this counter and the
     * timer fields below.
     */
    private int                 mRtspReconn                     = 0;
    private Timer               mRtspReconnTimer                = null;
    private TimerTask           mRtspReconnTimerTask            = null;

    private String              mHardwareCode                   = null;

    /**
     * While true, the data callbacks drop input, the reconnect timers cancel themselves on their
     * next tick, and newDeviceStartPlay returns between steps without finishing.
     */
    private boolean             mStopStatus                     = false;

    private final List<ST_STEP_INFO> mStepInfoList               = new ArrayList<ST_STEP_INFO>();

    private String              mRtspRedirectUrl                = null;

    private long[]              mRtspTimes                      = new long[10];

    /**
     * Image loaded synchronously by setCameraInfo.
     */
    private Bitmap              mAdImage                        = null;

    // 录像传入流的回调
    private StreamConvertCB.OutputDataCB mRecordDataCB          = null;

    /**
     * Display callback with the same body as onDisplay below.
     */
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB     = new PlayerCallBack.PlayerDisplayCB() {

        @Override
        public void onDisplay(int port, byte[] data, int dataSize, int width, int height, int frameTime,
                int dataType, int reserved) {
            // Acts only on the first frame after a start: it records decode and total times,
            // publishes the play type, sends message 102 with the frame size, and clears the
            // restart counter. newDeviceStartPlay sets mDisplay back to false.
            if (!mDisplay) {
                mPlayTimeInfo.setDecodeTime();
                mPlayTimeInfo.setTotalTime();
                mCommunicator.setRealPlayType(mRealPlayType);
                sendMessage(102, width, height);
                mDisplay = true;
                mRetryCount = 0;
            }
        }
    };

    /** initialize PlaySDK **/
    public EZPlayDataConsumer() {

        // PlaySDK
        if (null == mPlaySDK) {
            // mPlaySDK belongs to the superclass. A null one is only logged here, and
            // processStreamData later drops every packet while it stays null.
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }

        // StreamConvert
        mStreamConvert = StreamConvert.getInstance();

        // SessionID
        mSessionID = LocalInfo.getInstance().getAccessToken();

        // 硬件号
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
    }

    public int getRealPlayType() {
        return mRealPlayType;
    }

    /**
     * Setting this to true makes every data callback return at once and stops the reconnect timers
     * on their next tick.
     */
    public void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    /**
     * 私有协议实时数据回调
     * 
     * @param iDataType 1为头信息，其他为流数据
     * @param pDataBuffer
     * @param iDataSize
     */
    @Override
    public void fRealDataCallBack(int iChannelNum, int iDataType, byte[] pDataBuffer, int iDataSize) {

        // Type 1 is the stream header and any other type is body data. The header is stored first
        // so later data and recording can reuse it.
        if (1 == iDataType) { // head
            // 非P2P实时预览，此处需要解析头信息，获取编码格式等
            LogUtil.debugLog(TAG, "PSIA data head");

            mHikHeader = pDataBuffer;
            mHeaderLen = iDataSize;

            if (!processStreamHeader(pDataBuffer, iDataSize)) {
                // 错误信息已经记录，MediaPlayer 输入流头信息 错误
                LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }

        } else { // stream
            LogUtil.infoLog(TAG, "fRealDataCallBack iDataSize222: " + iDataSize);
            processStreamData(pDataBuffer, iDataSize);
        }

        // Runs for the header as well as for data, so once a recorder exists, a later header is
        // fed to it as ordinary input.
        saveRecord(pDataBuffer, iDataSize);

    }

    /**
     * CAS实时数据回调
     * 
     * @param iChannelNum
     * @param iDataType
     * @param pDataBuffer
     * @param iDataSize
     */
    @Override
    public void onDataCallBack(int iLinkHandle, int iChannelNum, int iDataType, byte[] pDataBuffer, int iDataSize) {

        // Checked before the counter reset, so after a stop, late packets neither feed the player
        // nor keep the link counted as alive.
        if (mStopStatus) { // If the real-play end now end data stream
            return;
        }

        // Any CAS packet, header or body, counts as a sign of life and restarts the 15-second
        // silence count.
        mCASReconn = 0;

        // Type 1 reopens the player and type 2 is played. Any other type skips the player but
        // still reaches recording and the counters below.
        if (1 == iDataType) { // head
            // 非P2P实时预览，此处需要解析头信息，获取编码格式等
            LogUtil.debugLog(TAG, "CAS data head");

            mHikHeader = pDataBuffer;
            mHeaderLen = iDataSize;

            if (!processStreamHeader(pDataBuffer, iDataSize)) {
                // 错误信息已经记录，MediaPlayer 输入流头信息 错误
                LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
        } else if (2 == iDataType) {
            LogUtil.infoLog(TAG, "onDataCallBack iDataSize333: " + iDataSize);
            processStreamData(pDataBuffer, iDataSize);
        }

        saveRecord(pDataBuffer, iDataSize);

        // Bytes are summed until the total exceeds 150. For example, a 40-byte header followed by
        // a 200-byte packet gives 240, which arms the 10-second display check once per start.
        if (mIsP2PDisplay) {
            // 在超过10秒没有返回画面则回切到实时直播
            mP2pStreamLen += iDataSize;
            if (mP2pStreamLen > 150) {
                startP2PDisplayTimer();
                mIsP2PDisplay = false;
            }
        }

        // 启动CASReconnTimer用以断线重连
        if (null == mCASReconnTimer) {
            // Armed only while no timer exists. stopCASReconnTimer sets the field to null, so the
            // next packet after any stop or restart arms a fresh timer.
            startCASReconnTimer();
        }
    }

    /**
     * 设备端消息回调
     * 
     * @param iLinkHandle
     * @param eDeviceMsgType
     * @param eSoftH264AbilityLevel
     * @param eInferiorMsgType
     * @param eStreamType
     * @param eResType
     */
    @Override
    public void onMessageCallBack(int iLinkHandle, int eDeviceMsgType, int eSoftH264AbilityLevel,
            int eInferiorMsgType, int eStreamType, int eResType) {

        // Only device message type 30 received while status is 3 is acted on, and only for
        // inferior types 101, 102 or 103. Every other message is logged and ignored.
        LogUtil.infoLog(TAG, "onMessageCallBack:" + iLinkHandle + ", " + eDeviceMsgType + ", " + eInferiorMsgType + ", " + eStreamType + ", "
                + eResType);

        // 当前播放中收到分辨率、帧率、码流改变消息
        if (mStatus == 3 && eDeviceMsgType == 30) {
            // 重启CAS播放
            if (eInferiorMsgType == 101
                    || eInferiorMsgType == 103
                    || eInferiorMsgType == 102) {
                // The restart code is the inferior type offset by 381000; for example, type 102
                // gives 381102.
                restartCasPlay(381000 + eInferiorMsgType);
            }
            return;
        }

    }

    /**
     * Keeps the sound state and stops both timers so neither fires during the restart. It then
     * detaches the session handle, starts a new session, and closes the old session last, whether
     * or not the new start succeeded.
     */
    private void restartCasPlay(int iErrorCode) {
        boolean bIsSoundOpen = isSoundOpen();
        stopP2PDisplayTimer();
        stopCASReconnTimer();
        int oldSessionHandle = mSessionHandle;
        mSessionHandle = -1;

        // 拦截错误码,次数超过3,即不重启
        if (mRetryCount >= 3) {
            // After three restarts without a drawn frame, no new start is tried; message 103
            // carries 389995 and the count instead of the passed code.
            LogUtil.debugLog(TAG, "handleRestartCasPlay play fail:" + mRetryCount);
            sendMessage(103, 389995, mRetryCount);
        } else {
            mRetryCount++;
            try {
                // Restarts with the saved arguments. A start that fails with an exception is
                // reported through message 103 with that exception's code and retry count, and
                // sound is reopened only after a successful call.
                newDeviceStartPlay(mChannelNo, mStreamType, mDeviceInfoEx);
                if (bIsSoundOpen) {
                    openSound();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                sendMessage(103, e.getErrorCode(), e.getRetryCount());
            }
        }
        closeCasConn(oldSessionHandle);
    }

    private void startCASReconnTimer() {

        // Stopping any existing timer first keeps a single timer running and restarts the count
        // from 0.
        stopCASReconnTimer();

        // Ticks every second, starting at once. The counter passes 15 on the 16th tick without
        // data. The task then cancels itself and restarts CAS play, which stops this timer so the
        // next data callback can arm a new one.
        mCASReconnTimer = new Timer();
        mCASReconnTimerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);

                if (mStopStatus) {
                    this.cancel();
                    stopCASReconnTimer();

                } else {

                    // One tick per second; onDataCallBack resets the count whenever CAS data
                    // arrives.
                    mCASReconn++;

                    // 如果 REAL_CONNECT_TIMEOUT秒之内没有收到数据流，则重启CAS播放
                    if (mCASReconn > REAL_CONNECT_TIMEOUT) {
                        // cancel this TimerTask
                        this.cancel();
                        // restartCasPlay stops and nulls this timer from inside its own task,
                        // which java.util.Timer permits.
                        restartCasPlay(389995);
                    }
                }

            }
        };

        if (null != mCASReconnTimer && null != mCASReconnTimerTask) {
            mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Also clears the silence count. When nothing is running, the call only resets the count.
     */
    private void stopCASReconnTimer() {
        LogUtil.debugLog(TAG, "stopCASReconnTimer");
        if (null != mCASReconnTimer) {
            mCASReconnTimer.cancel();
            mCASReconnTimer = null;
        }

        if (null != mCASReconnTimerTask) {
            mCASReconnTimerTask.cancel();
            mCASReconnTimerTask = null;
        }
        mCASReconn = 0;
    }

    /**
     * RtspClient counterpart of the CAS timer: armed by the first RtspClient packet and reset by
     * each later one. After more than 15 silent seconds it restarts RTSP play with 349999.
     */
    private void startRtspReconnTimer() {

        stopRtspReconnTimer();

        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);

                // The timer stops itself here because setting mStopStatus does not stop it.
                if (mStopStatus) {
                    this.cancel();
                    stopRtspReconnTimer();

                } else {

                    mRtspReconn++;

                    // 如果 REAL_CONNECT_TIMEOUT秒之内没有收到数据流，则重启RTSP播放
                    if (mRtspReconn > REAL_CONNECT_TIMEOUT) {
                        // cancel this TimerTask
                        this.cancel();
                        restartRtspPlay(349999);
                    }
                }

            }
        };

        if (null != mRtspReconnTimer && null != mRtspReconnTimerTask) {
            mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels whichever RTSP-side timer is running, since both share these fields, and clears the
     * shared count.
     */
    private void stopRtspReconnTimer() {
        LogUtil.debugLog(TAG, "stopRtspReconnTimer");
        if (null != mRtspReconnTimer) {
            mRtspReconnTimer.cancel();
            mRtspReconnTimer = null;
        }

        if (null != mRtspReconnTimerTask) {
            mRtspReconnTimerTask.cancel();
            mRtspReconnTimerTask = null;
        }
        mRtspReconn = 0;
    }

    /**
     * Records the header time and closes any open player before opening a new one, so every
     * header, including one that repeats during play, starts a fresh player. Returns openPlayer's
     * result.
     */
    private boolean processStreamHeader(byte[] headBuf, int headBufLen) {
        LogUtil.debugLog(TAG, "processStreamHeader");
        mPlayTimeInfo.setHeaderTime();

        closePlayer();

        boolean bRet = openPlayer(headBuf, headBufLen);

        if (!bRet) {
            LogUtil.errorLog(TAG, "open play fail");
        }

        return bRet;
    }

    /**
     * The body time is recorded before any check, so it is set even for packets that are then
     * dropped.
     */
    private void processStreamData(byte[] data, int dataSize) {

        mPlayTimeInfo.setBodyTime();

        if (null == data || 0 == dataSize) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }

        if (mStopStatus) {
            return;
        }

        // While no port is open, each data packet first tries to open the player from the stored
        // header. If the port is still -1 afterwards, the packet is dropped.
        if (mPlayPort == -1) {
            processStreamHeader(mHikHeader, mHeaderLen);
        }

        if (mPlayPort == -1) {
            LogUtil.errorLog(TAG, "processStreamData error mPlayPort: " + mPlayPort);
            return;
        }

        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "processStreamData error mPlaySDK == null");
            return;
        }

        // A rejected packet is not retried. The SDK error is logged offset by 320000, and the 10
        // ms sleep slows the callback before the next packet.
        if (!mPlaySDK.inputData(mPlayPort, data, dataSize)) {

            int iPlaySDKError = mPlaySDK.getLastError(mPlayPort);
            LogUtil.debugLog(TAG, "processStreamData inputData error:" + (320000 + iPlaySDKError));

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Skips the server entirely when both the operation code and the key are cached. Otherwise it
     * makes up to 3 requests and copies code, key and encrypt type from the first device entry of
     * the first successful non-empty reply. If still missing, it throws with the last SDK error
     * plus 380000; a stop during the loop returns quietly instead.
     */
    private void getDevOperationCode() throws CASClientSDKException {

        LogUtil.debugLog(TAG, "getDevOperationCode");

        List<ST_DEV_INFO> cas_list_devinfo = new ArrayList<ST_DEV_INFO>();
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = mCommunicator.getCasIp();
        stServerInfo.nServerPort = mCommunicator.getCasPort();

        int iErrorCode = 0;
        if (null == mCommunicator.getOperationCode() || null == mCommunicator.getEncryptKey()) {
            for (int i = 0; i < 3; i++) {

                if (mStopStatus) {
                    return;
                }

                boolean bRet = mCASClient.getDevOperationCodeEx(stServerInfo, mSessionID, mHardwareCode, new String[] { mCommunicator
                        .getDeviceID() }, 1, cas_list_devinfo);

                // Taken on every attempt, so the exception thrown after three failures carries the
                // last attempt's error.
                iErrorCode = 380000 + mCASClient.getLastError();
                if (bRet) {
                    if (cas_list_devinfo.size() > 0) {

                        // 读取设备信息
                        mCommunicator.setOperationCode(cas_list_devinfo.get(0).szOperationCode);
                        mCommunicator.setEncryptKey(cas_list_devinfo.get(0).szKey);
                        mCommunicator.setEncryptType(cas_list_devinfo.get(0).enEncryptType);
                        break;
                    }
                }
            }

            if (null == mCommunicator.getOperationCode() || null == mCommunicator.getEncryptKey()) {
                throw new CASClientSDKException("devInfoList size 0", iErrorCode);
            }
        }
    }

    /**
     * 使用新的拉流方式实时预览
     * 
     * @throws CASClientSDKException
     * */
    public void newDeviceStartPlay(int channelNo, int streamType, DeviceInfoEx deviceInfoEx) throws CASClientSDKException, PlaySDKException {

        // Clears per-start display state before any check, so a start that returns early still
        // begins with no frame drawn and the P2P byte count at 0.
        LogUtil.debugLog(TAG, "newDeviceStartPlay");

        mP2pStreamLen = 0;

        mDisplay = false;

        mIsP2PDisplay = true;

        mDeviceInfoEx = deviceInfoEx;
        mChannelNo = channelNo;
        mStreamType = streamType;

        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }

        if (mStopStatus) {
            return;
        }

        // Message 126 is sent before the session is created, so it goes out even when session
        // creation then fails.
        sendMessage(126, 0, 0);

        mSessionID = LocalInfo.getInstance().getAccessToken();
        // Creation failure throws with the SDK error plus 380000, before any operation code is
        // fetched.
        mSessionHandle = mCASClient.createSession(this);
        if (-1 == mSessionHandle) {
            int error = mCASClient.getLastError();
            int iErrorCode = 380000 + error;
            throw new CASClientSDKException("create cas session fail:", iErrorCode);
        }

        if (mStopStatus) {
            return;
        }

        // Two attempts. Errors 380042 and 380003 clear the cached code and key, so the second
        // attempt fetches them again. The listed 3802xx errors retry with the cached values. On
        // the last attempt both cases close the session and throw with the attempt count; any
        // other error throws at once with count i + 1.
        int maxRetry = 2;
        for (int i = 0; i < maxRetry; i++) {

            if (mStopStatus) {
                return;
            }

            getDevOperationCode();
            if (mStopStatus) {
                return;
            }

            // The third argument is true only for real-play type 4.
            mStreamInfo = mCommunicator.getStreamInfo(channelNo, streamType, mRealPlayType == 4);
            if (mStopStatus) {
                return;
            }

            // Types 1 and 2 pass their own value, for example type 2 sends 2; type 4 and every
            // other type send 1.
            int isEncryption = 1;

            if (mRealPlayType == 4) {
                isEncryption = 1;
            } else if (mRealPlayType == 1 || mRealPlayType == 2) {
                isEncryption = mRealPlayType;
            } else {
                isEncryption = 1;
            }

            boolean bRet = mCASClient.start(mSessionHandle, mStreamInfo, isEncryption);

            int error = mCASClient.getLastError();
            int iErrorCode = 380000 + error;

            if (bRet) {
                // Status 3 is the state the message callbacks check before they restart play.
                setStatus(3);
                return;
            } else {
                // Example: if the first start returns 380042, the code and key are cleared and i
                // is 0, below maxRetry - 1, so the loop repeats. If the second start fails the
                // same way, the session is closed and the exception carries retry count 2.
                if (iErrorCode == 380042 || iErrorCode == 380003) {
                    mCommunicator.setOperationCode(null);
                    mCommunicator.setEncryptKey(null);
                    if (i >= maxRetry - 1) {
                        // 回收已收资源
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException("real paly fail:", iErrorCode, i + 1);
                    }
                } else if(iErrorCode == 380204 ||
                        iErrorCode == 380203 ||
                        iErrorCode == 380212 ||
                        iErrorCode == 380213 ||
                        iErrorCode == 380209 ||
                        iErrorCode == 380201){
                    if (i >= maxRetry - 1) {
                        // 回收已收资源
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException("real paly fail:", iErrorCode, i + 1);
                    }
                } else {
                    throw new CASClientSDKException("real paly fail:", iErrorCode, i + 1);
                }
            }
        }
    }

    public void startPlayByRtspClient(DeviceInfoEx deviceInfoEx, int channelNo, int streamType) throws RtspClientException, InnerException, CASClientSDKException, BaseException{
    }

    private long[] getRtspTimes() {
        return mRtspTimes;
    }

    private List<ST_STEP_INFO> getStepInfoList() {
        return mStepInfoList;
    }

    /**
     * Stops the timer first so it cannot restart play during teardown, then releases sound, player
     * and RTSP engine, and sets status 2.
     */
    public void stopPlayByRtspClient() {

        stopRtspReconnTimer();

        super.closeSound();

        closePlayer();

        closeRtspConn(mRtspEngineIndex);

        mRtspEngineIndex = -1;

        setStatus(2);
    }

    /**
     * Takes the index as a parameter so restartRtspPlay can close the old engine after a new one
     * has been started. It does nothing without a client or for index -1.
     */
    private void closeRtspConn(int engineIndex) {
        // 关闭RTSP拉流线程
        if (null != mRtspClientSDK) {
            if (-1 != engineIndex) {
                LogUtil.debugLog(TAG, "RtspClient is stopping...");
                mRtspClientSDK.stopRtspProc(engineIndex);
                mRtspClientSDK.releaseRtspClientEngineer(engineIndex);
            }
        }
    }

    /**
     * 停止P2P直播
     * */
    public void stopPlayByPPVClient() {
        // Stops the display timer first so it cannot switch to RTSP during teardown; afterwards
        // the sound flag is set back to true for the next play.
        stopP2PDisplayTimer();

        closeSound();

        closePlayer();

        closePpvConn();

        setStatus(2);
        mIsSoundOpen = true;
    }

    /**
     * Stops the stream before disconnecting the device.
     */
    private void closePpvConn() {
        // ppv close
        if (null != mPPVClientSDK) {
            if (-1 != mDeviceID) {
                LogUtil.debugLog(TAG, "PPVClient is stopping...");
                mPPVClientSDK.PPVRealPlayStop(mStreamId);
                mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
                mDeviceID = -1;
            }
        }
    }

    /**
     * 停止直连直播
     * */
    public void stopPlay() {

        // Also stops the recorder, and clears the stored header so the next start has to receive a
        // fresh one. A NetSDK stop failure is logged with the error plus 330000, and the handle is
        // cleared anyway.
        closeSound();

        closePlayer();

        mStreamConvert.Stop(mTransHandle);

        LogUtil.debugLog(TAG, "stop record");

        if (-1 != mNetSDKHandle && null != mNetSDK) {
            if (!mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle)) {
                int errorId = mNetSDK.NET_DVR_GetLastError();
                LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:" + (330000 + errorId));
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
     * 用于停止直连推拉流
     */
    public void newDeviceStopPlay() {
        // Stops both timers before any other teardown so neither can switch or restart play
        // mid-stop, then closes the CAS session and sets status 2.
        stopP2PDisplayTimer();

        stopCASReconnTimer();

        closeSound();

        closePlayer();

        closeCasConn(mSessionHandle);
        mSessionHandle = -1;

        setStatus(2);
        mIsSoundOpen = true;
    }

    /**
     * Always attempts both stop and destroySession; a failure in either is logged with the SDK
     * error plus 380000 and does not skip the other.
     */
    private void closeCasConn(int sessionHandle) {
        // CAS close
        if (null != mCASClient) {
            if (sessionHandle != -1) {
                LogUtil.infoLog(TAG, "CASClient is stopping...");
                if (!mCASClient.stop(sessionHandle)) {
                    int nError = mCASClient.getLastError();
                    LogUtil.errorLog(TAG, "mCASClient stop fail:" + (380000 + nError));
                }
                if (!mCASClient.destroySession(sessionHandle)) {
                    int nError = mCASClient.getLastError();
                    LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + (380000 + nError));
                }
                LogUtil.debugLog(TAG, "mCASClient stop OK");
            }
        }
    }

    public synchronized void stopPlayByStreamClient() {

        stopRtspReconnTimer();

        closeSound();

        closePlayer();

        setStatus(2);
        mIsSoundOpen = true;
    }

    /**
     * Only arms recording: the recorder is created by saveRecord on the next stream packet.
     * Returns false while already recording and then keeps the existing callback and path.
     */
    @Override
    public boolean startRecord(String recordPath, StreamConvertCB.OutputDataCB dataCB) {

        boolean result = true;

        if (mIsRecord == 1) {
            result = false;
        } else {
            mRecordDataCB = dataCB;
            mIsRecord = 1;
            mRecordFilePath = recordPath;
        }

        return result;
    }

    /**
     * Returns false when not recording; otherwise it returns stopSave's result, which is always
     * true, and clears the path and callback.
     */
    @Override
    public boolean stopRecord() {

        boolean result = false;

        if (mIsRecord != 0) {
            mIsRecord = 0;
            result = stopSave();
            mRecordFilePath = null;
            mRecordDataCB = null;
        }

        return result;
    }

    /**
     * A null surface ends the ad thread and waits for it to exit before clearing the field.
     */
    @Override
    public void setPlaySurface(SurfaceHolder mPlaySurface) {
        super.setPlaySurface(mPlaySurface);

        if (null == mPlaySurface && null != mAdThread) {
            mAdThread.requestExitAndWait();
            mAdThread = null;
        }
    }

    @Override
    public void onProgressNotifyCallBack(int pHandle, int iPercent, byte[] pPrivateData) {

    }

    /**
     * PPV path: type 0 is the header and every other type is played. Lengths are cast to int. This
     * path has no stop check and arms no reconnect timer; only the display timer guards it.
     */
    @Override
    public void onAVDataCallBack(int iHandle, int iDataType, byte[] pVideoData, long iVideoLen, int iTimeInterval,
            byte[] pAudioData, long iAudioLen, byte[] pOtherData, long iOtherLen) {

        switch (iDataType) {
        case 0:
            mHikHeader = pVideoData;
            mHeaderLen = (int) iVideoLen;
            if (!processStreamHeader(pVideoData, (int) iVideoLen)) {
                // 错误信息已经记录，MediaPlayer 输入流头信息 错误
                LogUtil.errorLog(TAG, "PPVClientCallback error:-1");
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
            break;
        default:
            processStreamData(pVideoData, (int) iVideoLen);
            break;
        }

        saveRecord(pVideoData, (int) iVideoLen);

        // Same threshold as the CAS path, summed with long lengths.
        if (mIsP2PDisplay) {
            // 在超过10秒没有返回画面则回切到实时直播
            mP2pStreamLen += iVideoLen;
            if (mP2pStreamLen > 150) {
                startP2PDisplayTimer();
                mIsP2PDisplay = false;
            }
        }

    }

    /**
     * One-shot, 10,000 ms after arming. The task clears both timer fields first, then, unless
     * stopped, switches to RTSP only if no frame has been drawn.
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
                if (!mDisplay) {
                    switchToRtspPlay();
                }
            }
        };

        if (null != mP2PDisplayTimer && null != mP2PDisplayTimerTask) {
            mP2PDisplayTimer.schedule(mP2PDisplayTimerTask, 10 * 1000);
        }
    }

    /**
     * Keeps the sound state, sets real-play type 3 and starts RTSP, reporting an exception through
     * message 103. The P2P side is closed afterwards whether or not RTSP started: the CAS session
     * and its timer when the communicator supports V17, otherwise the PPV connection.
     */
    private void switchToRtspPlay() {
        boolean bIsSoundOpen = isSoundOpen();
        try {
            setRealPlayType(3);
            startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
            if (bIsSoundOpen) {
                openSound();
            }
        } catch (BaseException e) {
            e.printStackTrace();
            sendMessage(103, e.getErrorCode(), e.getRetryCount());
        }
        if (mCommunicator.isSupportV17()) {
            closeCasConn(mSessionHandle);
            mSessionHandle = -1;
            stopCASReconnTimer();
        } else {
            closePpvConn();
        }
    }

    private void stopP2PDisplayTimer() {
        LogUtil.debugLog(TAG, "stopP2PDisplayTimer");
        if (null != mP2PDisplayTimer) {
            mP2PDisplayTimer.cancel();
            mP2PDisplayTimer = null;
        }

        if (null != mP2PDisplayTimerTask) {
            mP2PDisplayTimerTask.cancel();
            mP2PDisplayTimerTask = null;
        }
    }

    /**
     * RtspClient path: type 1 is the header and any other type is played. Each packet resets the
     * RTSP silence count, and the first one arms the timer that restarts RTSP play.
     */
    @Override
    public void onDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize, int iFrameLen, int iFrameType,
            int reserved) {

        if (mStopStatus) {
            return;
        }

        mRtspReconn = 0;

        switch (iDataType) {
        case 1:

            mHikHeader = pDataBuffer;
            mHeaderLen = iDataSize;
            if (!processStreamHeader(pDataBuffer, iDataSize)) {
                // 错误信息已经记录，MediaPlayer 输入流头信息 错误
                LogUtil.errorLog(TAG, "RtspClientCallback error:" + mRtspClientSDK.getLastError());
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
            break;
        default:

            processStreamData(pDataBuffer, iDataSize);
            break;
        }

        saveRecord(pDataBuffer, iDataSize);

        // 启动mRtspReconnTimer用以断线重连
        if (null == mRtspReconnTimer) {
            startRtspReconnTimer();
        }
    }

    /**
     * Without a recorder, this creates one from head in mode 5, sets the password as key when
     * encryption is 1, and starts output. With a recorder already present, it just feeds head as
     * data. Every failure during creation releases the handle, sets it back to -1, and returns
     * false.
     */
    public boolean startSave(byte[] head, int hlen) {
        boolean bRet = false;

        if (-1 == mTransHandle) {

            mTransHandle = mStreamConvert.Create(head, hlen, 5);
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG, "StreamConvert Create failed!");
            } else {
                if (null != mCommunicator && mCommunicator.getIsEncrypt() == 1 && null != mCommunicator.getPassword()) {
                    byte[] password = mCommunicator.getPassword().getBytes();
                    // The key length is given in bits, so a 6-byte password passes 48.
                    if (!mStreamConvert.SetEncryptKey(mTransHandle, mCommunicator.getIsEncrypt(), password, password.length * 8)) {
                        if (!mStreamConvert.Release(mTransHandle)) {
                            LogUtil.debugLog(TAG, "StreamConvert Release fail");
                        }
                        mTransHandle = -1;
                        return bRet;
                    }
                }
                // A registered data callback takes priority over the file path. With neither set,
                // bRet stays false and the new handle is released.
                if (null != mRecordDataCB) {
                    LogUtil.debugLog(TAG, "registerDataCb return + " + mStreamConvert.RegisterOutputDataCB(mTransHandle, mRecordDataCB, null));
                    bRet = mStreamConvert.Start(mTransHandle, null, null);
                } else if (null != mRecordFilePath && mRecordFilePath.length() > 0) {
                    bRet = mStreamConvert.Start(mTransHandle, null, mRecordFilePath);
                }

                if (!bRet) {
                    if (!mStreamConvert.Release(mTransHandle)) {
                        LogUtil.debugLog(TAG, "StreamConvert Release fail");
                    }
                    mTransHandle = -1;
                    LogUtil.debugLog(TAG, "StreamConvert start failed");
                } else {
                    LogUtil.debugLog(TAG, "start record");
                    bRet = true;
                }

            }
        } else {
            bRet = inputData(head, hlen);
        }

        return bRet;
    }

    /**
     * Returns true without doing anything while no recorder exists.
     */
    public boolean inputData(byte[] data, int dataSize) {

        boolean bRet = true;

        if (mTransHandle >= 0) {
            bRet = mStreamConvert.InputData(mTransHandle, 0, data, dataSize);
        }

        return bRet;
    }

    /**
     * Only acts while mIsRecord is 1. The first call creates the recorder from the stored header
     * and does not feed the current buffer; later calls feed each buffer. Any failure sends
     * message 108.
     */
    private void saveRecord(byte[] pDataBuffer, int iDataSize) {
        if (mIsRecord == 1) {
            if (-1 == mTransHandle) {
                if (!startSave(mHikHeader, mHeaderLen)) {
                    sendMessage(108, 0, 0);
                }
            } else {
                if (!startSave(pDataBuffer, iDataSize)) {
                    sendMessage(108, 0, 0);
                }
            }
        }
    }

    /**
     * Stops, waits 500 ms, then releases and clears the handle. Failures are only logged, so the
     * method always returns true, including when no recorder exists.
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
        }
        return true;
    }

    @Override
    public void onMessageCallBack(int iPlayHandle, int eDeviceMsgType, int eSoftH264AbilityLevel, int eInferiorMsgType,
            int eStreamType) {
        // 当前播放中收到码流状态改变消息
        if (mStatus == 3 && eDeviceMsgType == 258) {
            // Only message type 258 received while status is 3 restarts play, with code 340258.
            LogUtil.debugLog(TAG, "RtspClient onMessageCallBack...");
            restartRtspPlay(340258);
        }
    }

    /**
     * Same shape as restartCasPlay, but the retry cap reports the passed code. The old engine
     * index is detached first and closed after the new start attempt.
     */
    private void restartRtspPlay(int iErrorCode) {
        boolean bIsSoundOpen = isSoundOpen();
        stopRtspReconnTimer();
        int rtspEngineIndex = mRtspEngineIndex;
        mRtspEngineIndex = -1;
        // 拦截错误码,次数超过3,即不重启
        if (mRetryCount >= 3) {
            LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
            sendMessage(103, iErrorCode, mRetryCount);
        } else {
            mRetryCount++;
            // 重建RTSPclient前的sleep一段时间，规避流程过快导致的重连失败
            if (iErrorCode == 340491) {
                // Applied only for 340491, waiting 500 ms before the new RtspClient is created.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                setRealPlayType(3);
                startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
                if (bIsSoundOpen) {
                    openSound();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                sendMessage(103, e.getErrorCode(), e.getRetryCount());
            }
        }
        closeRtspConn(rtspEngineIndex);
    }

    /**
     * The cameraInfo argument is not read. When the communicator's ad URL is non-empty and
     * differs, ignoring case, from the stored one, it is loaded with disk cache and EXIF handling.
     * A successful load, or a bitmap left from an earlier call, makes that URL the stored one.
     * Otherwise the stored URL is loaded, and if that also fails, the stored URL is cleared and
     * loaded once more.
     */
    public void setCameraInfo(CameraInfoEx cameraInfo) {
        if (null != mCommunicator && !TextUtils.isEmpty(mCommunicator.getAdUrl())
                && !mCommunicator.getAdUrl().equalsIgnoreCase(mCommunicator.localInfo_getAdUrl())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .considerExifParams(true).build();
            mAdImage = ImageLoader.getInstance()
                    .loadImageSync(mCommunicator.getAdUrl(),options);
            LogUtil.infoLog(TAG, "loadImageSync1:" + mCommunicator.getAdUrl());
        }
        
        if (null == mAdImage) {
            mAdImage = ImageLoader.getInstance().loadImageSync(mCommunicator.localInfo_getAdUrl());
            LogUtil.infoLog(TAG, "loadImageSync2:" + mCommunicator.localInfo_getAdUrl());
            if (null == mAdImage) {
                // 本地也没有图片，清空AdUrl
                mCommunicator.localInfo_setAdUrl("");
                mAdImage = ImageLoader.getInstance().loadImageSync(mCommunicator.localInfo_getAdUrl());
                LogUtil.infoLog(TAG, "loadImageSync3:" + mCommunicator.localInfo_getAdUrl());
            }
        } else {
            mCommunicator.localInfo_setAdUrl(mCommunicator.getAdUrl());
        }
    }

    public void queryRealStreamInfo(int streamId) {
    }

    @Override
    public void onFnGetSignalProccessResult(int clientHandle, int streamSsnId, int result) {

        LogUtil.i(TAG, "onFnGetSignalProccessResult: ");
        
        LogUtil.debugLog(TAG, "onFnGetSignalProccessResult clientHandle:" + clientHandle + ", streamSsnId:" + streamSsnId
                + ", result:" + result);

        // 当前播放中收到信令处理失败结果
        if (mStatus == 3 && result != 0) {
            // Only nonzero results received while status is 3 are handled; a result of 0 is just
            // logged.
            LogUtil.debugLog(TAG, "StreamClient onFnGetSignalProccessResult..." + mRetryCount);
            // The result is offset by 390000. The three listed codes are reported with a further
            // 150000 added instead of restarting, for example 395404 becomes 545404, as
            // EZRealPlayer reports them. Any other nonzero result restarts RTSP play.
            int errorId = 390000 + result;
            queryRealStreamInfo(errorId);
            if (errorId == 395404 
                    || errorId == 395544
                    || errorId == 395410) {
                sendMessage(103, errorId + 150000, mRetryCount);
            } else {
                restartRtspPlay(errorId);
            }
        }
    }

    /**
     * Stream-client path, structured like the RtspClient path, except that its timer reports a
     * failure instead of restarting play.
     */
    @Override
    public void onFnPopRecvData(int channelNo, int streamKey, int dataType, byte[] data, int dataSize) {

        LogUtil.i(TAG, "onFnPopRecvData: ");
        
        if (mStopStatus) {
            return;
        }

        // 有数据返回时，清除重连状态
        mRtspReconn = 0;

        switch (dataType) {
        case 1:

            // 非P2P实时预览，此处需要解析头信息，获取编码格式等
            LogUtil.debugLog(TAG, "Stream data head len:" + dataSize);

            mHikHeader = data;
            mHeaderLen = dataSize;
            if (!processStreamHeader(data, dataSize)) {
                LogUtil.errorLog(TAG, "MediaPlayer Header fail!");
            } else {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
            break;
        default:
            processStreamData(data, dataSize);
            break;
        }

        // 录像
        saveRecord(data, dataSize);

        // 启动mRtspReconnTimer用以断线重连
        if (null == mRtspReconnTimer) {
            startStreamRtspReconnTimer();
        }
    }

    /**
     * Shares the RTSP timer fields and count. After more than 15 silent seconds it reports 399997
     * through message 103 and makes no new start.
     */
    private void startStreamRtspReconnTimer() {
        stopRtspReconnTimer();
        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);

                if (mStopStatus) {
                    this.cancel();
                    stopRtspReconnTimer();

                } else {
                    mRtspReconn++;
                    // 如果REAL_CONNECT_TIMEOUT秒之内没有收到数据流，则上报播放失败
                    if (mRtspReconn > REAL_CONNECT_TIMEOUT) {
                        // cancel this TimerTask
                        this.cancel();
                        reportRtspPlayError(399997);
                    }
                }                
            }
        };
        
        if (null != mRtspReconnTimer && null != mRtspReconnTimerTask) {
            mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        }
    }

    // 上报RTSP播放出错
    private void reportRtspPlayError(int errorCode) {
        // Stopping the timer clears its fields, so a packet that arrives later arms a new timer.
        stopRtspReconnTimer();
        sendMessage(103, errorCode, mRetryCount);
    }

    /**
     * Clearing the restart counter here means both restart caps count only restarts that have not
     * yet produced a drawn frame.
     */
    @Override
    public void onDisplay(int port, byte[] data, int dataSize, int width, int height, int frameTime, int dataType, int reserved) {
        if (!mDisplay) {
            mPlayTimeInfo.setDecodeTime();
            mPlayTimeInfo.setTotalTime();
            mCommunicator.setRealPlayType(mRealPlayType);
            sendMessage(102, width, height);
            mDisplay = true;
            mRetryCount = 0;
        }
    }

}
