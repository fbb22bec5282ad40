/*
 * Routes live-view and playback requests from the UI to one play window per SurfaceView and relays
 * their results back. A start builds a receiver for the surface, wraps it in a PCCmd and hands it
 * to the window found for that SurfaceView, creating the window if none exists; a stop asks that
 * window to stop its first command. Control calls such as capture or PTZ find the window's first
 * queued command and call it directly. Events from receivers and windows pass through inner
 * listeners built in the constructor, which forward them to the UI listeners given to the setters.
 */
package com.hikvision.ivms8720.common.component.play;

import android.os.Handler;
import android.view.SurfaceView;

import com.framework.widget.CustomRect;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver.OnOSDTimeListener;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver.OnPlayEndListener;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver.OnPlayExceptionListener;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver.OnRecordExceptionListener;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 直播，回放对外接口，单例
 */
public class PlayBusiness implements IPlayBusiness {
    /** 直播单例 */
    private static PlayBusiness mLiveviewSingleton = null;
    /** 回放单例 */
    private static PlayBusiness mPlaybackSingleton = null;
    /** 播放窗口列表 */
    private final ArrayList<PlayWindow> mPlayWindowList = new ArrayList<PlayWindow>();
    /** 录像时存储空间不够派发出去给UI监听录像异常的监听 */
    private OnRecordExceptionListener mOnRecordExceptionListenerOut = null;
    /** 播放状态派发给UI */
    private OnPlayStatusListener mOnPlayStatusListenerOut = null;
    /** OSD时间监听派发给UI */
    private OnOSDTimeListener mOnOSDTimeListenerOut = null;
    /** 播放窗口状态监听 */
    private PlayWindow.OnWindowListener mOnWindowListenerIn = null;
    /** 播放完毕从内部播放类派发给本类的监听 */
    private OnPlayEndListener mOnPlayEndListenerIn = null;
    /** OSD时间监听从内部播放类派发给本类的监听 */
    private OnOSDTimeListener mOnOSDTimerListenerIn = null;
    /** 播放异常监听从内部播放类派发给本类的监听 */
    private OnPlayExceptionListener mPlayExceptionListenerIn = null;
    /** 录像时存储空间不够从内部播放类派发给本类的监听 */
    private OnRecordExceptionListener mOnRecordExceptionListenerIn = null;
    /**
     * Taken once in the constructor and passed to every receiver and window this instance creates.
     */
    private Handler mMainHandler = null;

    /**
     * Private, so instances come only from the two factory methods. The inner listeners are built
     * once here and shared by every receiver and window of this instance; they read the UI
     * listener fields when an event fires, so a listener set later still gets the events.
     */
    private PlayBusiness() {
        mMainHandler = MyApplication.getInstance().getHandler();

        // Window events arrive here through PlayWindow's handler posts; start and restart are
        // passed on to the UI listener if one is set, otherwise they are dropped.
        mOnWindowListenerIn = new PlayWindow.OnWindowListener() {
            @Override
            public void onStartFinishUI(final boolean succ, final int errCode, final BasePCReceiver receiver) {
                if (null != mOnPlayStatusListenerOut) {
                    mOnPlayStatusListenerOut.onStartFinishUI(succ, errCode, receiver);
                }
            }

            // Called on the main thread once a window's stop has finished and its queue holds no
            // further command to restart. The stop is not forwarded to the UI listeners: the
            // caller of stop sets the stopped window's state itself.
            @Override
            public void onStopFinishUI(final BasePCReceiver receiver) {
                // 命令队列已空时移除该播放窗口
                PlayWindow closeActionWindow = searchWindow(receiver.getSurfaceView());
                // Only a window whose queue is still empty when this runs is removed, so a window
                // that holds a command again keeps it.
                if (null != closeActionWindow && closeActionWindow.getActionListSize() == 0) {
                    synchronized (mPlayWindowList) {
                        mPlayWindowList.remove(closeActionWindow);
                    }
                }
            }

            // Sent when the window has started its waiting command after a stop; the start result
            // of that command comes later through onStartFinishUI.
            @Override
            public void onReStartUI(final BasePCReceiver receiver) {
                if (null != mOnPlayStatusListenerOut) {
                    mOnPlayStatusListenerOut.onReStartUI(receiver);
                }
            }
        };

        // These listeners are attached to each playback receiver in startPlayback, while live view
        // attaches only the record-exception one.
        mOnPlayEndListenerIn = new OnPlayEndListener() {
            @Override
            public void onPlayEndUI(BasePCReceiver receiver) {
                if (null != mOnPlayStatusListenerOut) {
                    mOnPlayStatusListenerOut.onPlayFinishedUI(receiver);
                }
            }
        };

        mOnOSDTimerListenerIn = new OnOSDTimeListener() {
            @Override
            public void onOSDTimerUI(BasePCReceiver receiver) {
                if (null != mOnOSDTimeListenerOut) {
                    mOnOSDTimeListenerOut.onOSDTimerUI(receiver);
                }
            }
        };
        mPlayExceptionListenerIn = new OnPlayExceptionListener() {
            @Override
            public void onPlayExceptionUI(BasePCReceiver receiver) {
                if (null != mOnPlayStatusListenerOut) {
                    mOnPlayStatusListenerOut.onPlayExceptionUI(receiver);
                }
            }
        };
        mOnRecordExceptionListenerIn = new OnRecordExceptionListener() {
            @Override
            public void onNoSpaceUI(BasePCReceiver receiver) {
                if (null != mOnRecordExceptionListenerOut) {
                    mOnRecordExceptionListenerOut.onNoSpaceUI(receiver);
                }
            }
        };
    }

    /**
     * Live view and playback each get their own lazily created instance, with a separate window
     * list and separate UI listeners; the static lock means concurrent first calls create one
     * instance.
     */
    public synchronized static IPlayBusiness getLiveViewInstance() {
        if (mLiveviewSingleton == null) {
            mLiveviewSingleton = new PlayBusiness();
        }
        return mLiveviewSingleton;
    }

    /**
     * Same pattern as the live-view instance and kept apart from it.
     */
    public synchronized static IPlayBusiness getPlaybackInstance() {
        if (mPlaybackSingleton == null) {
            mPlaybackSingleton = new PlayBusiness();
        }
        return mPlaybackSingleton;
    }

    @Override
    public void startLiveView(SurfaceView surfaceView, BaseDevice mDevice, LocalChannel channel) {
        // Every call builds a new receiver and command even if the surface is already playing; the
        // window decides whether the old command must stop first.
        LiveViewReceiver mVideoReceiver = new LiveViewReceiver(surfaceView, mDevice, channel, mMainHandler);
        mVideoReceiver.setOnRecordExceptionListener(mOnRecordExceptionListenerIn);
        PCCmd pcCmd = new PCCmd(mVideoReceiver);
        startPlay(pcCmd);
    }

    @Override
    public void startPlayback(SurfaceView surfaceView, BaseDevice mDevice, LocalChannel channel, Calendar btime,
            Calendar etime, boolean isUseStore) {

        // The begin and end times are handed to the receiver unchanged; no range check is made
        // here.
        PlaybackReceiver mPlaybackReceiver = new PlaybackReceiver(surfaceView, mDevice, channel, btime, etime,
                isUseStore, mMainHandler);
        mPlaybackReceiver.setOnPlayEndListener(mOnPlayEndListenerIn);
        mPlaybackReceiver.setOSDTimerListener(mOnOSDTimerListenerIn);
        mPlaybackReceiver.setPlayExceptionListener(mPlayExceptionListenerIn);
        mPlaybackReceiver.setOnRecordExceptionListener(mOnRecordExceptionListenerIn);
        PCCmd pcCmd = new PCCmd(mPlaybackReceiver);
        startPlay(pcCmd);
    }

    @Override
    public PCCmd stop(SurfaceView surfaceView, boolean isCloseCall) {
        // Returns the window's first command, the one being stopped, or null when the surface has
        // no window or its queue is empty; isCloseCall does not change the result.
        return stopPlay(surfaceView);
    }

    @Override
    public void stop(BaseDevice device, boolean isCloseCall) {
        // 暂未实现
    }

    @Override
    public boolean capture(SurfaceView surfaceView) {
        boolean result = false;
        // During a switch the first command is the old one still being stopped, so this and the
        // control methods below act on it until its stop finishes; when the old command was idle,
        // the new one is first right away.
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.capture();
        }
        return result;
    }

    @Override
    public boolean startRecord(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.startRecord();
        }
        return result;
    }

    @Override
    public boolean stopRecord(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.stopRecord();
        }
        return result;
    }

    @Override
    public boolean openAudio(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.openAudio();
        }
        return result;
    }

    @Override
    public boolean closeAudio(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.closeAudio();
        }
        return result;
    }

    @Override
    public boolean pause(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.pause();
        }
        return result;
    }

    @Override
    public boolean resume(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.resume();
        }
        return result;
    }

    @Override
    public boolean fastForward(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.fastForward();
        }
        return result;
    }

    @Override
    public boolean slowForward(SurfaceView surfaceView) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.slowForward();
        }
        return result;
    }

    @Override
    public boolean setDisplayRegion(SurfaceView surfaceView, boolean isOpen, CustomRect selectRect,
            CustomRect wndRect) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.setDisplayRegion(isOpen, selectRect, wndRect);
        }
        return result;
    }

    @Override
    public boolean ptzCtrl(SurfaceView surfaceView, boolean open, int controlType, int speed) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.ptzCtrl(open, controlType, speed);
        }
        return result;
    }

    @Override
    public boolean ptzPresetCtrl(SurfaceView surfaceView, int presetIndex, int controlType) {
        boolean result = false;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            result = pcCmd.ptzPresetCtrl(presetIndex, controlType);
        }
        return result;
    }

    /**
     * Device and channel come from the first command's receiver, so during a switch they describe
     * the old stream.
     */
    @Override
    public BaseDevice getDevice(SurfaceView surfaceView) {
        BaseDevice mDevice = null;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            mDevice = pcCmd.getReceiver().getDevice();
        }
        return mDevice;
    }

    @Override
    public BaseChannel getChannel(SurfaceView surfaceView) {
        BaseChannel channel = null;
        PCCmd pcCmd = getWorkingAction(surfaceView);
        if (null != pcCmd) {
            channel = pcCmd.getReceiver().getChannel();
        }
        return channel;
    }

    /**
     * Passing null stops forwarding, because each inner listener checks its field before every
     * call.
     */
    @Override
    public void setOnRecordExceptionListener(OnRecordExceptionListener l) {
        mOnRecordExceptionListenerOut = l;
    }

    @Override
    public void setOnPlayStatusListener(OnPlayStatusListener l) {
        mOnPlayStatusListenerOut = l;
    }

    @Override
    public void setOnOSDTimeListener(OnOSDTimeListener l) {
        mOnOSDTimeListenerOut = l;
    }

    /**************************** private function ******************************/
    private PlayWindow startPlay(PCCmd pcCmd) {
        // Lookup, creation and the window's start all run under the list lock, so two starts on
        // one surface cannot create two windows; searchWindow takes the same lock again, which
        // Java monitors allow.
        synchronized (mPlayWindowList) {
            PlayWindow playWindow = searchWindow(pcCmd.getReceiver().getSurfaceView());
            // 为空说明此SurfaceView还没有对应的播放窗口
            if (null == playWindow) {
                playWindow = new PlayWindow(pcCmd.getReceiver().getSurfaceView(), mMainHandler);
                mPlayWindowList.add(playWindow);
            }
            // Set on every start, so a window found again after a stop always reports this start.
            playWindow.setOnWindowListener(mOnWindowListenerIn);
            // The window decides whether this command starts now or after the current one stops.
            playWindow.startPlay(pcCmd);
            return playWindow;
        }
    }

    private PCCmd stopPlay(final SurfaceView surfaceView) {
        synchronized (mPlayWindowList) {
            PCCmd pcCmd = null;
            // Without a window the surface has nothing to stop and null is returned.
            PlayWindow closeActionWindow = searchWindow(surfaceView);
            if (closeActionWindow != null) {
                // Attaching first means onStopFinishUI removes the window once its queue is
                // empty; the UI listeners are not told of this stop.
                closeActionWindow.setOnWindowListener(mOnWindowListenerIn);
                pcCmd = closeActionWindow.stopPlay();
            }
            return pcCmd;
        }
    }

    /**
     * 根据SurfaceView获取正在执行的一个或多个命令的第一个命令
     */
    private PCCmd getWorkingAction(SurfaceView surfaceView) {
        PCCmd action = null;
        PlayWindow currentWindow = searchWindow(surfaceView);
        if (null != currentWindow) {
            // Null when the window's queue is empty, so callers return their default result.
            action = currentWindow.getFirstAction();
        }
        return action;
    }

    /**
     * 根据SurfaceView查找对应的播放窗口
     */
    private PlayWindow searchWindow(final SurfaceView surfaceView) {
        synchronized (mPlayWindowList) {
            PlayWindow findPlayWindow = null;
            for (PlayWindow playWindow : mPlayWindowList) {
                // Matches by reference, so a different SurfaceView object gets its own window;
                // creation happens only under startPlay's locked check, so at most one window
                // exists per surface.
                if (playWindow.getSurfaceView() == surfaceView) {
                    findPlayWindow = playWindow;
                    break;
                }
            }
            return findPlayWindow;
        }
    }
}
