/*
 * Coordinates live-view playback for one camera by choosing a streaming route and driving a
 * RealPlayer that it creates and owns. Callers configure it first through setHandler,
 * setMPParameters and setCameraInfo. The EZMediaCommunicator taken from the parameters answers
 * capability, permission and network questions, and the queries that consult it fall back to a
 * fixed value while it is null. startPlay and newDeviceStartPlay read stream and play types from
 * the communicator, pick among PSIA, P2P and RTSP routes, fall back to RTSP when a P2P or CAS
 * start fails, and store the chosen route in the player so stopPlay and getType can act on it
 * later. Recording and capture create their target files before handing them to the player, delete
 * them on failure, and register successes with the media scanner.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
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
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class RealPlayerManager {
    private static final String TAG = "RealPlayerManager";
    /**
     * Camera passed to setCameraInfo and forwarded to the player; here it is only stored and
     * returned, since the stream parameters come from the communicator.
     */
    private CameraInfoEx mCameraInfoEx = null;
    private EZMPParameter mMPParameters;

    /**
     * Null until setMPParameters runs. The capability and permission getters check it, and
     * startPlay, newDeviceStartPlay, startRecord and capturePicture throw InnerException without
     * it. f1SetLight and setVedioMode dereference it directly.
     */
    private EZMediaCommunicator mCommunicator;
    /**
     * Created once in the constructor and never replaced, so every forwarding method reaches the
     * same player; its real-play type is what stopPlay and getType read to know which client is
     * active.
     */
    private RealPlayer realPlayer = null;
    private AppManager mAppManager = null;
    /**
     * Set directly by setDeviceInfoEx or looked up in setCameraInfo. startPlay refuses to run
     * while it is null, and chooseRealPlayType picks RTSP when it is null.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;
    private int playMode = 0;
    /**
     * Cancel flag, mirrored into the player by setStopStatus and rechecked by the start methods
     * between communicator calls; a true value makes them return false without starting a client.
     */
    private boolean mStopStatus = false;
    private Handler mHandler = null;
    /**
     * Only stored and returned for callers; nothing in this class changes it on its own, so it
     * stays STOP_STAGE until setRealPlayStage is called.
     */
    private RealPlayerHelper.PlayStage playStage = RealPlayerHelper.PlayStage.STOP_STAGE;
    private int gsmSignalStrength = 0;
    public static final int VIDEO_LEVEL_FLUNET = 0;
    public static final int VIDEO_LEVEL_BALANCED = 1;
    public static final int VIDEO_LEVEL_HD = 2;
    public static final int TALK_FULL_DUPLEX = 1;
    public static final int TALK_HALF_DUPLEX = 3;
    /**
     * 视频播放类型：P2P
     */
    public static final int VIDEO_PLAY_TYPE_P2P = 2;
    /**
     * 视频播放类型：PISA协议
     */
    public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
    /**
     * Route that newDeviceStartPlay selects when the device answers the UPnP query with 1;
     * startPlay has no case that starts it.
     */
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
    /**
     * 视频播放类型：RTSP协议
     */
    public static final int VIDEO_PLAY_TYPE_RTSP = 3;
    /**
     * 视频流
     */
    public static final int VIDEO_PLAY_TYPE_STREAM = 5;
    /**
     * 流类型初始化
     */
    public final static int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
    /**
     * 普通流
     */
    public final static int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
    /**
     * 切流
     */
    public final static int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;

    /**
     * Builds the player at once from the context, so the player-backed getters work before any
     * other setup; the AppManager singleton supplies the client network type used by
     * chooseRealPlayType and getType.
     */
    public RealPlayerManager(Context context) {
        mContext = context;
        mAppManager = AppManager.getInstance();
        realPlayer = new RealPlayer(context);
    }

    /**
     * 设置handler
     *
     * @param handler
     */
    public void setHandler(final Handler handler) {
        mHandler = handler;
        realPlayer.setHandler(handler);
    }

    public void setMPParameters(final EZMPParameter pParameters) {
        mMPParameters = pParameters;
        // Caches the communicator from the parameters. Call this before setCameraInfo, because the
        // device-info lookup there is skipped while the communicator is null.
        mCommunicator = mMPParameters.mEZCommunicator;
        realPlayer.setMPParameters(mMPParameters);
    }

    /**
     * 返回handler
     *
     * @return
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 设置相机信息
     *
     * @param cameraInfo
     */
    public void setCameraInfo(final CameraInfoEx cameraInfo) {
        mCameraInfoEx = cameraInfo;
        if (mCommunicator != null) {
            try {
                // Device info is resolved from the communicator's own device ID, not from
                // cameraInfo; if the lookup throws, the previous mDeviceInfoEx stays in place and
                // the player still receives the camera.
                mDeviceInfoEx = mCommunicator.getDeviceInfoExById(mCommunicator.cameroInfo_getDeviceID());
            }
            catch (InnerException e) {
                e.printStackTrace();
            }
        }
        realPlayer.setCameraInfo(mCameraInfoEx);
    }

    /**
     * 设置设备信息
     *
     * @param deviceInfo
     */
    public void setDeviceInfoEx(final DeviceInfoEx deviceInfo) {
        mDeviceInfoEx = deviceInfo;
    }

    /**
     * 返回设备信息
     *
     * @return
     */
    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    /**
     * 返回相机信息
     *
     * @return
     */
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    /**
     * 返回视频流类型
     */
    public int getRealPlayType() {
        return realPlayer.getRealPlayType();
    }


    /**
     * 是否支持双向通讯
     *
     * @return
     */
    public int getSupportTalk() {
        // Capability getters of this form delegate to the communicator and report 0 when none is
        // set.
        if (mCommunicator != null) {
            return mCommunicator.getSupportTalk();
        }
        return 0;
    }

    /**
     * 是否支持云台隐私遮盖
     *
     * @return
     */
    public int getSupportPtzPrivacy() {
        // Always 0 here; the communicator is not consulted.
        return 0;
    }


    /**
     * ptz上下镜像
     *
     * @return
     */
    public int getSupportPtzTopBottomMirror() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzTopBottomMirror();
        }
        return 0;
    }

    /**
     * ptz左右镜像
     *
     * @return
     */
    public int getSupportPtzLeftRightMirror() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzLeftRightMirror();
        }
        return 0;
    }


    /**
     * ptz中心镜像
     *
     * @return
     */
    public int getSupportPtzCenterMirror() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzCenterMirror();
        }
        return 0;
    }

    /**
     * ptz图形巡航
     *
     * @return
     */
    public int getSupportPtzFigureCruise() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzFigureCruise();
        }
        return 0;
    }
    /**
     * ptz普通巡航
     *
     * @return
     */
    public int getSupportPtzCommonCruise() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzCommonCruise();
        }
        return 0;
    }

    /**
     * 是否支持PTZ缩放
     *
     * @return
     */
    public int getSupportPtzZoom() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzZoom();
        }
        return 0;
    }

    /**
     * 是否支持PTZ斜向操作
     */
    public int getSupportPtz45Degree() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtz45Degree();
        }
        return 0;
    }

    /**
     * 是否支持PTZ左右操作
     */
    public int getSupportPtzLeftRight() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzLeftRight();
        }
        return 0;
    }

    /**
     * 是否支持PTZ上下操作
     */
    public int getSupportPtzTopBottom() {
        if (mCommunicator != null) {
            return mCommunicator.getSupportPtzTopBottom();
        }
        return 0;
    }

    /**
     * 是否支持流加密
     */
    public int getSupportSsl() {
        // Always 0 here; the communicator is not consulted.
        return 0;
    }

    /**
     * 返回云台隐私遮盖状态
     *
     * @return
     */
    public int getPrivacyStatus() {
        if (mCommunicator != null) {
            return mCommunicator.getPrivacyStatus();
        }
        return 0;
    }

    /**
     * 设置云台隐私遮盖状态
     */
    public void setPrivacyStatus(int s) {
        if (mCommunicator != null) {
            mCommunicator.setPrivacyStatus(s);
        }
    }

    /**
     * 返回声源定位状态
     *
     * @return
     */
    public int getSoundLocalizationStatus() {
        if (mCommunicator != null) {
            return mCommunicator.getSoundLocalizationStatus();
        }
        return 0;
    }

    /**
     * 设置声源定位状态
     */
    public void setSoundLocalizationStatus(int s) {
        if (mCommunicator != null) {
            mCommunicator.setSoundLocalizationStatus(s);
        }
    }


    /**
     * 得到视频清晰度
     *
     * @return
     */
    public int getVideoLevel() {
        if (mCommunicator != null) {
            return mCommunicator.getVideoLevel();
        }
        return 0;
    }

    /**
     * 得到设备能力集
     *
     * @return
     */
    public String getCapability() {
        if (mCommunicator != null) {
            return mCommunicator.getCapability();
        }
        // Returns an empty string rather than null when no communicator is set.
        return "";
    }

    /**
     * 实时浏览权限
     */
    public int getRealPlayPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getRealPlayPermission();
        }
        return 0;
    }

    /**
     * 远程回放（录像列表）权限
     */
    public int getRemotePlayPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getRemotePlayPermission();
        }
        return 0;
    }

    /**
     * 监听对讲权限
     */
    public int getMessagePermission() {
        if (mCommunicator != null) {
            return mCommunicator.getMessagePermission();
        }
        return 0;
    }

    /**
     * 语音对讲权限
     */
    public int getTalkPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getTalkPermission();
        }
        return 0;
    }

    /**
     * 清晰度设置权限
     */
    public int getQualityPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getQualityPermission();
        }
        return 0;
    }

    /**
     * 抓拍权限
     */
    public int getCapturePermission() {
        if (mCommunicator != null) {
            return mCommunicator.getCapturePermission();
        }
        // Without a communicator, capture and record permissions report 1, while the other
        // permission getters report 0.
        return 1;
    }

    /**
     * 录像权限
     */
    public int getRecordPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getRecordPermission();
        }
        return 1;
    }

    /**
     * 分享权限
     */
    public int getSharePermission() {
        if (mCommunicator != null) {
            return mCommunicator.getSharePermission();
        }
        return 0;
    }

    /**
     * 云台控制权限
     */
    public int getPtzPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getPtzPermission();
        }
        return 0;
    }

    /**
     * 声音设置权限
     */
    public int getSpeechPermission() {
        if (mCommunicator != null) {
            return mCommunicator.getSpeechPermission();
        }
        return 0;
    }


    /**
     * 隐私权限
     */
    public int getPrivacyPermission() {
        // Always 0 here, as is the SSL permission below; neither consults the communicator.
        return 0;
    }

    /**
     * 加密权限
     */
    public int getSslPermission() {
        return 0;
    }

    /**
     * 返回播放器
     *
     * @return
     */
    public RealPlayer getRealPlayer() {
        return realPlayer;
    }

    /**
     * 设置取消操作
     */
    public void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
        // The flag is forwarded to the player as well, so both objects hold the same value after
        // each call.
        realPlayer.setStopStatus(mStopStatus);
    }

    /**
     * 取消操作
     */
    public boolean getStopStatus() {
        return mStopStatus;
    }

    /**
     * 返回视频播放状态
     */
    public RealPlayerHelper.PlayStage getRealPlayStage() {
        return playStage;
    }

    /**
     * 设置视频播放状态
     *
     * @param playStage
     */
    public void setRealPlayStage(RealPlayerHelper.PlayStage playStage) {
        this.playStage = playStage;
    }

    /**
     * 设置移动网络信号量
     *
     * @param gsmSignalStrength
     */
    public void setGsmSignalStrength(int gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    /**
     * 选择播放类型
     */
    private void chooseRealPlayType() {
        // Without device info the route is RTSP and neither network type is read, so mCommunicator
        // is not touched on this path.
        if (mDeviceInfoEx == null) {
            realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
            return;
        }
        int netType = mCommunicator.getNetType();
        int mNetType = mAppManager.getNetType();
        LogUtil.debugLog(TAG, "netType(设备) = " + netType);
        LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);
        // 选择方式固定为0，即始终走RTSP
        int playType = 0;
        switch (playType) {
            case 0:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                break;
            case VIDEO_PLAY_TYPE_PISA_INSIDE:
                if ((netType == 4 && mNetType == 4) || (netType == 6 && mNetType == 6)
                        || (netType == 7 && mNetType == 7) || (netType == 8 && mNetType == 8)) {
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                }
                else {
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                }
                break;
            default:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                break;
        }
    }

    /**
     * 开始播放视频
     *
     * @return
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws RtspClientException
     * @throws InnerException
     * @throws BaseException
     */
    public boolean startPlay() throws HCNetSDKException, PlaySDKException, RtspClientException, InnerException,
            BaseException, CASClientSDKException {
        // Returns false with nothing started when a cancel is already pending; the same check
        // recurs after the communicator calls below, so a cancel set during the start still ends
        // it with false.
        if (mStopStatus == true) {
            return false;
        }
        // Both the communicator and device info are required here, whereas newDeviceStartPlay
        // checks only the communicator.
        if (mCommunicator == null || mDeviceInfoEx == null) {
            throw new InnerException("input param eques null", 400002);
        }
        int streamType = mCommunicator.getStreamType();
        int realPlayType = mCommunicator.getRealPlayType();
        // A forced stream type overrides the communicator's play type. 3, the RTSP constant,
        // always forces RTSP, and 1004 or 1005 force it unless ConnectionDetector reports
        // connection type 3. Example: forced 1004 with connection type 1 gives RTSP; forced 1004
        // with type 3 keeps the communicator's value.
        if (mCommunicator.getForceStreamType() == VIDEO_PLAY_TYPE_RTSP) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }
        else if ((mCommunicator.getForceStreamType() == 1005 || mCommunicator
                .getForceStreamType() == 1004)
                && ConnectionDetector.getConnectionType(mContext) != 3) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }
        if (mStopStatus == true) {
            return false;
        }
        // Play type 0 means the route is picked here from the login and network checks; any other
        // value is used as given in the else branch.
        if (realPlayType == 0) {
            playMode = 0;
            int upmp = mCommunicator.getInUpnp();
            if (mStopStatus == true) {
                return false;
            }
            // -1 marks no login. A HCNetSDKException from getLoginID is printed and swallowed,
            // leaving -1, so the start falls through to the chooseRealPlayType route instead of
            // failing.
            long loginId = -1;
            try {
                loginId = mCommunicator.getLoginID(true);
            }
            catch (HCNetSDKException e1) {
                e1.printStackTrace();
            }
            // A login id other than -1 leads to the PSIA start both in this branch and in the else
            // branch below, so the UPnP answer only decides which branch runs; the id is narrowed
            // to int for the player.
            if (upmp == 1 && loginId != -1) {
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                realPlayer.startPlay((int) loginId, mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
            }
            else {
                if (mStopStatus == true) {
                    return false;
                }
                if (loginId != -1) {
                    LogUtil.debugLog(TAG, "By PSIA get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.startPlay((int) loginId, mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                }
                else {
                    // With no login, chooseRealPlayType sets the player type, and the switch reads
                    // that type back from the player.
                    chooseRealPlayType();
                    switch (realPlayer.getRealPlayType()) {
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                realPlayer.startPlayByPPVClient(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                            }
                            catch (PPVClientException e) {
                                // When the P2P client fails, it is stopped before the player type
                                // switches to RTSP and the RTSP start is tried; an exception from
                                // that RTSP start propagates to the caller.
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                realPlayer.stopPlayByPPVClient();
                                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                                realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(),
                                        streamType);
                                break;
                            }
                            break;
                        case VIDEO_PLAY_TYPE_RTSP:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                            break;

                        default:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                            break;
                    }
                }
            }
        }
        else {
            // playMode records which branch ran: 0 for the route selected above, 1 for a type
            // supplied by the communicator.
            playMode = 1;
            // The player type is set before the switch, so it holds the requested value even for
            // types without a case below; those start nothing, and the method still returns true.
            realPlayer.setRealPlayType(realPlayType);
            long loginId;
            switch (realPlayType) {
                case VIDEO_PLAY_TYPE_P2P:
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                        realPlayer.startPlayByPPVClient(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                    }
                    catch (PPVClientException e) {
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.stopPlayByPPVClient();
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_RTSP:
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    break;
                case VIDEO_PLAY_TYPE_PISA_INSIDE:
                    // Unlike the type-0 branch, a login failure here is not caught and propagates
                    // as HCNetSDKException.
                    loginId = mCommunicator.getLoginID(true);
                    LogUtil.debugLog(TAG, "By PSIA get stream...");
                    realPlayer.startPlay((int) loginId, mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                    break;
                default:
                    break;
            }
        }
        // true only means that a start was attempted and no exception escaped; the player calls
        // return nothing that is checked here.
        return true;
    }

    /**
     * Start path built on the player's newDeviceStartPlay call instead of a login id. The route
     * choice follows startPlay, but LAN reachability is queried before UPnP, and a
     * CASClientSDKException on any route falls back to RTSP.
     */
    public boolean newDeviceStartPlay() throws HCNetSDKException, PlaySDKException, RtspClientException,
            InnerException, CASClientSDKException, BaseException {
        if (mStopStatus == true) {
            return false;
        }

        // Only the communicator is required. mDeviceInfoEx may be null, in which case
        // chooseRealPlayType picks RTSP and the null device info is passed on to the player.
        if (mCommunicator == null) {
            throw new InnerException("input param eques null", 400002);
        }

        // Maps the communicator stream type onto 1 or 2: 0 becomes 1, and any other value, such as
        // 1 or 3, becomes 2.
        int streamType = (mCommunicator.getStreamType() == 0) ? 1 : 2;
        int realPlayType;
        // Shared cameras start as RTSP before the force checks below, and those checks can only
        // set RTSP as well.
        if (mCommunicator.isSharedCamera()) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }
        else {
            realPlayType = mCommunicator.getRealPlayType();
        }
        if (mCommunicator.getForceStreamType() == VIDEO_PLAY_TYPE_RTSP) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }
        else if ((mCommunicator.getForceStreamType() == 1005 || mCommunicator
                .getForceStreamType() == 1004)
                && ConnectionDetector.getConnectionType(mContext) != 3) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }

        int innet = 0;
        if (mStopStatus == true) {
            return false;
        }

        if (realPlayType == 0) {
            LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInLan " + mCommunicator.getDeviceID());
            // The LAN answer is requested first. Only when it is not 1 is the UPnP answer
            // requested, and the stop flag is checked after each query.
            innet = mCommunicator.getInLan();
            if (mStopStatus == true) {
                return false;
            }
            if (innet == 1) {
                try {
                    LogUtil.debugLog(TAG, "By PSIA get stream...");
                    // LAN reachability selects the inside PSIA route. The type is set before
                    // starting so that the fallback and stopPlay can tell which client to close.
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                }
                catch (CASClientSDKException e) {
                    // The partial CAS start is stopped before the type changes to RTSP, so a later
                    // stopPlay closes the RTSP client rather than the CAS one.
                    realPlayer.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                }
            }
            else {
                LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInUpnp " + mCommunicator.getDeviceID());
                innet = mCommunicator.getInUpnp();
                if (mStopStatus == true) {
                    return false;
                }
                if (innet == 1) {
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        // UPnP reachability selects the outside route, which stopPlay closes with
                        // newDeviceStopPlay alone.
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
                        realPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                    }
                    catch (CASClientSDKException e) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    }
                }
                else {
                    chooseRealPlayType();
                    switch (realPlayer.getRealPlayType()) {
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                // P2P here uses the same newDeviceStartPlay call as the PSIA
                                // routes, with the player type left at P2P; its RTSP fallback
                                // matches the ones above.
                                realPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                            }
                            catch (CASClientSDKException e) {
                                realPlayer.newDeviceStopPlay();
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                                realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(),
                                        streamType);
                                break;
                            }
                            break;
                        case VIDEO_PLAY_TYPE_RTSP:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                            break;

                        default:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                            break;
                    }
                }
            }
        }
        else {
            // The supplied type is applied as given. PISA_OUTSIDE has a case here, unlike in
            // startPlay, and values with no case below start nothing, yet the method still returns
            // true.
            realPlayer.setRealPlayType(realPlayType);
            switch (realPlayType) {
                case VIDEO_PLAY_TYPE_P2P:
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                        realPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                    }
                    catch (CASClientSDKException e) {
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.newDeviceStopPlay();
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_RTSP:
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    break;
                case VIDEO_PLAY_TYPE_PISA_INSIDE:
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                    }
                    catch (CASClientSDKException e) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                    }
                    catch (CASClientSDKException e) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * 停止视频播放
     *
     * @param cameraInfoEx
     */
    public void stopPlay(CameraInfo cameraInfoEx) {
        // Only the clients matching the current player type are stopped. PISA_INSIDE may come from
        // either start method, so both its clients are stopped. STREAM matches none of these
        // branches. Logout runs in every case.
        int realPlayType = realPlayer.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            realPlayer.stopPlay();
            realPlayer.newDeviceStopPlay();
        }
        else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            realPlayer.newDeviceStopPlay();
        }
        else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            LogUtil.debugLog(TAG, "stopPlay->stop p2p");
            realPlayer.stopPlayByPPVClient();
        }
        else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
            realPlayer.stopPlayByRtspClient();
        }
        if (mCommunicator != null) {
            mCommunicator.logout();
        }
    }

    /**
     * 开始录像
     *
     * @param path
     * @param res
     * @param imageDefault
     * @return
     * @throws HCNetSDKException
     * @throws InnerException
     * @throws PlaySDKException
     * @throws RtspClientException
     */
    public String startRecord(String path, Resources res, int imageDefault) throws HCNetSDKException, InnerException,
            PlaySDKException, RtspClientException {
        // isSucc turns false if either file cannot be created, so both creations are attempted
        // before the shared cleanup.
        boolean isSucc = true;
        String filePath;
        String thumbnailPath;
        // A null path or a missing communicator fails with code 400001, and an empty path fails
        // with 400002.
        if (path == null || mCommunicator == null) {
            throw new InnerException("obj == null", 400001);
        }
        if (path.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }
        try {
            // The base path is built from the root, the camera ID and the device ID. The thumbnail
            // path is derived from this base before any extension is added and then gets its own
            // suffix. Example: base B becomes B.mp4, and the thumbnail base gets .jpeg.
            filePath = GenerateFilePath.generateFilePath(path, mCommunicator.getCameraID(), mCommunicator
                    .cameroInfo_getDeviceID());
        }
        catch (IOException e) {
            throw new InnerException(e.getLocalizedMessage());
        }
        if (filePath == null) {
            throw new InnerException("file path == null", 400001);
        }
        thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
        if (thumbnailPath == null) {
            throw new InnerException("thumbnail path == null", 400001);
        }
        File pictureFile = null;
        File thumbnailFile = null;
        filePath += ".mp4";
        thumbnailPath += ".jpeg";
        pictureFile = new File(filePath);
        // Existing files are reused; createNewFile runs only when a file is missing.
        if (!pictureFile.exists()) {
            try {
                pictureFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
                isSucc = false;
            }
        }
        thumbnailFile = new File(thumbnailPath);
        if (!thumbnailFile.exists()) {
            try {
                thumbnailFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
                isSucc = false;
            }
        }
        if (!isSucc) {
            // On a creation failure both files are deleted, including one that already existed
            // before this call; a failed delete is only logged.
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw new InnerException("IO Exception");
        }
        try {
            // Only PlaySDKException and InnerException from the player delete the prepared files
            // before being rethrown; any other exception leaves the files in place.
            realPlayer.startRecord(filePath, thumbnailPath, res, imageDefault);
        }
        catch (PlaySDKException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        }
        catch (InnerException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        }
        MediaScanner scanner = new MediaScanner(mContext);
        // On success the video is registered with the media scanner. The thumbnail path is
        // returned here, whereas capturePicture returns the picture path.
        scanner.scanFile(filePath, "mp4");
        return thumbnailPath;
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        realPlayer.stopRecord();
    }

    /**
     * 是否打开声音
     *
     * @return
     */
    public boolean isSoundOpen() {
        return realPlayer.isSoundOpen();
    }

    /**
     * 打开声音
     *
     * @return
     */
    public boolean openSound() {
        return realPlayer.openSound();
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        realPlayer.stopSound();
    }

    /**
     * Unlike stopPlay, stops the ad and every client whatever the current player type, then logs
     * out; suited to cases where the active route is unknown.
     */
    public void stopAllRealPlay() {
        stopAdPlay();
        realPlayer.stopPlay();
        realPlayer.stopPlayByPPVClient();
        realPlayer.newDeviceStopPlay();
        realPlayer.stopPlayByRtspClient();
        if (mCommunicator != null) {
            mCommunicator.logout();
        }
    }

    /**
     * Builds a diagnostic string from the client network type, a pipe, the device network type,
     * the route label and the player's total call time. Example: client type 1, device type 2,
     * RTSP and a total of 350 give 客户端和设备网络类型：1|2 取流方式：RTSP 调用接口耗时：350.
     */
    public String getType() {
        String realType = "";
        if (mCommunicator == null) {
            return "";
        }
        int realPlayType = realPlayer.getRealPlayType();
        // V17 support swaps the PSIA labels for CAS ones and adds a STREAM label. A type without a
        // label leaves realType empty, so only the label part of the final string is blank.
        if (mCommunicator.isSupportV17()) {
            if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
                realType = "CAS->INSIDE";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                realType = "CAS->OUTSIDE";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
                realType = "P2P";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
                realType = "RTSP";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
                realType = "STREAM";
            }
        }
        else {
            if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
                realType = "PSIA_INSIDE";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                realType = "PISA_OUTSIDE";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
                realType = "P2P";
            }
            else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
                realType = "RTSP";
            }
        }

        realType = "客户端和设备网络类型：" + String.valueOf(mAppManager.getNetType()) + "|"
                + String.valueOf(mCommunicator.getNetType()) + " " + "取流方式：" + realType + " " + "调用接口耗时："
                + realPlayer.getPlayTimeInfo().getTotalTime();
        return realType;
    }

    /**
     * 设置补光灯状态
     *
     * @param state
     * @throws CASClientSDKException
     */
    public void f1SetLight(int state) throws CASClientSDKException {
        // The channel is read from the communicator, so setMPParameters must have run before this
        // call; reading the state back with f1GetLight needs no channel.
        realPlayer.f1SetLight(mCommunicator.getChannelNo(), state);
    }

    /**
     * 获取补光灯状态
     *
     * @return
     * @throws CASClientSDKException
     */
    public int f1GetLight() throws CASClientSDKException {
        return realPlayer.f1GetLight();
    }

    /**
     * Follows the same checks and the same create-then-clean-up order as startRecord, but the
     * picture and the thumbnail both get .jpg, and the picture path is returned.
     */
    public String capturePicture(String path, Resources res, int imageDefault) throws InnerException, PlaySDKException {
        boolean isSucc = true;

        String filePath;
        String thumbnailPath;
        if (path == null || mCommunicator == null) {
            throw new InnerException("obj == null", 400001);
        }
        if (path.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }
        try {
            filePath = GenerateFilePath.generateFilePath(path, mCommunicator.getCameraID(), mCommunicator
                    .cameroInfo_getDeviceID());
        }
        catch (IOException e) {
            throw new InnerException("IOException generate file path fail" + e.getLocalizedMessage());
        }
        if (filePath == null) {
            throw new InnerException("generate file path == null", 400001);
        }
        thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
        if (thumbnailPath == null) {
            throw new InnerException("generate thumbnail file path == null", 400001);
        }
        File pictureFile = null;
        File thumbnailFile = null;
        filePath += ".jpg";
        thumbnailPath += ".jpg";
        pictureFile = new File(filePath);
        if (!pictureFile.exists()) {
            try {
                pictureFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
                isSucc = false;
            }
        }
        thumbnailFile = new File(thumbnailPath);
        if (!thumbnailFile.exists()) {
            try {
                thumbnailFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
                isSucc = false;
            }
        }
        if (!isSucc) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw new InnerException("IOException creat file fail");
        }
        try {
            // The player is given both prepared paths; on PlaySDKException or InnerException both
            // files are deleted before the exception is rethrown, as in startRecord.
            realPlayer.capturePictrue(filePath, thumbnailPath, res, imageDefault);
        }
        catch (PlaySDKException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        }
        catch (InnerException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        }
        MediaScanner scanner = new MediaScanner(mContext);
        scanner.scanFile(filePath, "jpg");
        return filePath;
    }

    public byte[] getPictrue() throws PlaySDKException, InnerException {
        return realPlayer.getPictrue();
    }

    public Calendar getOSDTime() {
        return realPlayer.getOSDTime();
    }

    /**
     * 切换视频质量
     *
     * @param cameraInfo
     * @param level
     * @throws BaseException
     */
    public void setVedioMode(CameraInfoEx cameraInfo, int level) throws BaseException {
        // Camera ID and channel come from the argument, and the device ID comes from the
        // communicator.
        mCommunicator.setDeviceVideoLevel(cameraInfo.getCameraID(), mCommunicator.cameroInfo_getDeviceID(), cameraInfo
                .getChannelNo(), level);
    }

    /**
     * 返回流状态
     *
     * @return
     */
    public int getStatus() {
        return realPlayer.getStatus();
    }

    /**
     * 设置播放画面
     *
     * @param surface
     */
    public void setPlaySurface(SurfaceHolder surface) {
        realPlayer.setPlaySurface(surface);
    }

    /**
     * 返回当前播放画面
     *
     * @return
     */
    public SurfaceHolder getPlaySurface() {
        return realPlayer.getPlaySurface();
    }

    /**
     * 开始广告播放
     *
     * @return
     */
    public boolean startAdPlay() {
        return realPlayer.startAdPlay();
    }

    /**
     * 停止广告播放
     */
    public void stopAdPlay() {
        // stopAllRealPlay also calls this first, before it stops the clients.
        realPlayer.stopAdPlay();
    }

    /**
     * 获取当前流量
     *
     * @return
     */
    public long getStreamFlow() {
        // Reads the player's byte counter, which setStreamFlow adds to the stored totals and then
        // resets.
        return realPlayer.getStreamFlow();
    }

    /**
     * 记录当前流量
     */
    public void setStreamFlow() {
        LocalInfo localInfo = LocalInfo.getInstance();
        long totalFlow = getStreamFlow();
        String lastDate = localInfo.getDate();
        Calendar c = Calendar.getInstance();
        // Dates are compared as yyyyMMdd strings built from Calendar, whose month field starts at
        // 0, so the first month formats as 00. The stored date is written in this same format
        // below, so the comparisons stay consistent.
        String currentDate = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));
        localInfo.setTotleFlow(localInfo.getTotleFlow() + totalFlow); // 修改总流量
        localInfo.setCurFlow(totalFlow); // 修改当前流量
        // The first six characters hold year and month. A matching month adds to the monthly
        // total; otherwise the monthly total restarts from this session's bytes.
        if (lastDate.substring(0, 6).equalsIgnoreCase(currentDate.substring(0, 6))) {
            localInfo.setMonthFlow(localInfo.getMonthFlow() + totalFlow);
        }
        else {
            localInfo.setMonthFlow(totalFlow);
        }
        if (lastDate.equalsIgnoreCase(currentDate)) { // 修改今日流量
            localInfo.setTodayFlow(totalFlow + localInfo.getTodayFlow()); // 同一天则累加
        }
        else {
            localInfo.setTodayFlow(totalFlow); // 日期变了则重新计算
        }
        localInfo.setDate(currentDate);
        // Resetting the player counter after adding it to the totals keeps the next call from
        // counting the same bytes twice.
        resetStreamFlow();
    }

    /**
     * 还原流量
     */
    public void resetStreamFlow() {
        realPlayer.resetStreamFlow();
    }

    /**
     * 设置显示区域
     *
     * @param enable
     * @param paramInfo
     * @param paramEditInfo
     * @throws PlaySDKException
     * @throws InnerException
     */
    public void setDisplayRegion(boolean enable, final CustomRect paramInfo, final CustomRect paramEditInfo)
            throws PlaySDKException, InnerException {
        realPlayer.setDisplayRegion(enable, paramInfo, paramEditInfo);
    }

    public void setDataConsumer(EZPlayDataConsumer ezPlayDataConsumer) {
        // The consumer is only forwarded to the player; this class keeps no reference to it.
        realPlayer.setDataConsumer(ezPlayDataConsumer);
    }
}
