/*
 * Pauses and resumes the selected playback window from the toolbar's play/pause button, then
 * brings the rest of the toolbar into line. That covers the speed bar and icon, the text on the
 * window, the record and sound state, and whether capture, sound and record can be pressed. Each
 * path first asks the playback engine. If the engine call fails, it shows the last error on the
 * window and leaves the window's status unchanged. allToolbarEnable and allToolbarUnable switch
 * all six toolbar items at once.
 */
package com.hikvision.ivms8720.playback;

import com.framework.utils.PointMath;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

/**
 * The pause/resume button of the playback toolbar. Capture, sound and record work only while
 * playing, so pausing turns them off and resuming turns them on again.
 */
public class PlaybackPauseResumeControl {

    /**
     * The six items switched together by allToolbarEnable and allToolbarUnable; the three of
     * setPlayingItemsEnabled are among them.
     */
    private static final Toolbar.ItemType[] ALL_ITEMS = {Toolbar.ItemType.CAPTURE_PIC, Toolbar.ItemType.RECORD,
            Toolbar.ItemType.PLAY_PAUSE, Toolbar.ItemType.PLAY_SPEED, Toolbar.ItemType.SOUND, Toolbar.ItemType.ENLARGE};

    private final PlayBackActivity mActivity;
    private final Toolbar mToolbar;

    public PlaybackPauseResumeControl(PlayBackActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        mToolbar.addOnItemClickListener(new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.PLAY_PAUSE) {
                    PlayWindow window = mActivity.getCurrentWindow();
                    // Windows in any status other than playing or paused ignore the press.
                    if (window != null) {
                        if (window.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                            pause(window);
                        } else if (window.getStatus() == PlayWindow.WindowStatus.PAUSE) {
                            resume(window);
                        }
                    }
                }
            }
        });
    }

    private void pause(PlayWindow window) {
        if (!PlayBusiness.getPlaybackInstance().pause(window.getContainer().getSurfaceView())) {
            showError(window);
            return;
        }
        // The status is set before setPauseResumeStatus because that method reads it to choose the
        // button's selected look.
        window.setStatus(PlayWindow.WindowStatus.PAUSE);
        setPauseResumeStatus(window);
        PlaybackToolbarControl toolbarControl = mActivity.getToolbarControl();
        toolbarControl.getSpeedControl().checkHideSpeedBar(window);
        toolbarControl.getSpeedControl().enableSpeedIcon(window);
        PointMath.showWindowText(window, window.getDevice().getName(), R.string.video_pause, false);
        // Pausing clears the window's record flag and record frame, and the next line closes all
        // sound, so neither button stays selected while paused.
        toolbarControl.getRecordControl().setRecordStatus(window, false);
        toolbarControl.getSoundControl().stopSoundState();
        // Capture, sound and record are switched off last, after their state has been reset.
        setPlayingItemsEnabled(false);
    }

    private void resume(PlayWindow window) {
        setPlayingItemsEnabled(true);
        if (!PlayBusiness.getPlaybackInstance().resume(window.getContainer().getSurfaceView())) {
            showError(window);
            return;
        }
        // Only on success does the window become PLAYING and the button lose its selected look.
        window.setStatus(PlayWindow.WindowStatus.PLAYING);
        setPauseResumeStatus(window);
        mActivity.getToolbarControl().getSpeedControl().enableSpeedIcon(window);
        // The window text goes from the pause message back to the playback title.
        PointMath.showWindowText(window, window.getDevice().getName(), R.string.kPlayback, false);
    }

    private void setPlayingItemsEnabled(boolean enabled) {
        mToolbar.setItemEnabled(Toolbar.ItemType.CAPTURE_PIC, enabled);
        mToolbar.setItemEnabled(Toolbar.ItemType.SOUND, enabled);
        mToolbar.setItemEnabled(Toolbar.ItemType.RECORD, enabled);
    }

    private void showError(PlayWindow window) {
        // Shows ErrorsManager's last error code on the window beside the device name.
        PointMath.showWindowError(window, window.getDevice().getName(),
                ErrorsManager.getInstance().getLastError(), false);
    }

    public void allToolbarEnable() {
        for (Toolbar.ItemType type : ALL_ITEMS) {
            mToolbar.setItemEnabled(type, true);
        }
    }

    public void allToolbarUnable() {
        for (Toolbar.ItemType type : ALL_ITEMS) {
            mToolbar.setItemEnabled(type, false);
        }
    }

    /** The button shows as selected while the window is paused. */
    public void setPauseResumeStatus(PlayWindow window) {
        mToolbar.setItemSelected(Toolbar.ItemType.PLAY_PAUSE, window.getStatus() == PlayWindow.WindowStatus.PAUSE);
    }
}
