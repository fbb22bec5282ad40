/*
 * A ScrollView that claims the touch stream once a finger has moved vertically further than the
 * system touch slop, so children stop receiving that gesture.
 */
package com.hikvision.ivms8720.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖直滑动超过触摸阈值时拦截滑动事件
 */

public class ConflictScrollView extends ScrollView {
    private int downX;
    private int downY;
    private int mTouchSlop;

    public ConflictScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ConflictScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ConflictScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the measurement is not shifted by this view's
                // own scrolling.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Only vertical travel is tested. Example: with a slop of 16 px, down at y 100 and
                // a move to y 117 gives 17 > 16, so true is returned and the child receives a
                // cancel.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
