/*
 * Tells an optional listener that a capture finished when the receiver runs; nothing is captured
 * here and execute always returns false.
 */
package com.hikvision.ivms8720.common.component.capture;

import com.framework.base.receiver.BaseReceiver;

/**
 * 获取截图的接收器
 */
public class CaptureUIReceiver extends BaseReceiver {
    private OnCaptureListener mListener;

    public CaptureUIReceiver(OnCaptureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean execute() {
        if (mListener != null) {
            mListener.onCaptureSucess();
        }

        return false;
    }

    public interface OnCaptureListener {
        void onCaptureSucess();
    }
}
