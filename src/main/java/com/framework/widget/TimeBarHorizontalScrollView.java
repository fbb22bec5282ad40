/*
 * Horizontal scroll view that reports scroll changes, drags and the moment scrolling comes to rest
 * to a single listener, and can refuse touches. onTouch watches each gesture. When a drag ends or
 * is cancelled, it posts message 100 to the handler. handleMessage then calls checkScrollIdle,
 * which reschedules itself every 100 ms until scrollX stops changing and then fires onScrollIdle.
 * The touching flag and lastScrollX are the state these steps share.
 */
package com.framework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class TimeBarHorizontalScrollView extends HorizontalScrollView
		implements View.OnTouchListener {
	private TimeBarScrollListener scrollListener;
	private Handler handler;
	private final int idleCheckDelay = 100;
	/**
	 * Holds the scrollX seen at the previous idle check and is not reset between gestures, so if a
	 * new drag ends exactly where the last one came to rest, the first check reports idle at once.
	 */
	private int lastScrollX;
	private boolean scrollEnabled = true;
	private boolean touching = false;

	public interface TimeBarScrollListener {

		/**
		 * 滑动位置改变
		 * 
		 * @param l
		 * @param t
		 * @param oldl
		 * @param oldt
		 * @param txtTimer
		 */
		void onScrollChanged(int l, int t, int oldl, int oldt,
				HorizontalScrollView txtTimer);

		/**
		 * 滑动结束
		 * 
		 * @param txtTimer
		 */
		void onScrollIdle(HorizontalScrollView txtTimer);

		/**
		 * 触摸滑动事件
		 * 
		 * @param txtTimer
		 */
		void onTouchMove(HorizontalScrollView txtTimer);
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public TimeBarHorizontalScrollView(Context context) {
		super(context);
		this.init();
	}

	/**
	 * Runs every 100 ms once started; reports idle once scrollX has not moved since the
	 * previous check, then stops polling until the next drag or cancel starts it again.
	 */
	private void checkScrollIdle() {
		int x = this.getScrollX();
		if (this.lastScrollX == x) {
			if (null != this.scrollListener)
				this.scrollListener.onScrollIdle(this);
			return;
		}
		// Traced for a fling released at scrollX 300 that coasts to 420: the first check stores
		// 300, the next stores 420, and the one after sees 420 again and reports idle.
		this.lastScrollX = x;
		// Dropping pending checks before posting keeps only one polling chain alive.
		this.handler.removeMessages(100);
		this.handler.sendMessageDelayed(this.handler.obtainMessage(100), 100L);
	}

	private void init() {
		setOnTouchListener(this);
		// The no-argument Handler binds to the looper of the thread building the view, normally
		// the UI thread, so checkScrollIdle and the listener run there.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					TimeBarHorizontalScrollView.this.checkScrollIdle();
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener is told before the superclass handles the change.
		if (null != this.scrollListener)
			scrollListener.onScrollChanged(l, t, oldl, oldt, this);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		// Returning true consumes the event, so the base class never sees it and the view cannot
		// be dragged while disabled; returning false lets normal scrolling go on.
		if (!this.scrollEnabled) {
			ret = true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (null != this.scrollListener) {
					this.scrollListener.onTouchMove(this);
				}
				// Marks that a drag happened, so ACTION_UP starts idle polling only after a real
				// drag, and a plain tap reports nothing.
				this.touching = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				Message msg = new Message();
				msg.what = 100;
				// A cancelled gesture always starts polling, clearing any pending check first.
				this.handler.removeMessages(100);
				handler.sendMessage(msg);
				break;
			case MotionEvent.ACTION_DOWN:
				this.touching = false;
				break;
			case MotionEvent.ACTION_UP:
				if (this.touching) {
					Message msg1 = new Message();
					msg1.what = 100;
					this.handler.removeMessages(100);
					handler.sendMessage(msg1);
				}
				break;
			}
		}
		return ret;
	}

	public void setEnable(boolean bl) {
		this.scrollEnabled = bl;
	}

	public void setTimeScrollBarScrollListener(TimeBarScrollListener listener) {
		this.scrollListener = listener;
	}

}
