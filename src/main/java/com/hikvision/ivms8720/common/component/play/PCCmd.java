package com.hikvision.ivms8720.common.component.play;

import com.framework.utils.Logger;
import com.framework.widget.CustomRect;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;

/**
 * 播放命令，控制播放BasePCReceiver.
 */
public class PCCmd {
    // 最长可以等待30秒
    public static int WAIT_COUNT = 600;
    /**
     * Polling interval in milliseconds; with WAIT_COUNT at 600 the stop thread waits at most 600 ×
     * 50 ms = 30 s.
     */
    public static int WAIT_SPACE = 50;
    private final String TAG = getClass().getSimpleName();

    /** 播放状态枚举 */
    public enum CommandStatus {
        /** 闲置状态 */
        IDLE,
        /** 正在开始 */
        STARTING,
        /** 开始失败 */
        STARTFAIL,
        /** 播放状态 */
        PLAYING,
        /** 正在停止 */
        STOPING
    }

    /**
     * Written by the start thread and by stopTask; readers such as isPlaying take
     * mCommandStatusLock, but setCommandStatus itself does not.
     */
    private CommandStatus mCommandStatus = CommandStatus.IDLE;
    private Object mCommandStatusLock = new Object();
    /**
     * Set once by startTask and never cleared, so a PCCmd can be started only once; a new switch
     * or replay needs a new instance.
     */
    protected boolean mStartAction = false;
    /**
     * Also never cleared; once stopTask has run, the start thread neither reports nor changes the
     * status, and a second stopTask call does nothing.
     */
    protected boolean mStopAction = false;
    /** Set by the start thread once the receiver start has returned or been skipped. */
    private volatile boolean mStartDone = false;
    protected OnCommandStatusListener mOnCommandListener = null;
    /** 内部接收对象 */
    private BasePCReceiver mReceiver = null;
    private OnTrafficListener mTrafficListener = null;

    /**
     * 播放命令开始、停止完成监听
     */
    public interface OnCommandStatusListener {
        /**
         * 开始完成
         * @param isSucc 是否成功
         * @param errCode 最近的错误码
         * @param receiver 内部接收对象
         */
        void onStartCommandFinishBG(boolean isSucc, int errCode, BasePCReceiver receiver);

        /**
         * 停止完成
         * @param receiver 内部接收对象
         */
        void onStopCommandFinishBG(BasePCReceiver receiver);
    }

    public interface OnTrafficListener {
        /**
         * 流量信息.
         */
        long onTraffice();
    }

    /**
     * The traffic listener reads from the receiver passed here, so the receiver must not be null.
     */
    public PCCmd(BasePCReceiver receiver) {
        mReceiver = receiver;
        mTrafficListener = new OnTrafficListener() {
            @Override
            public long onTraffice() {
                return mReceiver.getTraffic();
            }
        };
    }

    /**
     * 开始播放
     */
    public synchronized void startTask() {
        // Only the first call starts a thread; later calls return without effect or callback.
        if (!mStartAction) {
            mStartAction = true;
            setCommandStatus(CommandStatus.STARTING);
            new Thread() {
                public void run() {
                    boolean result = false;
                    // Skips the receiver start entirely if a stop was requested before this thread
                    // got to run.
                    if (!mStopAction) {
                        result = mReceiver.start();
                    }
                    mStartDone = true;
                    // stopTask sets mStopAction and aborts under this same lock, so the start
                    // result is either reported before the stop begins or not reported at all. The
                    // listener never sees a start result after a stop.
                    synchronized (getCommandStatusLock()) {
                        if (!mStopAction) {
                            if (result) {
                                setCommandStatus(CommandStatus.PLAYING);
                            } else {
                                // A failed start goes back to IDLE, not STARTFAIL, so PlayWindow
                                // treats it like an idle command and starts the next one directly.
                                setCommandStatus(CommandStatus.IDLE);
                            }
                            if (null != mOnCommandListener) {
                                int errCode = ErrorsManager.getInstance().getLastError();
                                // Runs on the background start thread, not the UI thread;
                                // PlayWindow posts it to the main handler.
                                mOnCommandListener.onStartCommandFinishBG(result, errCode, getReceiver());
                            }
                        }
                    }
                };
            }.start();
        }
    }

    /**
     * 停止播放
     */
    public synchronized void stopTask() {
        // Ignored unless startTask has already run, and ignored when repeated.
        if (mStartAction && (!mStopAction)) {
            synchronized (getCommandStatusLock()) {
                mStopAction = true;
                // abort is called while holding the status lock so a start that is still blocking
                // can be interrupted before the status becomes STOPING.
                mReceiver.abort();
                setCommandStatus(CommandStatus.STOPING);
            }
            new Thread() {
                public void run() {
                    int i = 0;
                    for (; i < WAIT_COUNT; i++) {
                        // Leaves the loop as soon as the start thread is done with the receiver
                        // start. After about 30 s of polling, it logs a warning and returns without
                        // calling stop or the stop listener.
                        if (mStartDone) {
                            break;
                        } else {
                            try {
                                Thread.sleep(WAIT_SPACE);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (WAIT_COUNT - 1 == i) {
                                Logger.warn(TAG, "不应该发生，开启预览阻塞!", new Throwable("不应该发生，开启预览阻塞!"));
                                return;
                            }
                        }
                    }
                    // The stop and its callback run on this background thread; the callback fires
                    // even if the start failed or was skipped.
                    mReceiver.stop();
                    if (null != mOnCommandListener) {
                        mOnCommandListener.onStopCommandFinishBG(getReceiver());
                    }
                };
            }.start();
        }
    }

    /**
     * 暂停播放.
     * @return true暂停成功，false：暂停失败
     */
    public boolean pause() {
        return mReceiver.pause();
    }

    /**
     * 恢复播放
     * @return true恢复成功，false：恢复失败
     */
    public boolean resume() {
        return mReceiver.resume();
    }

    /**
     * 快进
     * @return true快进成功，false：快进失败
     */
    public boolean fastForward() {
        return mReceiver.fastForward();
    }

    /**
     * 慢进
     * @return true慢进成功，false：慢进失败
     */
    public boolean slowForward() {
        return mReceiver.slowForward();
    }

    /**
     * 抓拍
     * @return true抓拍成功，false：抓拍失败
     */
    public boolean capture() {
        return mReceiver.capture();
    }

    /**
     * 开始录像
     * @return true开始录像成功，false：开始录像失败
     */
    public boolean startRecord() {
        return mReceiver.startRecord();
    }

    /**
     * 停止录像
     * @return true停止录像成功，false：停止录像失败
     */
    public boolean stopRecord() {
        return mReceiver.stopRecord();
    }

    /**
     * 打开声音
     * @return true打开声音成功，false：打开声音失败
     */
    public boolean openAudio() {
        return mReceiver.openAudio();
    }

    /**
     * 关闭声音
     * @return true关闭声音成功，false：关闭声音失败
     */
    public boolean closeAudio() {
        return mReceiver.closeAudio();
    }

    /**
     * 设置数字变焦
     * @param isOpen true表示开启，false表示关闭
     * @param selectRect 选中区域的坐标和宽高信息
     * @param wndRect 播放窗口的坐标和宽高信息
     * @return true:设置成功，false:设置失败
     */
    public boolean setDisplayRegion(boolean isOpen, CustomRect selectRect, CustomRect wndRect) {
        return mReceiver.setDisplayRegion(isOpen, selectRect, wndRect);
    }

    /**
     * 云台控制
     * @param openFlag 用来判断是打开还是关闭， true:打开，false: 关闭
     * @param controlType 控制命令类型
     * @param speed 速度
     * @return boolean 正常返回成功，失败返回false
     */
    public boolean ptzCtrl(boolean openFlag, int controlType, int speed) {
        return mReceiver.ptzCtrl(openFlag, controlType, speed);
    }

    /**
     * 预置点控制
     * @param presetId 预置点编号
     * @param controlType 控制命令类型
     * @return boolean 正常返回成功，异常返回false
     */
    public boolean ptzPresetCtrl(int presetId, int controlType) {
        return mReceiver.ptzPresetCtrl(presetId, controlType);
    }

    /**
     * 获取内部接收对象.
     */
    public BasePCReceiver getReceiver() {
        return mReceiver;
    }

    /**
     * Not synchronized; callers that need a consistent view with mStopAction hold
     * getCommandStatusLock().
     */
    public void setCommandStatus(CommandStatus commandStatus) {
        mCommandStatus = commandStatus;
    }

    public CommandStatus getCommandStatus() {
        return mCommandStatus;
    }

    public Object getCommandStatusLock() {
        return mCommandStatusLock;
    }

    public void setOnCommandStatusListener(OnCommandStatusListener listener) {
        mOnCommandListener = listener;
    }

    /**
     * 当前是否正在播放
     * @return true 播放中; false 未在播放
     */
    public boolean isPlaying() {
        // Takes the same lock as the start and stop threads, so it never sees a status
        // mid-transition within those blocks.
        synchronized (getCommandStatusLock()) {
            return (getCommandStatus() == CommandStatus.PLAYING);
        }
    }
}
