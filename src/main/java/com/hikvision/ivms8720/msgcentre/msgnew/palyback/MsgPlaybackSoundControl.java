/*
 * Opens and closes audio for playback windows and keeps the toolbar's sound button in step. A
 * sound click on a playing window toggles audio through startSound or stopSound. These call
 * openAudio or closeAudio on the playback instance for a playing or paused window and store a
 * successful result in the channel's audio flag. On this click path the button changes only when
 * that call succeeds. changeSoundState, stopSoundState and openSoundState set the button without
 * checking whether any audio call succeeded.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import java.util.List;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

public class MsgPlaybackSoundControl {

    private PlayWindow mCurWindow;
    private MsgPlayBackActivity mPalyBackActivity;
    private Toolbar mToolbar;

    public MsgPlaybackSoundControl(MsgPlayBackActivity activity, Toolbar toolbar) {
        this.mPalyBackActivity = activity;
        this.mToolbar = toolbar;
        setListeners();
    }

    private void setListeners() {
        Toolbar.OnItemClickListener itemClickListener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.SOUND) {
                    mCurWindow = mPalyBackActivity.getCurrentWindow();
                    if (mCurWindow != null && mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        requestSoundControl();
                    }
                }
            }

        };
        mToolbar.addOnItemClickListener(itemClickListener);
    }

    /**
     * 声音 请求打开or关闭
     */
    private void requestSoundControl() {
        // The channel's audio flag decides the direction, so the button and the flag must agree
        // for a click to behave as expected.
        if (mCurWindow.getChannel().isAudioOpen()) {
            if (stopSound(mCurWindow)) {
                mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
            }
        } else {
            if (startSound(mCurWindow)) {
                mToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
            }
        }
    }

    /**
     * 声音 打开
     */
    private boolean startSound(PlayWindow window) {
        // Returns false without any audio call when the window is neither playing nor paused; in
        // that case the channel flag is left unchanged.
        boolean result = false;

        if (window.getStatus() == PlayWindow.WindowStatus.PLAYING
                || window.getStatus() == PlayWindow.WindowStatus.PAUSE) {
            result = PlayBusiness.getPlaybackInstance().openAudio(
                    window.getContainer().getSurfaceView());
            if (result) {
                window.getChannel().setIsAudioOpen(true);
            }
        }

        return result;
    }

    /**
     * 声音 关闭
     */
    private boolean stopSound(PlayWindow window) {
        boolean result = false;

        if (window.getStatus() == PlayWindow.WindowStatus.PLAYING
                || window.getStatus() == PlayWindow.WindowStatus.PAUSE) {
            result = PlayBusiness.getPlaybackInstance().closeAudio(
                    window.getContainer().getSurfaceView());
            if (result) {
                window.getChannel().setIsAudioOpen(false);
            }
        }
        return result;
    }

    /**
     * 把所有的声音窗口关闭
     */
    private void stopAllSound() {
        List<PlayWindow> windowList = mPalyBackActivity.getWindowGroupControl()
                .getWindowStructList();
        // This closes audio on each playing or paused window in the group but leaves every
        // channel's audio flag as it is. A later changeSoundState can therefore reopen audio for a
        // window whose flag is still true.
        for (PlayWindow window : windowList) {
            if (window.getStatus() == PlayWindow.WindowStatus.PLAYING || window.getStatus() == PlayWindow.WindowStatus.PAUSE) {
                PlayBusiness.getPlaybackInstance().closeAudio(window.getContainer().getSurfaceView());
            }

        }
    }

    /**
     * 开启 or 关闭 声音
     */
    public void changeSoundState(PlayWindow window) {
        // For example, a paused window whose channel flag is true reopens its audio and selects
        // the button. A stopped window, or one whose flag is false, closes audio on all windows
        // and deselects the button.
        if ((window.getStatus() == PlayWindow.WindowStatus.PLAYING
                || window.getStatus() == PlayWindow.WindowStatus.PAUSE) && window.getChannel().isAudioOpen()) {
            startSound(window);
            mToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
        } else {
            stopAllSound();
            mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
        }
    }

    /**
     * 停止声音 并 更新工具条 (一般用在暂时停的时候)
     */
    public void stopSoundState() {
        stopAllSound();
        mToolbar.setItemSelected(Toolbar.ItemType.SOUND, false);
    }

    /**
     * 打开声音 并 更新工具条
     */
    public void openSoundState(PlayWindow window) {
        // The button is selected even if startSound returns false, for example when the window is
        // stopped.
        startSound(window);
        mToolbar.setItemSelected(Toolbar.ItemType.SOUND, true);
    }

}
