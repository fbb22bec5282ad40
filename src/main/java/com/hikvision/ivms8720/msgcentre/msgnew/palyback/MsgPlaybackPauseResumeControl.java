/*
 * Pauses and resumes the current playback window from the toolbar's play/pause button and keeps
 * the other toolbar items consistent with that state. A click on a playing window calls pause on
 * the playback instance. Only if that succeeds does it mark the window paused, select the button,
 * hide and disable speed control, reset the record state, stop sound and disable capture, sound
 * and record. A click on a paused window re-enables those three items and then calls resume; on
 * success it marks the window playing and re-enables speed control. A failed call leaves the
 * window status unchanged and shows the last error on the window.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import com.framework.utils.PointMath;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

public class MsgPlaybackPauseResumeControl {

    /**
     * This is set by each click and read by requestAction and showWindowErrorText, so those
     * methods rely on a click having set it to a non-null window.
     */
    private PlayWindow mCurWindow;
    private MsgPlayBackActivity mPlayBackActivity;
    private Toolbar mToolbar;

    public MsgPlaybackPauseResumeControl(MsgPlayBackActivity activity, Toolbar toolbar) {
        this.mPlayBackActivity = activity;
        this.mToolbar = toolbar;
        initListeners();
    }

    private void initListeners() {
        Toolbar.OnItemClickListener itemClickListener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.PLAY_PAUSE) {
                    mCurWindow = mPlayBackActivity.getCurrentWindow();
                    if (mCurWindow != null && (mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING ||
                            mCurWindow.getStatus() == PlayWindow.WindowStatus.PAUSE)) {
                        requestAction();
                    }
                }

            }
        };
        mToolbar.addOnItemClickListener(itemClickListener);
    }

    private void requestAction() {
        if (mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
            if (PlayBusiness.getPlaybackInstance().pause(mCurWindow.getContainer().getSurfaceView())) {
                mCurWindow.setStatus(PlayWindow.WindowStatus.PAUSE);
                setPauseResumeStatus(mCurWindow);
                // 暂停播放时隐藏掉速度条
                mPlayBackActivity.getToolbarControl().getSpeedControl().checkHideSpeedBar(mCurWindow);
                //关闭速度控制功能
                mPlayBackActivity.getToolbarControl().getSpeedControl().enableSpeedIcon(mCurWindow);
                PointMath.showWindowText(mCurWindow, mCurWindow.getDevice().getName(), R.string.video_pause, false);
                // This only resets the record button, the channel flag and the record frame. No
                // stop-record call on the playback instance is made here.
                mPlayBackActivity.getToolbarControl().getRecordControl().setRecordStatus(mCurWindow, false);
                mPlayBackActivity.getToolbarControl().getSoundControl().stopSoundState();
                mToolbar.setItemEnabled(Toolbar.ItemType.CAPTURE_PIC, false);
                mToolbar.setItemEnabled(Toolbar.ItemType.SOUND, false);
                mToolbar.setItemEnabled(Toolbar.ItemType.RECORD, false);
            } else {
                showWindowErrorText();
            }
        } else if (mCurWindow.getStatus() == PlayWindow.WindowStatus.PAUSE) {
            // In the resume branch the three items are re-enabled before resume is called, so they
            // stay enabled even if resume fails and the window remains paused.
            mToolbar.setItemEnabled(Toolbar.ItemType.CAPTURE_PIC, true);
            mToolbar.setItemEnabled(Toolbar.ItemType.SOUND, true);
            mToolbar.setItemEnabled(Toolbar.ItemType.RECORD, true);
            if (PlayBusiness.getPlaybackInstance().resume(mCurWindow.getContainer().getSurfaceView())) {
                mCurWindow.setStatus(PlayWindow.WindowStatus.PLAYING);
                setPauseResumeStatus(mCurWindow);
                // 恢复播放时启动话速度动控制功能
                mPlayBackActivity.getToolbarControl().getSpeedControl().enableSpeedIcon(mCurWindow);
                PointMath.showWindowText(mCurWindow, mCurWindow.getDevice().getName(), R.string.kPlayback, false);
            } else {
                showWindowErrorText();
            }
        }
    }

    private void showWindowErrorText() {
        PointMath.showWindowError(mCurWindow, mCurWindow.getDevice()
                .getName(), ErrorsManager.getInstance().getLastError(), false);
    }

    /**
     * 设置工具条
     */
    public void allToolbarEnable() {
        // Enables all six items, including play/pause, speed and enlarge. The resume branch of
        // requestAction touches only capture, sound and record.
        mToolbar.setItemEnabled(Toolbar.ItemType.CAPTURE_PIC, true);
        mToolbar.setItemEnabled(Toolbar.ItemType.RECORD, true);
        mToolbar.setItemEnabled(Toolbar.ItemType.PLAY_PAUSE, true);
        mToolbar.setItemEnabled(Toolbar.ItemType.PLAY_SPEED, true);
        mToolbar.setItemEnabled(Toolbar.ItemType.SOUND, true);
        mToolbar.setItemEnabled(Toolbar.ItemType.ENLARGE, true);
    }

    public void allToolbarUnable() {
        // This is the counterpart of allToolbarEnable and disables the same six items.
        mToolbar.setItemEnabled(Toolbar.ItemType.CAPTURE_PIC, false);
        mToolbar.setItemEnabled(Toolbar.ItemType.RECORD, false);
        mToolbar.setItemEnabled(Toolbar.ItemType.PLAY_PAUSE, false);
        mToolbar.setItemEnabled(Toolbar.ItemType.PLAY_SPEED, false);
        mToolbar.setItemEnabled(Toolbar.ItemType.SOUND, false);
        mToolbar.setItemEnabled(Toolbar.ItemType.ENLARGE, false);
    }

    public void setPauseResumeStatus(PlayWindow window) {
        // The play/pause button shows as selected exactly when the window is paused. Any other
        // status, stopped included, deselects it.
        if (window.getStatus() == PlayWindow.WindowStatus.PAUSE) {
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_PAUSE, true);
        } else {
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_PAUSE, false);
        }
    }

}
