/*
 * Runs one process-wide background thread that calls every registered reconnect callback about
 * once a second. The first registration starts the thread. Removing the last callback sets the
 * quit flag and joins the thread, which ends after its current sleep and pass, so the
 * unregistering caller blocks for up to that long. Callbacks run on the timer thread while it
 * holds the list lock, so registering or removing waits for a pass to finish.
 */
package com.hikvision.ivms8720.common.component.pc;

import java.util.ArrayList;

/**
 * 重连管理<br>
 * 
 */
class ReconnectTimer implements Runnable {
	/**
	 * Sleep in milliseconds before each pass over the callbacks.
	 */
	public static int RECONNECT_SLEEP_UNIT_MS = 1000;// ms
    public static int RECONNECT_SLEEP_LOOP = 30;

    private static ReconnectTimer mSingleton = null;
    private Thread mThread = null;
    private boolean mQuitFlag = false;

    /* 重连回调列表 */
    private final ArrayList<IReconnectTimerCallback> mCallbackList = new ArrayList<ReconnectTimer.IReconnectTimerCallback>();

    /**
     * 定时器回调接口<br>
     * 
     */
    public static interface IReconnectTimerCallback {
        /**
         * 定时器驱动
         */
        public void onTimerCallback();
    }

    public synchronized static ReconnectTimer getInstance() {
        if (null == mSingleton) {
        	mSingleton = new ReconnectTimer();
        }
        return mSingleton;
    }

    public synchronized void registerReconnectCallback(
            IReconnectTimerCallback reconnectCallback) {
        synchronized (mCallbackList) {
            mCallbackList.add(reconnectCallback);
        }
        // A new thread starts only when none is running; later registrations join the running
        // loop.
        if (null == mThread) {
            mQuitFlag = false;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public synchronized void unregisterReconnectCallback(
            IReconnectTimerCallback reconnectCallback) {
        synchronized (mCallbackList) {
            mCallbackList.remove(reconnectCallback);
        }
        if (mCallbackList.isEmpty()) {
            mQuitFlag = true;
            try {
            	if(this.mThread != null){
            		this.mThread.join();
            	}
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the thread lets the next registration start a fresh one with the quit flag
            // reset.
            mThread = null;
        }
    }

    @Override
    public void run() {
        while (!mQuitFlag) {
            try {
                Thread.sleep(RECONNECT_SLEEP_UNIT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (this.mCallbackList) {
                for (IReconnectTimerCallback mIReconnectTimeCallback : this.mCallbackList) {
                    mIReconnectTimeCallback.onTimerCallback();
                }
            }
        }
    }
}
