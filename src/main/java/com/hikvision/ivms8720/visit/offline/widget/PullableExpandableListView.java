/*
 * ExpandableListView whose pull permissions are plain flags set by callers rather than worked out
 * from scroll position. Pulling down is allowed and pulling up is refused until a setter changes
 * them.
 */
package com.hikvision.ivms8720.visit.offline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView implements Pullable {

    /**
     * Off by default, so canPullUp returns false until setPullUp(true).
     */
    private boolean pullUp = false;

    /**
     * On by default, so canPullDown returns true until setPullDown(false).
     */
    private boolean pullDown = true;

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullDown(boolean pullDown) {
        this.pullDown = pullDown;
    }

    public void setPullUp(boolean pullUp) {
        this.pullUp = pullUp;
    }

    @Override
    public boolean canPullDown() {
        // Returns the stored flag as is; scroll position and item count are not consulted.
        return pullDown;
    }

    @Override
    public boolean canPullUp() {
        return pullUp;
    }

}
