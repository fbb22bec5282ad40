/*
 * A WheelView calls these once when a drag begins and once after the wheel has settled.
 */
package com.framework.widget.wheelview;

/**
 * Told when the user starts and stops scrolling a {@link WheelView}.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
