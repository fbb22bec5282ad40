/*
 * Chooses how a camera's live stream is fetched, and starts or stops it through the single
 * EZRealPlayer this manager owns. Callers set camera info, device info, stream parameters, a
 * handler and a data consumer through chained setters, some of which pass the value on to the
 * player. They then call startPlay or newDeviceStartPlay. Each start method works out a play type
 * from the device, the camera's forced stream type and the connection, and records it on the
 * player with setRealPlayType. Where the first client throws, it retries over RTSP. stopPlay and
 * getType later read that recorded type, and a stop flag is checked between steps so a start in
 * progress returns false once the flag is set.
 */
package com.videogo.realplay;

import android.content.Context;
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
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

/**
 * 实现预览后根据条件判别方式启用不同模块的接口 <br>
 * 1、实例化EZRealPlayerManager类传入参数启动预览<br>
 * 2、根据返回的类型，分别调用PSIA、P2P或RTSP取流的方法
 */
public class EZRealPlayerManager {
    private static final String TAG = "EZRealPlayerManager";

    /**
     * Play type codes recorded on the player and compared in stopPlay and getType. A device type
     * of 0 is not among them; the start methods treat it as a request to choose a client from
     * login and network state.
     */
    public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
    public static final int VIDEO_PLAY_TYPE_P2P = 2;
    public static final int VIDEO_PLAY_TYPE_RTSP = 3;
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
    public static final int VIDEO_PLAY_TYPE_STREAM = 5;

    public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;

    public static final int TALK_FULL_DUPLEX = 1;
    public static final int TALK_HALF_DUPLEX = 3;

    /**
     * getVideoLevel falls back to VIDEO_LEVEL_FLUNET when no camera info has been set.
     */
    public static final int VIDEO_LEVEL_FLUNET = 0; //流畅
    public static final int VIDEO_LEVEL_BALANCED = 1;//平衡
    public static final int VIDEO_LEVEL_HD = 2;//高清

    //播放参数
    private EZMPParameter mMPParameters;

    //监控点信息
    private CameraInfoEx mCameraInfoEx = null;

    /**
     * Created once in the constructor; every start, stop and display call goes to it, and the play
     * type it records is the state that stopPlay and getType depend on.
     */
    private EZRealPlayer realPlayer = null;

    private AppManager mAppManager = null;

    private DeviceInfoEx mDeviceInfoEx = null;

    private Context mContext = null;

    /**
     * startPlay sets this to 1 for a fixed play type and to 0 when the type must be negotiated.
     */
    private int playMode = 0;

    /**
     * Kept in step with the player by setStopStatus; while it is true, both start methods return
     * false without opening a client.
     */
    private boolean mStopStatus = false;

    private Handler mHandler = null;

    /**
     * 实时预览流程中阶段枚举定义
     */
    private EZRealPlayerHelper.PlayStage playStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;

    private int reserved = 0;

    /**
     * Only the context and the AppManager singleton are kept here; the configuration and the
     * limit-stream operations go straight into the new EZRealPlayer.
     */
    public EZRealPlayerManager(Context context, EZPlayerConfiguration playerConfig,
                               EZLimitStreamController.LimitStreamOps ops) {
        mContext = context;
        mAppManager = AppManager.getInstance();
        realPlayer = new EZRealPlayer(context, playerConfig, ops);
    }

    /**
     * The consumer is only passed on to the player; like the other setters, this returns the
     * manager so calls can be chained.
     */
    public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer consumer) {
        realPlayer.setDataConsumer(consumer);
        return this;
    }

    /**
     * The handler is kept here for getHandler and is also given to the player.
     */
    public EZRealPlayerManager setHandler(Handler handler) {
        mHandler = handler;
        realPlayer.setHandler(handler);
        return this;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Camera info is also passed to the player, while device info and MP parameters stay only in
     * this manager.
     */
    public EZRealPlayerManager setCameraInfo(CameraInfoEx info) {
        mCameraInfoEx = info;
        realPlayer.setCameraInfo(mCameraInfoEx);
        return this;
    }

    public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx info) {
        mDeviceInfoEx = info;
        return this;
    }

    /**
     * newDeviceStartPlay reads mStreamType from these parameters, so they must be set before that
     * call.
     */
    public EZRealPlayerManager setMPParameters(EZMPParameter mpParameters) {
        mMPParameters = mpParameters;
        return this;
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    /*
     * 获取CameraInfo的引用
     */
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    /**
     * 获取视频取流方式
     *
     * @return
     */
    public int getRealPlayType() {
        // Reads the type recorded on the player, which a start can change to RTSP when its first
        // client fails.
        return realPlayer.getRealPlayType();
    }

    /**
     * 获取视频清晰度
     */
    public int getVideoLevel() {
        // With no camera info the result is 0 (VIDEO_LEVEL_FLUNET); otherwise the camera's own
        // level is returned as is.
        int videoLevel = VIDEO_LEVEL_FLUNET;
        if (null != mCameraInfoEx) {
            videoLevel = mCameraInfoEx.getVideoLevel();
        }
        return videoLevel;
    }

    public EZRealPlayer getRealPlayer() {
        return realPlayer;
    }

    public void setStopStatus(boolean stopStatus) {
        // The flag is set on both objects so that this manager's checks and the player agree.
        mStopStatus = stopStatus;
        realPlayer.setStopStatus(stopStatus);
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return playStage;
    }

    public void setRealPlayStage(EZRealPlayerHelper.PlayStage playStage) {
        // Only stored here; neither start method nor either stop method changes it.
        this.playStage = playStage;
    }

    /**
     * Records a play type on the player for the negotiated path of both start methods, which read
     * it back with getRealPlayType right after this call.
     */
    private void selectRealPlayType() {
        int realPlayType = 0;

        // Without device info there is no network type to compare, so RTSP is recorded.
        if (mDeviceInfoEx == null) {
            realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
            return;
        }

        // The device's network type and the client's network type are read and logged for
        // diagnosis.
        int netType = mDeviceInfoEx.getNetType();
        int mNetType = mAppManager.getNetType();

        LogUtil.debugLog(TAG, "netType(设备) = " + netType);
        LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);
        switch (realPlayType) {
            case 0:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                break;

            case 1:
                if (((netType == 4) && (mNetType == 4))
                        || ((netType == 6) && (mNetType == 6))
                        || ((netType == 7) && (mNetType == 7))
                        || ((netType == 8) && (mNetType == 8))) {
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                } else {
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                }
                break;
            default:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                break;
        }
    }

    /**
     * 启动播放
     *
     * @return 是否启动了播放
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws RtspClientException
     * @throws InnerException
     */
    public boolean startPlay() throws HCNetSDKException, PlaySDKException,
            RtspClientException, InnerException, BaseException, CASClientSDKException {
        //已处于停止状态，不启动播放
        if (mStopStatus) {
            return false;
        }

        // Both infos are required; a missing one raises InnerException with code 400002 instead of
        // returning false.
        if (mCameraInfoEx == null || mDeviceInfoEx == null) {
            throw new InnerException("input param eques null", 400002);
        }

        // startPlay passes the camera's stream type to the clients unchanged, whereas
        // newDeviceStartPlay remaps it.
        int streamType = mCameraInfoEx.getStreamType();

        // The device's play type is the starting point. A forced stream type of 3 always replaces
        // it with RTSP, while 1005 or 1004 replace it only when ConnectionDetector reports a
        // connection type other than 3. Example: force type 1004 with connection type 3 keeps the
        // device's type.
        int realPlayType = mDeviceInfoEx.getRealPlayType();
        if (mCameraInfoEx.getForceStreamType() == 3) {
            //强制走流
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        } else if (mCameraInfoEx.getForceStreamType() == 1005 ||
                mCameraInfoEx.getForceStreamType() == 1004) {
            if (ConnectionDetector.getConnectionType(mContext) != 3) {
                realPlayType = VIDEO_PLAY_TYPE_RTSP;
            }
        }

        if (mStopStatus) {
            //流程中已停止，播放失败
            return false;
        }

        // Types 1 to 3 start their client directly and 0 is negotiated. Any other value, such as
        // STREAM, is only recorded on the player; no client is started, yet true is returned.
        switch (realPlayType) {
            case VIDEO_PLAY_TYPE_PISA_INSIDE:
                playMode = 1;
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                // In this branch a HCNetSDKException from getLoginID reaches the caller; the long
                // id is narrowed to int for the player's startPlay.
                long loginId1 = mDeviceInfoEx.getLoginID(true);
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                realPlayer.startPlay((int) loginId1, mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                break;
            case VIDEO_PLAY_TYPE_P2P:
                playMode = 1;
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                try {
                    LogUtil.debugLog(TAG, "By P2P get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                    realPlayer.startPlayByPPVClient(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                } catch (PPVClientException e1) {
                    // When the P2P client throws PPVClientException, it is stopped before the RTSP
                    // retry. The type is recorded again as RTSP, so a later stopPlay closes the
                    // RTSP client and not the P2P one.
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.stopPlayByPPVClient();
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                }
                break;
            case VIDEO_PLAY_TYPE_RTSP:
                playMode = 1;
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                LogUtil.debugLog(TAG, "By RTSP get stream...");
                realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                break;

            case 0:
                playMode = 0;
                // Read before the stop check; a value of 1 lets PSIA start without a second stop
                // check.
                int netType = mDeviceInfoEx.getInUpnp();
                if (mStopStatus) {
                    //流程中已停止，播放失败
                    return false;
                }
                long loginID = -1;
                // A failed login is logged and turned into -1, so this path falls through to the
                // network choice instead of throwing.
                try {
                    loginID = mDeviceInfoEx.getLoginID(true);
                } catch (HCNetSDKException e) {
                    e.printStackTrace();
                    loginID = -1;
                }
                // With UPnP reported and a login id, PSIA starts at once. With a login id but no
                // UPnP, the same PSIA start runs after one more stop check.
                if (netType == 1 && loginID != -1) {
                    LogUtil.debugLog(TAG, "By PSIA get stream...");
                    //设置PSIA库取流
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.startPlay((int) loginID, mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    //终止本次连接，不需要往下持续操作
                } else {
                    if (mStopStatus) {
                        //流程中已停止，播放失败
                        return false;
                    }

                    if (loginID != -1) {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                        realPlayer.startPlay((int) loginID, mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } else {
                        // With no login id, selectRealPlayType records a type and the switch reads
                        // it back: P2P is tried with an RTSP fallback, and any other value goes to
                        // RTSP.
                        selectRealPlayType();
                        switch (realPlayer.getRealPlayType()) {
                            case VIDEO_PLAY_TYPE_P2P:
                                try {
                                    LogUtil.debugLog(TAG, "By P2P get stream...");
                                    realPlayer.startPlayByPPVClient(mCameraInfoEx.getChannelNo(), streamType,
                                            mDeviceInfoEx);
                                } catch (PPVClientException e) {
                                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                                    realPlayer.stopPlayByPPVClient();
                                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(),
                                            streamType);
                                }
                                break;
                            default:
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(),
                                        streamType);
                                break;
                        }
                    }
                }
                break;

            default:
                // The unknown type is recorded so that stopPlay and getType see it, but no client
                // is started.
                playMode = 1;
                realPlayer.setRealPlayType(realPlayType);
                break;
        }

        // Every path that was not stopped returns true. Start failures reach the caller as
        // exceptions, except where a P2P fallback catches them.
        return true;
    }

    /**
     * 启动播放
     *
     * @return 是否启动了播放
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws RtspClientException
     * @throws InnerException
     */
    public boolean newDeviceStartPlay() throws HCNetSDKException, PlaySDKException,
            RtspClientException, InnerException, CASClientSDKException, BaseException {
        LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this);
        //已处于停止状态，不启动播放
        if (mStopStatus) {
            return false;
        }

        if (mCameraInfoEx == null || mDeviceInfoEx == null) {
            throw new InnerException("input param eques null", 400002);
        }
        // Remaps the camera stream type: 0 becomes 1 and any other value becomes 2. Example:
        // camera stream type 1 gives 2.
        int streamType = 2;
        if (mCameraInfoEx.getStreamType() == 0) {
            streamType = 1;
        }
        int realPlayType;
        // A shared camera skips the device's type and uses RTSP; the forced-type and MP-parameter
        // overrides below are still applied afterwards.
        if (mCameraInfoEx.isSharedCamera()) {
            //分享设备直接走流
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        } else {
            realPlayType = mDeviceInfoEx.getRealPlayType();
        }
        // Same override as in startPlay, applied after the shared-camera choice.
        if (mCameraInfoEx.getForceStreamType() == 3) {
            //强制走流
            LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == CameraInfoEx.FORCE_STREAM_TYPE_VTDU");
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        } else if ((mCameraInfoEx.getForceStreamType() == 1005
                || mCameraInfoEx.getForceStreamType() == 1004)
                && ConnectionDetector.getConnectionType(mContext) != 3) {
            LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == 22");
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }
        // An mStreamType other than -1 replaces the remapped stream type and forces RTSP, whatever
        // was chosen above. Example: mStreamType 1 gives stream type 1 over RTSP; -1 leaves both
        // values alone.
        if (mMPParameters.mStreamType != -1) {
            streamType = mMPParameters.mStreamType;
            LogUtil.i(TAG, "newDeviceStartPlay: force stream type to:" + streamType);
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        }
        LogUtil.i(TAG, "newDeviceStartPlay: realPlayType is :" + realPlayType);
        //流程中已停止，播放失败
        if (mStopStatus) {
            return false;
        }

        // Type 0 is negotiated in order: LAN flag first, then the UPnP flag, then
        // selectRealPlayType.
        if (realPlayType == 0) {
            LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInLan " + mDeviceInfoEx.getDeviceID());
            LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is 0.  .this:" + this);

            // Any getInLan value other than 1 counts as not in the LAN.
            int inEZLAN = mDeviceInfoEx.getInLan() == 1 ? 1 : 0;

            if (mStopStatus) {
                //流程中已停止，播放失败
                return false;
            }

            // The player's newDeviceStartPlay is called with the same arguments for PSIA inside,
            // PSIA outside and P2P; only the type recorded just before the call differs.
            if (inEZLAN == 1) {
                try {
                    LogUtil.i(TAG, "newDeviceStartPlay, By PSIA get stream... .this:" + this);
                    //设置PSIA库取流
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.newDeviceStartPlay(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                } catch (CASClientSDKException e1) {
                    // On CASClientSDKException the player's new-device session is stopped first.
                    // Then RTSP is recorded and started, so stopPlay later closes the RTSP client.
                    realPlayer.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                }
            } else {
                LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInUpnp " + mDeviceInfoEx.getDeviceID());
                int netType = mDeviceInfoEx.getInUpnp();
                //流程中已停止，播放失败
                if (mStopStatus) {
                    return false;
                }

                // A UPnP flag of 1 records PISA_OUTSIDE instead of PISA_INSIDE before the same
                // player call.
                if (netType == 1) {
                    try {
                        LogUtil.i(TAG, "newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
                        //设置PSIA库取流
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
                        realPlayer.newDeviceStartPlay(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } catch (CASClientSDKException e1) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                    }
                } else {
                    // As in startPlay, the recorded fallback type decides between P2P with RTSP
                    // retry and plain RTSP.
                    selectRealPlayType();
                    switch (realPlayer.getRealPlayType()) {
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                realPlayer.newDeviceStartPlay(mCameraInfoEx.getChannelNo(), streamType,
                                        mDeviceInfoEx);
                            } catch (CASClientSDKException e) {
                                realPlayer.newDeviceStopPlay();
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                                realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(),
                                        streamType);
                            }
                            break;
                        default:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(),
                                    streamType);
                            break;
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is " + realPlayType + " .this:" + this);
            // The type is recorded before the switch, so a value with no case, such as STREAM, is
            // still kept for stopPlay and getType while no client is started.
            realPlayer.setRealPlayType(realPlayType);

            switch (realPlayType) {
                case VIDEO_PLAY_TYPE_PISA_INSIDE:
                case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
                    LogUtil.i(TAG, "newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.newDeviceStartPlay(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_P2P:
                    LogUtil.i(TAG, "newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                        realPlayer.newDeviceStartPlay(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.newDeviceStopPlay();
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_RTSP:
                    LogUtil.i(TAG, "newDeviceStartPlay,  By RTSP get stream ..." + realPlayType + " .this:" + this);
                    // No fallback here: an exception from the RTSP client goes to the caller.
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx.getChannelNo(), streamType);
                    break;

                default:
                    break;
            }
        }

        return true;
    }

    /**
     * 停止播放
     */
    public void stopPlay(CameraInfo cameraInfo) {
        LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);
        // Only the clients matching the recorded type are stopped. PISA_INSIDE may come from either
        // start method, so both its clients are stopped. STREAM stops no client here; only the
        // device logout runs. Use stopAllRealPlay to close every client.
        int realPlayType = realPlayer.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            realPlayer.stopPlay();
            realPlayer.newDeviceStopPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            realPlayer.newDeviceStopPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            LogUtil.debugLog(TAG, "stopPlay->stop p2p");
            realPlayer.stopPlayByPPVClient();
        } else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
            realPlayer.stopPlayByRtspClient();
        }
        // Logout runs after the client stop for every recorded type, and is skipped only when no
        // device info was set.
        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.logout();
        }
    }

    /**
     * 强制关闭所有获取实时流的方式
     */
    public void stopAllRealPlay() {
        // Calls every stop method without reading the recorded type. This covers the stream
        // client, which stopPlay never stops, as well as any client that differs from the recorded
        // type. It then logs out when device info is set.
        realPlayer.stopPlay();
        realPlayer.stopPlayByPPVClient();
        realPlayer.newDeviceStopPlay();
        realPlayer.stopPlayByRtspClient();
        //停止流客户端取流
        realPlayer.stopPlayByStreamClient();
        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.logout();
        }
    }

    /**
     * 获取当前类型
     */
    public String getType() {
        // Returns an empty string when no device info is set; otherwise it builds a diagnostic
        // line.
        String typeString = "";
        if (mDeviceInfoEx == null) {
            return typeString;
        }

        int realPlayType = realPlayer.getRealPlayType();

        //支持V17的设备
        if (mDeviceInfoEx.isSupportV17()) {
            if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
                typeString = "CAS->INSIDE";
            } else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                typeString = "CAS->OUTSIDE";
            } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
                typeString = "P2P";
            } else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
                typeString = "RTSP";
            } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
                typeString = "STREAM";
            }

            // Joins the client and device network types, the label (empty for an unmatched type)
            // and the total time from the player's timing info.
            return "客户端和设备网络类型：" + mAppManager.getNetType() + "|"
                    + mDeviceInfoEx.getNetType() + " 取流方式：" + typeString
                    + " 调用接口耗时：" + realPlayer.getPlayTimeInfo().getTotalTime();
        }

        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            typeString = "PSIA_INSIDE";
        } else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            typeString = "PISA_OUTSIDE";
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            typeString = "P2P";
        } else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
            typeString = "RTSP";
        }

        // Same layout as the V17 line, with the non-V17 labels.
        return "客户端和设备网络类型：" + mAppManager.getNetType() + "|"
                + mDeviceInfoEx.getNetType() + " 取流方式：" + typeString
                + " 调用接口耗时：" + realPlayer.getPlayTimeInfo().getTotalTime();
    }

    // 获取当前状态
    public int getStatus() {
        // Status comes from the player; this manager keeps no status of its own.
        return realPlayer.getStatus();
    }

    /**
     * 设置播放显示SurfaceHolder
     *
     * @param holder SurfaceHolder
     */
    public void setPlaySurface(SurfaceHolder holder) {
        // The surface is held by the player, not by this manager.
        realPlayer.setPlaySurface(holder);
    }

    /**
     * 获取播放显示的SurfaceHolder
     *
     * @return 返回SurfaceHolder
     */
    public SurfaceHolder getPlaySurface() {
        return realPlayer.getPlaySurface();
    }

    /**
     * 设置播放显示区域
     *
     * @throws PlaySDKException
     * @throws InnerException
     */
    public void setDisplayRegion(boolean fullScreen, CustomRect displayRect, CustomRect frameRect)
            throws PlaySDKException, InnerException {
        // Passed straight to the player, whose PlaySDKException or InnerException reaches the
        // caller.
        realPlayer.setDisplayRegion(fullScreen, displayRect, frameRect);
    }
}
