/*
 * Captures a still picture from the selected playback window when the toolbar's capture button is
 * pressed, but only while that window is playing. The capture itself is BaseCapturePicControl's
 * requestLiveShotPicture, which works on the context and window group this constructor sets.
 */
package com.hikvision.ivms8720.playback;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.common.component.play.BaseCapturePicControl;

/**
 * The capture button of the playback toolbar: captures the current window while it plays, with
 * the shared capture steps of BaseCapturePicControl.
 */
public class PlaybackCapturePicControl extends BaseCapturePicControl {

    private final PlayBackActivity mActivity;

    public PlaybackCapturePicControl(PlayBackActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mCtx = activity;
        mWindowGroup = activity.getWindowGroupControl().getWindowGroup();
        setListener();
        toolbar.addOnItemClickListener(new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                // Every toolbar press reaches every listener, so the item type is checked first.
                if (btn.getItemData().getType() == Toolbar.ItemType.CAPTURE_PIC) {
                    // mCurWindow is refreshed on each press, so the capture always uses the window
                    // selected at that moment.
                    mCurWindow = mActivity.getCurrentWindow();
                    if (mCurWindow != null && mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        requestLiveShotPicture(false);
                    }
                }
            }
        });
    }
}
