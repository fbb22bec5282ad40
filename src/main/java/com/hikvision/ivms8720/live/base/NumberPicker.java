/*
 * Wheel whose only addition turns the library's two-method scroll listener into a one-method
 * finish call-back.
 */
package com.hikvision.ivms8720.live.base;

import android.content.Context;
import android.util.AttributeSet;

import com.framework.widget.wheelview.OnWheelScrollListener;
import com.framework.widget.wheelview.WheelView;

/**
 * A one-digit wheel of the PTZ preset picker.
 */
public class NumberPicker extends WheelView {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the end of a scroll is passed on; scroll starts are dropped.
     */
    public void addScrollingListener(final OnPickerFinishedListener listener) {
        addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished();
            }
        });
    }
}
