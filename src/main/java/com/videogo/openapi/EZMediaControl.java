/*
 * Fronts either live viewing or recorded playback for one session, with the mode fixed once by the
 * play type in the EZMPParameter passed to the constructor. Type 0 builds a RealPlayerManager
 * configured with those parameters, type 1 builds a RemotePlayBackManager and fetches the
 * RemotePlayBackHelper for the application, and any other value builds neither. Shared calls such
 * as surface, handler and sound check the type and route to whichever manager exists, doing
 * nothing for an unknown type. Live-only and playback-only methods call their manager without that
 * check, so using one in the other mode throws NullPointerException.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;

import java.util.Calendar;
import java.util.List;

/**
 * EZOpenSDK 管理类,用于开启实况或播放录像的管理控制
 */

public class EZMediaControl {
    /**
     * Copied from the parameters once and never changed, so a session cannot switch between live
     * (0) and playback (1).
     */
    private int mPlayType = 0;
    /**
     * Non-null only in live mode.
     */
    private RealPlayerManager realPlayerManager;
    /**
     * This field and the helper below are non-null only in playback mode; the helper's pause,
     * resume and start calls are always handed this manager.
     */
    private RemotePlayBackManager remotePlayBackManager = null;
    private RemotePlayBackHelper remotePlayBackHelper = null;
    private Context mContext;

    /**
     * 根据播放类型创建实况或回放管理器
     */
    public EZMediaControl(android.content.Context context, EZMPParameter parme, Application application) {
        mPlayType = parme.mPlayType;
        mContext = context;
        if (mPlayType == 0) {
            realPlayerManager = new RealPlayerManager(mContext);
            // Only the live manager receives the parameters; in playback mode they contribute
            // nothing but the play type.
            realPlayerManager.setMPParameters(parme);
        } else if (mPlayType == 1) {
            remotePlayBackManager = new RemotePlayBackManager(mContext);
            remotePlayBackHelper = RemotePlayBackHelper.getInstance(application);
        }
    }

    /**
     * 设置实况数据传输callback
     */
    public void setDataConsumer(EZPlayDataConsumer dataConsumer) {
        // Ignored outside live mode, so a consumer set in playback mode is never registered.
        if (mPlayType == 0)
            realPlayerManager.setDataConsumer(dataConsumer);
    }

    /**
     * 设置录像数据传输callback
     */
    public void setBackDataConsumer(EZPlaybackDataConsumer backDataConsumer) {
        if (mPlayType == 1)
            remotePlayBackManager.setBackDataConsumer(backDataConsumer);
    }

    /**
     * 设置观看的surface
     */
    public void setPlaySurface(SurfaceHolder holder) {
        // Both branches forward the same holder; for any other play type the surface is dropped.
        if (mPlayType == 0)
            realPlayerManager.setPlaySurface(holder);
        else if (mPlayType == 1)
            remotePlayBackManager.setPlaySurface(holder);
    }

    /**
     * 设置MessageHandler
     */
    public void setHandler(Handler handler) {
        if (mPlayType == 0)
            realPlayerManager.setHandler(handler);
        else if (mPlayType == 1)
            remotePlayBackManager.setHandler(handler);
    }

    public boolean startAdPlay() {
        // Not guarded by mPlayType, so this and the other live-only calls below require live mode.
        return realPlayerManager.startAdPlay();
    }

    /**
     * 停止广告播放
     */
    public void stopAdPlay() {
        realPlayerManager.stopAdPlay();
    }

    public boolean newDeviceStartPlay() throws HCNetSDKException, PlaySDKException, RtspClientException, InnerException, CASClientSDKException, BaseException {
        // Exceptions from the live manager's start path pass through unchanged.
        return realPlayerManager.newDeviceStartPlay();
    }

    /**
     * 开始播放
     */
    public boolean startPlay() throws HCNetSDKException, PlaySDKException, RtspClientException, InnerException, BaseException, CASClientSDKException {
        return realPlayerManager.startPlay();
    }

    /**
     * 停止实况播放
     */
    public void stopAllRealPlay() {
        realPlayerManager.stopAllRealPlay();
    }

    public int getRealPlayType() {
        return realPlayerManager.getRealPlayType();
    }

    public String getType() {
        return realPlayerManager.getType();
    }

    /**
     * 打开声音
     */
    public void openSound() {
        if (mPlayType == 0)
            realPlayerManager.openSound();
        else if (mPlayType == 1)
            remotePlayBackManager.openSound();
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        if (mPlayType == 0)
            realPlayerManager.closeSound();
        else if (mPlayType == 1)
            remotePlayBackManager.closeSound();
    }

    /**
     * 获取回放视频的当前OSD时间,非回放时返回null
     */
    public Calendar getOSDTime() {
        if (mPlayType == 1)
            return remotePlayBackManager.getOSDTime();
        // Reached in live mode or with an unknown type, so callers must check for null before
        // using the time.
        return null;
    }

    /**
     * 空实现,不做任何操作
     */
    public void startRemotePlayBackTask(String strDeviceSerial, Calendar startTime, Calendar endTime) {
    }

    /**
     * 空实现,不做任何操作
     */
    public void stopRemotePlayBackTask() {
    }

    /**
     * 获取录像文件信息列表
     */
    public List<RemoteFileInfo> getRemoteFileInfoList() {
        // Unguarded, so it requires playback mode.
        return remotePlayBackManager.getRemoteFileInfoList();
    }

    public void pauseRemotePlayBackTask() {
        // Forwards this session's manager to the helper; in live mode the helper is null and the
        // call throws NullPointerException.
        remotePlayBackHelper.pauseRemotePlayBackTask(remotePlayBackManager);
    }

    public void resumeRemotePlayBackTask() {
        remotePlayBackHelper.resumeRemotePlayBackTask(remotePlayBackManager);
    }

    public void startEncryptRemotePlayBackTask(Context context, String strDeviceSerial, Calendar startTime, Calendar endTime, int startIndex, int endIndex, int speed) {
        // Uses the caller's Context rather than the one stored at construction, and passes serial,
        // time window, index range and speed through unchanged.
        remotePlayBackHelper.startEncryptRemotePlayBackTask(context, remotePlayBackManager, strDeviceSerial, startTime, endTime, startIndex, endIndex, speed);
    }
}
