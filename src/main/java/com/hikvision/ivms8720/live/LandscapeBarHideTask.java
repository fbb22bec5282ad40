/*
 * Runs a background loop that wakes every 500 ms and publishes progress until cancelled. On the UI
 * thread each tick checks whether more than 8 seconds have passed since the last recorded action,
 * then notifies the listener and restarts the timer. Calling resetActionTime pushes that deadline
 * back.
 */
package com.hikvision.ivms8720.live;

import android.os.AsyncTask;

import java.util.Calendar;

/**
 * 横屏状态下超时隐藏工具条的任务 <br>
 * 异步任务自循环 <br>
 */
public class LandscapeBarHideTask extends AsyncTask<Object, Object, Object> {

    /**
	 * 监听器接口
	 */
	public interface IPostExecuteListener{
		/**
		 * 超时后的回调
		 */
		void onUpdate();
	}

	// 任务更新时间间隔
    private final static int TASK_LOOP_INTERVAL = 500;
	// 超时隐藏时间间隔,毫秒数
    private final static int HIDE_TIMEOUT = 8000;
    
    private IPostExecuteListener mListener;
    
    // 最后一次操作的时间
    private long mLastActionTime = 0;
	
	/**
	 * 构造函数
	 */
	public LandscapeBarHideTask(IPostExecuteListener listener) {
		mListener = listener;
	}
	
	/**
	 * 重置时间戳
	 */
	public void resetActionTime() {
		mLastActionTime = Calendar.getInstance().getTimeInMillis();		
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		// The timeout counts from when the task starts running, not from construction.
		resetActionTime();
		while(!isCancelled()) {
			try {
				Thread.sleep(TASK_LOOP_INTERVAL);
			}catch(InterruptedException e) {
				// An interrupt, for example from cancel(true), only ends the sleep early, and the
				// check below then leaves the loop.
				e.printStackTrace();
			}
			
			if(isCancelled()) {
				break;
			}
			
			// The progress update carries no values and only triggers the timeout check.
			publishProgress();
		}		
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) { 

		// 判断当前是否过了超时
		long lCurTime = Calendar.getInstance().getTimeInMillis();
		if(lCurTime - mLastActionTime > HIDE_TIMEOUT) {
			// Restarting the timer means the listener fires again only after another full timeout,
			// for example near 8.5 s and then 17 s with no resets.
			mLastActionTime = lCurTime;
			
			if(mListener != null) {
				mListener.onUpdate();
			}
		}
	}
}
