// Stand-in for the vendor cloud video SDK's two-way talk (com.videogo.voicetalk), written from
// its caller EZRealPlayerHelper. The stand-in device has no audio: a talk starts when the camera's
// device supports talk, and stops on request.
package com.videogo.voicetalk;

import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.realplay.EZRealPlayerHelper;

/**
 * Keeps talk state in flags only: startVoiceTalk opens no session with the device, unlike the
 * SDK's manager. It succeeds once a device was found that reports talk support 1 and is online.
 */
public class EZVoiceTalkManager {

    private final Handler mHandler;
    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    private EZRealPlayerHelper.PlayStage mStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    private boolean mStopStatus;
    private boolean mTalking;
    private CameraInfoEx mCameraInfoEx;
    private DeviceInfoEx mDeviceInfoEx;

    public EZVoiceTalkManager(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public synchronized EZRealPlayerHelper.PlayStage getVoiceTalkStage() {
        return mStage;
    }

    public synchronized void setVoiceTalkStage(EZRealPlayerHelper.PlayStage stage) {
        mStage = stage;
    }

    public synchronized boolean getStopStatus() {
        return mStopStatus;
    }

    public synchronized void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
    }

    /** Takes the camera and looks up its device; the device stays null when it is not known. */
    public void setCameraInfo(CameraInfoEx cameraInfoEx, int talkPriority) {
        // talkPriority is ignored here.
        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = null;
        if (cameraInfoEx != null) {
            try {
                mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
            } catch (InnerException e) {
                mDeviceInfoEx = null;
            }
        }
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    public synchronized void startVoiceTalk() throws BaseException {
        if (mCameraInfoEx == null || mDeviceInfoEx == null) {
            throw new InnerException("no camera to talk to", 400001);
        }
        if (mDeviceInfoEx.getSupportTalk() != 1 || !mDeviceInfoEx.isOnline()) {
            throw new InnerException("device does not take talk", 400004);
        }
        mTalking = true;
    }

    public synchronized void setVoiceTalkStatus(boolean talking) {
        mTalking = talking;
    }

    public synchronized void stopAllTalk() {
        mTalking = false;
    }
}
