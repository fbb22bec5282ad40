/*
 * Starts and stops recording of the selected playback window from the toolbar's record button. It
 * also stops a recording when the playback engine reports no space. The channel's recording flag
 * decides whether a press starts or stops. On every path, setRecordStatus keeps that flag, the
 * button's selected look and the window's record frame in step.
 */
package com.hikvision.ivms8720.playback;

import android.widget.Toast;

import com.framework.base.ToastUtils;
import com.framework.utils.PointMath;
import com.framework.widget.PlayWindow;
import com.framework.widget.ToastHelper;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

/**
 * The record button of the playback toolbar: starts and stops recording the current window, and
 * stops a recording whose storage has run full.
 */
public class PlaybackRecordControl {

    private final PlayBackActivity mActivity;
    private final Toolbar mToolbar;

    public PlaybackRecordControl(PlayBackActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        mToolbar.addOnItemClickListener(new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.RECORD) {
                    PlayWindow window = mActivity.getCurrentWindow();
                    // Only a playing window records; paused windows ignore the press.
                    if (window != null && window.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        toggleRecord(window);
                    }
                }
            }
        });
        // The listener sits on the shared playback instance, and the receiver passed in identifies
        // the window that ran out of space.
        PlayBusiness.getPlaybackInstance().setOnRecordExceptionListener(new BasePCReceiver.OnRecordExceptionListener() {
            @Override
            public void onNoSpaceUI(BasePCReceiver receiver) {
                // The display changes only if the channel was recording and stopRecord succeeded;
                // otherwise nothing is touched.
                if (receiver.getChannel().isRecording()
                        && PlayBusiness.getPlaybackInstance().stopRecord(receiver.getSurfaceView())) {
                    PlayWindow window = mActivity.getWindowGroupControl().getWindowStructByReceiver(receiver);
                    // Null when no window belongs to the receiver; then only the recording is
                    // stopped.
                    if (window != null) {
                        setRecordStatus(window, false);
                    }
                }
            }
        });
    }

    private void toggleRecord(PlayWindow window) {
        // Without an SD card a press only shows a toast, whether or not a recording is running.
        if (!PointMath.isSDCardAvailable()) {
            ToastUtils.showToast(mActivity, R.string.sd_disable);
        } else if (window.getChannel().isRecording()) {
            // Stopping clears the button and the frame after the call.
            PlayBusiness.getPlaybackInstance().stopRecord(window.getContainer().getSurfaceView());
            setRecordStatus(window, false);
        } else if (PlayBusiness.getPlaybackInstance().startRecord(window.getContainer().getSurfaceView())) {
            setRecordStatus(window, true);
        } else {
            // After a failed start, the toast shows the text that ErrorsManager gives for its last
            // error code.
            int errorCode = ErrorsManager.getInstance().getLastError();
            ToastHelper.showToast(mActivity, ErrorsManager.getInstance().getErrorString(errorCode), Toast.LENGTH_SHORT);
        }
    }

    /** Shows the window's record state on the button and the window's record frame. */
    public void setRecordStatus(PlayWindow window, boolean isOpen) {
        // A window without a channel still gets its button and frame updated.
        if (window.getChannel() != null) {
            window.getChannel().setRecording(isOpen);
        }
        mToolbar.setItemSelected(Toolbar.ItemType.RECORD, isOpen);
        window.getContainer().setRecordFrameVisible(isOpen);
    }
}
