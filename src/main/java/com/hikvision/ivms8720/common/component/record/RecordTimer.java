/*
 * Runs one shared background thread that wakes about once a second and calls every registered
 * callback in turn while holding the list lock. The thread starts on the first registration and
 * stops, by flag and join, when the last callback is removed.
 */
package com.hikvision.ivms8720.common.component.record;

import java.util.Iterator;
import java.util.LinkedList;

class RecordTimer implements Runnable {
	/**
	 * Created lazily by the synchronized getInstance, so every caller shares this one timer and
	 * its thread.
	 */
	static RecordTimer mInstance = null;

	private Thread mThread = null;

	private boolean mQuitFlag = false;

	private LinkedList<IRecordTimerCallback> mObServerList = new LinkedList<IRecordTimerCallback>();

	public synchronized static RecordTimer getInstance() {
		if (null == mInstance) {
			mInstance = new RecordTimer();
		}
		return mInstance;
	}

	public interface IRecordTimerCallback {
		public void OnRecordTimerCallback();
	}

	/**
	 * 注册定时器计时回调，计时线程未启动时启动计时线程
	 * */
	public synchronized void registerRecordTimerCallback(
			IRecordTimerCallback callback) {
		synchronized (mObServerList) {
			mObServerList.add(callback);
		}
		if (null == mThread) {
			mQuitFlag = false;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	/**
	 * 注销定时器计时回调，没有回调时停止计时线程
	 * */
	public synchronized void unregisterRecordTimerCallback(
			IRecordTimerCallback callback) {
		synchronized (mObServerList) {
			mObServerList.remove(callback);
		}
		if (mObServerList.isEmpty()) {
			mQuitFlag = true;
			// 等待线程停止
			try {
				// Blocks the caller until the loop sees the flag, which can take up to a second
				// plus one pass over the callbacks.
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	@Override
	public void run() {
		while (!mQuitFlag) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Because the list lock is held during the calls, register and unregister wait until
			// the current pass ends.
			synchronized (mObServerList) {
				Iterator<IRecordTimerCallback> iterator = mObServerList
						.iterator();
				while (iterator.hasNext()) {
					iterator.next().OnRecordTimerCallback();
				}
			}
		}
	}
}
