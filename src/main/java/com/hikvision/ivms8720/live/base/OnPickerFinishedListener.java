/*
 * Single no-argument call-back, handed to NumberPicker.addScrollingListener.
 */
package com.hikvision.ivms8720.live.base;

/**
 * Told when a {@link NumberPicker} wheel has stopped scrolling.
 */
public interface OnPickerFinishedListener {
    void onScrollingFinished();
}
