/*
 * Starts and stops manual recording of the current playback window from the toolbar's record
 * button, and handles storage running out during recording. A click on a playing window first
 * checks the SD card, then reads the channel's recording flag to decide between startRecord and
 * stopRecord on the playback instance. setRecordStatus keeps the channel flag, the button's
 * selected state and the window's record frame in step. A record-exception listener registered on
 * the playback instance stops recording when space runs out.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.widget.Toast;

import com.framework.base.ToastUtils;
import com.framework.utils.PointMath;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.framework.widget.ToastHelper;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

public class MsgPlaybackRecordControl {

    /**
     * This is set by each record click and read by requestRecordAction.
     */
    private PlayWindow mCurWindow;
    private Toolbar mToolbar;
    private MsgPlayBackActivity mPalyBackActivity;

    public MsgPlaybackRecordControl(MsgPlayBackActivity activity, Toolbar toolbar) {
        this.mPalyBackActivity = activity;
        this.mToolbar = toolbar;
        initListeners();
    }

    private void initListeners() {
        Toolbar.OnItemClickListener itemClickListener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.RECORD) {
                    mCurWindow = mPalyBackActivity.getCurrentWindow();
                    if (mCurWindow != null && mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        requestRecordAction();
                    }
                }

            }
        };
        mToolbar.addOnItemClickListener(itemClickListener);

        /**
         * 录制过程中SD卡已满的专门处理
         */
        BasePCReceiver.OnRecordExceptionListener recordExceptionListener = new BasePCReceiver.OnRecordExceptionListener() {
            @Override
            public void onNoSpaceUI(BasePCReceiver receiver) {
                // This acts only if the receiver's channel is still recording and stopRecord
                // succeeds. Otherwise the flags, frame and button are left unchanged.
                if (receiver.getChannel().isRecording()) {
                    if (PlayBusiness.getPlaybackInstance().stopRecord(receiver.getSurfaceView())) {
                        // The window is looked up from the receiver, so it may not be the current
                        // window. The toolbar button is deselected only when the receiver's
                        // surface view matches that window's surface view.
                        PlayWindow window = mPalyBackActivity.getWindowGroupControl().getWindowStructByReceiver(receiver);
                        window.getChannel().setRecording(false);
                        window.getContainer().setRecordFrameVisible(false);

                        if (receiver.getSurfaceView() == window.getContainer().getSurfaceView()) {
                            mToolbar.setItemSelected(Toolbar.ItemType.RECORD, false);
                        }
                    }
                }
            }

        };
        PlayBusiness.getPlaybackInstance().setOnRecordExceptionListener(recordExceptionListener);
    }

    private void requestRecordAction() {
        // If no SD card is available, no record call is made and only a toast is shown.
        if (!PointMath.isSDCardAvailable()) {
            ToastUtils.showToast(mPalyBackActivity, R.string.sd_disable);
        } else {
            if (mCurWindow.getChannel().isRecording()) {
                // The UI is set to stopped before stopRecord is called, so it shows stopped even
                // if the stop call fails.
                setRecordStatus(mCurWindow, false);
                boolean isStopSuccess = PlayBusiness.getPlaybackInstance().stopRecord(
                        mCurWindow.getContainer().getSurfaceView());
                if (isStopSuccess) {
                    setRecordStatus(mCurWindow, false);
                }
            } else {
                // The UI is set to recording before the start call. If start fails, a toast is
                // shown and the UI is set back to the stopped state.
                setRecordStatus(mCurWindow, true);

                /**
                 * 单次录制的开始
                 */
                boolean isStartSuccess = PlayBusiness.getPlaybackInstance().startRecord(
                        mCurWindow.getContainer().getSurfaceView());
                if (isStartSuccess) {
                    setRecordStatus(mCurWindow, true);
                } else {
                    setRecordStatus(mCurWindow, false);
                    // The toast text comes from the last error ErrorsManager holds, read right
                    // after the failed start.
                    int errorCode = ErrorsManager.getInstance().getLastError();
                    String errorText = ErrorsManager.getInstance().getErrorString(errorCode);
                    ToastHelper.showToast(mPalyBackActivity, errorText, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 更新录像手动按钮
     */
    public void setRecordStatus(PlayWindow window, boolean isOpen) {
        // The channel may be null, but the button and the record frame are still updated, so
        // window.getContainer() must not be null.
        if (window.getChannel() != null) {
            window.getChannel().setRecording(isOpen);
        }
        mToolbar.setItemSelected(Toolbar.ItemType.RECORD, isOpen);
        window.getContainer().setRecordFrameVisible(isOpen);
    }

}
