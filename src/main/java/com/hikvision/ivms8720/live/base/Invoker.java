/*
 * Runs periodic commands on one of two threads: the main thread through a Handler on the
 * application's main looper, or a single background HandlerThread created with the singleton.
 * execute reads the type of the first command in the list and picks a strategy. Capture batches
 * are dropped while an earlier capture is still running, PTZ commands are coalesced so that only
 * the newest waiting one runs next, and cloud-message updates are posted after their interval and
 * skipped if a newer update has been requested since. Channel-enable-change commands are accepted
 * but do nothing here.
 */
package com.hikvision.ivms8720.live.base;

import android.os.Handler;
import android.os.HandlerThread;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.live.base.LoopCommand.CmdType;

import java.util.ArrayList;

/**
 * 持有循环命令的Invoker，命令可排队执行
 */
public class Invoker {
    private static final String TAG = "Invoker";
    private static final String BG_LOOPER_TRHEAD_ANME = "background_loop_thread";

    private static Invoker mSingleton = null;

    private Handler mUIHandler = null;   //主线程消息分发器
    private HandlerThread mBGThread = null;  //后台线程
    private Handler mBGHandler = null;   //后台线程消息分发器
    /**
     * Holds the PTZ command currently posted plus any that arrived while it ran; it is guarded by
     * its own monitor, and a non-empty list means a PTZ task is pending on the background thread.
     */
    private final ArrayList<LoopCommand> mPTZCmdList = new ArrayList<LoopCommand>();
    private boolean mIsCapturePreUICmdFinish = true;  //是否上次的UI线程截屏命令执行完毕
    private boolean mIsCapturePreBGCmdFinish = true;  //是否上次的后台线程截屏命令执行完毕

    /**
     * Time of the latest cloud-message request; each delayed task compares against it to tell
     * whether a newer request has superseded it.
     */
    private long mUpdateMessageLastTime = 0;

    private Invoker() {
        mUIHandler = new Handler(MyApplication.getInstance().getMainLooper());
        mBGThread = new HandlerThread(BG_LOOPER_TRHEAD_ANME);
        mBGThread.start();
        mBGHandler = new Handler(mBGThread.getLooper());
    }

    public static synchronized Invoker getInstance() {
        if (mSingleton == null) {
            mSingleton = new Invoker();
        }

        return mSingleton;
    }

    /**
     * Only the first element's type is checked, so a list is treated as holding one type; for PTZ
     * and cloud-message commands only that first command is used, while for capture every command
     * in the list is posted.
     */
    public void execute(ArrayList<LoopCommand> commandList) {
        if (commandList != null && !commandList.isEmpty()) {
            if (CmdType.CAPTURE == commandList.get(0).getType()) {
                exeCapture(commandList);
            } else if (CmdType.PTZ == commandList.get(0).getType()) {
                exePTZ(commandList.get(0));
            } else if (CmdType.CHANNEL_ENABLE_CHANGE != commandList
                    .get(0).getType()) {
                if (CmdType.UPDATE_CLOUD_MSG == commandList.get(0).getType()) {
                    exeUpdateCloudMessage(commandList.get(0));
                }
            }
        }
    }

    /**
     * Quits the background looper; PTZ and background capture tasks posted after this are not run,
     * and the singleton keeps the quit thread.
     */
    public void existBGLoop() {
        if (mBGThread.isAlive()) {
            mBGThread.quit();
        }
    }

    private void exePTZ(LoopCommand cmd) {
        synchronized (mPTZCmdList) {
            // A PTZ command flagged for the main thread is only logged and never executed.
            if (cmd.isMain()) {
                Logger.info(TAG,
                        "Invoker 云台控制操作命令应该在后台线程执行");
            } else {
                // A non-empty list means a task is already pending, so the command only waits; the
                // running PTZTask picks the newest waiting one when it finishes.
                if (!mPTZCmdList.isEmpty()) {
                    mPTZCmdList.add(cmd);
                } else {
                    mPTZCmdList.add(cmd);
                    mBGHandler.post(new PTZTask(cmd));
                }
            }
        }
    }

    private void exeCapture(ArrayList<LoopCommand> commandList) {
        synchronized (commandList) {
            // Both flags must be true: if either thread's previous capture is still running, the
            // whole batch is dropped rather than queued.
            boolean preEnd = mIsCapturePreUICmdFinish
                    && mIsCapturePreBGCmdFinish;
            if (!preEnd) {
                Logger.info(TAG, "Invoker preEnd: " + preEnd + " 执行太频繁了");
            } else {
                for (LoopCommand cmd : commandList) {
                    // Only the flag of the thread that runs the command is cleared; its task sets
                    // it again when done.
                    if (cmd.isMain()) {
                        mIsCapturePreUICmdFinish = false;
                        mUIHandler.post(new CaptureTask(cmd, cmd.isMain()));
                    } else {
                        mIsCapturePreBGCmdFinish = false;
                        mBGHandler.post(new CaptureTask(cmd, cmd.isMain()));
                    }
                }
            }
        }
    }

    private void exeUpdateCloudMessage(LoopCommand command) {
        // A command meant for the background thread is only logged; the task is still posted to
        // the main thread.
        if (!command.isMain()) {
            Logger.info(TAG, "Invoker 更新消息操作应该在UI线程执行");
        }

        //发送消息
        mUpdateMessageLastTime = System.currentTimeMillis();
        mUIHandler.postDelayed(new CloudMsgUpdateTask(command),
                command.getInterval());
    }

    private class CaptureTask implements Runnable {
        private LoopCommand mCmd = null;
        private boolean mIsUI = false;  // 用来记录是否上次的UI线程执行完毕

        private CaptureTask(LoopCommand cmd, boolean isUI) {
            mCmd = cmd;
            mIsUI = isUI;
        }

        @Override
        public void run() {
            mCmd.execute();

            synchronized (mCmd) {
                if (mIsUI) {
                    mIsCapturePreUICmdFinish = true;
                } else {
                    mIsCapturePreBGCmdFinish = true;
                }
            }
        }
    }

    private class CloudMsgUpdateTask implements Runnable {
        private LoopCommand mCmd = null;

        private CloudMsgUpdateTask(LoopCommand cmd) {
            mCmd = cmd;
        }

        @Override
        public void run() {
            // 距上次更新不足间隔时不执行
            if (System.currentTimeMillis() - mUpdateMessageLastTime >= mCmd
                    .getInterval()) {
                mCmd.execute();
            }
        }
    }

    private class PTZTask implements Runnable {
        private LoopCommand mCmd = null;

        private PTZTask(LoopCommand cmd) {
            mCmd = cmd;
        }

        @Override
        public void run() {
            mCmd.execute();

            synchronized (mPTZCmdList) {
                // Commands queued during a run collapse to the last one: with [A, B, C, D], after
                // A finishes only D is posted, and B and C are discarded.
                if (mPTZCmdList.size() <= 1) {
                    mPTZCmdList.clear();
                } else {
                    LoopCommand cmd = mPTZCmdList.get(mPTZCmdList.size() - 1);
                    mPTZCmdList.clear();
                    mBGHandler.post(new PTZTask(cmd));
                }
            }
        }
    }
}
