/*
 * Runs one pan-tilt-zoom command against the live view bound to a SurfaceView as a single pass of
 * a loop receiver. The constructor fixes every argument, and execute passes them to ptzCtrl and
 * then reports the outcome, with the last recorded error code, to an optional listener.
 */
package com.hikvision.ivms8720.live.base;

import android.view.SurfaceView;

import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

public class PTZBGReceiver extends BaseLoopReceiver {

    private SurfaceView mSurfaceView = null;
    private boolean mIsStop = false;
    private int mCommand = -1;
    private int mSpeed = 0;
    private OnPTZListener mListener = null;

    public PTZBGReceiver(SurfaceView surfaceView, boolean isStop, int command, int speed, OnPTZListener listener) {
        mSurfaceView = surfaceView;
        mIsStop = isStop;
        mCommand = command;
        mSpeed = speed;
        mListener = listener;
    }

    public interface OnPTZListener {
        public void onPTZSuccess(int command, boolean isStop, boolean ispSuccess, int errorCode);
    }

    @Override
    public boolean execute() {
        boolean isSuccess = PlayBusiness.getLiveViewInstance().ptzCtrl(mSurfaceView, mIsStop, mCommand, mSpeed);
        if (mListener != null) {
            // This runs on failure too, despite the callback name, so check ispSuccess. The error
            // code is read right after ptzCtrl returns.
            mListener.onPTZSuccess(mCommand, mIsStop, isSuccess, ErrorsManager.getInstance().getLastError());
        }
        return false;
    }

}
