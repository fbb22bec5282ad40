/*
 * Takes one screenshot of the video in a SurfaceView when the receiver runs. It uses the live-view
 * player when the constructor flag is true and the playback player otherwise, then passes the
 * boolean result to an optional listener.
 */
package com.hikvision.ivms8720.common.component.capture;

import android.view.SurfaceView;

import com.framework.base.receiver.BaseReceiver;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

/**
 * 图片后台截获接收器
 */
public class CaptureBGReceiver extends BaseReceiver {
    private SurfaceView mSurfaceView = null;
    private boolean mIsLiveView = false;
    /**
     * Optional; when null the capture still runs but its result is dropped, and when set it is
     * called with false as well as true.
     */
    private OnBGCaptureListener mOnBGCaptureListener;

    public CaptureBGReceiver(SurfaceView surfaceView, boolean isLiveView) {
        mSurfaceView = surfaceView;
        this.mIsLiveView = isLiveView;
    }

    public CaptureBGReceiver(SurfaceView surfaceView, boolean isLiveView,
            OnBGCaptureListener mOnBGCaptureListener) {
        mSurfaceView = surfaceView;
        this.mIsLiveView = isLiveView;
        this.mOnBGCaptureListener = mOnBGCaptureListener;
    }

    @Override
    public boolean execute() {
        if (mIsLiveView) {
            boolean ret = PlayBusiness.getLiveViewInstance().capture(
                    mSurfaceView);
            if (mOnBGCaptureListener != null) {
                mOnBGCaptureListener.onBGCaptureSuccess(ret);
            }
        } else {
            boolean ret = PlayBusiness.getPlaybackInstance().capture(
                    mSurfaceView);
            if (mOnBGCaptureListener != null) {
                mOnBGCaptureListener.onBGCaptureSuccess(ret);
            }
        }

        // The capture result is not returned here; callers see it only through the listener.
        return false;
    }

    public interface OnBGCaptureListener {
        void onBGCaptureSuccess(boolean isSuccess);
    }
}
