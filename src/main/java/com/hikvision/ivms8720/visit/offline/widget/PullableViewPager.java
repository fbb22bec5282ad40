/*
 * ViewPager whose pull permissions are flags set by callers and returned as is, without checking
 * page or scroll state. Pulling down starts allowed and pulling up starts refused.
 */
package com.hikvision.ivms8720.visit.offline.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PullableViewPager extends ViewPager implements Pullable {

    /**
     * Starts false, so pulling up stays refused until setCanPullUp(true).
     */
    private boolean canPullUp = false;

    /**
     * Starts true, so pulling down stays allowed until setCanPullDown(false).
     */
    private boolean canPullDown = true;

    public PullableViewPager(Context context) {
        super(context);
    }

    public PullableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Adds nothing to ViewPager's own setAdapter; it only hands the adapter on.
        super.setAdapter(adapter);
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown;
    }

    @Override
    public boolean canPullUp() {
        return canPullUp;
    }

}
