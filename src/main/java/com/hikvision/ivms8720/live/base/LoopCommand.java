/*
 * Pairs a receiver with a command type, a flag choosing the main or background thread, and a delay
 * interval used for cloud-message updates; Invoker reads these to decide where and when to call
 * execute.
 */
package com.hikvision.ivms8720.live.base;

public class LoopCommand {
    private boolean mIsMain = false;  // 是否运行在UI线程里
    private CmdType mCmdType = CmdType.CAPTURE;  // 命令类型
    private long mInterval = 0;  // 发送消息的间隔
    private BaseLoopReceiver mReceiver;

    public static enum CmdType {
        CAPTURE, PTZ, UPDATE_CLOUD_MSG, CHANNEL_ENABLE_CHANGE
    }

    public LoopCommand(CmdType type, boolean isMain,
                       BaseLoopReceiver receiver) {
        mCmdType = type;
        mIsMain = isMain;
        mReceiver = receiver;
    }

    public LoopCommand(CmdType type, boolean isMain, BaseLoopReceiver receiver,
                       long interval) {
        this(type, isMain, receiver);
        mInterval = interval;
    }

    public boolean isMain() {
        return mIsMain;
    }

    public long getInterval() {
        return mInterval;
    }

    public CmdType getType() {
        return mCmdType;
    }

    /**
     * Delegates to the receiver and returns its result; a null receiver throws
     * NullPointerException.
     */
    public boolean execute() {
        return mReceiver.execute();
    }

    public String getReceiverName() {
        return mReceiver.getClass().getName();
    }
}
