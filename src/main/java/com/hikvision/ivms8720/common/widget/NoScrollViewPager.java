/*
 * One flag gates both touch paths: while it is off the pager neither takes touches from its
 * children nor handles its own, so drags do nothing while setCurrentItem still changes pages.
 */
package com.hikvision.ivms8720.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages can still be changed from code.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean pagerEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerEnabled(boolean enabled) {
        this.pagerEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so super is never called while swiping is off and no drag starts.
        return pagerEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the touch pass on to the parent while swiping is off.
        return pagerEnabled && super.onTouchEvent(ev);
    }
}
