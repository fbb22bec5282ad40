/*
 * Keeps the command queue of one SurfaceView so that a new start waits until the previous command
 * has stopped. Index 0 holds the command that is started or stopping, and during a switch one more
 * command waits behind it without having been started. PCCmd reports start and stop on its own
 * threads; init turns these into handler posts, and onStopFinishUI then either reports the stop or
 * starts the waiting command. Every queue access is synchronized on the list.
 */
package com.hikvision.ivms8720.common.component.play;

import android.os.Handler;
import android.view.SurfaceView;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.common.component.play.PCCmd.OnCommandStatusListener;

import java.util.ArrayList;

/**
 * 对每个播放窗口进行管理,当处于switch的时候,队列中会有两个命令,前一个停止后只开始最后一个
 */
public class PlayWindow {
    private final String TAG = getClass().getSimpleName();
    /** 播放命令 */
    private final ArrayList<PCCmd> mPlayActionList = new ArrayList<>();
    /** 播放窗口 */
    private SurfaceView mSurfaceView = null;
    /** 窗口监听 */
    private OnWindowListener mOnWindowListenerOut = null;
    /**
     * Given to every command this window starts, so each command's results come back through the
     * posts built in init.
     */
    private OnCommandStatusListener mOnActionListenerIn = null;
    /** 主线程Handler */
    private Handler mMainHandler = null;

    public interface OnWindowListener {
        /**
         * 播放成功和失败回调
         * @param isSuccess 是否成功
         * @param receiver 播放接收器
         */
        void onStartFinishUI(boolean isSuccess, int errCode, BasePCReceiver receiver);

        /**
         * 停止接收器结束回调并且任务队列已经空
         * @param receiver 播放接收器
         */
        void onStopFinishUI(BasePCReceiver receiver);

        /**
         * 重新开始
         * @param receiver 播放接收器
         */
        void onReStartUI(BasePCReceiver receiver);
    }

    /**
     * 每个播放窗口的命令队列管理
     * @param surfaceView 播放surfaceview窗口
     */
    public PlayWindow(SurfaceView surfaceView, Handler mainHandler) {
        mSurfaceView = surfaceView;
        mMainHandler = mainHandler;
        init();
    }

    /**
     * 开始播放接口
     * @param pcCmd PCCmd对象
     */
    public void startPlay(final PCCmd pcCmd) {
        synchronized (mPlayActionList) {
            pcCmd.setOnCommandStatusListener(mOnActionListenerIn);
            // 做switch操作,如果队列中已有命令,根据其状态决定是否先停止
            if (mPlayActionList.size() > 0) {
                // Only the head matters: a command queued behind it was never started and is
                // dropped by the clear. Example: A playing, start B gives [A, B] with A stopping;
                // a start of C before A stops finds A in STOPING and gives [A, C], so B never
                // runs.
                final PCCmd firstcmd = mPlayActionList.get(0);
                mPlayActionList.clear();
                Logger.info(TAG, " startPlay1 A status: " + firstcmd.getCommandStatus());
                switch (firstcmd.getCommandStatus()) {
                // 闲置状态: 直接开始新命令
                case IDLE:
                    // An idle head has no stream to stop, so it is dropped and the new command
                    // starts now.
                    pcCmd.startTask();
                    break;
                // 正在开始: 停止旧命令
                case STARTING:
                    mPlayActionList.add(firstcmd);
                    // The new command is not started here; onStopFinishUI starts it once this stop
                    // completes, and PCCmd makes the stop wait until a start in progress has
                    // returned.
                    stopAction(firstcmd);
                    break;
                // 播放状态: 停止旧命令
                case PLAYING:
                    mPlayActionList.add(firstcmd);
                    stopAction(firstcmd);
                    break;
                // 正在停止: 等待停止完成
                case STOPING:
                    // Already stopping, so another stop would do nothing; the new command only
                    // waits behind it.
                    mPlayActionList.add(firstcmd);
                    break;
                }
            } else {
                pcCmd.startTask();
            }
            Logger.info(TAG, " startPlay1 B size: " + mPlayActionList.size());
            // Added last in every branch, so the newest request is the tail that onStopFinishUI
            // starts.
            mPlayActionList.add(pcCmd);
        }
    }

    /**
     * 停止播放接口
     */
    public PCCmd stopPlay() {
        synchronized (mPlayActionList) {
            if (mPlayActionList.size() <= 0) {
                return null;
            } else {
                // Only the head is kept and stopped, dropping any waiting command, so the finished
                // stop finds one entry and is reported as a stop rather than a restart; a head
                // already stopping is returned without a second stop, since PCCmd ignores it.
                PCCmd cmd = mPlayActionList.get(0);
                mPlayActionList.clear();
                mPlayActionList.add(cmd);
                stopAction(cmd);
                return cmd;
            }
        }
    }

    public int getActionListSize() {
        synchronized (mPlayActionList) {
            return mPlayActionList.size();
        }
    }

    public PCCmd getFirstAction() {
        synchronized (mPlayActionList) {
            if (mPlayActionList.size() > 0) {
                return mPlayActionList.get(0);
            } else {
                return null;
            }
        }
    }

    public void setOnWindowListener(OnWindowListener l) {
        Logger.info(TAG, this + ":setOnWindowListener:" + l);
        mOnWindowListenerOut = l;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    private void onStartFinishUI(boolean isSuccess, int errorCode, BasePCReceiver receiver) {
        Logger.info(TAG, this + ":onStartFinishUI:" + isSuccess + ":" + mOnWindowListenerOut);
        if (null != mOnWindowListenerOut) {
            mOnWindowListenerOut.onStartFinishUI(isSuccess, errorCode, receiver);
        }
    }

    private void onStopFinishUI(BasePCReceiver receiver) {
        synchronized (mPlayActionList) {
            // 如果进入了switch状态，队列增多
            if (mPlayActionList.size() > 0) {
                // One command means a plain stop: the queue empties and the owner may remove this
                // window.
                if (mPlayActionList.size() == 1) {
                    mPlayActionList.clear();
                    if (null != mOnWindowListenerOut) {
                        mOnWindowListenerOut.onStopFinishUI(receiver);
                    }
                } else {
                    // Several commands mean a switch: the newest one is started and kept as the
                    // only entry and new head.
                    PCCmd cmd = mPlayActionList.get((mPlayActionList.size() - 1));
                    mPlayActionList.clear();
                    mPlayActionList.add(cmd);
                    cmd.startTask();
                    // The restart is reported now; its start result arrives later through
                    // onStartFinishUI.
                    if (null != mOnWindowListenerOut) {
                        mOnWindowListenerOut.onReStartUI(cmd.getReceiver());
                    }
                }
            }
        }
    }

    private void init() {
        mOnActionListenerIn = new OnCommandStatusListener() {
            @Override
            public void onStartCommandFinishBG(final boolean isSucc, final int errCode, final BasePCReceiver receiver) {
                // Posting moves the callback from the PCCmd thread to the handler's thread, so
                // onStopFinishUI and the owner's listeners run there.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStartFinishUI(isSucc, errCode, receiver);
                    }
                });
            }

            @Override
            public void onStopCommandFinishBG(final BasePCReceiver receiver) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStopFinishUI(receiver);
                    }
                });
            }
        };
    }

    // 做停止操作
    private void stopAction(PCCmd action) {
        action.stopTask();
    }
}
