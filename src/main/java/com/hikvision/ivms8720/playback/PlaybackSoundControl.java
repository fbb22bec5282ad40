/*
 * Opens and closes the sound of playback windows from the toolbar's sound button. It also keeps
 * the button in step when the selected window changes or playback pauses. Each channel's audio
 * flag records whether its sound should be on. setSound changes that flag only when the engine
 * call succeeds. stopAllSound closes audio without touching the flags, so changeSoundState can
 * reopen a window's sound when that window is selected again.
 */
package com.hikvision.ivms8720.playback;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

/**
 * The sound button of the playback toolbar. The channel keeps whether its sound is on, so the
 * sound follows the window when another window is selected.
 */
public class PlaybackSoundControl {

    private final PlayBackActivity mActivity;
    private final Toolbar mToolbar;

    public PlaybackSoundControl(PlayBackActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        mToolbar.addOnItemClickListener(new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.SOUND) {
                    PlayWindow window = mActivity.getCurrentWindow();
                    // Presses count only on a playing window. The channel flag picks open or
                    // close, and the button changes only if the engine call succeeds.
                    if (window != null && window.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        if (window.getChannel().isAudioOpen()) {
                            if (setSound(window, false)) {
                                mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
                            }
                        } else if (setSound(window, true)) {
                            mToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
                        }
                    }
                }
            }
        });
    }

    private static boolean isPlayingOrPaused(PlayWindow window) {
        return window.getStatus() == PlayWindow.WindowStatus.PLAYING
                || window.getStatus() == PlayWindow.WindowStatus.PAUSE;
    }

    private boolean setSound(PlayWindow window, boolean open) {
        // Returns false without calling the engine for windows that are neither playing nor
        // paused.
        if (!isPlayingOrPaused(window)) {
            return false;
        }
        boolean result = open ? PlayBusiness.getPlaybackInstance().openAudio(window.getContainer().getSurfaceView())
                : PlayBusiness.getPlaybackInstance().closeAudio(window.getContainer().getSurfaceView());
        if (result) {
            // The flag changes only after a successful call, so a failed open leaves the channel
            // marked silent.
            window.getChannel().setIsAudioOpen(open);
        }
        return result;
    }

    /** Closes the sound of every window; the channels keep their sound setting. */
    private void stopAllSound() {
        for (PlayWindow window : mActivity.getWindowGroupControl().getWindowStructList()) {
            // Every playing or paused window is closed, not just the selected one.
            if (isPlayingOrPaused(window)) {
                PlayBusiness.getPlaybackInstance().closeAudio(window.getContainer().getSurfaceView());
            }
        }
    }

    /** Opens the window's sound if its channel had it on, otherwise closes all sound. */
    public void changeSoundState(PlayWindow window) {
        // For example, selecting a window whose channel flag is true reopens its sound. Selecting
        // one whose flag is false closes sound on all windows and unselects the button.
        if (isPlayingOrPaused(window) && window.getChannel().isAudioOpen()) {
            setSound(window, true);
            mToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
        } else {
            stopAllSound();
            mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
        }
    }

    /** Closes all sound, as pausing does. */
    public void stopSoundState() {
        stopAllSound();
        mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
    }
}
