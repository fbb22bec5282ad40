package com.hikvision.ivms8720.live.base;

/**
 * Invoker runs subclasses on the UI or background thread, so execute must suit the thread its
 * command names.
 */
public abstract class BaseLoopReceiver {

    /**
     * 子类实现定时操作
     *
     * @return
     * true：表示执行成功
     * false：表示执行失败
     */
    public abstract boolean execute();
}
