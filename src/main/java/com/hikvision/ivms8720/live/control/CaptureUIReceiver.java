/*
 * Receiver run through BaseLoopReceiver that tells the OnCaptureListener given at construction
 * that a capture succeeded.
 */
package com.hikvision.ivms8720.live.control;

import com.hikvision.ivms8720.live.base.BaseLoopReceiver;

/**
 * 截图结果接收器，执行时通知监听者截图成功
 */
public class CaptureUIReceiver extends BaseLoopReceiver {

    /**
     * 截图成功后的回调接口
     */
    public interface OnCaptureListener {

        /**
         * 截图成功回调接口
         */
        void onCaptureSucess();
    }

    // 监听
    private OnCaptureListener mListener;

    public CaptureUIReceiver(OnCaptureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean execute() {
        // A null listener is allowed; execute then does nothing and still returns false.
        if (mListener != null) {
            mListener.onCaptureSucess();
        }
        return false;
    }

}
